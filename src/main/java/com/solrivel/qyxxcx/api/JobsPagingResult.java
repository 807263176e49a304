package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发布内容: 招聘信息分页返回的数据
    <pre>
    {
    	"status":1,
    	"msg":"成功返回数据",
    	"data":{
		    "total": "1",
		    "items": [{
	    		"description": "1.  full-time bachelor degree or above, NMCE\nstream preferred;\n2.  Good command of Chinese and English;\n3.  Strong communication and organization skills",
		    	"salary": "3000-5000",
		    	"create_time": "2016-09-19 22:34:20",
		    	"date": "08-23",
		    	"size": "50-100",
		    	"title": "AUDIT MANAGER\/SENIOR",
		    	"years": "5年以上",
		    	"education": "本科",
		    	"qualification": "医院",
		    	"source": "51job",
		    	"position": "18205",
		    	"location": "武汉"
		    }],
		    "islast": true
    	}
    }
    </pre>
 *
 */
public class JobsPagingResult extends BaseResultJsonObj {
	private static final long serialVersionUID = 4317789526037697135L;
	public Data data;

	public JobsPagingResult(JSONObject _json) {
		super(_json);
	}
	
	public JobsPagingResult(String _json) throws JSONException{
		super(_json);
	}
	
	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = -4341264362203563698L;
		/**
		 * Stop requesting pages once islast is true.
		 */
		public JobItemInfo[] items;
		/**
		 * 工作岗位的总数量
		 */
		public int total;
		/**
		 * 是否为最后一页
		 */
		public boolean islast;
		

		public Data(JSONObject _json) {
			super(_json);
		}
	}
	
	
	public JobsPagingResult(String _message, int _status){
		super(_message, _status);
	}
	
	public JobsPagingResult(int _status){
		super(_status);
	}
	
	/**
	 * 是否超出限制
	 * @return 是否超出限制
	 */
	public boolean isOverLimit(){
		// Here status 2 means the limit was exceeded, while the Online*Result classes read the
		// same 2 as a job still running. Its meaning depends on the endpoint.
		return (status == 2/*超出限制*/);
	}

}
