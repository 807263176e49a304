/*
 * Holds one subscribed-capital record with an investment type, an amount field named shoud_capi
 * and a date, all strings. Construction is left to the base class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class ShouldCapiItemInfo extends BaseJsonObj {
	private static final long serialVersionUID = 750573062325747925L;

	public ShouldCapiItemInfo(JSONObject json_obj) {
		super(json_obj);
	}

	public String invest_type;
	public String shoud_capi;
	public String should_capi_date;
}
