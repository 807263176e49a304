/*
 * Holds the reply to a message-count request; Data carries a single int count, and all four
 * constructors just pass their arguments on to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCountResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 274183123807650797L;

	public Data data;

	public GetMessageCountResult(JSONObject json) {
		super(json);
	}

	public GetMessageCountResult(String json) throws JSONException {
		super(json);
	}

	public GetMessageCountResult(String message, int errorCode) {
		super(message, errorCode);
	}

	public GetMessageCountResult(int ret) {
		super(ret);
	}

	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 2385006850777636670L;

		public Data (JSONObject json) {
            super(json);
        }
        /**
         * Stays 0 until it is set, because Java zero-initialises int fields.
         */
        public int count;
    }
}
