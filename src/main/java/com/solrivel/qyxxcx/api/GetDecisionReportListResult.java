/*
 * Holds the reply that lists decision reports. Data wraps an array of DecisionReportItem, each
 * with an id, title, description, price and sample link, and every constructor just delegates to
 * BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDecisionReportListResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -2088520798317662896L;

	public Data data;

	public GetDecisionReportListResult(JSONObject json) {
		super(json);
	}

	public GetDecisionReportListResult(String json) throws JSONException {
		super(json);
	}

	public GetDecisionReportListResult(String message, int errorCode) {
		super(message, errorCode);
	}

	public GetDecisionReportListResult(int ret) {
		super(ret);
	}

	public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 4999056520278565280L;
		
		public DecisionReportItem[] items;
		/**
		 * Here total is a String, not an int as in the other list results, and Data has no num
		 * field, so paging code cannot handle this type the same way as those.
		 */
		public String total;

		public Data(JSONObject json) {
			super(json);
		}

        public static class DecisionReportItem extends BaseJsonObj{

			private static final long serialVersionUID = -5364996416985309023L;

			public DecisionReportItem(JSONObject json){
                super(json);
            }

            public String id;
            public String title;
            public String desc;
            public String price;
            public String sample_link;

        }

	}
}
