/*
 * Carries one patent's details under a single data object, matching the sample reply above. All
 * constructors delegate to BaseResultJsonObj, and the String one declares JSONException for
 * malformed text.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发布内容: 专利网传递回来的数据
    <pre>
    {
    	"status":1,
    	"msg":"成功返回数据",
    	"data":{
		    "patent_name": "一种具有激光成像功能4S店诊断系统",
		    "outhor_num": "CN201620173611.4",
		    "request_num": "CN201620173611.4",
		    "request_date": "20160308",
		    "outhor_date": "20160810",
		    "category_num": "m8-H265",
			"brief": "本实用新型一种具有激光成像功能的4S店诊断系统，包括：车辆检测模块，用于检测车辆的静态及动态参数，并根据检测参数反馈故障诊断信号；面板显示模块，用于实时显示车辆的静态及动态参数，反馈故障诊断结果及提示故障车轮的空间位置；由此，本实用新型通过车辆检测模块实时检测车辆的静态及动态参数，并根据检测参数反馈故障诊断信号，同时，通过面板显示模块实时显示车辆的静态及动态参数，反馈故障诊断结果及提示故障车轮的空间位置，有效地将激光成像技术及汽车诊断技术应用于4S店汽车故障诊断中，能够快速准确地诊断出故障，提高了故障诊断精度及效率，有效提高客户满意度，保证4S店服务的质量和水平。
			",
		    "type_name": "实用新型",
    	}
    }
    </pre>
 *
 */
public class GetPatentDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -646357687373165794L;
	/**
	 * This is a single object rather than an array, so one reply describes exactly one patent.
	 */
	public PatentDetailInfo data;

	public GetPatentDetailResult(JSONObject _json) {
		super(_json);
	}
	
	public GetPatentDetailResult(String _json) throws JSONException{
		super(_json);
	}
	
	
	public GetPatentDetailResult(String _message, int _status){
		super(_message, _status);
	}
	
	public GetPatentDetailResult(int _status){
		super(_status);
	}
	
	/**
	 * PatentDetailInfo keeps every field as a String, the dates included. Eight-digit dates such
	 * as 20160308 and 20160810 therefore order correctly by plain text comparison, with no
	 * parsing. The sample reply has no patent_person or designer key, so those two fields have no
	 * example value there.
	 */
	public static class PatentDetailInfo extends BaseJsonObj{
		private static final long serialVersionUID = -8963285213392587156L;
		
		/**
		 * 专利类型名称
		 */
		public String type_name;
		/**
		 * 专利名称
		 */
		public String patent_name;
		/**
		 * 申请人
		 */
		public String patent_person;
		/**
		 * 设计人
		 */
		public String designer;
		/**
		 * 授权公布号
		 */
		public String outhor_num;
		/**
		 * 申请号
		 */
		public String request_num;
		/**
		 * 申请日 20160308
		 */
		public String request_date;
		/**
		 * 授权公布日 20160810
		 */
		public String outhor_date;
		/**
		 * 申请推定分类号 
		 */
		public String category_num;
		/**
		 * 摘要简介
		 */
		public String brief;

		public PatentDetailInfo(JSONObject _json) {
			super(_json);
		}

	}
}
