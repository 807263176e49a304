/*
 * Holds a short company profile: identity and contact strings plus integer counters for
 * executions, jobs, views, related companies, evaluations, auctions, news, lawsuits and notices.
 * The constructor only hands the JSON object to the base class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class SimpleCompanyInfo extends BaseJsonObj {
	private static final long serialVersionUID = -1168008782695357424L;
	/**
	 * status_code is 1 for normal and 0 for revocation; no constant exists for any other value.
	 */
	public static final int STATUS_CODE_NORMAL = 1;
	public static final int STATUS_CODE_REVOCATION = 0;

	public String _id;
	public int executions_count;
	public int job_count;
	public int status_code;
	public int view_count;
	public String oper_name;
	public int related_count;
	public String name;
	public String status;
	public String econ_kind;
	public String start_date;
	public String regist_capi;
	public int evaluated_count;
	public String email;
	public int auctions_count;
	public int news_count;
	public String telephone;
	public int lawsuits_count;
	public int notice_count;
	public String address;

	public SimpleCompanyInfo(JSONObject json_obj) {
		super(json_obj);
	}
}
