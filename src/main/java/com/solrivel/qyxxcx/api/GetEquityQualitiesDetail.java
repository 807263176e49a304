/*
 * Holds the full record of a single equity pledge. Data carries the pledgor's amount, currency,
 * identity and unit, the pawnee's identity, the date, status and remark, and a change_items array
 * of GetEquityQualitiesChangeItems. Its fields include all four kept by each
 * GetEquityQualitiesItems list entry. Each constructor simply forwards to BaseResultJsonObj, and
 * this type has no isOverLimit check.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEquityQualitiesDetail extends BaseResultJsonObj {
	private static final long serialVersionUID = 7327334103822064220L;
	public Data data;

    public GetEquityQualitiesDetail(int ret) {
        super(ret);
    }
    public GetEquityQualitiesDetail(JSONObject json) {
        super(json);
    }
    public GetEquityQualitiesDetail(String json) throws JSONException {
        super(json);
    }


    public GetEquityQualitiesDetail(String message, int errorCode) {
        super(message, errorCode);
    }


    public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = -5700270998923812339L;

		public Data (JSONObject json) {
            super(json);
        }
        public int seq_no;
        public String number;
        public String pledgor;
        public String pledgor_amount;
        public String pledgor_currency;
        public String pledgor_identify_type;
        public String pledgor_identify_no;
        public String pledgor_unit;
        public String pawnee;
        public String pawnee_identify_type;
        public String pawnee_identify_no;
        public String date;
        public String status;
        public String remark;
        public GetEquityQualitiesChangeItems[] change_items;
    }
}
