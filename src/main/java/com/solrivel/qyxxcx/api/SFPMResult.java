/*
 * Holds a result with an array of Data records. Each record carries names, estimated and starting
 * prices, a court, restriction, basis and description text, several dates, and an array of
 * RelativeCompanyInfo entries in relatives. Prices and dates are plain strings, so callers must
 * parse them before comparing or sorting. The four constructors only forward their input to the
 * base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SFPMResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -5560752185286797054L;

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 9023072254438529319L;
		public String _id;
		public String full_name;
		public String est_price;
		public String owner;
		public String start_price;
		public String ops_flag;
		public String name;
		public String create_time;
		public String court;
		public String restrict;
		public String description;
		public String basis;
		public String last_update_time;
		public String certificate;
		public String document;
		public String is_related;
		public String date;
		public RelativeCompanyInfo[] relatives;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public SFPMResult(JSONObject jobj) {
		super(jobj);
	}

	public SFPMResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SFPMResult(String response, int status) {
		super(response, status);
	}

	public SFPMResult(int status) {
		super(status);
	}

	public Data[] data;
}
