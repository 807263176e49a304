/*
 * Holds the reply of a court-notice list request. Data carries total, num and an array of
 * GetCourtNoticeListItems, and each of the four constructors only passes its arguments to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCourtNoticeListResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -7925878433240083397L;
	public Data data;
    
    public GetCourtNoticeListResult(int ret) {
        super(ret);
    }

    public GetCourtNoticeListResult(JSONObject json) {
        super(json);
    }

    public GetCourtNoticeListResult(String json) throws JSONException {
        super(json);
    }
    
    public GetCourtNoticeListResult(String message, int errorCode) {
        super(message, errorCode);
    }
    
    /**
     * True only when the inherited status equals 2; any other value, including 0, gives false.
     */
    public boolean isOverLimit() {
		return status == 2;
	}

    public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 4786580661434850399L;

		public Data(JSONObject json) {
            super(json);
        }

        public int total;
        public int num;
        public GetCourtNoticeListItems[] items;
      
     }
}
