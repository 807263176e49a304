/*
 * Holds a list of collected enterprises. data is declared directly as an array of
 * CollectedEnterpriseInfo rather than as a wrapper with total and num, so the only count available
 * is the array length. All constructors forward to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyCollectedEnterprisesResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -7677473940128178227L;

    public CollectedEnterpriseInfo[] data;

	public GetMyCollectedEnterprisesResult(JSONObject json) {
		super(json);
	}

	public GetMyCollectedEnterprisesResult(String json) throws JSONException {
		super(json);
	}

	public GetMyCollectedEnterprisesResult(String message, int errorCode) {
		super(message, errorCode);
	}

	public GetMyCollectedEnterprisesResult(int ret) {
		super(ret);
	}

	public static class CollectedEnterpriseInfo extends BaseJsonObj {
		private static final long serialVersionUID = 4293899113135048095L;

		public CollectedEnterpriseInfo(JSONObject json) {
            super(json);
        }
        public String eid;
        public String date;
        public String oper_name;
        public String name;
        public String regist_capi;
        public String regist_date;
        public String enterprise_status;
        public String created_date;
        /**
         * status_code is the only int field here; enterprise_status, regist_date and created_date
         * stay as Strings.
         */
        public int status_code;
    }
}
