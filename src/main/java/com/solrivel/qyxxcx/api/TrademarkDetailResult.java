/*
 * Holds one trademark's detail in data. TrademarkDetail holds registration fields as strings, such
 * as the period, application date, agent and registration number. It also holds two arrays: steps
 * of StepData, each a step label with its date, and products of ProductsData, each a class number
 * with a product name. Dates and the period stay unparsed text, and only the JSON-object
 * constructor is offered.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class TrademarkDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 7960506764846240035L;

	public static class ProductsData extends BaseJsonObj {
		private static final long serialVersionUID = 5996041744402543637L;
		// {"num": "7", "name": "电信监控设备"}

		public String num;
		public String name;

		public ProductsData(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public static class StepData extends BaseJsonObj {
		private static final long serialVersionUID = -8250530738015466007L;
		public String step;
		public String date;

		// {"step": "注册申请", "date": "2015-07-23"}

		public StepData(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public static class TrademarkDetail extends BaseJsonObj {
		private static final long serialVersionUID = 316845327092001084L;
		// {"period": "2017-06-06至2027-06-05",

		public String period;
		public String apply_date;
		public String agent;
		public String reg_number;
		public String type_num;
		public StepData[] steps;
		public String status;
		public ProductsData[] products;
		public String name;
		public String type_name;

		public TrademarkDetail(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public TrademarkDetailResult(JSONObject jobj) {
		super(jobj);
	}

	public TrademarkDetail data;

}
