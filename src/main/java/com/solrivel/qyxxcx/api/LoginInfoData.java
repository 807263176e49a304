/*
 * Holds the profile fields of a logged-in account, with counters kept as ints beside the lists
 * they count.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class LoginInfoData extends BaseJsonObj {
	private static final long serialVersionUID = -2334064678327535763L;
	public String name;
	public int evaluated_count;
	public String mobile;
	public String level;
	public String last_login;
	public String[] collected;
	public String id;
	public String contact;
	/**
	 * collected_count is stored independently of collected, and nothing here checks it against
	 * collected.length.
	 */
	public int collected_count;
	public int suggestions_count;
	public String qq;
	public String email;
	public String fax;
	public AddressItem[] addresses;
	public String company;

	public LoginInfoData(JSONObject _json) {
		super(_json);
	}
	
	/**
	 * AddressItem declares no fields of its own, so an address entry carries only what it inherits
	 * from BaseJsonObj.
	 */
	public static class AddressItem extends BaseJsonObj{
	
		private static final long serialVersionUID = 2216206031354581620L;

		public AddressItem(JSONObject _json) {
			super(_json);
		}
		

		
	}
}
