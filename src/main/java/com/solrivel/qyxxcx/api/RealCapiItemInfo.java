/*
 * Holds one paid-in capital record: investment type, date and amount, all as strings. The
 * constructor leaves all construction to the base class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class RealCapiItemInfo extends BaseJsonObj {
	private static final long serialVersionUID = 2922618596346023037L;
	public String invest_type;
	public String real_capi_date;
	public String real_capi;

	public RealCapiItemInfo(JSONObject json_obj) {
		super(json_obj);
	}
}
