/*
 * Holds a search result whose payload is a flat ExecutionItem array in data, with no num or total
 * wrapper. Each constructor only hands its input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchListByTypeResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -8963622524475211008L;

	public SearchListByTypeResult(JSONObject jobj) {
		super(jobj);
	}

	public SearchListByTypeResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SearchListByTypeResult(String response, int status) {
		super(response, status);
	}

	public SearchListByTypeResult(int status) {
		super(status);
	}

	public ExecutionItem[] data;
}
