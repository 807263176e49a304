/*
 * Response type whose data wraps a string array named collected; status and message come from
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectEnterpriseResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -2484924168860941071L;

	public static class CollectedEnterprise extends BaseJsonObj {

		private static final long serialVersionUID = 8135942835110020913L;
		
		public String[] collected;
		
		public CollectedEnterprise(JSONObject jo) {
			super(jo);
		}
	}

	public CollectedEnterprise data;

	public CollectEnterpriseResult(JSONObject jo) {
		super(jo);
	}

	public CollectEnterpriseResult(String src) throws JSONException {
		super(src);
	}

	public CollectEnterpriseResult(String message, int status) {
		super(message, status);
	}

	public CollectEnterpriseResult(int status) {
		super(status);
	}
	
	/**
	 * True exactly when status is ERROR_STATUS (2), the same test as isError; any other status,
	 * including the unassigned default 0, yields false.
	 */
	public boolean hasCollectedOrNot() {
		return (status == ERROR_STATUS);
	}

}
