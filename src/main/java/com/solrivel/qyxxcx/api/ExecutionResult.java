/*
 * Result wrapper holding an array of list entries, each with an int seq_no and five String fields;
 * its four constructors only forward to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecutionResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 6052758294203176339L;
	
	
	public Data[] data;
	
	public ExecutionResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public ExecutionResult(JSONObject obj) {
		super(obj);
		
	}

	public ExecutionResult(String msg, int code) {
		super(msg, code);
		
	}

	public ExecutionResult(int code) {
		super(code);
		
	}
	
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = 5707711338714877260L;
		
		/**
		 * Unlike ExecutionItem.seq_no, which is a String, this one is an int and defaults to 0.
		 */
		public int seq_no ;
		public String name;
		public String number;
		public String case_number;
		public String id;
		public String publish_date;
		
		public Data(JSONObject obj) {
			super(obj);
			
		}

	}

}
