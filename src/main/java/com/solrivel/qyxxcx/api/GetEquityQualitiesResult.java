/*
 * Holds the reply of an equity-pledge list request. Data carries total, num and an array of
 * GetEquityQualitiesItems, and each of the four constructors hands its arguments to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEquityQualitiesResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -5364622395234103979L;
	public Data data;
    
    public GetEquityQualitiesResult(int ret) {
        super(ret);
    }

    public GetEquityQualitiesResult(JSONObject json) {
        super(json);
    }

    public GetEquityQualitiesResult(String json) throws JSONException {
        super(json);
    }
    
    public GetEquityQualitiesResult(String message, int errorCode) {
        super(message, errorCode);
    }
    /**
     * True exactly when the inherited status equals 2; every other value gives false.
     */
    public boolean isOverLimit() {
		return status == 2;
	}

    public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 6362725527111585635L;

		public Data(JSONObject json) {
            super(json);
        }

        public int total;
        public int num;
        public GetEquityQualitiesItems[] items;
      
     }
}
