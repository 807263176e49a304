/*
 * Models a logout reply whose data is a plain String rather than an object. Constructors forward
 * JSON, raw text, or a message and status code to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -6444985480821794547L;
	public String data;

	public LogoutResult(JSONObject _json) {
		super(_json);
	}
	
	public LogoutResult(String _json) throws JSONException{
		super(_json);
	}

	public LogoutResult(String _message, int _status){
		super(_message, _status);
	}
	
	public LogoutResult(int _status){
		super(_status);
	}
}
