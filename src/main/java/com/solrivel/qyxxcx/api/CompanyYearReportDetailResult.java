/*
 * Models one annual report as a tree of objects with public fields: a result wrapper holds Data,
 * which pairs String summary figures with seven section objects. Every section type extends
 * ValideContent, so each one carries an if_valid flag. Six sections hold an items array of
 * records, and contacts hold a single ContactsData. Each constructor only passes its JSONObject to
 * the superclass, and no field is assigned inside this file. The toString methods build debug text
 * from the bottom up: a section joins its records' strings, and each record prints its fields as
 * name:value pairs.
 */
package com.solrivel.qyxxcx.api;

import java.util.Arrays;

import org.json.JSONObject;

public class CompanyYearReportDetailResult extends BaseResultJsonObj {
	private static final long serialVersionUID = -1932099930938337827L;
	/**
	 * Nothing in this class assigns data, so readers should check it for null before reaching into
	 * its sections.
	 */
	public Data data;
	
	public CompanyYearReportDetailResult(JSONObject obj) {
		super(obj);
		
	}

	/**
	 * Report body. Money and head-count figures such as tax_total, total_equity and collegues_num
	 * are kept as Strings, so any arithmetic needs explicit parsing and a plan for empty or
	 * non-numeric text. Despite the indentation further down, every nested class from
	 * UpdateRecordsContent through ValideContent is a static member of this class.
	 */
	public static class Data extends BaseJsonObj{

		private static final long serialVersionUID = 2445175684488463772L;
	
		public String report_date;
		public String reg_no;//年报编号
		public String name;//企业名称
		public String credit_no;//统一社会信用代码 /企业注册号
		public String tax_total;//纳税总额
		public String total_equity;//所有者权益合计
		public String collegues_num;//从业人数
		public String profit_total;//利润总额
		public String sale_income;//营业总收入
		public String report_name;//公示标题
		public String serv_fare_income;//营业收入
		public String profit_reta;//净利润
		public String debit_amount;//负债总额
		public String net_amount;//资产总额
		/**
		 * Both yes/no fields are Strings rather than booleans, so callers must compare their text.
		 */
		public String if_equity;//是否有股权变更
		public String if_invest;//是否有对外投资设立的企业
		public String status;
		public String report_year;//年报年份
		/**
		 * Each of the seven section fields below is a ValideContent subtype and may be null. A
		 * section's if_valid flag is read separately from its items.
		 */
		public UpdateRecordsContent update_records;//变更信息
		public WebsiteContent websites;//网站或网店信息
		public PartnersContent partners;//股东及出资信息
		public StockChangesContent stock_changes;//股权变更信息
		public ContactsContent contacts;//联系信息
		public InvestContent invest_items;//对外投资信息
		public GuaranteeContent guarantee_items;//对外提供保证信息
		
		public Data(JSONObject obj) {
			super(obj);
			
		}
		
		
		/**
		 * Change-record section; toString walks items in array order.
		 */
		public static class UpdateRecordsContent extends ValideContent {
			private static final long serialVersionUID = 6144165541335876824L;
			
			public UpdateRecordsData[] items;
			
			public UpdateRecordsContent(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * Wraps every record as {record}; with nothing between entries but the semicolon, so
			 * two records give {a};{b}; and a null array gives an empty string. Every element must
			 * be non-null, because toString is called on it directly.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
				if(items!=null){
					for(UpdateRecordsData record:items){
						sb.append("{");
						sb.append(record.toString());;
						sb.append("};");
					}
				}
				return new String(sb);
			}
		}
		
		
		public static class UpdateRecordsData extends BaseJsonObj {
			private static final long serialVersionUID = 4296286500949359943L;
			
			public String change_item;
			public String before_content;
			public String after_content;
			public String change_date;
			/**
			 * An int, so it is 0 whenever it is never set, and it prints as 0 in that case.
			 */
			public int seq_no;
			
			public UpdateRecordsData(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * Prints the fields as label:value pairs separated by single spaces. A null String
			 * field prints as the text null, because StringBuffer.append writes it that way.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
		      sb.append("change_item:");
		      sb.append(change_item);
		      sb.append(" before_content:");
		      sb.append(before_content);
		      sb.append(" after_content:");
		      sb.append(after_content);
		      sb.append(" change_date:");
		      sb.append(change_date);
		      sb.append(" seq_no:");
		      sb.append(seq_no);
		      return new String(sb);
			}
		}
		
		
		
		
		public static class StockChangesContent extends ValideContent {
			private static final long serialVersionUID = -7892135715954904819L;
			
			public StockChangesData[] items;
			
			public StockChangesContent(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * Same joining rule as UpdateRecordsContent: {record}; for each element, and empty
			 * text for a null array.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
				if(items!=null){
					for(StockChangesData record:items){
						sb.append("{");
						sb.append(record.toString());;
						sb.append("};");
					}
				}
				return new String(sb);
			}
		}
		
		
		public static class StockChangesData extends BaseJsonObj {
			private static final long serialVersionUID = -2357798192207950077L;

			public String name;
			public String change_item;
			public String before_content;
			public String after_content;
			public String change_date;
			public int seq_no;
			
			public StockChangesData(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * Same layout as UpdateRecordsData, plus name, which is printed just before seq_no.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
		      sb.append("change_item:");
		      sb.append(change_item);
		      sb.append(" before_content:");
		      sb.append(before_content);
		      sb.append(" after_content:");
		      sb.append(after_content);
		      sb.append(" change_date:");
		      sb.append(change_date);
		      sb.append(" name:");
		      sb.append(name);
		      sb.append(" seq_no:");
		      sb.append(seq_no);
		      return new String(sb);
			}
		}
		
		
		
		
		public static class GuaranteeContent extends ValideContent {
			private static final long serialVersionUID = -1529936599544757800L;
			
			public GuaranteeData[] items;
			
			public GuaranteeContent(JSONObject obj) {
				super(obj);
				
			}
			
			public String toString(){
				StringBuffer sb=new StringBuffer();
				if(items!=null){
					for(GuaranteeData record:items){
						sb.append("{");
						sb.append(record.toString());;
						sb.append("};");
					}
				}
				return new String(sb);
			}
		}
		
		
		/**
		 * Every field, debit_amount included, is a String, so amounts and periods here are plain
		 * text.
		 */
		public static class GuaranteeData extends BaseJsonObj {
			private static final long serialVersionUID = -230495894505252684L;

			public String creditor;
			public String debitor;
			public String debit_type;
			public String debit_amount;
			public String debit_period;
			public String guarant_method;
			public String guarant_period;
			public String guarant_scope;
			
			public GuaranteeData(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * The output order differs from the declaration order: guarant_period is printed
			 * before guarant_method.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
		      sb.append("creditor:");
		      sb.append(creditor);
		      sb.append(" debitor:");
		      sb.append(debitor);
		      sb.append(" debit_type:");
		      sb.append(debit_type);
		      sb.append(" debit_amount:");
		      sb.append(debit_amount);
		      sb.append(" debit_period:");
		      sb.append(debit_period);
		      sb.append(" guarant_period:");
		      sb.append(guarant_period);
		      sb.append(" guarant_method:");
		      sb.append(guarant_method);
		      sb.append(" guarant_scope:");
		      sb.append(guarant_scope);
		      return new String(sb);
			}
		}
		
		
		public static class InvestContent extends ValideContent {
			private static final long serialVersionUID = -7513635006654839368L;
			
			public InvestData[] items;
			
			public InvestContent(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * Same {record}; joining as the other list sections, with empty text when items is
			 * null.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
				if(items!=null){
					for(InvestData record:items){
						sb.append("{");
						sb.append(record.toString());;
						sb.append("};");
					}
				}
				return new String(sb);
			}
		}
		
		
		/**
		 * invest_capi and invest_percent are text; seq_no is the only int and defaults to 0.
		 */
		public static class InvestData extends BaseJsonObj {
			private static final long serialVersionUID = -5956881045962341147L;

			public String invest_name;
			public String eid;
			public String invest_reg_no;
			public String invest_capi;
			public String invest_percent;
			public int seq_no;
			
			public InvestData(JSONObject obj) {
				super(obj);
				
			}
			
			public String toString(){
				StringBuffer sb=new StringBuffer();
		      sb.append("invest_name:");
		      sb.append(invest_name);
		      sb.append(" eid:");
		      sb.append(eid);
		      sb.append(" invest_reg_no:");
		      sb.append(invest_reg_no);
		      sb.append(" invest_capi:");
		      sb.append(invest_capi);
		      sb.append(" invest_percent:");
		      sb.append(invest_percent);
		      sb.append(" seq_no:");
		      sb.append(seq_no);
		      return new String(sb);
			}
		}
		
		public static class ContactsContent extends ValideContent {
			private static final long serialVersionUID = -4217803836194478870L;
			
			/**
			 * Unlike every other section, contacts hold one ContactsData object rather than an
			 * array.
			 */
			public ContactsData items;
			
			public ContactsContent(JSONObject obj) {
				super(obj);
				
			}
			
			public String toString(){
			
				// Returns null, not an empty string, when items is null, so callers that
				// concatenate the result or call methods on it must handle null.
				return (items!=null)?items.toString():null;
			}
		}
		
		
		public static class ContactsData extends BaseJsonObj {
			private static final long serialVersionUID = -5158923101385160915L;
			
			
			public String telephone;
			public String email;
			public String address;
			
			public ContactsData(JSONObject obj) {
				super(obj);
				
			}
			
			/**
			 * Neither this method nor ContactsContent adds braces, so contacts print as one flat
			 * line of label:value pairs.
			 */
			public String toString(){
				StringBuffer sb=new StringBuffer();
			
		      sb.append("telephone:");
		      sb.append(telephone);
		      sb.append(" email:");
		      sb.append(email);
		      sb.append(" address:");
		      sb.append(address);
		      return new String(sb);
			}
		}
		
		public static class WebsiteContent extends ValideContent {
			private static final long serialVersionUID = 4402384139577690642L;
			
			public WebsiteData[] items;
			
			public WebsiteContent(JSONObject obj) {
				super(obj);
				
			}
			
			public String toString(){
				StringBuffer sb=new StringBuffer();
				if(items!=null){
					for(WebsiteData record:items){
						sb.append("{");
						sb.append(record.toString());;
						sb.append("};");
					}
				}
				return new String(sb);
			}
		}
		
		public static class WebsiteData extends BaseJsonObj {
			private static final long serialVersionUID = -8760663374270686957L;
			
			
			public String web_type;
			public String web_name;
			public String web_url;
			public int seq_no;
			
			public WebsiteData(JSONObject obj) {
				super(obj);
				
			}
			
			public String toString(){
				StringBuffer sb=new StringBuffer();
			
		      sb.append("web_type:");
		      sb.append(web_type);
		      sb.append(" web_name:");
		      sb.append(web_name);
		      sb.append(" web_url:");
		      sb.append(web_url);
		      sb.append(" seq_no:");
		      sb.append(seq_no);
		      return new String(sb);
			}
		}
		
		
		public static class PartnersContent extends ValideContent {
			private static final long serialVersionUID = 889305210635330952L;
			
			public PartnersData[] items;
			
			public PartnersContent(JSONObject obj) {
				super(obj);
				
			}
		
		/**
		 * Although it is indented like a sibling, this method still belongs to PartnersContent; it
		 * joins records with the same {record}; rule.
		 */
		public String toString(){
			StringBuffer sb=new StringBuffer();
			if(items!=null){
				for(PartnersData record:items){
					sb.append("{");
					sb.append(record.toString());;
					sb.append("};");
				}
			}
			return new String(sb);
		}
	}
	
	
	/**
	 * Shareholder record. It is still a static member of Data, so outside code refers to it as
	 * CompanyYearReportDetailResult.Data.PartnersData.
	 */
	public static class PartnersData extends BaseJsonObj {

		private static final long serialVersionUID = -4725500590191328548L;
		
		public int seq_no;
		public String eid;
		public String stock_name;
		public String stock_type;
		public String stock_percent;
		public String identify_type;
		public String identify_no;
		/**
		 * Either capital array may be null independently of the other.
		 */
		public PartnersShouldCapiData[] should_capi_items;
		public PartnersRealCapiData[] real_capi_items;
		
		
		public PartnersData(JSONObject obj) {
			super(obj);
		}
		
		public String toString(){
		      StringBuffer sb=new StringBuffer();
		      sb.append("seq_no:");
		      sb.append(seq_no);
		      sb.append(" eid:");
		      sb.append(eid);
		      sb.append(" stock_name:");
		      sb.append(stock_name);
		      sb.append(" stock_type:");
		      sb.append(stock_type);
		      sb.append(" stock_percent:");
		      sb.append(stock_percent);
		      sb.append(" identify_type:");
		      sb.append(identify_type);
		      sb.append(" identify_no:");
		      sb.append(identify_no);
		      sb.append(" should_capi_items:");
		      // Arrays.toString renders each nested array as [a, b] using every element's
		      // toString. It prints null for a null array.
		      sb.append(Arrays.toString(should_capi_items));
		      sb.append(" real_capi_items:");
		      sb.append(Arrays.toString(real_capi_items));
		      return  new String(sb);
		}
		
	}
	
	
	public static class PartnersShouldCapiData extends BaseJsonObj {
		
		
		private static final long serialVersionUID = -4957211841690739884L;
		
		public String shoud_capi;
		public String should_capi_date;
		public String invest_type;
		
		public PartnersShouldCapiData(JSONObject obj){
			super(obj);
		}
		
		/**
		 * The label printed here uses the field's own spelling, shoud_capi.
		 */
		public String toString(){
		      StringBuffer sb=new StringBuffer();
		      sb.append("shoud_capi:");
		      sb.append(shoud_capi);
		      sb.append(" should_capi_date:");
		      sb.append(should_capi_date);
		      sb.append(" invest_type:");
		      sb.append(invest_type);
		      return new String(sb);
		}
		
		
	}
	
	public static class PartnersRealCapiData extends BaseJsonObj {
	
		private static final long serialVersionUID = 5691138071702562018L;
		
		public String real_capi;
		public String real_capi_date;
		public String invest_type;
		
		public PartnersRealCapiData(JSONObject obj){
			super(obj);
		}
		
		public String toString(){
		      StringBuffer sb=new StringBuffer();
		      sb.append("real_capi:");
		      sb.append(real_capi);
		      sb.append(" real_capi_date:");
		      sb.append(real_capi_date);
		      sb.append(" invest_type:");
		      sb.append(invest_type);
		      return  new String(sb);
		}
	}
		
		/**
		 * Common base of every section type. if_valid is the only field it adds, and it is false
		 * when never set.
		 */
		public static class ValideContent extends BaseJsonObj{

			private static final long serialVersionUID = -2960823903034508395L;
			
			public boolean if_valid;
			
			public ValideContent(JSONObject obj){
				super(obj);
			}
			
		}

	}
	
	
}
