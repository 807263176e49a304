/*
 * Holds the reply to a message-read request, with the nested Data type carrying one message's
 * fields in the public data field. Four constructors take a JSON object, a JSON string, a raw
 * response with a status, or a bare status, and pass it to the base result class. Nothing in this
 * class assigns data or the message fields itself.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessagesResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -2810240505806681285L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 1626312470019652906L;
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

	public ReadMessagesResult(JSONObject jobj) {
		super(jobj);
	}

	public ReadMessagesResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public ReadMessagesResult(String response, int status) {
		super(response, status);
	}

	public ReadMessagesResult(int status) {
		super(status);
	}

	public Data data;

}
