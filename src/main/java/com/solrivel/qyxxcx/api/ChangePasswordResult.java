/*
 * Response type whose data is a single string, kept alongside the status and message from
 * BaseResultJsonObj; its four constructors just forward to the matching base constructors.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -17308730667974249L;

	public String data;

	public ChangePasswordResult(JSONObject jo) {
		super(jo);
	}

	public ChangePasswordResult(String src) throws JSONException {
		super(src);
	}

	public ChangePasswordResult(String message, int status) {
		super(message, status);
	}

	public ChangePasswordResult(int status) {
		super(status);
	}
}
