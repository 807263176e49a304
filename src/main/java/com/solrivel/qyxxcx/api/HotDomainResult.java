/*
 * Wraps the hot-field search reply, whose data is a top-level array of name and hotnumber pairs.
 * Constructors hand JSON, raw text, or a message and status to the base class.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发布内容: 热门领域搜索传递回来的数据
    <pre>
    {
    	"status":1,
    	"msg":"成功返回数据",
    	"data":[
    		{"hotnumber":"271","name":"经营范围"},
    		{"hotnumber":"217","name":"海航集团有限公司"}
	    ]
    }
    </pre>
 *
 */
public class HotDomainResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -2763877734024679274L;
	public Data[] data;

	public HotDomainResult(JSONObject _json) {
		super(_json);
	}
	
	public HotDomainResult(String _json) throws JSONException{
		super(_json);
	}
	
	/**
	 * hotnumber stays a String, so ranking entries needs Integer.parseInt; as text, "99" would
	 * sort after "271".
	 */
	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = -9221347157801966973L;
		/**
		 * 271
		 */
		public String hotnumber;
		/**
		 * 经营范围
		 */
		public String name;

		public Data(JSONObject _json) {
			super(_json);
		}
	}
	
	
	public HotDomainResult(String _message, int _status){
		super(_message, _status);
	}
	
	public HotDomainResult(int _status){
		super(_status);
	}

}
