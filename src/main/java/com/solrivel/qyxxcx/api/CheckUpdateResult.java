/*
 * Response type whose data holds an int result and a data string, next to the status and message
 * from BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 8625981248033722807L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 4085756243697204669L;
		
		/**
		 * These carry the same 0 to 2 values as CheckSearchResult.Data's constants but are
		 * declared separately, so changing one set leaves the other as it was.
		 */
		public static final int ONLINE_UPDATE_ING = 0;		// 在线更新中
		public static final int ONLINE_UPDATE_SUCCESS = 1;	// 在线更新成功
		public static final int ONLINE_UPDATE_FAIL = 2;		// 在线更新失败
		
		public String data;
		public int result;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}

	public Data data;
	
	public CheckUpdateResult(JSONObject jo) {
		super(jo);
	}

	public CheckUpdateResult(String src) throws JSONException {
		super(src);
	}

	public CheckUpdateResult(String message, int status) {
		super(message, status);
	}

	public CheckUpdateResult(int status) {
		super(status);
	}

}
