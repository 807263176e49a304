/*
 * Holds the full detail of one mortgage registration. Data uses the same field names as
 * GetMortgagesItems, but its mortgagee and guarantee arrays use the nested MortgageesInfo and
 * GuaranteesInfo classes instead of GetMortgageesDatas and GetGuaranteesDatas. Those pairs declare
 * identical fields but are separate types, so code handling both list and detail results must copy
 * values between them and cannot share the arrays. Constructors only forward to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMortgagesDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -3325362483148489876L;
	public Data data;

    public GetMortgagesDetailResult(int ret) {
        super(ret);
    }
    public GetMortgagesDetailResult(JSONObject json) {
        super(json);
    }
    public GetMortgagesDetailResult(String json) throws JSONException {
        super(json);
    }


    public GetMortgagesDetailResult(String message, int errorCode) {
        super(message, errorCode);
    }


    public static class Data extends BaseJsonObj {

		private static final long serialVersionUID = 8597051433864600595L;

		public Data (JSONObject json) {
            super(json);
        }
        public int seq_no;
        public String number;
        public String status;
        public MortgageesInfo[] mortgagees;
        public GuaranteesInfo[] guarantees;
        /**
         * Amounts, dates and periods, including the whole debit_ group, are Strings and are not
         * parsed here.
         */
        public String amount;
        public String date;
        public String type;
        public String scope;
        public String period;
        public String department;
        public String debit_type;
        public String debit_amount;
        public String debit_period;
        public String debit_currency;
        public String debit_scope;
        public String debit_remarks;
        public String close_date;
        public String close_reason;
        public String remarks;


        /**
         * Holds a nested mortgagee entry; because it is static, it can be created without a Data
         * instance.
         */
        public static class MortgageesInfo extends BaseJsonObj {
			private static final long serialVersionUID = 1479881337796693618L;

			public MortgageesInfo (JSONObject json) {
                super(json);
            }
            public String name;
            public String identify_type;
            public String identify_no;
            public int seq_no;
        }
        public static class GuaranteesInfo extends BaseJsonObj {
			private static final long serialVersionUID = 3808313681309579213L;

			public GuaranteesInfo (JSONObject json) {
                super(json);
            }
            public String name;
            public String desc;
            public String remarks;
            public int seq_no;
            public String belong_to;
        }
    }
}
