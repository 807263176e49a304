/*
 * Holds a user-info update result that carries a plain LoginInfoData in data, not a subclass with
 * the extra session fields. The constructors only forward their input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -4964175917760514654L;

	public UpdateUserInfoResult(JSONObject jobj) {
		super(jobj);
	}

	public UpdateUserInfoResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public UpdateUserInfoResult(String response, int status) {
		super(response, status);
	}

	public UpdateUserInfoResult(int status) {
		super(status);
	}

	public LoginInfoData data;
}
