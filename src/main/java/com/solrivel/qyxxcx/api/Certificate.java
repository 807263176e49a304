/*
 * Pairs a name with a count, both strings, built by passing a JSONObject to BaseJsonObj.
 */
package com.solrivel.qyxxcx.api;

import java.io.Serializable;

import org.json.JSONObject;

public class Certificate extends BaseJsonObj implements Serializable{
	
	private static final long serialVersionUID = 4959276025659955001L;
	
	public String name;
	public String count;
	
	public Certificate(JSONObject jo) {
		super(jo);
	}

}
