/*
 * Result wrapper whose data is an array of short text entries, each with a photo URL, a name,
 * content and two date strings; its constructors only forward to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateListResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 6679604111698968557L;
	
	
	public Data[] data;
	
	public EvaluateListResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public EvaluateListResult(JSONObject obj) {
		super(obj);
		
	}

	public EvaluateListResult(String msg, int code) {
		super(msg, code);
		
	}

	public EvaluateListResult(int code) {
		super(code);
		
	}
	
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = 3452203368818177174L;
		
		
		public String photourl;
		public String name;
		public String content;
		public String created_date;
		/**
		 * created_date and date are separate Strings, and nothing here relates or parses them.
		 */
		public String date;
	
		public Data(JSONObject obj) {
			super(obj);
			
		}

	}
}
