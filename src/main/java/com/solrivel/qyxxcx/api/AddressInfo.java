/*
 * Holds an address, name and postcode as strings, built by passing a JSONObject to BaseJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class AddressInfo extends BaseJsonObj{

	private static final long serialVersionUID = -8443081508771005143L;

	public String address;
	public String name;
	public String postcode;
	
	public AddressInfo(JSONObject jo) {
		super(jo);
	}
}
