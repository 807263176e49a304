/*
 * Result wrapper for one case detail record, with four constructors that only forward their
 * arguments to the superclass. DishonestDetailInfo stores nearly every attribute as a String, age
 * and dates included. concern_count is its one int, and relatives is an array of
 * RelativeCompanyInfo.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecutionDetailResult extends BaseResultJsonObj {

	private static final long serialVersionUID = 1020210878258255060L;
	
    public DishonestDetailInfo data;
    
    
    public ExecutionDetailResult(String json) throws JSONException {
		super(json);
		
	}
	
	public ExecutionDetailResult(JSONObject obj) {
		super(obj);
		
	}

	public ExecutionDetailResult(String msg, int code) {
		super(msg, code);
		
	}

	public ExecutionDetailResult(int code) {
		super(code);
		
	}
      public static class DishonestDetailInfo extends  BaseJsonObj{
    
   	 private static final long serialVersionUID = 1698921760541478185L;
   	 
   	 public String _id;
   	 public String type;
   	 public String province;
   	 public String name;
   	 public String sex;
   	 /**
   	  * Text rather than a number, so comparisons need parsing first.
   	  */
   	 public String age;
   	 public String number;
   	 public String case_number;
   	 public String final_duty;
   	 public String court;
   	 public String publish_date;
   	 public String ex_id;
   	 public String last_update_time;
   	 public String date;
   	 public String oper_name;
   	 /**
   	  * The only numeric field in this record; it defaults to 0 when never set.
   	  */
   	 public int concern_count;
   	 public String ex_department;
   	 public String is_related;
   	 public String execution_status;
   	 public String execution_desc;
   	 public String doc_number;
   	 public String import_date;
   	 public String ops_flag;
   	 public RelativeCompanyInfo[] relatives;

   	 
   
   	 
   	 
   	 public DishonestDetailInfo(JSONObject obj) {
   		 super(obj);
   	 }
   }

}
