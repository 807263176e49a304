/*
 * Stand-in for the app's server, for local runs and tests (the real server cannot be had).
 * This part holds the records of stubserver-data.json and the searches and pages over them.
 */
package com.solrivel.stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companies (with their record lists) and the dishonest records of the data file.
 */
class Catalog {

	static final int PAGE_SIZE = 20;

	/** A dishonest search with more hits than this is over the limit (status 2): too broad to list. */
	static final int DISHONEST_LIMIT = 25;

	/** Search scope key, the company list holding its texts (null = the company itself), the text keys. */
	private static final String[][] SCOPES = {
			{"ename", null, "name"}, {"partner", "partners", "stock_name"}, {"oper", null, "oper_name"},
			{"member", "employees", "name"}, {"contact", null, "telephone", "email", "address"},
			{"scope", null, "scope"}, {"domain", "domains", "site_name", "home_url"}, {"product", null, "products"},
			{"trademark", "trademarks", "name"}, {"patent", "patents", "patent_name"},
			{"copyright", "works", "name"}, {"software", "softwares", "name", "short_name"}};

	/** The levels of entity/StartDateInfo: level L covers ages from the level before it up to L years; 16 is over 15. */
	private static final int[] LEVELS = {0, 1, 2, 3, 4, 5, 8, 10, 15, 16};

	/** Summary counter and the company list it counts. */
	private static final String[][] COUNTS = {
			{"abnormals_count", "abnormals"}, {"change_count", "changes"}, {"reports_count", "reports"},
			{"executedpersons_count", "executed"}, {"lawsuits_count", "laws"}, {"notice_count", "notices"},
			{"courtnotice_count", "sessions"}, {"auctions_count", "auctions"}, {"patents_count", "patents"},
			{"trademarks_count", "trademarks"}, {"original_count", "works"}, {"soft_count", "softwares"},
			{"domains_count", "domains"}, {"news_count", "news"}, {"job_count", "jobs"},
			{"mortgage_count", "mortgages"}, {"equity_qualitie_count", "pledges"}, {"certificate_count", "licences"},
			{"overduetax_count", "taxes"}, {"bidding_count", "biddings"}, {"branches_count", "branches"}};

	/** The sections of the company web pages: name, title, then the keys shown of each item. */
	private static final String[][] SECTIONS = {
			{"partners", "股东", "stock_name", "stock_type", "stock_percent"},
			{"investments", "对外投资", "name", "oper_name", "reg_capi"},
			{"employees", "主要人员", "name", "job_title"}, {"branches", "分支机构", "name", "reg_no"}};

	private static final Pattern LEADING_NUMBER = Pattern.compile("^[0-9.]+");

	final Map<String, JSONObject> companies = new LinkedHashMap<String, JSONObject>();
	private final JSONArray dishonest;

	Catalog(JSONObject data) throws JSONException {
		JSONArray list = expand(data.getJSONArray("companies"), data.optInt("repeat"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			JSONArray names = c.names();
			for (int j = 0; j < names.length(); j++) {
				Object value = c.get(names.getString(j));
				if (value instanceof JSONArray) {
					c.put(names.getString(j), expand((JSONArray) value, c.optInt("repeat")));
				}
			}
			companies.put(c.getString("_id"), c);
		}
		dishonest = expand(data.getJSONArray("dishonest"), data.optInt("repeat"));
	}

	/**
	 * Items with {n} in one of their own texts are templates and stand for repeat items (n =
	 * 1..repeat, {nn} a day 01-28, {mm} a month 01-12, {y} the year 2010 + n % 16); the others are
	 * kept as they are.
	 */
	static JSONArray expand(JSONArray items, int repeat) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			String text = items.get(i).toString();
			if (!isTemplate(items.opt(i))) {
				out.put(items.get(i));
				continue;
			}
			for (int n = 1; n <= repeat; n++) {
				out.put(new JSONObject(text.replace("{nn}", String.format("%02d", (n - 1) % 28 + 1))
						.replace("{mm}", String.format("%02d", (n - 1) % 12 + 1))
						.replace("{y}", String.valueOf(2010 + n % 16)).replace("{n}", String.valueOf(n))));
			}
		}
		return out;
	}

	private static boolean isTemplate(Object item) throws JSONException {
		JSONArray names = item instanceof JSONObject ? ((JSONObject) item).names() : null;
		for (int i = 0; names != null && i < names.length(); i++) {
			Object value = ((JSONObject) item).get(names.getString(i));
			if (value instanceof String && ((String) value).contains("{n")) {
				return true;
			}
		}
		return false;
	}

	static JSONArray list(JSONObject c, String key) {
		JSONArray a = c.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** One page of a list: {total, num, items}, num being the items in this page. */
	static JSONObject page(JSONArray all, int start, int size) throws JSONException {
		JSONArray items = new JSONArray();
		for (int i = Math.max(start, 0); i < all.length() && items.length() < size; i++) {
			items.put(all.get(i));
		}
		return new JSONObject().put("total", all.length()).put("num", items.length()).put("items", items);
	}

	/** The first item whose key has the value, or null. */
	static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject company(String eid) {
		return eid == null ? null : companies.get(eid);
	}

	JSONObject companyByName(String name) {
		for (JSONObject c : companies.values()) {
			if (c.optString("name").equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** A record of any company, found by one of its keys (law, patent and trademark details). */
	JSONObject record(String list, String key, String value) throws JSONException {
		for (JSONObject c : companies.values()) {
			JSONObject found = find(list(c, list), key, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	JSONObject summary(JSONObject c, int reviews) throws JSONException {
		JSONObject s = new JSONObject(c, new String[]{"_id", "name", "oper_name", "status", "status_code",
				"econ_kind", "address", "telephone", "email", "reg_no", "start_date", "regist_capi", "province",
				"last_update_time", "can_update", "view_count"});
		for (String[] count : COUNTS) {
			s.put(count[0], list(c, count[1]).length());
		}
		s.put("copyrights_count", list(c, "works").length() + list(c, "softwares").length());
		s.put("executions_count", executions(c).length());
		s.put("related_count", investments(c.optString("name")).length());
		s.put("evaluated_count", reviews);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		JSONArray licences = list(c, "licences");
		for (int i = 0; i < licences.length(); i++) {
			String name = licences.getJSONObject(i).optString("name");
			counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
		}
		JSONArray certificates = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			certificates.put(new JSONObject().put("name", e.getKey()).put("count", String.valueOf(e.getValue())));
		}
		s.put("certificates", certificates);
		s.put("parameters", new JSONObject().put("eid", c.getString("_id")).put("reg_no", c.optString("reg_no")).toString());
		return s;
	}

	/** The body of a company's web page: its summary, then the named sections (SECTIONS) as lists. */
	String page(JSONObject c, String... sections) throws JSONException {
		StringBuilder html = new StringBuilder("<h3>" + c.optString("name") + "</h3><p>法定代表人：" + c.optString("oper_name")
				+ "<br>登记状态：" + c.optString("status") + "<br>注册资本：" + c.optString("regist_capi") + "<br>成立日期："
				+ c.optString("start_date") + "<br>住所：" + c.optString("address") + "</p>");
		for (String[] section : SECTIONS) {
			if (!Arrays.asList(sections).contains(section[0])) {
				continue;
			}
			JSONArray items = "investments".equals(section[0]) ? investments(c.optString("name")) : list(c, section[0]);
			html.append("<h4>").append(section[1]).append("（").append(items.length()).append("）</h4><ul>");
			for (int i = 0; i < items.length(); i++) {
				html.append("<li>");
				for (int j = 2; j < section.length; j++) {
					html.append(items.getJSONObject(i).optString(section[j])).append(' ');
				}
				html.append("</li>");
			}
			html.append("</ul>");
		}
		return html.toString();
	}

	JSONObject detail(JSONObject c) throws JSONException {
		JSONObject d = new JSONObject(c, new String[]{"name", "credit_no", "org_no", "reg_no", "oper_name", "status",
				"province", "start_date", "regist_capi", "last_update_time", "belong_org", "check_date", "term_start",
				"term_end", "econ_kind", "scope"});
		for (String key : new String[]{"employees", "partners", "branches"}) {
			d.put(key, list(c, key));
		}
		return d.put("addresses", new JSONArray().put(new JSONObject().put("name", "住所")
				.put("address", c.optString("address")).put("postcode", c.optString("postcode"))));
	}

	JSONArray reportList(JSONObject c) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray reports = list(c, "reports");
		for (int i = 0; i < reports.length(); i++) {
			out.put(new JSONObject(reports.getJSONObject(i), new String[]{"report_year", "report_date"}));
		}
		return out;
	}

	/** An annual report: the figures of the data file, the sections built from the company's records. */
	JSONObject annualReport(JSONObject c, String year) throws JSONException {
		JSONObject r = find(list(c, "reports"), "report_year", year);
		if (r == null) {
			return null;
		}
		JSONObject d = new JSONObject(r.toString()).put("name", c.optString("name")).put("reg_no", c.optString("reg_no"))
				.put("credit_no", c.optString("credit_no")).put("status", c.optString("status"))
				.put("report_name", year + "年度报告");
		for (String key : new String[]{"update_records", "stock_changes", "guarantee_items"}) {
			d.put(key, section(list(r, key)));
		}
		d.put("partners", section(list(c, "partners")));
		JSONArray websites = new JSONArray();
		JSONArray domains = list(c, "domains");
		for (int i = 0; i < domains.length(); i++) {
			websites.put(new JSONObject().put("web_type", "网站").put("web_name", domains.getJSONObject(i).optString("site_name"))
					.put("web_url", domains.getJSONObject(i).optString("home_url")));
		}
		d.put("websites", section(websites));
		JSONArray invests = new JSONArray();
		JSONArray related = investments(c.optString("name"));
		for (int i = 0; i < related.length(); i++) {
			JSONObject e = company(related.getJSONObject(i).getString("id"));
			invests.put(new JSONObject().put("invest_name", e.optString("name")).put("eid", e.optString("_id"))
					.put("invest_reg_no", e.optString("reg_no")).put("invest_capi", e.optString("regist_capi")));
		}
		d.put("invest_items", section(invests));
		return d.put("contacts", new JSONObject().put("if_valid", true).put("items",
				new JSONObject(c, new String[]{"telephone", "email", "address"})));
	}

	private static JSONObject section(JSONArray items) throws JSONException {
		return new JSONObject().put("if_valid", items.length() > 0).put("items", items);
	}

	/** The dishonest records of a company (getExecution). */
	JSONArray executions(JSONObject c) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < dishonest.length(); i++) {
			JSONObject d = dishonest.getJSONObject(i);
			if (d.optString("eid").equals(c.optString("_id"))) {
				out.put(new JSONObject(d, new String[]{"id", "name", "number", "case_number", "publish_date"})
						.put("seq_no", out.length() + 1));
			}
		}
		return out;
	}

	/** The companies that have the named company (or person) among their shareholders. */
	JSONArray investments(String name) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : companies.values()) {
			if (find(list(c, "partners"), "stock_name", name) != null) {
				out.put(brief(c));
			}
		}
		return out;
	}

	private static JSONObject brief(JSONObject c) throws JSONException {
		return new JSONObject(c, new String[]{"name", "oper_name", "start_date", "status_code", "status"})
				.put("id", c.optString("_id")).put("reg_capi", c.optString("regist_capi")).put("index_name", c.optString("name"));
	}

	/** Patents of the named company, of one type (syxx, fmgb, fmsq, wgsj) or of all. */
	JSONObject patents(String name, String type, int start) throws JSONException {
		JSONObject c = companyByName(name);
		if (c == null) {
			return null;
		}
		JSONArray all = list(c, "patents");
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (!Arrays.asList("syxx", "fmgb", "fmsq", "wgsj").contains(type) || all.getJSONObject(i).optString("type").equals(type)) {
				chosen.put(all.get(i));
			}
		}
		return page(chosen, start, PAGE_SIZE);
	}

	/** Licences of a company, of one certificate name or of all. */
	JSONObject licences(JSONObject c, String name, int start) throws JSONException {
		JSONArray all = list(c, "licences");
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (name == null || all.getJSONObject(i).optString("name").equals(name)) {
				chosen.put(all.get(i));
			}
		}
		return page(chosen, start, PAGE_SIZE);
	}

	JSONArray famous(JSONArray entries) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject c = company(entries.getJSONObject(i).getString("id"));
			out.put(new JSONObject(entries.getJSONObject(i).toString()).put("seq", i + 1)
					.put("name", c.optString("name")).put("oper_name", c.optString("oper_name")));
		}
		return out;
	}

	/**
	 * Company search (AdvanceSearchResult): keyword over the scope keys (empty scope = the name),
	 * region, industry, capital range (10k yuan, -1 open), founding-date level, sort, offset.
	 */
	JSONObject searchCompanies(Map<String, String> p, int start) throws JSONException {
		long began = System.nanoTime();
		String keyword = p.get("keyword") == null ? null : p.get("keyword").trim().toLowerCase(Locale.ROOT);
		String scope = p.get("scope") == null ? "ename" : p.get("scope");
		double min = p.containsKey("capi_min") ? Double.parseDouble(p.get("capi_min")) : -1;
		double max = p.containsKey("capi_max") ? Double.parseDouble(p.get("capi_max")) : -1;
		int level = p.containsKey("start_date") ? Integer.parseInt(p.get("start_date")) : 0;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject c : companies.values()) {
			JSONArray matches = matches(c, keyword, scope);
			double capital = capital(c.optString("regist_capi"));
			if (matches == null || !inRegion(c, p.get("region")) || !inIndustry(c, p.get("industry"))
					|| (min >= 0 && capital < min) || (max >= 0 && capital >= max) || !inAge(c, level)) {
				continue;
			}
			JSONArray domains = list(c, "domains");
			hits.add(brief(c).put("eid", c.optString("_id")).put("address", c.optString("address"))
					.put("reg_no", c.optString("reg_no")).put("view_count", c.optInt("view_count"))
					.put("start_year", c.optString("start_date").length() >= 4 ? c.optString("start_date").substring(0, 4) : "")
					.put("domain", domains.length() > 0 ? domains.getJSONObject(0).optString("home_url") : "")
					.put("match_items", matches));
		}
		final String sort = String.valueOf(p.get("sort"));
		Collections.sort(hits, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				switch (sort) {
				case "SORT_REG_CAPI_DES":
					return Double.compare(capital(b.optString("reg_capi")), capital(a.optString("reg_capi")));
				case "SORT_REG_CAPI_INC":
					return Double.compare(capital(a.optString("reg_capi")), capital(b.optString("reg_capi")));
				case "SORT_START_DATE_DES":
					return b.optString("start_date").compareTo(a.optString("start_date"));
				case "SORT_START_DATE_INC":
					return a.optString("start_date").compareTo(b.optString("start_date"));
				default:
					return weight(b) - weight(a);
				}
			}
		});
		return page(new JSONArray(hits), start, PAGE_SIZE).put("searchtime", (System.nanoTime() - began) / 1e9);
	}

	/** The match items of a company, or null when the keyword is in none of the scope's texts; no keyword matches all. */
	private static JSONArray matches(JSONObject c, String keyword, String scope) throws JSONException {
		JSONArray out = new JSONArray();
		if (keyword == null) {
			return out;
		}
		for (String[] s : SCOPES) {
			if (!scope.contains(s[0])) {
				continue;
			}
			JSONArray sources = s[1] == null ? new JSONArray().put(c) : list(c, s[1]);
			search:
			for (int i = 0; i < sources.length(); i++) {
				for (int j = 2; j < s.length; j++) {
					String text = sources.getJSONObject(i).optString(s[j]);
					if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
						int weight = "ename".equals(s[0]) ? (text.equalsIgnoreCase(keyword) ? 20 : 10) : 5;
						out.put(new JSONObject().put("match_field", s[0]).put("match_value", text)
								.put("weight", String.valueOf(weight)));
						break search;
					}
				}
			}
		}
		return out.length() == 0 ? null : out;
	}

	private static int weight(JSONObject item) {
		int sum = 0;
		JSONArray matches = item.optJSONArray("match_items");
		for (int i = 0; matches != null && i < matches.length(); i++) {
			sum += Integer.parseInt(matches.optJSONObject(i).optString("weight"));
		}
		return sum;
	}

	/** Registered capital in 10k yuan: the number that leads the text ("5000万人民币"). */
	private static double capital(String text) {
		Matcher m = LEADING_NUMBER.matcher(text);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	/** Region: a province letter code (GD, BJ ...) or a city digit code (4403); ALL_PROVINCE or none = all. */
	private static boolean inRegion(JSONObject c, String region) {
		return region == null || region.startsWith("ALL_") || region.equals(c.optString("province"))
				|| c.optString("city").startsWith(region);
	}

	private static boolean inIndustry(JSONObject c, String industry) {
		return industry == null || "不限行业".equals(industry) || industry.equals(c.optString("industry"))
				|| industry.equals(c.optString("sub_industry"));
	}

	private static boolean inAge(JSONObject c, int level) {
		int i = 1;
		while (i < LEVELS.length && LEVELS[i] != level) {
			i++;
		}
		if (i == LEVELS.length) {
			return true;
		}
		if (c.optString("start_date").isEmpty()) {
			return false;
		}
		double age = ChronoUnit.DAYS.between(LocalDate.parse(c.optString("start_date")), LocalDate.now()) / 365.25;
		return age >= LEVELS[i - 1] && (level == 16 || age < level);
	}

	private static JSONObject dishonestItem(JSONObject d) throws JSONException {
		return new JSONObject(d, new String[]{"id", "name", "number", "province", "type"}).put("date", d.optString("publish_date"));
	}

	JSONObject dishonest(String id) throws JSONException {
		JSONObject d = find(dishonest, "id", id);
		return d == null ? null : new JSONObject(d.toString()).put("_id", id);
	}

	/** Dishonest search: name and number contain the given texts, province (name or code), type E/P (else both). */
	JSONObject searchDishonest(String keyword, String number, String province, String type, int start) throws JSONException {
		JSONArray hits = new JSONArray();
		for (int i = 0; i < dishonest.length(); i++) {
			JSONObject d = dishonest.getJSONObject(i);
			if ((keyword == null || d.optString("name").contains(keyword))
					&& (number == null || d.optString("number").contains(number))
					&& (province == null || province.startsWith("ALL") || province.equals(d.optString("province_code"))
							|| province.startsWith(d.optString("province")))
					&& (!("E".equals(type) || "P".equals(type)) || type.equals(d.optString("type")))) {
				hits.put(dishonestItem(d));
			}
		}
		return page(hits, start, PAGE_SIZE);
	}

	/** The latest dishonest records of one type (E or P), newest first. */
	JSONArray latestDishonest(String type) throws JSONException {
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (int i = 0; i < dishonest.length(); i++) {
			if (dishonest.getJSONObject(i).optString("type").equals(type)) {
				chosen.add(dishonestItem(dishonest.getJSONObject(i)));
			}
		}
		Collections.sort(chosen, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("date").compareTo(a.optString("date"));
			}
		});
		return new JSONArray(chosen.subList(0, Math.min(PAGE_SIZE, chosen.size())));
	}

	/** Totals per type, and those published in the last 30 days. */
	JSONObject countSummary() throws JSONException {
		int[] total = new int[2];
		int[] recent = new int[2];
		String since = LocalDate.now().minusDays(30).toString();
		for (int i = 0; i < dishonest.length(); i++) {
			int t = "E".equals(dishonest.getJSONObject(i).optString("type")) ? 0 : 1;
			total[t]++;
			if (dishonest.getJSONObject(i).optString("publish_date").compareTo(since) >= 0) {
				recent[t]++;
			}
		}
		return new JSONObject().put("totalE", total[0]).put("newE", recent[0]).put("totalP", total[1]).put("newP", recent[1]);
	}
}
