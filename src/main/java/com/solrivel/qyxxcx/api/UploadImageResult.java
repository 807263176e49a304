/*
 * Holds an image-upload result whose payload is one string in data. The four constructors forward
 * a JSON object, JSON string, response with status, or bare status to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -8943501093316872733L;

	public UploadImageResult(JSONObject jobj) {
		super(jobj);
	}

	public UploadImageResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public UploadImageResult(String response, int status) {
		super(response, status);
	}

	public UploadImageResult(int status) {
		super(status);
	}

	public String data;
}
