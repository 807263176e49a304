/*
 * Holds one shareholder row with subscribed and paid-in contribution arrays of ShouldCapiItemInfo
 * and RealCapiItemInfo. stock_percent is text, while seq_no is an int.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class PartnerInfo extends BaseJsonObj {
	private static final long serialVersionUID = -7628985802059680802L;
	public int seq_no;
	public String eid;
	public String stock_percent;
	public String ex_id;
	public String identify_no;
	public ShouldCapiItemInfo[] should_capi_items;
	public String stock_name;
	public String stock_type;
	public String identify_type;
	public RealCapiItemInfo[] real_capi_items;

	public PartnerInfo(JSONObject _json) {
		super(_json);
	}
}
