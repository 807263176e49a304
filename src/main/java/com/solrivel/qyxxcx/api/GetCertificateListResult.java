/*
 * Holds the reply of a certificate-list request. Data carries total, num and an array of
 * GetCertificateListItems, and each of the four constructors just hands its arguments to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCertificateListResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 3363821864944937552L;
	public Data data;
    
    public GetCertificateListResult(int ret) {
        super(ret);
    }

    public GetCertificateListResult(JSONObject json) {
        super(json);
    }

    public GetCertificateListResult(String json) throws JSONException {
        super(json);
    }
    
    public GetCertificateListResult(String message, int errorCode) {
        super(message, errorCode);
    }
    
    /**
     * Returns true only when the inherited status is 2; every other value, including 0, yields
     * false.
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
        public GetCertificateListItems[] items;
      
     }
}
