/*
 * Models a paged list of legal documents: Data holds total, num and SimpleLawInfo rows. Each row
 * has only date, title, _id and type, and all four also appear in LawsDetailResult.DetailLawInfo.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LawsResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 4673021757628697240L;
	public Data data;

	public LawsResult(JSONObject _json) {
		super(_json);
	}

	public LawsResult(String _json) throws JSONException {
		super(_json);
	}

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 3648367270196232875L;

		public int total;
		public int num;
		public SimpleLawInfo[] items;

		public Data(JSONObject _json) {
			super(_json);
		}
	}

	/**
	 * SimpleLawInfo is declared directly in LawsResult rather than inside Data, so it is
	 * referenced as LawsResult.SimpleLawInfo.
	 */
	public static class SimpleLawInfo extends BaseJsonObj {
		private static final long serialVersionUID = -7618155841788367472L;

		public String date;
		public String title;
		public String _id;
		public String type;

		public SimpleLawInfo(JSONObject _json) {
			super(_json);
		}
	}

	public LawsResult(String _message, int _status) {
		super(_message, _status);
	}

	public LawsResult(int _status) {
		super(_status);
	}

}
