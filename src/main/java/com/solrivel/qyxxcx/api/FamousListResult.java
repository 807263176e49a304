/*
 * Result wrapper holding an array of ranked entries; its four constructors only forward their
 * arguments to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class FamousListResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 6178834056270116999L;  
	   
	 public Data[] data;
	 
	 public FamousListResult(String jsonStr) throws JSONException {  
		super(jsonStr);
		
	}
	 
	 public FamousListResult(JSONObject obj) {
		super(obj);
		
	}

	public FamousListResult(String msg, int code) {
		super(msg, code);
		
	}

	public FamousListResult(int code) {
		super(code);
		
	}
   
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = -9221347157801966973L;
		
		
		/**
		 * An int, so it defaults to 0 when unset.
		 */
		public int seq;
	    public String name;
	    public String id;
	    public String oper_name;
	    /**
	     * hotnumber is text while percent is a double, so only percent can be used numerically
	     * without parsing.
	     */
	    public String hotnumber;
	    public double percent;
	    
		public Data(JSONObject obj) {
			super(obj);
			
		}
   
     }
}
