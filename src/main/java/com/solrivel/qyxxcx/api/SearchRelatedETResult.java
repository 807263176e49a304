/*
 * Holds a paged search of related enterprises. Data holds num, total and an items array of
 * RelatedEnterpriseInfo, each entry giving an id, name, operator, start date, a numeric and a text
 * status, registered capital and index name. Like the plain search list, it offers isOverLimit on
 * the inherited status. The four constructors only forward their input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRelatedETResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -5589788983257994563L;

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = -1291136540033772042L;
		// items 内容：@see {@link SearchRelatedETResult.Data.RelatedEnterpriseInfo}
		public RelatedEnterpriseInfo[] items;
		public int num;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}

		public static class RelatedEnterpriseInfo extends BaseJsonObj {
			private static final long serialVersionUID = -3178572754577250153L;
			public String id;
			public String name;
			public String oper_name;
			public String start_date;
			public int status_code;
			public String status;
			public String reg_capi;
			public String index_name;

			public RelatedEnterpriseInfo(JSONObject json_obj) {
				super(json_obj);
			}
		}

		/**
		 * Belongs to Data together with items and num, even though it is declared after the nested
		 * type.
		 */
		public int total;
	}

	public SearchRelatedETResult(JSONObject jobj) {
		super(jobj);
	}

	public SearchRelatedETResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SearchRelatedETResult(String response, int status) {
		super(response, status);
	}

	public SearchRelatedETResult(int status) {
		super(status);
	}

	public Data data;

	/**
	 * Returns true only for an inherited status of exactly 2.
	 */
	public boolean isOverLimit() {
		return status == 2;
	}

}
