/*
 * Response type whose data holds a result array of notice entries, each with content, court, date,
 * id, index_name, people and type strings, plus a total count. Status and message come from
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNoticesResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 6064034216523623637L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 4300067860146659327L;
		
		public static class CompanyNoticesItem extends BaseJsonObj {

			/**
			 * This value equals the one in CompanyNewsResult.Data.CompanyItem; that does not tie
			 * the two classes together, since Java serialization also matches the class name.
			 */
			private static final long serialVersionUID = 2996159405235609338L;

			public String content;
			public String court;
			public String date;
			public String id;
			public String index_name;
			public String people;
			public String type;
			
			public CompanyNoticesItem(JSONObject jo) {
				super(jo);
			}
		}

		/**
		 * Named result here, where CompanyNewsResult names its array items.
		 */
		public CompanyNoticesItem[] result;
		public int total;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}

	public Data data;
	
	public CompanyNoticesResult(JSONObject jo) {
		super(jo);
	}

	public CompanyNoticesResult(String src) throws JSONException {
		super(src);
	}
	
	public CompanyNoticesResult(String message, int status) {
		super(message, status);
	}

	public CompanyNoticesResult(int status) {
		super(status);
	}
	
}
