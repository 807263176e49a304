/*
 * Holds one company summary in data. The nested Data type pairs identity fields kept as strings
 * (name, registration number, operator, address, capital, dates, province, contacts) with many
 * integer counters, one per related record kind. It also carries a can_update flag and a
 * Certificate array. Any counter the base class leaves unset keeps Java's default of 0, which
 * cannot be told apart from a real zero count; likewise can_update defaults to false. The four
 * constructors only forward their input to the base result class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -4525758976313118912L;

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = -8254908134414252807L;
		public String _id;
		public String status;
		public String oper_name;
		public int abnormals_count;
		public String name;
		public String econ_kind;
		public String address;
		public int trademarks_count;
		public boolean can_update;
		public int auctions_count;
		public int equity_qualitie_count;
		/**
		 * Holds the certificate records themselves, while certificate_count holds a separate
		 * integer. Nothing here keeps the two in step.
		 */
		public Certificate[] certificates;
		public int executions_count;
		public int certificate_count;
		public int change_count;
		public int bidding_count;
		public String reg_no;
		public String start_date;
		public int lawsuits_count;
		public String telephone;
		public int reports_count;
		public int related_count;
		public String last_update_time;
		public int executedpersons_count;
		public int status_code;
		public int domains_count;
		public int courtnotice_count;
		public int copyrights_count;
		public int evaluated_count;
		public int news_count;
		public String parameters;
		public int original_count;
		public String regist_capi;
		public int job_count;
		public String province;
		public int overduetax_count;
		public int mortgage_count;
		public int soft_count;
		public int patents_count;
		public int notice_count;
		public String email;
		public int view_count;
		public int branches_count;

		public Data(JSONObject json_obj) {
			super(json_obj);
		}

	}

	public SummaryResult(JSONObject jobj) {
		super(jobj);
	}

	public SummaryResult(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	public SummaryResult(String response, int status) {
		super(response, status);
	}

	public SummaryResult(int status) {
		super(status);
	}

	public Data data;
}
