/*
 * Holds one change entry: an integer seq_no plus the date, the item and the before and after
 * content as strings.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class ChangeRecord extends BaseJsonObj {

	private static final long serialVersionUID = 3032797248304956949L;

	public int seq_no;
	public String change_date;
	public String change_item;
	public String before_content;
	public String after_content;
	
	public ChangeRecord(JSONObject jo) {
		super(jo);
	}
}
