/*
 * Result wrapper for a four-number count summary. Its constructors only forward a JSON string, a
 * parsed JSONObject, a message with a code, or a bare code to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CountSummaryResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 2967522411380261613L;
	public Data data;
	
	
	public CountSummaryResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public CountSummaryResult(JSONObject obj) {
		super(obj);
		
	}

	public CountSummaryResult(String msg, int code) {
		super(msg, code);
		
	}

	public CountSummaryResult(int code) {
		super(code);
		
	}

	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = -6914378195951169674L;
		
		/**
		 * All four counts are ints, so each defaults to 0 when never set.
		 */
		public int totalE;
		public int newE;
		public int totalP;
		public int newP;
		
		public Data(JSONObject obj) {
			super(obj);
			
		}

	}
}
