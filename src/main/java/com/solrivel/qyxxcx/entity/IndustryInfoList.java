/*
 * Holds a fixed two-level industry catalogue in one eagerly built instance. Its domainList is an
 * array of top-level categories, each carrying an array of subcategories, with the catch-all entry
 * first. IndustryInfo and SubDomain compare and hash by name alone, so equality-based lookups find
 * an entry by its text, whatever object holds it. The arrays and name fields are public and
 * mutable, so a change made through getInstance is seen by every caller.
 */
package com.solrivel.qyxxcx.entity;

import android.text.TextUtils;

import com.solrivel.qyxxcx.entity.IndustryInfoList.IndustryInfo.SubDomain;

public class IndustryInfoList {
	/**
	 * Built during class initialization, so domainList is filled before getInstance first returns.
	 */
	private static IndustryInfoList mInstance = new IndustryInfoList();
	
	/**
	 * Private, so mInstance is the only instance.
	 */
	private IndustryInfoList() {}
	
	public static IndustryInfoList getInstance() {
		return mInstance;
	}
	
	/**
	 * Holds 21 entries in this order. Index 0 is ALL_INDUSTRY, and its single subdomain has that
	 * same text; 20 categories follow. Some categories have one subdomain that repeats the
	 * category name. The trailing commas add no elements.
	 */
	public IndustryInfo[] domainList = {
			new IndustryInfo(IndustryInfo.ALL_INDUSTRY, new SubDomain[]{
					new SubDomain("不限行业"),
			}), 
			new IndustryInfo("农、林、牧、渔业", new SubDomain[]{
					new SubDomain("农业"),
					new SubDomain("林业"),
					new SubDomain("畜牧业"),
					new SubDomain("渔业"),
					new SubDomain("农、林、牧、渔服务业"),
			}), 
			new IndustryInfo("采矿业", new SubDomain[]{
					new SubDomain("煤炭开采和洗选业"),
					new SubDomain("石油和天然气开采业"),
					new SubDomain("黑色金属矿采选业"),
					new SubDomain("有色金属矿采选"),
					new SubDomain("非金属矿采选业"),
					new SubDomain("开采辅助活动"),
					new SubDomain("其他采矿业"),
			}), 
			new IndustryInfo("制造业", new SubDomain[]{
					new SubDomain("农副食品加工业"),
					new SubDomain("食品制造业"),
					new SubDomain("酒、饮料和精制茶制造业"),
					new SubDomain("烟草制品业"),
					new SubDomain("纺织业"),
					new SubDomain("纺织服装、服饰业"),
					new SubDomain("皮革、毛皮、羽毛及其制品和制鞋业"),
					new SubDomain("木材加工和木、竹、藤、棕、草制品业"),
					new SubDomain("家具制造业"),
					new SubDomain("造纸和纸制品业"),
					new SubDomain("印刷和记录媒介复制业"),
					new SubDomain("文教、工美、体育和娱乐用品制造业"),
					new SubDomain("石油加工、炼焦和核燃料加工业"),
					new SubDomain("化学原料和化学制品制造业"),
					new SubDomain("医药制造业"),
					new SubDomain("化学纤维制造业"),
					new SubDomain("橡胶和塑料制品业"),
					new SubDomain("非金属矿物制品业"),
					new SubDomain("黑色金属冶炼和压延加工业"),
					new SubDomain("有色金属冶炼和压延加工业"),
					new SubDomain("金属制品业"),
					new SubDomain("通用设备制造业"),
					new SubDomain("专用设备制造业"),
					new SubDomain("汽车制造业"),
					new SubDomain("铁路、船舶、航空航天和其他运输设备制造业"),
					new SubDomain("电气机械和器材制造业"),
					new SubDomain("计算机、通信和其他电子设备制造业"),
					new SubDomain("仪器仪表制造业"),
					new SubDomain("其他制造业"),
					new SubDomain("废弃资源综合利用业"),
					new SubDomain("金属制品、机械和设备修理业"),
			}), 
			new IndustryInfo("电力、热力、燃气及水生产和供应业", new SubDomain[]{
					new SubDomain("电力、热力生产和供应业"),
					new SubDomain("燃气生产和供应业"),
					new SubDomain("水的生产和供应业"),
			}), 
			new IndustryInfo("建筑业", new SubDomain[]{
					new SubDomain("房屋建筑业"),
					new SubDomain("土木工程建筑业"),
					new SubDomain("建筑安装业"),
					new SubDomain("建筑装饰和其他建筑业"),
			}), 
			new IndustryInfo("批发和零售业", new SubDomain[]{
					new SubDomain("批发业"),
					new SubDomain("零售业"),
			}), 
			new IndustryInfo("交通运输、仓储和邮政业", new SubDomain[]{
					new SubDomain("铁路运输业"),
					new SubDomain("道路运输业"),
					new SubDomain("航空运输业"),
					new SubDomain("管道运输业"),
					new SubDomain("装卸搬运和运输代理业"),
					new SubDomain("仓储业"),
					new SubDomain("邮政业"),
			}), 
			new IndustryInfo("住宿和餐饮业", new SubDomain[]{
					new SubDomain("住宿业"),
					new SubDomain("餐饮业"),
			}), 
			new IndustryInfo("信息传输、软件和信息技术服务业", new SubDomain[]{
					new SubDomain("电信、广播电视和卫星传输服务"),
					new SubDomain("互联网和相关服务"),
					new SubDomain("软件和信息技术服务业"),
			}), 
			new IndustryInfo("金融业", new SubDomain[]{
					new SubDomain("货币金融服务"),
					new SubDomain("资本市场服务"),
					new SubDomain("保险业"),
					new SubDomain("其他金融业"),
			}), 
			new IndustryInfo("房地产业", new SubDomain[]{
					new SubDomain("房地产业"),
			}), 
			new IndustryInfo("租赁和商务服务业", new SubDomain[]{
					new SubDomain("租赁业"),
					new SubDomain("商务服务业"),
			}), 
			new IndustryInfo("科学研究和技术服务业", new SubDomain[]{
					new SubDomain("研究和试验发展"),
					new SubDomain("专业技术服务业"),
					new SubDomain("科技推广和应用服务业"),
			}), 
			new IndustryInfo("水利、环境和公共设施管理业", new SubDomain[]{
					new SubDomain("水利管理业"),
					new SubDomain("生态保护和环境治理业"),
					new SubDomain("公共设施管理业"),
			}), 
			new IndustryInfo("居民服务、修理和其他服务业", new SubDomain[]{
					new SubDomain("居民服务业"),
					new SubDomain("机动车、电子产品和日用产品修理业"),
					new SubDomain("其他服务业"),
			}), 
			new IndustryInfo("教育", new SubDomain[]{
					new SubDomain("教育"),
			}), 
			new IndustryInfo("卫生和社会工作", new SubDomain[]{
					new SubDomain("卫生"),
					new SubDomain("社会工作"),
			}), 
			new IndustryInfo("文化、体育和娱乐业", new SubDomain[]{
					new SubDomain("新闻和出版业"),
					new SubDomain("广播、电视、电影和影视录音制作业"),
					new SubDomain("文化艺术业"),
					new SubDomain("体育"),
					new SubDomain("娱乐业"),
			}), 
			new IndustryInfo("公共管理、社会保障和社会组织", new SubDomain[]{
					new SubDomain("中国共产党机关"),
					new SubDomain("国家机构"),
					new SubDomain("人民政协、民主党派"),
					new SubDomain("社会保障"),
					new SubDomain("群众团体、社会团体和其他成员组织"),
					new SubDomain("基层群众自治组织"),
			}), 
			new IndustryInfo("国际组织", new SubDomain[]{
					new SubDomain("国际组织"),
			}), 
	};

	public static class IndustryInfo {
		/**
		 * Shared by the first category and its only subdomain, but those two objects are never
		 * equal to each other, since each equals method accepts only its own type.
		 */
		public static final String ALL_INDUSTRY = "不限行业";
		public String name;
		public SubDomain[] subdomain;
		public IndustryInfo(String name, SubDomain[] subdomain){
			this.name = name;
			this.subdomain = subdomain;
		}
		
		public static class SubDomain {
			public String name;
			public SubDomain(String name) {
				this.name = name;
			}
			
			@Override
			public boolean equals(Object o) {
				// TextUtils.equals treats two null names as equal, which fits hashCode giving 0
				// for a null name.
				if(o != null && o instanceof SubDomain) {
					return TextUtils.equals(name, ((SubDomain)o).name);
				}
				return false;
			}
			
			@Override
			public int hashCode() {
				// Hashes only the name, so SubDomains with equal names share a hash; a null name
				// hashes to 0.
				return name == null ? 0 : name.hashCode();
			}
		}
		
		@Override
		public boolean equals(Object o) {
			// Compares names only, so the subdomain arrays are ignored: new
			// IndustryInfo(ALL_INDUSTRY, null) equals domainList[0].
			if(o != null && o instanceof IndustryInfo) {
				return TextUtils.equals(name, ((IndustryInfo)o).name);
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// Uses the same null-to-0 rule as SubDomain, keeping hashCode consistent with the
			// name-based equals.
			return name == null ? 0 : name.hashCode();
		}
	}
}
