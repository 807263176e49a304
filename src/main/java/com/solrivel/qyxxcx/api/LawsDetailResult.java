/*
 * Carries one legal document in data: case metadata, the full content text, the related companies
 * and the case_relatives parties. Constructors forward JSON, raw text, or a message and status to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LawsDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -7169199924192010786L;
	public DetailLawInfo data;

	public LawsDetailResult(JSONObject _json) {
		super(_json);
	}

	public LawsDetailResult(String _json) throws JSONException {
		super(_json);
	}

	public static class DetailLawInfo extends BaseJsonObj {
		private static final long serialVersionUID = -8442314760223807607L;

		public RelativeCompanyInfo[] companies;
		public String last_updated_time;
		public String title;
		public String court;
		public String content;
		public String type;
		public String case_cause;
		public String procedure;
		public String case_no;
		public String date;
		/**
		 * LawsResult.SimpleLawInfo carries a field with this same _id name.
		 */
		public String _id;
		public CaseRelativeInfo[] case_relatives;
		public String is_updated;
		public String ops_flag;

		public DetailLawInfo(JSONObject _json) {
			super(_json);
		}

		/**
		 * CaseRelativeInfo field names start with capital letters, unlike the DetailLawInfo
		 * fields, and isMapped is held as a String rather than a boolean.
		 */
		public static class CaseRelativeInfo extends BaseJsonObj {
			private static final long serialVersionUID = 9003182358498222674L;

			public String Type;
			public String isMapped;
			public String Role;
			public String Name;

			public CaseRelativeInfo(JSONObject _json) {
				super(_json);
			}
		}
	}

	public LawsDetailResult(String _message, int _status) {
		super(_message, _status);
	}

	public LawsDetailResult(int _status) {
		super(_status);
	}

}
