/*
 * Response type nesting three levels: data is a Data holding an int result and a ResultData, whose
 * items array lists entries with name, oper_name, reg_capi, status and similar strings. A caller
 * reaches an entry as data.data.items[i].
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSearchResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 1517498364233877944L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = -2791174236915082463L;
		
		/**
		 * These 0 to 2 codes are separate from BaseResultJsonObj's status codes even though the
		 * numbers overlap, so comparing status against them compiles but tests the wrong field.
		 */
		public static final int ONLINE_UPDATE_ING = 0;		// 在线更新中
		public static final int ONLINE_UPDATE_SUCCESS = 1;	// 在线更新成功
		public static final int ONLINE_UPDATE_FAIL = 2;		// 在线更新失败
		
		public static class ResultData extends BaseJsonObj {

			private static final long serialVersionUID = 2626611290713743018L;
			
			public static class CheckSearchResultItem extends BaseJsonObj {
				
				private static final long serialVersionUID = -5364996416985309023L;
				
				public CheckSearchResultItem(JSONObject jo) {
					super(jo);
				}

				public String id;
				public String index_name;
				public String name;
				public String oper_name;
				public String reg_capi;
				public String start_date;
				public String status;
				public int status_code;
			}
			
			public CheckSearchResultItem[] items;
			public int num;
			public int total;
			
			public ResultData(JSONObject jo) {
				super(jo);
			}
		}
		
		public Data(JSONObject jo) {
			super(jo);
		}

		public ResultData data;
		public int result;
	}

	public Data data;
	
	public CheckSearchResult(JSONObject jo) {
		super(jo);
	}

	public CheckSearchResult(String src) throws JSONException {
		super(src);
	}
	
	public CheckSearchResult(String message, int status) {
		super(message, status);
	}

	public CheckSearchResult(int status) {
		super(status);
	}
	
	/**
	 * True exactly when status is ERROR_STATUS (2), the same test as isError.
	 */
	public boolean isFindNoResult() {
		return (status == ERROR_STATUS);
	}

}
