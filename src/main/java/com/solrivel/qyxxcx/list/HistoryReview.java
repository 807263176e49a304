/*
 * A viewed-record history entry holding an id, a name and a time stamp. It can be built from
 * explicit values or from a JSON object through BaseJsonObj, and a JSON array string can be parsed
 * into a list of entries.
 */
package com.solrivel.qyxxcx.list;

import android.text.TextUtils;

import com.solrivel.qyxxcx.api.BaseJsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryReview extends BaseJsonObj {

	private static final long serialVersionUID = 2633113283604948612L;
	
	public String id;
	public String name;
	public long time;
	
	public HistoryReview(JSONObject obj) {
		super(obj);
	}
	
	public HistoryReview(JSONObject obj, String id, String name, long time) {
		super(obj);
		this.id = id;
		this.name = name;
		this.time = time;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o != null && o instanceof HistoryReview) {
			equal = TextUtils.equals(((HistoryReview)o).id, id);
		}
		return equal;
	}
	
	/**
	 * Gives null for empty text or malformed JSON, including a non-object element, rather than an
	 * empty list, so callers must check for null.
	 */
	public static ArrayList<HistoryReview> parse(String text) {
		ArrayList<HistoryReview> list;
		if (TextUtils.isEmpty(text)) {
			list = null;
		} else {
			try {
				JSONArray array = new JSONArray(text);
				int len = array.length();
				list = new ArrayList<HistoryReview>(len);
				for (int i = 0; i < len; i++) {
					list.add(new HistoryReview(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
}
