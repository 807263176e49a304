/*
 * Plain record for one banner entry with four String fields, used as the element type of
 * GetAppBannersResult.Data.data.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class GetAppBannersDatas extends BaseJsonObj{

	private static final long serialVersionUID = 3639037923325402351L;
	
	public String img_url;
	public String direct_type;
	public String href_url;
	public String share_title;
	
	public GetAppBannersDatas(JSONObject obj) {
		super(obj);
		
	}

}
