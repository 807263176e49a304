package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class SCopyrightListDataResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -6121274339416886023L;

	public static class SCopyrightData extends BaseJsonObj {

		private static final long serialVersionUID = 268235992649991030L;

		public String approval_date;
		public String name;
		public String number;
		public String short_name;
		public String type_num;
		public String version;

		public SCopyrightData(JSONObject json_obj) {
			super(json_obj);
		}

		@Override
		public String toString() {
			return "name:" + name + " version:" + version + " short_name:" + short_name + " approval_date:" + approval_date + " number:" + number + " type_num:" + type_num;
		}

	}

	public static class SCopyrightInfo extends BaseJsonObj {
		private static final long serialVersionUID = -5732779723779854226L;
		public int num;
		public SCopyrightData[] items;
		public int total;

		public SCopyrightInfo(JSONObject json_obj) {
			super(json_obj);
		}

		@Override
		public String toString() {
			// Builds the text of each item in turn. A null items array yields an empty string
			// rather than an exception. Two items print as {name:... };{name:... }; with every
			// item, the last included, followed by a semicolon.
			StringBuffer buffer = new StringBuffer();
			if (items != null) {
				for (SCopyrightData anItem : items) {
					buffer.append("{");
					buffer.append(anItem.toString());
					buffer.append("};");
				}
			}
			return new String(buffer);
		}
	}

	public SCopyrightListDataResult(JSONObject json_obj) {
		super(json_obj);
	}

	public SCopyrightInfo data;

}
