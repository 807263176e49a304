/*
 * Holds the reply of a mortgage-list request. Data carries total, num and an array of
 * GetMortgagesItems, and each of the four constructors passes its arguments to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMortgagesResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 7263065506275713459L;
	public Data data;
    
    public GetMortgagesResult(int ret) {
        super(ret);
    }

    public GetMortgagesResult(JSONObject json) {
        super(json);
    }

    public GetMortgagesResult(String json) throws JSONException {
        super(json);
    }
    
    public GetMortgagesResult(String message, int errorCode) {
        super(message, errorCode);
    }
    
    /**
     * Returns true only when the inherited status is 2; any other value, including 0, gives false.
     */
    public boolean isOverLimit() {
		return status == 2;
	}

    public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 5021729967953886138L;

		public Data(JSONObject json) {
            super(json);
        }

        public int total;
        public int num;
        public GetMortgagesItems[] items;
      
     }
}
