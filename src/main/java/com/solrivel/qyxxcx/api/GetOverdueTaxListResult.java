/*
 * Models the top-level overdue-tax list reply. Its data is a single GetOverdueTaxListData object,
 * not an array, so rows are reached as data.items. The constructors forward JSON, raw text, or a
 * message and status code to the base class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欠税公告 列表
 *GetOverdueTaxListData
 */
public class GetOverdueTaxListResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 1613272644520311751L;
	public GetOverdueTaxListData data;

	public GetOverdueTaxListResult(JSONObject _json) {
		super(_json);
	}
	
	public GetOverdueTaxListResult(String _json) throws JSONException{
		super(_json);
	}
	
	
	public GetOverdueTaxListResult(String _message, int _status){
		super(_message, _status);
	}
	
	public GetOverdueTaxListResult(int _status){
		super(_status);
	}
}
