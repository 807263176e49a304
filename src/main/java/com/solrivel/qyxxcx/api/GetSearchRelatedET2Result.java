/*
 * Models a company-profile reply as a tree. data holds scalar registration fields plus parameters,
 * addresses, employees, partners and invest_items, and each partners row nests its own should-pay
 * and paid-in capital schedules. Every nested type is an inner, non-static class, so by Java rules
 * each instance needs an enclosing instance of the class that declares it. All constructors
 * delegate to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchRelatedET2Result extends BaseResultJsonObj {
	private static final long serialVersionUID = 5939136601678326334L;
	
	public Data data;

	public GetSearchRelatedET2Result(JSONObject _json) {
		super(_json);
	}
	
	public GetSearchRelatedET2Result(String _json) throws JSONException{
		super(_json);
	}
	
	/**
	 * Because Data is an inner class, new Data(json) compiles only inside a
	 * GetSearchRelatedET2Result instance method, or from outside as result.new Data(json); the
	 * classes nested in Data follow the same rule one level down.
	 */
	public class Data extends BaseJsonObj{
		private static final long serialVersionUID = -6542640108190112588L;
		
		/**
		 * 企业名称
		 */
		public String name;
		/**
		 * 经营状态
		 */
		public String status;
		/**
		 * 企业法人
		 */
		public String oper_name;
		/**
		 * 注册资金
		 */
		public String regist_capi;
		/**
		 * 有效期始
		 */
		public String term_start;
		/**
		 * 所属省份
		 */
		public String province;
		/**
		 * 最后更新时间 2016-08-17
		 */
		public String last_update_time;
		public String belong_org;
		public String org_no;
		/**
		 * 经营范围
		 */
		public String scope;
		/**
		 * 企业类型
		 */
		public String econ_kind;
		public String domain;
		public String credit_no;
		/**
		 * 有效期止
		 */
		public String term_end;
		/**
		 * 成立日期
		 */
		public String start_date;
		/**
		 * 注册号
		 */
		public String reg_no;
		
		
		public String check_date;

	    public Parameters parameters;
		public String end_date;
	    public Addresses[] addresses;
		/**
		 * 人员信息
		 */
		public Employees[] employees;
		/**
		 * 股东信息
		 */
		public Partners partners;
		/**
		 * 投资信息
		 */
		public InvestItems invest_items;
		/**
		 * 	多个行业分类
		 */
		public String[] domains;
		
		public Data(JSONObject _json) {
			super(_json);
		}
		
		
		public class Parameters extends BaseJsonObj{
			private static final long serialVersionUID = -8314451371414915962L;
			
		    public String host;
		    public String name;
		    public String gqczUrl;
		    public String wip;
		    /**
		     * 公司网址
		     */
		    public String Url;
		    public String entInfo;

			public Parameters(JSONObject _json) {
				super(_json);
			}
		}
		
		public class Addresses extends BaseJsonObj{
			private static final long serialVersionUID = -9213008366836686747L;		
			 
			public String name;
			public String address;
			public String postcode;
			
			public Addresses(JSONObject _json) {
				super(_json);
			}
			
		}
		
		public class Employees extends BaseJsonObj{
			private static final long serialVersionUID = 5352889363810062233L;
			
			public int seq_no;
			public String name;
			public String job_title;
			public String cer_no;
			public String sex;
			
			public Employees(JSONObject _json) {
				super(_json);
			}
			
		}
		
		/**
		 * if_valid is stored beside items, and nothing in this class derives one from the other.
		 */
		public class Partners extends BaseJsonObj{
			private static final long serialVersionUID = 300511517849308982L;
			
			public boolean if_valid;
			/**
			 * 股东信息
			 */
			public Items[] items;
			
			public Partners(JSONObject _json) {
				super(_json);
			}
			
			/**
			 * Partners.Items and InvestItems.Items share a simple name but are distinct classes.
			 * status_code is a String here and an int in InvestItems.Items, so the two can't be
			 * compared without conversion. stock_percent keeps its percent sign: "95.0000%" must
			 * lose the trailing % before it parses to 95.0.
			 */
			public class Items extends BaseJsonObj{
				private static final long serialVersionUID = -8124830626296157530L;
				
				public int seq_no;
				public String status_code;
				public String eid;
				public String stock_type;
				public String oper_name;
				public String reg_capi;
				public String econ_kind;
				/**
				 * "95.0000%"
				 */
				public String stock_percent;
				public String stock_name;
				public String status;
				/**
				 * 应缴出资明细
				 */
				public ShouldCapiItems[] should_capi_items;
				/**
				 * 实缴出资明细
				 */
				public RealCapiItems[] real_capi_items;
				
				public Items(JSONObject _json) {
					super(_json);
				}
				
				/**
				 * Amounts and dates in both capital schedules stay as text, so totalling a
				 * shareholder's paid-in contributions means parsing each real_capi value first.
				 */
				public class RealCapiItems extends BaseJsonObj{
					private static final long serialVersionUID = 2889416659576265113L;
					
					/**
					 * "人民币(元)"
					 */
					public String invest_type;
					public String real_capi_date;
					public String real_capi;
					
					public RealCapiItems(JSONObject _json) {
						super(_json);
					}
					
				}
				
				public class ShouldCapiItems extends BaseJsonObj{
					private static final long serialVersionUID = -2871249281962688572L;
					
					/**
					 * "人民币(元)"
					 */
					public String invest_type;
					public String should_capi_date;
					public String shoud_capi;
					
					public ShouldCapiItems(JSONObject _json) {
						super(_json);
					}
					
				}
				
			}
			
		}
		
		/**
		 * InvestItems mirrors Partners, with an if_valid flag and its own Items rows. Those rows
		 * carry reg_capi_amount beside reg_capi and use the same "50.0000%" text form for
		 * stock_percent.
		 */
		public class InvestItems extends BaseJsonObj{
			private static final long serialVersionUID = 2558691517893435748L;
			
			public boolean if_valid;
			public Items[] items;
			
			public InvestItems(JSONObject _json) {
				super(_json);
			}
			
			public class Items extends BaseJsonObj{
				private static final long serialVersionUID = -7138129062074599069L;
				
				public String status;
				public String oper_name;
				public String econ_kind;
				public String eid;
				public int status_code;
				/**
				 * "50.0000%"
				 */
				public String stock_percent;
				public String name;
				public String reg_capi_amount;
				public String reg_capi;
				public String start_date;
				
				public Items(JSONObject _json) {
					super(_json);
				}
				
			}
		}

	}
	
	/**
	 * These constructors build a result from a message and status code alone, with no JSON
	 * involved.
	 */
	public GetSearchRelatedET2Result(String _message, int _status){
		super(_message, _status);
	}
	
	public GetSearchRelatedET2Result(int _status){
		super(_status);
	}

}
