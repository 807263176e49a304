/*
 * Holds the list of annual reports returned for a query as an array of year and date pairs, and
 * renders them as debug text; each entry's constructor only forwards its JSONObject to the
 * superclass.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

public class CompanyYearReportListResult extends BaseResultJsonObj {

	private static final long serialVersionUID = -3871129518921829960L;
	
	public CompanyYearReportData[] data;
	
	public CompanyYearReportListResult(JSONObject obj) {
		super(obj);
		
	}
	
	
	/**
	 * Joins entries as {report_year:Y  report_date:D}; in array order. A null array gives an empty
	 * string.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		if(data!=null){
			for(CompanyYearReportData company:data){
				sb.append("{");
				sb.append(company.toString());;
				sb.append("};");
			}
		}
		return new String(sb);
	}
	
	
	public static class CompanyYearReportData extends BaseJsonObj{
		private static final long serialVersionUID = 72089562794051466L;
	
		
		public String report_year;
		public String report_date;
		
		public CompanyYearReportData(JSONObject obj) {
			super(obj);
			
		}
		
		public String toString(){
			StringBuffer sb=new StringBuffer();
			sb.append("report_year:");
			sb.append(report_year);
			sb.append("  report_date:");
			sb.append(report_date);
			return new String(sb);
		}

	}
}
