/*
 * Models the reply to posting a suggestion, whose data is a plain String. Constructors hand JSON,
 * raw text that may throw JSONException, or a message and status code to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSuggestionResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 1978694530147750563L;
	public String data;

	public PostSuggestionResult(JSONObject _json) {
		super(_json);
	}
	
	public PostSuggestionResult(String _json) throws JSONException{
		super(_json);
	}

	public PostSuggestionResult(String _message, int _status){
		super(_message, _status);
	}
	
	public PostSuggestionResult(int _status){
		super(_status);
	}
}
