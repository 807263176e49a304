/*
 * Holds a third-party login result. Data extends LoginInfoData and adds the same four fields as
 * UserLoginResult.Data: uid, big_photo_url, session_id and decision_report_mail. The four
 * constructors only pass their input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 5897967669465219752L;

	public static class Data extends LoginInfoData {
		private static final long serialVersionUID = -4029375583332524495L;
		public String uid;
		public String big_photo_url;
		public String session_id;
		public String decision_report_mail;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public ThirdLoginResult(int status) {
		super(status);
	}

	public ThirdLoginResult(JSONObject jobj) {
		super(jobj);
	}

	public ThirdLoginResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public ThirdLoginResult(String response, int status) {
		super(response, status);
	}

	public Data data;
}
