/*
 * Holds a paged search result: Data wraps num, total and an ExecutionItem array, and isOverLimit
 * reads the inherited status. The constructors only forward their input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchListResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -7617520011786585181L;

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 5023567724081190086L;
		public int num;
		public ExecutionItem[] items;
		public int total;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}
	}

	public SearchListResult(JSONObject jobj) {
		super(jobj);
	}

	public SearchListResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SearchListResult(String response, int status) {
		super(response, status);
	}

	public SearchListResult(int status) {
		super(status);
	}

	public Data data;

	/**
	 * Returns true only when the inherited status equals 2; every other value gives false.
	 */
	public boolean isOverLimit() {
		return status == 2;
	}

}
