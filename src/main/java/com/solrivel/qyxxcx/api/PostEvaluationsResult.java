/*
 * Models the reply to posting an evaluation, whose data is a plain String. The four constructors
 * pass JSON, raw text that may throw JSONException, or a message and status code to the base
 * class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEvaluationsResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -6408429569960956162L;
	public String data;

	public PostEvaluationsResult(JSONObject _json) {
		super(_json);
	}
	
	public PostEvaluationsResult(String _json) throws JSONException{
		super(_json);
	}

	public PostEvaluationsResult(String _message, int _status){
		super(_message, _status);
	}
	
	public PostEvaluationsResult(int _status){
		super(_status);
	}
}
