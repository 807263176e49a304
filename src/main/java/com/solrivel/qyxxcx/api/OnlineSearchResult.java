/*
 * Models the reply to submitting an online search task. data carries the jobid as a string, and
 * isInProgress tests the inherited status field. Every constructor delegates to BaseResultJsonObj.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发布内容: 向服务器发送的在线搜索任务提交完成后的返回的数据
    <pre>
    {
    	"status":1,
    	"msg":"成功返回数据",
    	"data":{
   			"jobid": "116846", 
    	}
    }
    </pre>
 *
 */
public class OnlineSearchResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 4391350888308630479L;
	public Data data;

	public OnlineSearchResult(JSONObject _json) {
		super(_json);
	}
	
	public OnlineSearchResult(String _json) throws JSONException{
		super(_json);
	}
	
	
	public OnlineSearchResult(String _message, int _status){
		super(_message, _status);
	}
	
	public OnlineSearchResult(int _status){
		super(_status);
	}
	
	/**
	 * 任务是不是正在处理中
	 * @return 任务是不是正在处理中
	 */
	public boolean isInProgress(){
		// Only the exact value 2 counts. Status 1, which the sample pairs with a success message,
		// returns false, as does any other code.
		return (status == 2/*任务正在处理中*/);
	}
	
	public static class Data extends BaseJsonObj{
		private static final long serialVersionUID = -2844883300806273086L;
		
		public String jobid;

		public Data(JSONObject _json) {
			super(_json);
		}
		
	}
}
