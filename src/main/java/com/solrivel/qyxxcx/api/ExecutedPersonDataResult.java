/*
 * Models a paged list of case records. ExecutedPersonContent holds two int counters and an items
 * array of ExcutedPersonInfo, and its toString joins the items into debug text. Every constructor
 * only passes its JSONObject to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class ExecutedPersonDataResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 7794957392425708911L;

	public ExecutedPersonContent data;
	
	public ExecutedPersonDataResult(JSONObject obj) {
		super(obj);
	}
	
	public static class ExcutedPersonInfo extends BaseJsonObj{
		
		private static final long serialVersionUID = -2234876421836479563L;
		public String case_number;
		public String status;
		/**
		 * An int, so it is 0 when unset and cannot hold fractional values.
		 */
		public int amount;
		public String court;
		public String case_date;
 
		public ExcutedPersonInfo(JSONObject obj){
			super(obj);
		}
	
		
		public String toString(){
			StringBuffer sb=new StringBuffer();
			  sb.append("case_number :");
			  sb.append(case_number);
			  sb.append(" status:");
			  sb.append(status);
			  sb.append(" amount:");
			  sb.append(amount);
			  sb.append(" court:");
			  sb.append(court);
			  sb.append(" case_date");
			  sb.append(case_date);
			  return  new String(sb);
		}
	}
	
	public static class ExecutedPersonContent extends BaseJsonObj{
		
		private static final long serialVersionUID = -5981060164458401023L;
		public int total;
		public int num;
		public ExcutedPersonInfo[] items;

		public ExecutedPersonContent(JSONObject obj){
			super(obj);
		}

		/**
		 * Leaves out total and num and wraps each item as {…};. A null array gives an empty
		 * string, and every element must be non-null.
		 */
		@Override
		public String toString() {
		     StringBuffer sb=new StringBuffer();
		     if(items!=null){
		    	 for(ExcutedPersonInfo content:items){
		    		 sb.append("{");
		    		 sb.append(content.toString());
		    		 sb.append("};");
		    	 }
		    	 
		     }
			return new String(sb);
		}
	}
}
