/*
 * A keyword history entry holding the keyword text and a time stamp. It can be built from explicit
 * values or from a JSON object through BaseJsonObj, and a whole JSON array string can be parsed
 * into a list of entries.
 */
package com.solrivel.qyxxcx.list;

import android.text.TextUtils;

import com.solrivel.qyxxcx.api.BaseJsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryKeyword extends BaseJsonObj {

	private static final long serialVersionUID = -3683765606343942032L;
	
	public String keyword;
	public long time;
	
	public HistoryKeyword(JSONObject obj) {
		super(obj);
	}
	
	public HistoryKeyword(JSONObject obj, String keyword, long time) {
		super(obj);
		this.keyword = keyword;
		this.time = time;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o != null && o instanceof HistoryKeyword) {
			equal = TextUtils.equals(((HistoryKeyword)o).keyword, keyword);
		}
		return equal;
	}
	
	/**
	 * Returns null, not an empty list, for empty text or malformed JSON, including an array
	 * element that is not an object. Callers must handle null.
	 */
	public static ArrayList<HistoryKeyword> parse(String text) {
		ArrayList<HistoryKeyword> list;
		if (TextUtils.isEmpty(text)) {
			list = null;
		} else {
			try {
				JSONArray array = new JSONArray(text);
				int len = array.length();
				list = new ArrayList<HistoryKeyword>(len);
				for (int i = 0; i < len; i++) {
					list.add(new HistoryKeyword(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
}
