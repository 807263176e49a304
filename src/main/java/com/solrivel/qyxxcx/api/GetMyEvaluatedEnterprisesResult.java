/*
 * Holds a list of evaluated enterprises as a bare Data array, each entry carrying only eid and
 * name. There is no total or paging count, and the four constructors forward straight to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyEvaluatedEnterprisesResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -8509185225682133308L;

    public Data[] data;

	public GetMyEvaluatedEnterprisesResult(JSONObject json) {
		super(json);
	}

	public GetMyEvaluatedEnterprisesResult(String json) throws JSONException {
		super(json);
	}

	public GetMyEvaluatedEnterprisesResult(String message, int errorCode) {
		super(message, errorCode);
	}

	public GetMyEvaluatedEnterprisesResult(int ret) {
		super(ret);
	}

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 3496147744627206720L;

		public Data(JSONObject json) {
            super(json);
        }
        public String eid;
        public String name;
    }
}
