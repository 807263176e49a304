/*
 * Result type for a search response: the status and message come from BaseResultJsonObj, and data
 * nests an array of company entries, each with its own array of match items. Callers reach a
 * company as data.items[i] and a match as data.items[i].match_items[j].
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceSearchResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -4021339311476098080L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = -5580896246974433606L;		
		
		public static class SearchCompanyInfo extends BaseJsonObj {

			private static final long serialVersionUID = -4470111742876769201L;
			
			public static class MatchItem extends BaseJsonObj {
				private static final long serialVersionUID = 9191389727907560572L;

				public MatchItem(JSONObject jo) {
					super(jo);
				}

				public String match_field;
				public String match_value;
				public String weight;
			}
			
			public String address;
			public String domain;
			public String eid;
			public String id;
			public String index_name;
			public String logo_url;
			public MatchItem[] match_items;
			public String name;
			public String oper_name;
			public String reg_capi;
			public String reg_no;
			public String source;
			public String start_date;
			public String start_year;
			public String status;
			/**
			 * This per-company status_code is separate from the response-level status inherited
			 * from BaseResultJsonObj.
			 */
			public int status_code;
			public int view_count;
			
			public SearchCompanyInfo(JSONObject jo) {
				super(jo);
			}
		}

		public SearchCompanyInfo[] items;
		public int num;
		public double searchtime;
		public int total;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}

	public Data data;

	public AdvanceSearchResult(JSONObject jo) {
		super(jo);
	}

	/**
	 * Delegates to BaseResultJsonObj, which parses the text with new JSONObject, so malformed
	 * input throws JSONException to the caller.
	 */
	public AdvanceSearchResult(String src) throws JSONException {
		super(src);
	}

	public AdvanceSearchResult(String message, int status) {
		super(message, status);
	}

	public AdvanceSearchResult(int status) {
		super(status);
	}
	
	/**
	 * True exactly when status equals ERROR_STATUS (2), the same test isError makes, so both
	 * report the same responses.
	 */
	public boolean isOverLimit() {
		return (status == ERROR_STATUS);
	}
}
