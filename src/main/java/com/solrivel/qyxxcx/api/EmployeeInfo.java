/*
 * Plain record for one listed employee; its constructor only forwards the JSONObject to the
 * superclass, and seq_no defaults to 0.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class EmployeeInfo extends BaseJsonObj {
   
	private static final long serialVersionUID = 2051366918312369772L;
	public int seq_no;
	public String name;
	public String job_title;
	public String cer_no;
	public String sex;
	
	
	public EmployeeInfo(JSONObject obj) {
		super(obj);
	}
	
	
}
