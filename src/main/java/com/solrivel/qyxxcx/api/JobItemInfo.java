/*
 * Holds one job-posting row. Every field is typed String, so ranges such as "3000-5000" in salary
 * or "50-100" in size must be split before numeric use.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class JobItemInfo extends BaseJsonObj {
	private static final long serialVersionUID = 7356796530659122108L;
	public String title;
	public String position;
	public String size;
	public String years;
	public String qualification;
	public String education;
	public String salary;
	/**
	 * 所在城市
	 */
	public String location;
	public String description;
	public String date;
	public String source;
	/**
	 * 此条信息对应的网址
	 */
	public String url;
	public String create_time;

	public JobItemInfo(JSONObject _json) {
		super(_json);
	}
}
