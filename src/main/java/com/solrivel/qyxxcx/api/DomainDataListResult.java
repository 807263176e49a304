/*
 * Models a paged list of site records. DomainInfo carries two int counters next to an items array
 * of DomainContent, and each constructor only passes its JSONObject to the superclass. toString
 * flattens the items into debug text.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class DomainDataListResult extends BaseResultJsonObj{
  
	private static final long serialVersionUID = -6075961641278968521L;

	public DomainInfo data;
	
	public DomainDataListResult(JSONObject obj) {
		super(obj);
		
	}
	
	 public static class DomainInfo extends BaseJsonObj{
		 
		private static final long serialVersionUID = 7800326573272302873L;

		public int total;
		public int num;
		public DomainContent[] items;
		
		public DomainInfo(JSONObject obj) {
			super(obj);
		}
		
		/**
		 * Prints only the items and leaves out total and num. For example, two items yield
		 * {…};{…}; and a null array yields an empty string. Every element must be non-null.
		 */
		public String toString(){
			StringBuffer sb=new StringBuffer();
			if(items!=null){
				for(DomainContent content: items){
					sb.append("{");
					sb.append(content.toString());
					sb.append("};");
				}
			}
			return  new String(sb);
		}
		 
	 }
	 
	 public static class DomainContent extends BaseJsonObj{
		  
		private static final long serialVersionUID = 9216746148665795601L;
		public String site_name;
		public String home_url;
		public String number;
		public String check_date;
		
		public DomainContent(JSONObject obj) {
			super(obj);
		}
		
		public String toString(){
		      StringBuffer sb=new StringBuffer();
				sb.append("site_name:");
				sb.append(site_name);
				sb.append(" home_url:");
				sb.append(home_url);
				sb.append(" number:");
				sb.append(number);
				sb.append(" check_date:");
				sb.append(check_date);
				return new String(sb);
		}
	}
}
