/*
 * Base for API responses: adds an integer status and a message to BaseJsonObj and offers isOk and
 * isError checks on status.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResultJsonObj extends BaseJsonObj {

	private static final long serialVersionUID = 6249837090531635669L;

	public static final int EXCEPTION_STATUS = 0;
	public static final int NORMAL_STATUS = 1;
	public static final int ERROR_STATUS = 2;

	public int status;
	public String message;

	public BaseResultJsonObj(JSONObject jo) {
		super(jo);
	}

	public BaseResultJsonObj(String src) throws JSONException {
		// Malformed text makes new JSONObject throw JSONException before the base constructor
		// runs.
		super(new JSONObject(src));
	}
	
	public BaseResultJsonObj(String message, int status) {
		super(null);
		// Status and message are assigned after super(null) returns, so they override anything the
		// base constructor set.
		this.message = message;
		this.status = status;
	}
	
	public BaseResultJsonObj(int status) {
		super(null);
		this.status = status;
	}

	public boolean isOk() {
		return (status == NORMAL_STATUS);
	}
	
	public boolean isError() {
		return (status == ERROR_STATUS);
	}
}
