/*
 * Holds one related-company entry, with item, name and by kept as strings. The constructor leaves
 * all the work to the base class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class RelativeCompanyInfo extends BaseJsonObj {
	private static final long serialVersionUID = 4811978678386178783L;
	public String item;
	public String name;
	public String by;

	public RelativeCompanyInfo(JSONObject json_obj) {
		super(json_obj);
	}
}
