/*
 * Models a page of trademarks. TradeMarkDataInfo holds num, total, show_flag and an items array of
 * TradeMarkContent, each with id, name, type, image name and status. TradeMarkContent also keeps a
 * private imagePath that callers set and read through its accessors. Both nested types override
 * toString to dump their contents, and only the JSON-object constructor is offered.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class TradeMarkDataResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -7183610052514000173L;

	public static class TradeMarkContent extends BaseJsonObj {
		public static final int SHOW_FLAG_NO = 0;
		public static final int SHOW_FLAG_YES = 1;

		private static final long serialVersionUID = 4022404863954108569L;

		public String id;
		public String name;
		public String type_name;
		public String type_num;
		public String image_name;
		public String status;

		/**
		 * Private and reached only through the accessor pair below, unlike the public fields
		 * beside it. Nothing in this class assigns it, so it stays null until a caller calls
		 * setImagePath.
		 */
		private String imagePath;

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public TradeMarkContent(JSONObject json_obj) {
			super(json_obj);
		}

		@Override
		public String toString() {
			return "name:" + name + " status" + status + " image_name:" + image_name + " type_num:" + type_num + " type_name:" + type_name + " id:" + id;
		}
	}

	public static class TradeMarkDataInfo extends BaseJsonObj {
		private static final long serialVersionUID = 6409059520371201371L;

		// 显示位置,1为显示在数组开始
		public int show_flag;
		public int num;
		public TradeMarkContent[] items;
		public int total;

		public TradeMarkDataInfo(JSONObject json_obj) {
			super(json_obj);
		}

		@Override
		public String toString() {
			// Builds the text of each item in turn. A null items array returns an empty string,
			// and each present item is wrapped as {...} followed by a semicolon.
			StringBuffer buffer = new StringBuffer();
			if (items != null) {
				for (TradeMarkContent anItem : items) {
					buffer.append("{");
					buffer.append(anItem.toString());
					buffer.append("};");
				}
			}
			return buffer.toString();
		}
	}

	public TradeMarkDataResult(JSONObject jobj) {
		super(jobj);
	}

	public TradeMarkDataInfo data;

}
