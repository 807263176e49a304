/*
 * Holds one entry's eid, name, reg_no and integer seq_no, built by passing a JSONObject to
 * BaseJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class BranchedInfo extends BaseJsonObj{

	private static final long serialVersionUID = 314968236248008364L;
	
	public String eid;
	public String name;
	public String reg_no;
	public int seq_no;
	
	public BranchedInfo(JSONObject jo) {
		super(jo);
	}
}
