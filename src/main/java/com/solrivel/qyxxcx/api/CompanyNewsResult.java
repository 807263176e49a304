/*
 * Response type whose data holds an array of items, each with content, source, time, title and url
 * strings, plus a total count and an islast flag. Status and message come from BaseResultJsonObj,
 * and the constructors forward to it unchanged.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNewsResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -1074576070632730482L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 3876504120341437531L;
		
		public static class CompanyItem extends BaseJsonObj {

			private static final long serialVersionUID = 2996159405235609338L;

			public String content;
			public String source;
			public String time;
			public String title;
			public String url;
			
			public CompanyItem(JSONObject jo) {
				super(jo);
			}
		}

		public CompanyItem[] items;
		public int total;
		/**
		 * A plain boolean, so it reads false whenever nothing assigns it.
		 */
		public boolean islast;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}

	public Data data;
	
	public CompanyNewsResult(JSONObject jo) {
		super(jo);
	}

	public CompanyNewsResult(String src) throws JSONException {
		super(src);
	}
	
	public CompanyNewsResult(String message, int status) {
		super(message, status);
	}
	
	public CompanyNewsResult(int status) {
		super(status);
	}
}
