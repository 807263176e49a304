/*
 * Wraps one JSON record whose item field holds a nested Data record of string fields; both are
 * built by passing the JSONObject to BaseJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class AbnormalItem extends BaseJsonObj {

	private static final long serialVersionUID = -8148958193579529764L;

	public static class Data extends BaseJsonObj{
		
		private static final long serialVersionUID = 6714856378350867122L;
		
		public String department;
		public String in_date;
		public String in_reason;
		public String last_update_time;
		public String name;
		public String out_date;
		public String out_reason;
		public String province;
		public String reg_no;
		/**
		 * Dates and ids are kept as raw strings, with no parsing into other types.
		 */
		public String _id;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}
	
	public  Data item;

	public AbnormalItem(JSONObject jo) {
		super(jo);
	}

	
}
