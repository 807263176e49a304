/*
 * Holds a registration result whose payload is one string in data. Each constructor only forwards
 * its JSON object, JSON string, response-and-status pair or bare status to the base result class.
 * Only the string form declares JSONException.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -1354664045601238273L;

	public RegisterUserResult(JSONObject jobj) {
		super(jobj);
	}

	public RegisterUserResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public RegisterUserResult(String response, int status) {
		super(response, status);
	}

	public RegisterUserResult(int status) {
		super(status);
	}

	public String data;
}
