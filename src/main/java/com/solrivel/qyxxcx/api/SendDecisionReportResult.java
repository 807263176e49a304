/*
 * Holds a result whose data is an array of Data elements. Data declares no fields of its own, so
 * each element holds nothing beyond what BaseJsonObj provides. The constructors forward a JSON
 * object, JSON string, response with status, or bare status to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDecisionReportResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -212596270407095490L;

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 4980803942972308591L;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public SendDecisionReportResult(JSONObject jobj) {
		super(jobj);
	}

	public SendDecisionReportResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SendDecisionReportResult(String response, int status) {
		super(response, status);
	}

	public SendDecisionReportResult(int status) {
		super(status);
	}

	public Data[] data;

}
