/*
 * Holds the result of a message-status update, whose payload is one string in data. Each
 * constructor only forwards its input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageStatusResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -3227765834476328009L;

	public UpdateMessageStatusResult(JSONObject jobj) {
		super(jobj);
	}

	public UpdateMessageStatusResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public UpdateMessageStatusResult(String response, int status) {
		super(response, status);
	}

	public UpdateMessageStatusResult(int status) {
		super(status);
	}

	public String data;
}
