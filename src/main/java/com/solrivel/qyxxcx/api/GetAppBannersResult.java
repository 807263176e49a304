/*
 * Result wrapper whose data object holds a time string next to a nested array that is also named
 * data, so a banner is reached as result.data.data[i]; the four constructors only forward to the
 * superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppBannersResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 894076327227669875L;
	
	
	public Data data;
	
	public GetAppBannersResult(String jsonStr) throws JSONException {
		super(jsonStr);
		
	}
	
	public GetAppBannersResult(JSONObject obj) {
		super(obj);
		
	}

	public GetAppBannersResult(String msg, int code) {
		super(msg, code);
		
	}

	public GetAppBannersResult(int code) {
		super(code);
		
	}
	
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = -710426864726473864L;
		
		
		public GetAppBannersDatas[] data;
		public String time;
	
		public Data(JSONObject obj) {
			super(obj);
			
		}

	}

}
