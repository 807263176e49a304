/*
 * Holds a password-reset result whose payload is a single string in data. The four constructors
 * forward a JSON object, JSON string, response with status, or status alone to the base result
 * class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -1372145564103385768L;

	public ResetPasswordResult(JSONObject json_obj) {
		super(json_obj);
	}

	public ResetPasswordResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public ResetPasswordResult(String response, int status) {
		super(response, status);
	}

	public ResetPasswordResult(int status) {
		super(status);
	}

	public String data;
}
