/*
 * Response type whose data holds an array of id and name pairs along with num and total counts;
 * status and message come from BaseResultJsonObj. The four constructors mirror the base class:
 * from a JSONObject, from raw JSON text, or from a status with or without a message.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -121644492117241067L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 8456968227368026356L;
		
		public static class DataItemInfo extends BaseJsonObj {

			private static final long serialVersionUID = 4542585330112959343L;

			public String id;
			public String name;
			
			public DataItemInfo(JSONObject jo) {
				super(jo);
			}
		}

		public DataItemInfo[] items;
		public int num;
		public int total;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}

	public Data data;

	public AutoCompleteResult(JSONObject jo) {
		super(jo);
	}

	public AutoCompleteResult(String src) throws JSONException {
		super(src);
	}

	public AutoCompleteResult(String message, int status) {
		super(message, status);
	}
	
	public AutoCompleteResult(int status) {
		super(status);
	}
	
}
