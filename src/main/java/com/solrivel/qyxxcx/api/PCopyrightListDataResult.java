package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

/**
 * 
 * 发布内容: 软件著作权传递回来的数据
    <pre>
    {
    	"status":1,
    	"msg":"成功返回数据",
    	"data":{
		    "items": [{
	    		"name":"迅泰谍影软件",
	    		"number":"2009SR036724",
	    		"first_date":"2009-10-26",
	    		"success_date":"2009-08-11",
	    		"approval_date":"2010-07-19",
	    		"type_name":"计算机软件"
		    }],
		    "total": 1,
		    "num": 0
    	}
    }
    </pre>
 *
 */
public class PCopyrightListDataResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -6121274339416886023L;
	
	public PCopyrightInfo data;

	public PCopyrightListDataResult(JSONObject _json) {
		super(_json);
	}
	
	
	public static class PCopyrightInfo extends BaseJsonObj{
		private static final long serialVersionUID = 6569113185940052226L;
		public int total;
		public PCopyrightData[] items;
		public int num;

		public PCopyrightInfo(JSONObject _json) {
			super(_json);
		}
		
		@Override
		public String toString() {
			// Emits only the items, each wrapped as {fields};. For example, two rows print
			// "{name:A ...};{name:B ...};". total and num are left out, and a null items array
			// gives an empty string.
			StringBuffer sbfItems = new StringBuffer();
			if(items != null){
				for(PCopyrightData data : items){
					sbfItems.append("{");
					sbfItems.append(data.toString());
					sbfItems.append("};");
				}
			}
			return new String(sbfItems);
		}
		
	}
	
	public static class PCopyrightData extends BaseJsonObj{
		private static final long serialVersionUID = 268235992649991030L;
		public String name;
		public String type_name;
		public String approval_date;
		public String success_date;
		public String first_date;
		public String number;

		public PCopyrightData(JSONObject _json) {
			super(_json);
		}
		
		@Override
		public String toString() {
			// Builds "name:X type_name:Y ..." in a fixed order. StringBuffer writes a null field
			// as the text null, so a missing number appears as "number:null".
			StringBuffer sbfResult = new StringBuffer();
			sbfResult.append("name:");
			sbfResult.append(name);
			sbfResult.append(" type_name:");
			sbfResult.append(type_name);
			sbfResult.append(" approval_date:");
			sbfResult.append(approval_date);
			sbfResult.append(" success_date:");
			sbfResult.append(success_date);
			sbfResult.append(" first_date:");
			sbfResult.append(first_date);
			sbfResult.append(" number:");
			sbfResult.append(number);
			return new String(sbfResult);
		}

	}
}
