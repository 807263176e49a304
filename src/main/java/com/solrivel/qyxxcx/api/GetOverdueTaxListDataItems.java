/*
 * Holds one overdue-tax notice row. Every field, including the amounts, is typed String, so
 * callers must parse curr_overdue_amount or overdue_amount themselves before doing arithmetic.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

/**
 * 欠税公告 列表 中项目
 *
 */
public class GetOverdueTaxListDataItems extends BaseJsonObj {
	private static final long serialVersionUID = -7960811379869852976L;
	public String pub_date;
	public String taxpayer_num;
	public String taxpayer_type;
	public String oper_id_num;
	public String oper_name;
	public String area;
	public String curr_overdue_amount;
	public String overdue_period;
	public String pub_department;
	public String address;
	public String overdue_amount;
	public String overdue_type;


	public GetOverdueTaxListDataItems(JSONObject _json) {
		super(_json);
	}
}
