/*
 * Stand-in for the app's server, for local runs and tests (the real server cannot be had).
 * A small working replacement on the JDK's HTTP server, listening on 127.0.0.1 only: it answers
 * the endpoints of ref/api.md 6.2 (and the log-in, message-count and company-search ones of 6.3)
 * and the web pages the app links to (/pages/...) from stubserver-data.json and per-user state
 * kept in memory.
 */
package com.solrivel.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Entry point and HTTP side: parses the parameters (query string, and the url-encoded UTF-8 form
 * of a POST), dispatches on method and path, and writes the envelope {status, message, data}.
 */
public class StubServer implements HttpHandler {

	/** A refused request, answered with its status (0 error, 2 second outcome, 9 locked) and message. */
	static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final JSONObject data;
	private final Catalog catalog;
	private final Accounts accounts;
	private int hotWordsBatch;

	StubServer(JSONObject data) throws Exception {
		this.data = data;
		catalog = new Catalog(data);
		accounts = new Accounts(data, catalog);
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		Thread.currentThread().join();
	}

	/**
	 * Starts the server once per JVM (the System property covers every class loader that loads
	 * this class) and returns when it listens.
	 */
	public static synchronized void start(int port) {
		if (System.getProperty("stubserver.started") != null) {
			return;
		}
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			copy(StubServer.class.getResourceAsStream("/stubserver-data.json"), text);
			final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", new StubServer(new JSONObject(text.toString("UTF-8"))));
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			}));
			// The dispatcher thread takes the daemon status of the thread that starts it: a daemon,
			// so that the server never keeps a JVM alive (main waits by itself).
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					server.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			throw new IllegalStateException("stubserver cannot start on port " + port, e);
		}
		System.setProperty("stubserver.started", String.valueOf(port));
		System.out.println("[stubserver] listening on 127.0.0.1:" + port);
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	static JSONObject reply(int status, String message, Object data) throws JSONException {
		JSONObject r = new JSONObject().put("status", status).put("message", message);
		return data == null ? r : r.put("data", data);
	}

	static JSONObject ok(Object data, String message) throws JSONException {
		return reply(1, message, data);
	}

	static JSONObject ok(Object data) throws JSONException {
		return reply(1, "成功", data);
	}

	private static <T> T need(T found, String message) throws Failure {
		if (found == null) {
			throw new Failure(0, message);
		}
		return found;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] body;
		try {
			Map<String, String> p = params(exchange);
			Object answer;
			synchronized (this) {
				if (path.startsWith("/files/")) {
					answer = accounts.files.get(path.substring("/files/".length()));
				} else {
					try {
						answer = route(exchange.getRequestMethod() + " " + path, p);
					} catch (Failure f) {
						answer = reply(f.status, f.getMessage(), null);
					}
				}
			}
			if (answer == null) {
				code = 404;
				answer = reply(0, "未找到：" + path, null);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
			} else {
				// Paths of served files ("/files/x") become URLs on the host the client asked.
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
				body = answer.toString().replace("\"/files/", "\"" + host + "/files/")
						.replace("\"\\/files\\/", "\"" + host + "/files/").getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = ("{\"status\":0,\"message\":" + JSONObject.quote("服务器错误：" + e) + "}").getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		copy(exchange.getRequestBody(), form);
		parse(form.toString("UTF-8"), p);
		return p;
	}

	/** Empty values count as absent. */
	private static void parse(String text, Map<String, String> p) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			if (!value.isEmpty()) {
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), value);
			}
		}
	}

	/** The reply to one request, or null for an unknown endpoint. */
	private Object route(String request, Map<String, String> p) throws Exception {
		int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) : 0;
		switch (request) {
		// App and home page
		case "GET /api/app/client-settings":
			return ok(data.getJSONObject("settings"));
		case "GET /api/app/latest-version":
			return ok(data.getJSONObject("version"));
		case "GET /api/app/banners":
			JSONArray banners = new JSONArray();
			for (int i = 0; i < data.getJSONArray("banners").length(); i++) {
				JSONObject banner = data.getJSONArray("banners").getJSONObject(i);
				if (p.get("type") == null || p.get("type").equals(banner.getString("type"))) {
					banners.put(banner);
				}
			}
			return ok(new JSONObject().put("data", banners).put("time", Accounts.now()));
		case "GET /api/search/hot-words":
			JSONArray words = data.getJSONArray("hot_words");
			JSONArray batch = new JSONArray();
			for (int i = 0; i < 6; i++) {
				batch.put(words.get((hotWordsBatch * 6 + i) % words.length()));
			}
			hotWordsBatch++;
			return ok(batch);
		case "GET /api/search/companies":
			return ok(catalog.searchCompanies(p, start));
		case "GET /api/enterprise/famous":
			return ok(catalog.famous(data.getJSONArray("famous")));
		case "POST /api/bcr/upload":
			return ok(null, "上传成功");
		// Company records
		case "GET /api/enterprise/summary-by-name":
			return summary(need(catalog.companyByName(p.get("name")), "未找到该企业"));
		case "GET /api/enterprise/summary":
			return summary(company(p));
		case "GET /api/enterprise/detail":
			return ok(catalog.detail(company(p)));
		case "GET /api/enterprise/abnormals":
			return ok(Catalog.list(company(p), "abnormals"));
		case "GET /api/enterprise/change-records":
			return ok(records(p, "changes", start));
		case "GET /api/enterprise/annual-reports":
			return ok(catalog.reportList(company(p)));
		case "GET /api/enterprise/annual-report":
			return ok(need(catalog.annualReport(company(p), p.get("year")), "年报不存在"));
		case "GET /api/enterprise/executions":
			return ok(catalog.executions(company(p)));
		case "GET /api/enterprise/executed-persons":
			return ok(records(p, "executed", start));
		case "GET /api/enterprise/lawsuits":
			return ok(records(p, "laws", start));
		case "GET /api/lawsuit/detail":
			return ok(need(catalog.record("laws", "_id", p.get("id")), "文书不存在"));
		case "GET /api/enterprise/court-announcements":
			JSONObject notices = records(p, "notices", start);
			return ok(notices.put("result", notices.remove("items")));
		case "GET /api/enterprise/court-sessions":
			return ok(records(p, "sessions", start));
		case "GET /api/enterprise/judicial-auctions":
			return ok(Catalog.list(company(p), "auctions"));
		case "GET /api/enterprise/patents":
			return ok(need(catalog.patents(p.get("name"), p.get("type"), start), "企业不存在"));
		case "GET /api/patent/detail":
			return ok(need(catalog.record("patents", "id", p.get("id")), "专利不存在"));
		case "GET /api/enterprise/trademarks":
			return ok(records(p, "trademarks", start).put("show_flag", 1));
		case "GET /api/trademark/detail":
			return ok(need(catalog.record("trademarks", "id", p.get("id")), "商标不存在"));
		case "GET /api/enterprise/copyrights/works":
			return ok(records(p, "works", start));
		case "GET /api/enterprise/copyrights/software":
			return ok(records(p, "softwares", start));
		case "GET /api/enterprise/domains":
			return ok(records(p, "domains", start));
		case "GET /api/enterprise/news":
		case "GET /api/enterprise/jobs":
			JSONObject items = records(p, request.endsWith("news") ? "news" : "jobs", start);
			return ok(items.put("islast", start + items.getInt("num") >= items.getInt("total")));
		case "GET /api/enterprise/mortgages":
			return ok(records(p, "mortgages", start));
		case "GET /api/enterprise/mortgage":
			return ok(need(Catalog.find(Catalog.list(company(p), "mortgages"), "number", p.get("number")), "抵押记录不存在"));
		case "GET /api/enterprise/equity-pledges":
			return ok(records(p, "pledges", start));
		case "GET /api/enterprise/equity-pledge":
			return ok(need(Catalog.find(Catalog.list(company(p), "pledges"), "number", p.get("number")), "出质记录不存在"));
		case "GET /api/enterprise/licences":
			return ok(catalog.licences(company(p), p.get("name"), start));
		case "GET /api/enterprise/overdue-taxes":
			return ok(records(p, "taxes", start));
		case "GET /api/enterprise/biddings":
			return ok(records(p, "biddings", start));
		case "GET /api/enterprise/investments":
			return ok(Catalog.page(catalog.investments(p.get("name")), start, Catalog.PAGE_SIZE));
		case "POST /api/enterprise/online-update":
			return accounts.onlineUpdate(p);
		case "GET /api/enterprise/online-update/status":
			return accounts.checkUpdate(p);
		case "GET /api/enterprise/evaluations":
			return ok(accounts.reviews(company(p)));
		case "POST /api/enterprise/evaluations":
			return accounts.postReview(p);
		case "GET /api/reports/types":
			return ok(new JSONObject().put("items", data.getJSONArray("report_types"))
					.put("total", String.valueOf(data.getJSONArray("report_types").length())));
		case "POST /api/reports/send":
			return accounts.sendReport(p);
		// Dishonest records
		case "GET /api/dishonest/count-summary":
			return ok(catalog.countSummary());
		case "GET /api/dishonest/latest":
			return ok(catalog.latestDishonest(p.get("type")));
		case "GET /api/dishonest/search":
			JSONObject dishonestHits = catalog.searchDishonest(p.get("keyword"), p.get("number"), p.get("province"), p.get("type"), start);
			return dishonestHits.getInt("total") > Catalog.DISHONEST_LIMIT ? reply(2, "查询结果超出显示上限，请输入更多条件", dishonestHits) : ok(dishonestHits);
		case "GET /api/dishonest/detail":
			return ok(need(catalog.dishonest(p.get("id")), "记录不存在"));
		// Web pages the app links to
		case "GET /pages/download.html":
			return html("下载企业信息查询", "<h3>企业信息查询 " + data.getJSONObject("version").getString("version")
					+ "</h3><p><a href=\"" + data.getJSONObject("version").getString("url") + "\">下载安卓客户端</a></p>");
		case "GET /pages/company.html":
		case "GET /pages/share.html":
			return html(company(p).getString("name"), catalog.page(company(p)));
		case "GET /pages/chain.html":
			return html(company(p).getString("name") + " 企业族谱", catalog.page(company(p), "partners", "investments"));
		case "GET /pages/pedigree.html":
			return html(company(p).getString("name") + " 关联图谱", catalog.page(company(p), "partners", "employees", "branches"));
		// Account
		case "GET /api/auth/verify-mode":
			return ok("0");
		case "GET /api/auth/geetest-params":
			return new JSONObject().put("success", 1).put("gt", UUID.randomUUID().toString().replace("-", ""))
					.put("challenge", UUID.randomUUID().toString().replace("-", ""));
		case "POST /api/auth/sms-code-gt":
			return accounts.sendCodeAfterCaptcha(p);
		case "POST /api/auth/sms-code":
			return accounts.sendCode(p.get("mobile"), !"reset".equals(p.get("type")));
		case "POST /api/user/register":
			return accounts.register(p);
		case "POST /api/user/login":
			return accounts.login(p);
		case "POST /api/user/third-login":
			return accounts.thirdLogin(p);
		case "POST /api/user/reset-password":
			return accounts.resetPassword(p);
		case "POST /api/user/change-password":
			return accounts.changePassword(p);
		case "POST /api/user/logout":
			return accounts.logout(p);
		case "POST /api/user/avatar":
			return accounts.uploadAvatar(p);
		case "POST /api/user/info":
			return accounts.updateInfo(p);
		case "POST /api/user/collected":
			return accounts.follow(p, true);
		case "POST /api/user/collected/remove":
			return accounts.follow(p, false);
		case "GET /api/user/collected":
			return accounts.follows(p);
		case "GET /api/user/evaluated":
			return accounts.reviewedCompanies(p);
		case "POST /api/feedback":
			return accounts.postFeedback(p);
		// Messages
		case "GET /api/messages":
			return accounts.messages(p);
		case "GET /api/messages/count":
			return accounts.unreadCount(p);
		case "POST /api/messages/read":
			return accounts.markMessages(p, p.get("id"), "READ");
		case "POST /api/messages/remove":
			return accounts.markMessages(p, p.get("id"), "DELETED");
		case "POST /api/messages/status":
			return accounts.markMessages(p, p.get("ids"), p.get("status"));
		default:
			return null;
		}
	}

	private JSONObject company(Map<String, String> p) throws Failure {
		return need(catalog.company(p.get("eid")), "企业不存在");
	}

	private static byte[] html(String title, String body) throws UnsupportedEncodingException {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>").getBytes("UTF-8");
	}

	/** One page (offset start) of a company's record list. */
	private JSONObject records(Map<String, String> p, String list, int start) throws Exception {
		return Catalog.page(Catalog.list(company(p), list), start, Catalog.PAGE_SIZE);
	}

	/** A company's summary; each one counts as a view. */
	private JSONObject summary(JSONObject c) throws Exception {
		c.put("view_count", c.optInt("view_count") + 1);
		return ok(catalog.summary(c, accounts.reviews(c).length()));
	}
}
