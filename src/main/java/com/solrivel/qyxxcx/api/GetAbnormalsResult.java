/*
 * Result wrapper holding an array of records, each pairing an entry date and reason with an exit
 * date and reason plus identifying fields; the four constructors only forward to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAbnormalsResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 5149198991092371445L;
	
	
	public Data[] data;
	
	public GetAbnormalsResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public GetAbnormalsResult(JSONObject obj) {
		super(obj);
		
	}

	public GetAbnormalsResult(String msg, int code) {
		super(msg, code);
		
	}

	public GetAbnormalsResult(int code) {
		super(code);
		
	}
	
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = 5504516484553744925L;
		
		
		public String name;
		public String reg_no;
		public String province;
		/**
		 * All eight fields are Strings, dates included, so sorting or comparing by date needs
		 * parsing.
		 */
		public String in_date;
		public String in_reason;
		public String out_date;
		public String out_reason;
		public String department;
		
	
		public Data(JSONObject obj) {
			super(obj);
			
		}

	}

}
