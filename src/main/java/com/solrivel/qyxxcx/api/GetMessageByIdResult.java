/*
 * Holds one message fetched by id. Its Data carries the title, content, status and type, a
 * parameters string, and both a long timestamp and a text created_date; the constructors only
 * forward to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageByIdResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 1906403243319441166L;

	public Data data;

	public GetMessageByIdResult(JSONObject json) {
		super(json);
	}

	public GetMessageByIdResult(String json) throws JSONException {
		super(json);
	}

	public GetMessageByIdResult(String message, int errorCode) {
		super(message, errorCode);
	}

	public GetMessageByIdResult(int ret) {
		super(ret);
	}

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = -3378665614915691762L;
		public String id;
		public String title;
		public String content;
		public String status;
		public long timestamp;
		public String created_date;
		public String type;
		/**
		 * parameters is a single String, not a structured object, so the caller must parse any
		 * values inside it.
		 */
		public String parameters;

		public Data(JSONObject json) {
			super(json);
		}

	}
}
