/*
 * Models a paged patent list: data holds total, num and PatentItem rows. PatentItem also converts
 * patent types in two steps. PATENT_TYPE_MAP turns a Chinese display label into a PATENT_TYPE, and
 * getPatentType then turns that enum into the lowercase code form that PatentItem.type holds.
 */
package com.solrivel.qyxxcx.api;

import java.util.HashMap;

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
		    "items": [{
	    		"patent_name":"一吸一吐老虎钳",
	    		"id":"CN201620549144.5",
	    		"outhor_date":"20160817",
	    		"type":"syxx",
	    		"type_name":"实用新型"
		    }],
		    "total": 1,
		    "num": 0
    	}
    }
    </pre>
 *
 */
public class GetPatentsResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -3442131415966753309L;
	
	public Data data;

	public GetPatentsResult(JSONObject _json) {
		super(_json);
	}
	
	public GetPatentsResult(String _json) throws JSONException{
		super(_json);
	}
	
	
	public GetPatentsResult(String _message, int _status){
		super(_message, _status);
	}
	
	public GetPatentsResult(int _status){
		super(_status);
	}
	
	public static class Data extends BaseJsonObj {
		private static final long serialVersionUID = 5357943108676641022L;
		public int total;
		public int num;
		public PatentItem[] items;

		public Data(JSONObject _json) {
			super(_json);
		}

		public static class PatentItem extends BaseJsonObj {
			private static final long serialVersionUID = 7701368014856257239L;
			public static final String PATENT_TYPE_ALL = "所有类型";
			public static final String PATENT_TYPE_SYXX = "实用新型";
			public static final String PATENT_TYPE_FMGB = "发明公布";
			public static final String PATENT_TYPE_FMSQ = "发明授权";
			public static final String PATENT_TYPE_WGSJ = "外观设计";
			/**
			 * The static block fills this map once, when PatentItem is loaded. It is a public,
			 * mutable HashMap, so an entry added or removed anywhere changes lookups for every
			 * caller. A label outside the five keys returns null from get.
			 */
			public static final HashMap<String, PATENT_TYPE> PATENT_TYPE_MAP = new HashMap<String, PATENT_TYPE>();
			static{
				PATENT_TYPE_MAP.put(PATENT_TYPE_ALL, PATENT_TYPE.ALL);
				PATENT_TYPE_MAP.put(PATENT_TYPE_SYXX, PATENT_TYPE.SYXX);
				PATENT_TYPE_MAP.put(PATENT_TYPE_FMGB, PATENT_TYPE.FMGB);
				PATENT_TYPE_MAP.put(PATENT_TYPE_FMSQ, PATENT_TYPE.FMSQ);
				PATENT_TYPE_MAP.put(PATENT_TYPE_WGSJ, PATENT_TYPE.WGSJ);
			}
			/**
			 * 专利编号，例如 CN201620549144.5
			 */
			public String id;
			/**
			 * 专利类型：fmsq：发明授权；fmgb：发明公布；syxx：实用新型；wgsj：外观设计。
			 */
			public String type;
			/**
			 * 专利类型
			 */
			public String type_name;
			/**
			 * 专利名称
			 */
			public String patent_name;
			/**
			 * 授权公布日
			 */
			public String outhor_date;

			public PatentItem(JSONObject _json) {
				super(_json);
			}

			public static enum PATENT_TYPE {
				ALL /* 所有类型 */, SYXX /* 实用新型 */, FMGB /* 发明公布 */, FMSQ/* 发明授权 */, WGSJ/* 外观设计 */;
			}

			/**
			 * 专利类型：fmsq：发明授权；fmgb：发明公布；syxx：实用新型；wgsj：外观设计。
			 * @param _patent_type
			 * @return 类型代码，所有类型时为null
			 */
			public static String getPatentType(PATENT_TYPE _patent_type){
				// Starts at null, so both ALL and a null argument fall through every branch and
				// return null. For example, SYXX matches the second test and yields "syxx";
				// looking up 实用新型 in PATENT_TYPE_MAP and passing the result here gives the same
				// "syxx".
				String patent_type = null;
				if(_patent_type == PATENT_TYPE.ALL){
					patent_type = null;
				}else if(_patent_type == PATENT_TYPE.SYXX){
					patent_type = "syxx";
				}else if(_patent_type == PATENT_TYPE.FMGB){
					patent_type = "fmgb";
				}else if(_patent_type == PATENT_TYPE.FMSQ){
					patent_type = "fmsq";
				}else if(_patent_type == PATENT_TYPE.WGSJ){
					patent_type = "wgsj";
				}
				return patent_type;
			}
		}
	}

}
