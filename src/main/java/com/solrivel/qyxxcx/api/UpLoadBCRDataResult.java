/*
 * Declares no payload field, so the result holds only what the base result class holds. The four
 * constructors pass a JSON object, a JSON string, a response with status, or a status alone
 * straight through.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadBCRDataResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 6735798743720045940L;

	public UpLoadBCRDataResult(JSONObject jobj) {
		super(jobj);
	}

	public UpLoadBCRDataResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public UpLoadBCRDataResult(String response, int status) {
		super(response, status);
	}

	public UpLoadBCRDataResult(int status) {
		super(status);
	}
}
