/*
 * Wraps a reply whose data is an array of message entries. Every constructor only forwards to
 * BaseResultJsonObj: a parsed JSONObject, raw JSON text, or a message and status code with no JSON
 * at all.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyMessagesResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 760222538321416195L;
	
	public Data[] data;

	public GetMyMessagesResult(JSONObject _json) {
		super(_json);
	}
	
	/**
	 * Declares JSONException, so a caller passing unparsed text must handle malformed input.
	 */
	public GetMyMessagesResult(String _json) throws JSONException{
		super(_json);
	}
	
	public static class Data extends BaseJsonObj{
		private static final long serialVersionUID = -2791174236915082463L;
		
		public String id;
		public String title;
		public String content;
		public String type;
		public String status;
		public String parameters;
		public String created_date;
		public boolean is_redirect;
		public long timestamp;

		public Data(JSONObject _json) {
			super(_json);
		}
		
	}
	
	public GetMyMessagesResult(String _message, int _status){
		super(_message, _status);
	}
	
	public GetMyMessagesResult(int _status){
		super(_status);
	}

}
