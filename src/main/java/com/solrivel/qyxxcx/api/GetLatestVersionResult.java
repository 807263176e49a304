/*
 * Holds the server's answer about the newest app version. It exposes that answer through a data
 * field of type LatestVersionInfo rather than a class named Data, and each constructor delegates
 * to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestVersionResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -4225235222132202058L;

	public LatestVersionInfo data;

    public GetLatestVersionResult(int ret) {
        super(ret);
    }
    public GetLatestVersionResult(JSONObject json) {
        super(json);
    }
    public GetLatestVersionResult(String json) throws JSONException {
        super(json);
    }


    public GetLatestVersionResult(String message, int errorCode) {
        super(message, errorCode);
    }

    public static class LatestVersionInfo extends BaseJsonObj {
		private static final long serialVersionUID = -1478152890951641913L;

		public LatestVersionInfo(JSONObject json) {
            super(json);
        }
        
        /**
         * is_latest is a String while force_update is a boolean, so the two flags need different
         * checks; version and sys_version are text and are not compared anywhere here.
         */
        public String is_latest;
        public String _id;
        public String channel;
        public String version;
        public String sys_version;
        public String platform;
        public String created_time;
        public String change_log;
        public String url;
        public boolean force_update;
     }
}
