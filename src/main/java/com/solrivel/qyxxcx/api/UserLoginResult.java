/*
 * Holds a user login result. Data extends LoginInfoData with uid, big_photo_url, session_id and
 * decision_report_mail, the same four fields as ThirdLoginResult.Data. Each of the four
 * constructors only passes its input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 2168044550226717827L;

	public static class Data extends LoginInfoData {
		private static final long serialVersionUID = 2318675441975125920L;
		public String uid;
		public String big_photo_url;
		public String session_id;
		public String decision_report_mail;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}
	}

	public UserLoginResult(JSONObject jobj) {
		super(jobj);
	}

	public UserLoginResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public UserLoginResult(String response, int status) {
		super(response, status);
	}

	public UserLoginResult(int status) {
		super(status);
	}

	public Data data;
}
