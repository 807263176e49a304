/*
 * Holds the reply of a bidding-list request. Data carries the counts total and num and an array of
 * GetBiddingListItems, and each of the four constructors passes its arguments straight to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBiddingListResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -5445673769847784974L;
	public Data data;
    
    public GetBiddingListResult(int ret) {
        super(ret);
    }

    public GetBiddingListResult(JSONObject json) {
        super(json);
    }

    public GetBiddingListResult(String json) throws JSONException {
        super(json);
    }
    
    public GetBiddingListResult(String message, int errorCode) {
        super(message, errorCode);
    }
    
    /**
     * True exactly when the status inherited from BaseResultJsonObj equals 2; 0, 1 or any other
     * value gives false.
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
        public GetBiddingListItems[] items;
      
     }
}
