/*
 * Holds the reply to a message-removal request, and has the same shape as the message-read reply.
 * The nested Data type holds one message's id, type, title, content, timestamp, creation date,
 * status, redirect flag and parameters, and the result exposes it through data. All four
 * constructors only forward their input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveMessageResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -5917025347434897813L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 3995545006749159019L;
		public String id;
		public String type;
		public String title;
		public String content;
		public long timestamp;
		public String created_date;
		public String status;
		public boolean is_redirect;
		public String parameters;

		public Data(JSONObject jobj) {
			super(jobj);
		}

	}

	public RemoveMessageResult(JSONObject jobj) {
		super(jobj);
	}

	public RemoveMessageResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public RemoveMessageResult(String response, int status) {
		super(response, status);
	}

	public RemoveMessageResult(int status) {
		super(status);
	}

	public Data data;
}
