/*
 * Response type whose data is an array of Data entries, each an eid and a name; status and message
 * come from BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchesResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 5373827648476943657L;

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 366914037062938103L;
		
		public String eid;
		public String name;
		
		public Data(JSONObject jo) {
			super(jo);
		}
	}

	/**
	 * An array directly rather than a wrapper object, so callers index data[i] and have no
	 * separate count field.
	 */
	public Data[] data;
	
	public BranchesResult(JSONObject jo) {
		super(jo);
	}

	public BranchesResult(String src) throws JSONException {
		super(src);
	}

	public BranchesResult(String message, int status) {
		super(message, status);
	}

	public BranchesResult(int status) {
		super(status);
	}

}
