/*
 * Plain record for one bidding list entry with nine String fields and no toString override; the
 * constructor only forwards the JSONObject to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetBiddingListItems extends BaseJsonObj{

	private static final long serialVersionUID = 1375143725833824421L;
	
	public String eid;
	public String title;
	public String brief;
	public String type;
	public String issue_time;
	public String cash_source;
	public String ename;
	public String area;
	public String industry;
	public GetBiddingListItems(JSONObject obj) {
		super(obj);
		
	}

}
