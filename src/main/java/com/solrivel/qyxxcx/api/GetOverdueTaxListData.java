/*
 * Holds the middle layer of the overdue-tax list reply: the total and num counters plus the items
 * array of GetOverdueTaxListDataItems rows.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

/**
 * 欠税公告 列表 外层data
 *
 */
public class GetOverdueTaxListData extends BaseJsonObj {
	private static final long serialVersionUID = -7960811379869852976L;
	/**
	 * 项目总数
	 */
	public int total;
	/**
	 * 当前页数
	 */
	public int num;
	public GetOverdueTaxListDataItems[] items;

	public GetOverdueTaxListData(JSONObject _json) {
		super(_json);
	}
}
