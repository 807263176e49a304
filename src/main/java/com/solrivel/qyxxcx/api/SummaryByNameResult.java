/*
 * Holds the result of a lookup by name, carrying one SimpleCompanyInfo in data. The four
 * constructors forward a JSON object, JSON string, response with status, or bare status to the
 * base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryByNameResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -8111018091398716012L;

	public SummaryByNameResult(JSONObject jobj) {
		super(jobj);
	}

	public SummaryByNameResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SummaryByNameResult(String response, int status) {
		super(response, status);
	}

	public SummaryByNameResult(int status) {
		super(status);
	}

	public SimpleCompanyInfo data;

}
