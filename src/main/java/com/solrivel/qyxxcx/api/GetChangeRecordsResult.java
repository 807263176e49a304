/*
 * Holds the reply of a change-records request as a paged wrapper: Data pairs an array of
 * ChangeRecord with total and num counts. Each constructor only forwards to BaseResultJsonObj, and
 * unlike several sibling list results this type has no isOverLimit check.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChangeRecordsResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -7608552228207057188L;

	public Data data;

	public GetChangeRecordsResult(JSONObject json) {
		super(json);
	}

	public GetChangeRecordsResult(String json) throws JSONException {
		super(json);
	}

	public GetChangeRecordsResult(String message, int errorCode) {
		super(message, errorCode);
	}

	public GetChangeRecordsResult(int ret) {
		super(ret);
	}

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = -3227377441070523650L;
		public ChangeRecord[] items;
		public int total;
		public int num;

		public Data(JSONObject json) {
			super(json);
		}
	}
}
