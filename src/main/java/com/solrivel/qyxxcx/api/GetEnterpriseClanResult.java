/*
 * Describes one enterprise in full: registration identifiers, dates, status, capital and scope,
 * plus nested groups for employees, partners with their should- and real-capital records, outgoing
 * investments and parameters. Data itself is a static nested class, but every group inside it is
 * an inner (non-static) class, so each group needs an enclosing Data instance and is created as
 * data.new Employees(json). Partners and InvestItems each declare their own class named Items, and
 * these are two distinct types. All constructors only pass their arguments to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEnterpriseClanResult extends BaseResultJsonObj{

	private static final long serialVersionUID = 883146148200529444L;

	public Data data;

    public GetEnterpriseClanResult(int ret) {
        super(ret);
    }
    public GetEnterpriseClanResult(JSONObject json) {
        super(json);
    }
    public GetEnterpriseClanResult(String json) throws JSONException {
        super(json);
    }


    public GetEnterpriseClanResult(String message, int errorCode) {
        super(message, errorCode);
    }

    public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 3585840067267084658L;
		public Data (JSONObject json) {
            super(json);
        }
        
        /**
         * Every identity, date and capital field is a String, so start_date, term_end or
         * regist_capi must be parsed by callers before they are compared or used in arithmetic.
         */
        public String name;
        public String org_no;
        public String reg_no;
        public String credit_no;
        public String belong_org;
        public String oper_name;
        public String province;
        public String start_date;
        public String end_date;
        public String term_start;
        public String term_end;
        public String status;
        public String regist_capi;
        public String scope;
        public String econ_kind;
        public String check_date;
        public String last_update_time;
        public String domain;
        /**
         * employees is an array, while partners and invest_items are single wrapper objects, each
         * with its own if_valid flag and items array.
         */
        public Employees[] employees;
        public Partners partners;
        public InvestItems invest_items;
        public Parameters parameters;
        public String[] domains;
        public String[] addresses;
        /**
         * Groups a name, an address and a postcode; as a non-static member class it can only be
         * created through a Data instance.
         */
        public class Addresses extends BaseJsonObj{
			private static final long serialVersionUID = -4455366279651858892L;
			public Addresses(JSONObject json){
                super(json);
            }
            public String name;
            public String address;
            public String postcode;
            
        }
        
        /**
         * Six String values grouped under Data.parameters; the field Url is capitalised, unlike
         * the others.
         */
        public class Parameters extends BaseJsonObj{
			private static final long serialVersionUID = 2681621366197184344L;

			public Parameters(JSONObject json){
                super(json);
            }
            public String wip;
            public String host;
            public String Url;
            public String entInfo;
            public String gqczUrl;
            public String name;
        }
        
        /**
         * Holds one employee row; seq_no is an int here, while the partner entries below keep
         * seq_no as a String.
         */
        public class Employees extends BaseJsonObj{
			private static final long serialVersionUID = 8830856786324243698L;
			public Employees(JSONObject json){
                super(json);
            }
            public String name;
            public String job_title;
            public String cer_no;
            public String sex;
            public int seq_no;
        }
        
        public class Partners extends BaseJsonObj{
			private static final long serialVersionUID = -980209162836194984L;
			public Partners(JSONObject json){
                super(json);
            }
            public boolean if_valid;
            public Items[] items;

            /**
             * Holds one partner entry. Every scalar field is a String, including seq_no,
             * status_code and stock_percent, and each entry can list several should- and
             * real-capital records.
             */
            public class Items extends BaseJsonObj{
				private static final long serialVersionUID = -4472180957763946361L;
				public Items(JSONObject json){
                    super(json);
                }
                public String stock_type; //"自然人股东""企业法人股东"
                public String oper_name;
                public String econ_kind;
                public String  seq_no;
                public String  status;
                public String  status_code;
                public String  stock_percent;
                public String  stock_name;
                public String  eid;
                public String  reg_capi;
                public ShouldCapiItems[] should_capi_items;
                public RealCapiItems[] real_capi_items;
                
                /**
                 * Holds one should-capital record of a partner: investment type, the amount field
                 * shoud_capi and its date, all as Strings.
                 */
                public class ShouldCapiItems extends BaseJsonObj{
					private static final long serialVersionUID = 7956637245779966080L;
					public ShouldCapiItems(JSONObject json){
                        super(json);
                    }
                    public String invest_type;
                    public String shoud_capi;
                    public String should_capi_date;
                }
                
                /**
                 * Holds one real-capital record of a partner, built like ShouldCapiItems but with
                 * real_capi and real_capi_date.
                 */
                public class RealCapiItems extends BaseJsonObj{
					private static final long serialVersionUID = -7728423721933721896L;
					public RealCapiItems(JSONObject json){
                        super(json);
                    }
                    public String invest_type;
                    public String real_capi;
                    public String real_capi_date;
                }
            }
            
        }
        

        /**
         * Holds the outgoing investments, shaped like Partners with an if_valid flag and an items
         * array; its Items is a separate class from Partners.Items.
         */
        public class InvestItems extends BaseJsonObj{
			private static final long serialVersionUID = -8290427612739365778L;
			public InvestItems(JSONObject json){
                super(json);
            }
            public boolean if_valid;
            public Items[] items;

            public class Items extends BaseJsonObj{
				private static final long serialVersionUID = -8892152303013219864L;
				public Items(JSONObject json){
                    super(json);
                }
                public String name;
                public String reg_capi;
                public String reg_capi_amount;
                public String start_date;
                public String econ_kind;
                public String status;
                /**
                 * status_code is an int here but a String in Partners.Items, so code handling both
                 * cannot compare the two values directly.
                 */
                public int  status_code;
                public String stock_percent;
                public String oper_name;
                public String eid;

            }

        }
    }

}
