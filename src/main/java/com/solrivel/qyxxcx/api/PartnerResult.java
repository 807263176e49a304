/*
 * Models the shareholder list reply: data is an array of Data rows. Each row holds a shareholder's
 * stock fields plus should and real capital arrays of the same item types PartnerInfo uses.
 * Constructors forward to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -8400497728210819648L;
	public Data[] data;

	public PartnerResult(JSONObject _json) {
		super(_json);
	}
	
	public PartnerResult(String _json) throws JSONException{
		super(_json);
	}
	
	
	/**
	 * Data overlaps PartnerInfo but drops ex_id and identify_no in favour of address, invest_type
	 * and invest_name.
	 */
	public static class Data extends BaseJsonObj{
		private static final long serialVersionUID = -5264119660533067338L;
		
		public String eid;
		public String invest_type;
		public int seq_no;
		public String address;
		public String invest_name;
		public String stock_percent;
		public String stock_name;
		public String stock_type;
		public String identify_type;
		public ShouldCapiItemInfo[] should_capi_items;
		public RealCapiItemInfo[] real_capi_items;
		

		public Data(JSONObject _json) {
			super(_json);
		}
		
		
	}

	
	public PartnerResult(String _message, int _status){
		super(_message, _status);
	}
	
	public PartnerResult(int _status){
		super(_status);
	}

}
