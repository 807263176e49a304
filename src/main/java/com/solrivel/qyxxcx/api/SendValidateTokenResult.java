/*
 * Holds the result of sending a validation token, whose payload is a single string in data. Each
 * of the four constructors only forwards its input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SendValidateTokenResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 8452391022381903791L;

	public SendValidateTokenResult(JSONObject json_obj) {
		super(json_obj);
	}

	public SendValidateTokenResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SendValidateTokenResult(String response, int status) {
		super(response, status);
	}

	public SendValidateTokenResult(int status) {
		super(status);
	}

	public String data;
}
