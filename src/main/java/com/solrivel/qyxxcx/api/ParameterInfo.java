/*
 * Holds flat request parameters: milliseconds is a long, while year and every other field is a
 * String.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class ParameterInfo extends BaseJsonObj {
	private static final long serialVersionUID = 5878283794359484999L;
	public long milliseconds;
	public String corpid;
	public String regNo;
	public String name;
	public String webReportNo;
	public String year;
	public String fldNo;

	public ParameterInfo(JSONObject _json) {
		super(_json);
	}
}
