package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBiddingDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 553509958873652353L;
	
	public Data data;
	
	public GetBiddingDetailResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public GetBiddingDetailResult(JSONObject obj) {
		super(obj);
		
	}

	public GetBiddingDetailResult(String msg, int code) {
		super(msg, code);
		
	}

	public GetBiddingDetailResult(int code) {
		super(code);
		
	}
	
	/**
	 * Detail of one bidding entry. It has the same fields as GetBiddingListItems plus url and
	 * content.
	 */
	public static class Data extends BaseJsonObj{
	

		private static final long serialVersionUID = 4786580661434850399L;
		
		
		/*eid	    string   数据ID
		url		string   原文链接地址
		title		string   标题
		brief		string   简介
		content	string	    正文
		cash_source string	 资金来源
		type		string	 类型
		issue_time	 string	发布时间
		ename		 string 	企业名称
		area		string	地区
		industry	string	行业*/
		public String eid;
		public String url; 
		public String title;
		public String brief;
		public String content;
		public String cash_source;
		public String type;
		/**
		 * issue_time is a plain string, so no date parsing or ordering happens here.
		 */
		public String issue_time;
		public String ename;
		public String area;
		public String industry;
		
		public Data(JSONObject obj) {
			super(obj);
		}
	} 

}
