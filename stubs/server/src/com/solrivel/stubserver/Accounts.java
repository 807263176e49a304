/*
 * Stand-in for the app's server, for local runs and tests (the real server cannot be had).
 * This part keeps the per-user state in memory: accounts, sessions, SMS codes, follows, reviews,
 * message states, feedback, report orders, online refresh jobs and uploaded files.
 */
package com.solrivel.stubserver;

import static com.solrivel.stubserver.StubServer.ok;
import static com.solrivel.stubserver.StubServer.reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solrivel.stubserver.StubServer.Failure;

/**
 * Per-user state. Every method answers one endpoint with its reply, or throws a Failure.
 */
class Accounts {

	private static class User {
		String id;
		String mobile;
		String password;
		String name;
		String email = "";
		String avatar = "";
		String platform;
		String uid;
		String lastLogin = "";
		/** Set for a locked account: the reason given with status 9. */
		String lockMessage;
		/** Followed eid and the day it was followed. */
		final Map<String, String> follows = new LinkedHashMap<String, String>();
		/** Message id and its state for this user (READ or DELETED); absent = NEW. */
		final Map<String, String> messageStatus = new HashMap<String, String>();
	}

	private static class Job {
		String eid;
		int polls;
	}

	private final Catalog catalog;
	private final JSONObject settings;
	private final JSONArray reportTypes;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<JSONObject> reviews = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** Per user id (or "device:" and the id of an anonymous device): the newest message it could see at its last list fetch. */
	private final Map<String, Long> fetched = new HashMap<String, Long>();
	private final Map<String, Integer> reportOrders = new HashMap<String, Integer>();
	private final Map<String, Job> jobs = new HashMap<String, Job>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextId = 100;

	Accounts(JSONObject data, Catalog catalog) throws Exception {
		this.catalog = catalog;
		settings = data.getJSONObject("settings");
		reportTypes = data.getJSONArray("report_types");
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			User u = newUser(a.getString("id"), a.getString("mobile"), a.getString("name"));
			u.password = a.getString("password");
			u.email = a.optString("email");
			u.lockMessage = a.optBoolean("locked") ? a.getString("lock_message") : null;
			JSONArray follows = Catalog.list(a, "follows");
			for (int j = 0; j < follows.length(); j++) {
				u.follows.put(follows.getString(j), today());
			}
		}
		JSONArray list = data.getJSONArray("messages");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < list.length(); i++) {
			JSONObject m = list.getJSONObject(i);
			JSONObject parameters = m.getJSONObject("parameters");
			if (parameters.has("eid")) {
				m.put("eid", parameters.getString("eid"));
			}
			m.put("parameters", parameters.toString()).put("timestamp", format.parse(m.getString("created_date")).getTime());
			messages.add(m);
		}
		JSONObject seeded = data.getJSONObject("files");
		JSONArray names = seeded.names();
		for (int i = 0; i < names.length(); i++) {
			files.put(names.getString(i), Base64.getMimeDecoder().decode(seeded.getString(names.getString(i))));
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	private User newUser(String id, String mobile, String name) {
		User u = new User();
		u.id = id;
		u.mobile = mobile;
		u.name = name;
		users.put(id, u);
		return u;
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.platform == null && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The user of a user-scoped call: user_id must name an account that is not locked and that the
	 * request's session_id belongs to. Without user_id, null when the call may be anonymous.
	 */
	private User auth(Map<String, String> p, boolean optional) throws Failure {
		String id = p.get("user_id");
		if (id == null) {
			if (optional) {
				return null;
			}
			throw new Failure(0, "请先登录");
		}
		User u = users.get(id);
		if (u == null) {
			throw new Failure(0, "用户不存在");
		}
		if (u.lockMessage != null) {
			throw new Failure(9, u.lockMessage);
		}
		if (!id.equals(sessions.get(p.get("session_id")))) {
			throw new Failure(0, "登录已失效，请重新登录");
		}
		return u;
	}

	private JSONObject company(String eid) throws Failure {
		JSONObject c = catalog.company(eid);
		if (c == null) {
			throw new Failure(0, "企业不存在");
		}
		return c;
	}

	/** The account data of the log-in results (LoginInfoData plus uid, big_photo_url, session_id, decision_report_mail). */
	private JSONObject info(User u, String session) throws JSONException {
		int evaluated = 0;
		for (JSONObject r : reviews) {
			evaluated += u.id.equals(r.optString("user_id")) ? 1 : 0;
		}
		int suggestions = 0;
		for (JSONObject f : feedback) {
			suggestions += u.id.equals(f.optString("user_id")) ? 1 : 0;
		}
		JSONObject d = new JSONObject().put("id", u.id).put("uid", u.uid == null ? u.id : u.uid).put("name", u.name)
				.put("mobile", u.mobile).put("contact", u.mobile).put("email", u.email).put("level", "普通会员")
				.put("last_login", u.lastLogin).put("collected", new JSONArray(u.follows.keySet()))
				.put("collected_count", u.follows.size()).put("evaluated_count", evaluated)
				.put("suggestions_count", suggestions).put("addresses", new JSONArray())
				.put("big_photo_url", u.avatar).put("decision_report_mail", u.email);
		return session == null ? d : d.put("session_id", session);
	}

	private JSONObject logIn(User u) throws Exception {
		if (u.lockMessage != null) {
			throw new Failure(9, u.lockMessage);
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u.id);
		u.lastLogin = now();
		return ok(info(u, session), "登录成功");
	}

	JSONObject login(Map<String, String> p) throws Exception {
		User u = byMobile(p.get("mobile"));
		if (u == null) {
			throw new Failure(0, "该手机号尚未注册");
		}
		if (!u.password.equals(p.get("password"))) {
			throw new Failure(0, "密码错误");
		}
		return logIn(u);
	}

	/** Log-in through QQ or WeChat; the account is created on first use. */
	JSONObject thirdLogin(Map<String, String> p) throws Exception {
		String platform = p.get("platform");
		String uid = p.get("uid");
		if (!("qq".equals(platform) || "weixin".equals(platform)) || uid == null) {
			throw new Failure(0, "不支持的登录方式");
		}
		for (User u : users.values()) {
			if (platform.equals(u.platform) && uid.equals(u.uid)) {
				return logIn(u);
			}
		}
		String name = p.get("name");
		User u = newUser("u" + nextId++, "", name != null ? name : ("qq".equals(platform) ? "QQ用户" : "微信用户"));
		u.platform = platform;
		u.uid = uid;
		u.avatar = p.get("avatar") != null ? p.get("avatar") : "";
		return logIn(u);
	}

	/** Sends (prints) a 6-digit code for registering or for resetting the password. */
	JSONObject sendCode(String mobile, boolean register) throws Exception {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Failure(2, "请输入正确的手机号");
		}
		if (register && byMobile(mobile) != null) {
			throw new Failure(2, "该手机号已注册，请直接登录");
		}
		if (!register && byMobile(mobile) == null) {
			throw new Failure(2, "该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
		return ok(null, "验证码已发送");
	}

	JSONObject sendCodeAfterCaptcha(Map<String, String> p) throws Exception {
		if (p.get("geetest_challenge") == null || p.get("geetest_validate") == null || p.get("geetest_seccode") == null) {
			throw new Failure(2, "图形验证未通过，请重试");
		}
		return sendCode(p.get("mobile"), !"forgetPwd".equals(p.get("func")));
	}

	private void checkCode(Map<String, String> p) throws Failure {
		String code = codes.get(p.get("mobile"));
		if (code == null || !code.equals(p.get("code"))) {
			throw new Failure(0, "验证码错误");
		}
		if (p.get("password") == null) {
			throw new Failure(0, "请输入密码");
		}
	}

	JSONObject register(Map<String, String> p) throws Exception {
		checkCode(p);
		String mobile = p.get("mobile");
		if (byMobile(mobile) != null) {
			throw new Failure(0, "该手机号已注册");
		}
		codes.remove(mobile);
		User u = newUser("u" + nextId++, mobile, "用户" + mobile.substring(7));
		u.password = p.get("password");
		messages.add(new JSONObject().put("id", "m" + nextId++).put("type", "U").put("user", u.id).put("title", "欢迎注册")
				.put("content", "欢迎使用企业信息查询，关注企业即可及时获取企业动态。").put("parameters", "{}")
				.put("is_redirect", false).put("created_date", now()).put("timestamp", System.currentTimeMillis()));
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u.id);
		return ok(new JSONObject().put("id", u.id).put("session_id", session), "注册成功");
	}

	JSONObject resetPassword(Map<String, String> p) throws Exception {
		checkCode(p);
		User u = byMobile(p.get("mobile"));
		if (u == null) {
			throw new Failure(0, "该手机号尚未注册");
		}
		codes.remove(u.mobile);
		u.password = p.get("password");
		return ok(null, "密码已重置，请重新登录");
	}

	JSONObject changePassword(Map<String, String> p) throws Exception {
		User u = auth(p, false);
		if (u.password == null || !u.password.equals(p.get("old_password"))) {
			throw new Failure(0, "原密码错误");
		}
		if (p.get("new_password") == null) {
			throw new Failure(0, "请输入新密码");
		}
		u.password = p.get("new_password");
		return ok(null, "密码修改成功");
	}

	JSONObject logout(Map<String, String> p) throws Exception {
		auth(p, false);
		sessions.remove(p.get("session_id"));
		return ok(null, "已退出登录");
	}

	/** Keeps the base64 image as a file served at /files/<name> and answers its URL. */
	JSONObject uploadAvatar(Map<String, String> p) throws Exception {
		User u = auth(p, false);
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(String.valueOf(p.get("image")));
		} catch (IllegalArgumentException e) {
			throw new Failure(0, "图片数据无效");
		}
		if (image.length == 0) {
			throw new Failure(0, "图片数据无效");
		}
		String name = "avatar-" + u.id + "-" + nextId++ + ".jpg";
		files.put(name, image);
		u.avatar = "/files/" + name;
		return ok(u.avatar, "头像上传成功");
	}

	JSONObject updateInfo(Map<String, String> p) throws Exception {
		User u = auth(p, false);
		if (p.get("name") != null) {
			u.name = p.get("name");
		}
		return ok(info(u, null), "修改成功");
	}

	/** Follows (add) or unfollows a company; status 2 when it already was (or was not) followed. */
	JSONObject follow(Map<String, String> p, boolean add) throws Exception {
		User u = auth(p, false);
		String eid = company(p.get("eid")).getString("_id");
		boolean had = u.follows.containsKey(eid);
		if (add) {
			u.follows.put(eid, had ? u.follows.get(eid) : today());
		} else {
			u.follows.remove(eid);
		}
		JSONObject data = new JSONObject().put("collected", new JSONArray(u.follows.keySet()));
		if (add) {
			return had ? reply(2, "您已关注该企业", data) : ok(data, "关注成功");
		}
		return had ? ok(data, "已取消关注") : reply(2, "您未关注该企业", data);
	}

	JSONObject follows(Map<String, String> p) throws Exception {
		User u = auth(p, false);
		JSONArray out = new JSONArray();
		for (Map.Entry<String, String> f : u.follows.entrySet()) {
			JSONObject c = catalog.company(f.getKey());
			out.put(new JSONObject().put("eid", f.getKey()).put("name", c.optString("name"))
					.put("oper_name", c.optString("oper_name")).put("regist_capi", c.optString("regist_capi"))
					.put("regist_date", c.optString("start_date")).put("enterprise_status", c.optString("status"))
					.put("status_code", c.optInt("status_code")).put("date", f.getValue()).put("created_date", f.getValue()));
		}
		return ok(out);
	}

	/** Reviews of a company: those posted here, newest first, then those of the data file. */
	JSONArray reviews(JSONObject c) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = reviews.size() - 1; i >= 0; i--) {
			if (reviews.get(i).getString("eid").equals(c.getString("_id"))) {
				out.put(new JSONObject(reviews.get(i), new String[]{"name", "photourl", "content", "date", "created_date"}));
			}
		}
		JSONArray seeded = Catalog.list(c, "evaluations");
		for (int i = 0; i < seeded.length(); i++) {
			out.put(seeded.get(i));
		}
		return out;
	}

	JSONObject postReview(Map<String, String> p) throws Exception {
		User u = auth(p, false);
		JSONObject c = company(p.get("eid"));
		if (p.get("content") == null || p.get("content").trim().isEmpty()) {
			throw new Failure(0, "请输入评论内容");
		}
		reviews.add(new JSONObject().put("eid", c.getString("_id")).put("user_id", u.id).put("name", u.name)
				.put("photourl", u.avatar.isEmpty() ? "/files/avatar.png" : u.avatar).put("content", p.get("content").trim())
				.put("date", today()).put("created_date", now()));
		return ok(null, "评论成功");
	}

	JSONObject reviewedCompanies(Map<String, String> p) throws Exception {
		User u = auth(p, false);
		Set<String> eids = new LinkedHashSet<String>();
		for (int i = reviews.size() - 1; i >= 0; i--) {
			if (u.id.equals(reviews.get(i).getString("user_id"))) {
				eids.add(reviews.get(i).getString("eid"));
			}
		}
		JSONArray out = new JSONArray();
		for (String eid : eids) {
			out.put(new JSONObject().put("eid", eid).put("name", catalog.company(eid).optString("name")));
		}
		return ok(out);
	}

	JSONObject postFeedback(Map<String, String> p) throws Exception {
		User u = auth(p, true);
		if (p.get("content") == null) {
			throw new Failure(0, "请输入反馈内容");
		}
		JSONObject f = new JSONObject().put("user_id", u == null ? null : u.id).put("created_date", now());
		for (String key : new String[]{"title", "content", "contact", "image", "sys_version", "device_model"}) {
			f.put(key, p.get(key));
		}
		feedback.add(f);
		return ok(null, "提交成功，感谢您的反馈");
	}

	/** C messages are for everyone, U for their user, F for the followers of their company (or any user). */
	private boolean visible(JSONObject m, User u) {
		String type = m.optString("type");
		if ("C".equals(type)) {
			return true;
		}
		if (u == null) {
			return false;
		}
		return "U".equals(type) ? u.id.equals(m.optString("user")) : !m.has("eid") || u.follows.containsKey(m.optString("eid"));
	}

	private static String status(JSONObject m, User u) {
		String status = u == null ? null : u.messageStatus.get(m.optString("id"));
		return status == null ? "NEW" : status;
	}

	private static JSONObject out(JSONObject m, User u) throws JSONException {
		return new JSONObject(m, new String[]{"id", "type", "title", "content", "parameters", "created_date", "is_redirect",
				"timestamp"}).put("status", status(m, u));
	}

	/** The messages visible to the user (anonymous: the common ones) newer than since, deleted ones left out. */
	JSONObject messages(Map<String, String> p) throws Exception {
		User u = auth(p, true);
		long since = p.containsKey("since") ? Long.parseLong(p.get("since")) : 0;
		JSONArray out = new JSONArray();
		long newest = 0;
		for (JSONObject m : messages) {
			if (visible(m, u) && m.getLong("timestamp") > since && !"DELETED".equals(status(m, u))) {
				out.put(out(m, u));
			}
			newest = visible(m, u) ? Math.max(newest, m.getLong("timestamp")) : newest;
		}
		fetched.put(u != null ? u.id : "device:" + p.get("device_id"), newest);
		return ok(out, "获取成功");
	}

	/** The messages visible to the user (or anonymous client) that are newer than its last list fetch. */
	JSONObject unreadCount(Map<String, String> p) throws Exception {
		User u = auth(p, true);
		Long seen = fetched.get(u != null ? u.id : "device:" + p.get("device_id"));
		int count = 0;
		for (JSONObject m : messages) {
			count += visible(m, u) && m.getLong("timestamp") > (seen != null ? seen : 0) && !"DELETED".equals(status(m, u)) ? 1 : 0;
		}
		return ok(new JSONObject().put("count", count));
	}

	/** Marks messages (ids joined with ",") READ or DELETED for the user; answers the last one. */
	JSONObject markMessages(Map<String, String> p, String ids, String status) throws Exception {
		User u = auth(p, true);
		if (!"READ".equals(status) && !"DELETED".equals(status)) {
			throw new Failure(0, "消息状态无效");
		}
		JSONObject last = null;
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			JSONObject m = null;
			for (JSONObject candidate : messages) {
				m = candidate.getString("id").equals(id) && visible(candidate, u) ? candidate : m;
			}
			if (m == null) {
				throw new Failure(0, "消息不存在");
			}
			if (u != null) {
				u.messageStatus.put(id, status);
			}
			last = out(m, u);
		}
		return ok(last, "操作成功");
	}

	/** A decision-report order: at most defaultReportQuota orders a day per user (or device). */
	JSONObject sendReport(Map<String, String> p) throws Exception {
		company(p.get("eid"));
		String email = p.get("email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Failure(0, "请输入正确的邮箱地址");
		}
		int chosen = 0;
		for (String id : String.valueOf(p.get("report_ids")).split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			if (Catalog.find(reportTypes, "id", id) == null) {
				throw new Failure(0, "报告类型不存在");
			}
			chosen++;
		}
		if (chosen == 0) {
			throw new Failure(0, "请选择报告");
		}
		String who = sessions.get(p.get("session_id"));
		String key = today() + " " + (who != null ? who : "device:" + p.get("device_id"));
		int used = reportOrders.containsKey(key) ? reportOrders.get(key) : 0;
		if (used >= Integer.parseInt(settings.getString("defaultReportQuota"))) {
			throw new Failure(0, "今日报告发送次数已用完，请明天再试");
		}
		reportOrders.put(key, used + 1);
		return ok(new JSONArray(), "报告将发送至" + email);
	}

	/** Starts an online refresh of a company; status 2 while one for it is still running. */
	JSONObject onlineUpdate(Map<String, String> p) throws Exception {
		auth(p, false);
		JSONObject c = catalog.company(p.get("eid"));
		c = c != null ? c : catalog.companyByName(p.get("name"));
		if (c == null) {
			throw new Failure(0, "企业不存在");
		}
		if (!c.optBoolean("can_update")) {
			throw new Failure(0, "该企业暂不支持在线更新");
		}
		for (Job j : jobs.values()) {
			if (j.eid.equals(c.getString("_id")) && j.polls < 3) {
				throw new Failure(2, "该企业正在更新中，请稍候");
			}
		}
		Job job = new Job();
		job.eid = c.getString("_id");
		String jobId = "job" + nextId++;
		jobs.put(jobId, job);
		return ok(new JSONObject().put("jobid", jobId), "已开始更新");
	}

	/** In progress (result 0) for the first 2 polls, then done (result 1, last_update_time set). */
	JSONObject checkUpdate(Map<String, String> p) throws Exception {
		Job job = jobs.get(p.get("jobid"));
		if (job == null) {
			throw new Failure(0, "更新任务不存在");
		}
		job.polls++;
		if (job.polls <= 2) {
			return ok(new JSONObject().put("result", 0).put("data", ""), "正在更新");
		}
		if (job.polls == 3) {
			catalog.company(job.eid).put("last_update_time", now());
		}
		return ok(new JSONObject().put("result", 1).put("data", ""), "更新完成");
	}
}
