/*
 * Result wrapper for one enterprise's registration detail, with four constructors that each only
 * forward their arguments to the superclass. Data keeps the scalar registration fields as Strings.
 * It groups repeated entries into arrays of AddressInfo, EmployeeInfo, PartnerInfo and
 * BranchedInfo, plus one ParameterInfo.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -3178556293177192505L;
	
	public Data data;
	
	/**
	 * Declared to throw JSONException, so callers passing raw text must handle a malformed string.
	 */
	public EnterpriseDetailResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public EnterpriseDetailResult(JSONObject obj) {
		super(obj);
		
	}

	public EnterpriseDetailResult(String msg, int code) {
		super(msg, code);
		
	}

	public EnterpriseDetailResult(int code) {
		super(code);
		
	}
	
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = 5504516484553744925L;
		
		public String name;
		public String credit_no;
		public String org_no;
		public String reg_no;
		public String oper_name;
		public String status;
		public String province;
		public String start_date;
		public String end_date;
		/**
		 * Kept as text, so numeric use needs parsing.
		 */
		public String regist_capi;
		public String last_update_time;
		public String belong_org;
		public String check_date;
		public String term_start;
		public String term_end;
		public String econ_kind;
		public String scope;
		public AddressInfo[] addresses;
		public  EmployeeInfo[] employees;
		public  PartnerInfo[] partners;
		public  BranchedInfo[] branches;
		public  ParameterInfo parameters;

		
		 
		public Data(JSONObject obj) {
			super(obj);
		}

	}
}
