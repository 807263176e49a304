/*
 * Plain record for one list entry whose fields are all Strings, seq_no included; the constructor
 * only forwards the JSONObject to the superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class ExecutionItem extends BaseJsonObj {

	private static final long serialVersionUID = 5335814344779474803L;
	
	public String id;
	public String name;
	public String number;
	public String province;
	public String type;
	public String seq_no;
	public String date;
	
	public ExecutionItem(JSONObject obj) {
		super(obj);
		
	}

}
