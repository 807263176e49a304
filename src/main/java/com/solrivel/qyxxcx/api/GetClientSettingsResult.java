/*
 * Carries client configuration sent by the server, all grouped in one Data object: default and
 * increment numbers, quota values, share titles and descriptions, suggestion types and
 * per-province time settings. Every constructor forwards to BaseResultJsonObj. No method here
 * reads or combines these fields, so whatever they mean is decided by the code that uses them.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClientSettingsResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -2807244420667584018L;
	public Data data;
    public GetClientSettingsResult(JSONObject json) {
        super(json);
    }
    public GetClientSettingsResult(String json) throws JSONException {
        super(json);
    }
    public GetClientSettingsResult(String message, int errorCode) {
        super(message, errorCode);
    }
    public GetClientSettingsResult(int ret) {
        super(ret);
    }
    
    public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = -1480612881321228709L;
		public Data(JSONObject json) {
            super(json);
        }
        /**
         * Counts such as defaultClanNumber are int, while the matching quotas (defaultScanQuota,
         * increaseScanQuota and the like) are Strings, so callers must convert the quotas before
         * doing arithmetic with them.
         */
        public int defaultClanNumber;
        public int defaultChainNumber;
        public String defaultScanQuota;
        public String defaultReportQuota;
        public String defaultForceShareQuota;
        public String share_all_app_title;
        public String share_all_company_title;
        public String share_friend_company_title;
        public String share_friend_app_desc;
        public String share_friend_chain_company_desc;
        public String share_friend_clan_company_desc;
        public String share_friend_company_desc;
        public String share_friend_app_title;
        public String[] suggestionTypes;
        public int search_pending_time;
        /**
         * elapsedTimeForReview and increasedElapsedRate are long, unlike the int counters around
         * them.
         */
        public long elapsedTimeForReview;
        public int increaseClanNumber;
        public int increaseChainNumber;
        public String increaseScanQuota;
        public String increaseReportQuota;
        public long increasedElapsedRate;
        public boolean canShare;
        public String home_search_desc;
        public TimeSetting[] timeSetting;
        /**
         * Each TimeSetting pairs a province with a time string, and timeSetting can hold several
         * of them.
         */
        public static class TimeSetting extends BaseJsonObj {
			private static final long serialVersionUID = -7886531717390739463L;
			public TimeSetting (JSONObject json) {
                super(json);
            }
            
            public String province;
            public String time;
        }
    }
}
