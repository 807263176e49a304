/*
 * Each public method names an endpoint path and its parameters as alternating name and value
 * pairs, calls get or post, and wraps the parsed JSONObject in the matching result model. request
 * builds a URL-encoded form from those pairs plus session_id, read from the accounts table, and
 * device_id. It sends the form as a query string or POST body with 5-second timeouts and returns
 * the body of an HTTP 200 reply as UTF-8 text. parse turns that text into a JSONObject and, on
 * status 9, alerts the user before returning it. The base URL is read once, from res/raw/config,
 * in the constructor.
 */
package com.solrivel.qyxxcx.api;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.api.exception.PostException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.Config;
import com.solrivel.qyxxcx.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the server at the base URL of res/raw/config. Every call blocks, so it runs off the UI
 * thread; an HTTP, network or parse failure throws BaseException (PostException for a POST).
 */
public class QXBApi {

	/** Sort order of the company search, sent as its name. */
	public static enum SORT {
		/**
		 * advanceSearch sends name(), so SORT_REG_CAPI_DES goes out as sort=SORT_REG_CAPI_DES;
		 * renaming a constant changes the request.
		 */
		SORT_NONE, SORT_REG_CAPI_DES, SORT_REG_CAPI_INC, SORT_START_DATE_DES, SORT_START_DATE_INC
	}

	/** Dishonest record type: all, companies ("E") or persons ("P"). */
	public static enum TYPE {
		/**
		 * Chooses which dishonest records searchListByType and searchList ask for.
		 */
		TYPE_ALL, TYPE_CORP, TYPE_PERSONAL
	}

	/** Status of a reply saying the account is locked. */
	private static final int STATUS_ACCOUNT_LOCKED = 9;
	/**
	 * In milliseconds; connecting and each read may each wait up to this long.
	 */
	private static final int TIMEOUT = 5000;

	private final Context mContext;
	private final String mBaseUrl;

	public QXBApi(Context context) {
		// The application context is kept, so the client holds no activity.
		mContext = context.getApplicationContext();
		Config config = new Config();
		try {
			config.init(mContext.getResources().openRawResource(R.raw.config));
		} catch (IOException e) {
			// A missing or unreadable config is fatal, since there is no client without a base
			// URL.
			throw new RuntimeException(e);
		}
		// Paths are concatenated to this with no separator added, so any slash between them must
		// come from the config.
		mBaseUrl = config.getBaseUrl();
	}

	public GetClientSettingsResult getClientSettings() throws BaseException {
		return new GetClientSettingsResult(get("api/app/client-settings"));
	}

	public GetLatestVersionResult getLatestVersion() throws BaseException {
		return new GetLatestVersionResult(get("api/app/latest-version"));
	}

	public GetAppBannersResult getAppBanners(String type) throws BaseException {
		// A null type is left out of the query.
		return new GetAppBannersResult(get("api/app/banners", "type", type));
	}

	public HotSearchWordsResult getHotSearchWords() throws BaseException {
		return new HotSearchWordsResult(get("api/search/hot-words"));
	}

	public FamousListResult getFamousList() throws BaseException {
		return new FamousListResult(get("api/enterprise/famous"));
	}

	public SummaryByNameResult getSummaryByName(String companyName) throws BaseException {
		return new SummaryByNameResult(get("api/enterprise/summary-by-name", "name", companyName));
	}

	public UpLoadBCRDataResult UpLoadBCRData(String data) throws BaseException {
		return new UpLoadBCRDataResult(post("api/bcr/upload", "data", data));
	}

	public SummaryResult getSummary(String eid) throws BaseException {
		return new SummaryResult(get("api/enterprise/summary", "eid", eid));
	}

	public EnterpriseDetailResult getEnterpriseDetail(String eid) throws BaseException {
		return new EnterpriseDetailResult(get("api/enterprise/detail", "eid", eid));
	}

	public GetAbnormalsResult getAbnormals(String eid) throws BaseException {
		return new GetAbnormalsResult(get("api/enterprise/abnormals", "eid", eid));
	}

	public GetChangeRecordsResult getChangeRecords(String eid, int offset) throws BaseException {
		// offset goes out as start and is written with String.valueOf, so 20 gives start=20; the
		// other paged calls below do the same.
		return new GetChangeRecordsResult(get("api/enterprise/change-records", "eid", eid, "start", offset));
	}

	public CompanyYearReportListResult getCompanyYearReportDataList(String eid) throws BaseException {
		return new CompanyYearReportListResult(get("api/enterprise/annual-reports", "eid", eid));
	}

	public CompanyYearReportDetailResult getCompanyYearReportDetailData(String eid, String reportYear) throws BaseException {
		return new CompanyYearReportDetailResult(get("api/enterprise/annual-report", "eid", eid, "year", reportYear));
	}

	public ExecutionResult getExecution(String eid) throws BaseException {
		return new ExecutionResult(get("api/enterprise/executions", "eid", eid));
	}

	public ExecutedPersonDataResult getExcutePersonDataList(String eid, int offset) throws BaseException {
		return new ExecutedPersonDataResult(get("api/enterprise/executed-persons", "eid", eid, "start", offset));
	}

	public LawsResult getLaws(String eid, int offset) throws BaseException {
		return new LawsResult(get("api/enterprise/lawsuits", "eid", eid, "start", offset));
	}

	public LawsDetailResult getLawsDetail(String lawId) throws BaseException {
		return new LawsDetailResult(get("api/lawsuit/detail", "id", lawId));
	}

	public CompanyNoticesResult getCompanyNotices(String eid, int offset) throws BaseException {
		return new CompanyNoticesResult(get("api/enterprise/court-announcements", "eid", eid, "start", offset));
	}

	public GetCourtNoticeListResult getCourtNoticeList(String eid, int offset) throws BaseException {
		return new GetCourtNoticeListResult(get("api/enterprise/court-sessions", "eid", eid, "start", offset));
	}

	public SFPMResult getSFPM(String eid) throws BaseException {
		return new SFPMResult(get("api/enterprise/judicial-auctions", "eid", eid));
	}

	/** The company is named, not given by eid; type ALL or null sends no type. */
	public GetPatentsResult getPatents(String corpName, GetPatentsResult.Data.PatentItem.PATENT_TYPE type, int offset) throws BaseException {
		return new GetPatentsResult(get("api/enterprise/patents", "name", corpName,
				"type", GetPatentsResult.Data.PatentItem.getPatentType(type), "start", offset));
	}

	public GetPatentDetailResult getPatentDetail(String patentId) throws BaseException {
		return new GetPatentDetailResult(get("api/patent/detail", "id", patentId));
	}

	public TradeMarkDataResult getTradeMarkDataList(String eid, int offset) throws BaseException {
		return new TradeMarkDataResult(get("api/enterprise/trademarks", "eid", eid, "start", offset));
	}

	public TrademarkDetailResult getTradeMarkDetailDataList(String trademarkId) throws BaseException {
		return new TrademarkDetailResult(get("api/trademark/detail", "id", trademarkId));
	}

	public PCopyrightListDataResult getPCopyrightDataList(String eid, int offset) throws BaseException {
		return new PCopyrightListDataResult(get("api/enterprise/copyrights/works", "eid", eid, "start", offset));
	}

	public SCopyrightListDataResult getSCopyrightDataList(String eid, int offset) throws BaseException {
		return new SCopyrightListDataResult(get("api/enterprise/copyrights/software", "eid", eid, "start", offset));
	}

	public DomainDataListResult getDomainDataList(String eid, int offset) throws BaseException {
		return new DomainDataListResult(get("api/enterprise/domains", "eid", eid, "start", offset));
	}

	public CompanyNewsResult getCompanyNews(String eid, int offset) throws BaseException {
		return new CompanyNewsResult(get("api/enterprise/news", "eid", eid, "start", offset));
	}

	public JobsPagingResult getJobsPaging(String eid, int offset) throws BaseException {
		return new JobsPagingResult(get("api/enterprise/jobs", "eid", eid, "start", offset));
	}

	public GetMortgagesResult getMortgages(String eid, int offset) throws BaseException {
		return new GetMortgagesResult(get("api/enterprise/mortgages", "eid", eid, "start", offset));
	}

	public GetMortgagesDetailResult getMortgagesDetail(String eid, String mortgageNumber) throws BaseException {
		// The mortgage is picked by eid and its registration number together.
		return new GetMortgagesDetailResult(get("api/enterprise/mortgage", "eid", eid, "number", mortgageNumber));
	}

	public GetEquityQualitiesResult getEquityQualities(String eid, int offset) throws BaseException {
		return new GetEquityQualitiesResult(get("api/enterprise/equity-pledges", "eid", eid, "start", offset));
	}

	public GetEquityQualitiesDetail getEquityQualitieDetail(String eid, String pledgeNumber) throws BaseException {
		return new GetEquityQualitiesDetail(get("api/enterprise/equity-pledge", "eid", eid, "number", pledgeNumber));
	}

	public GetCertificateListResult getCertificateList(String eid, String certificateName, int offset) throws BaseException {
		// A null certificateName drops the name filter but keeps eid and start.
		return new GetCertificateListResult(get("api/enterprise/licences", "eid", eid, "name", certificateName, "start", offset));
	}

	public GetOverdueTaxListResult getOverdueTaxList(String eid, int offset) throws BaseException {
		return new GetOverdueTaxListResult(get("api/enterprise/overdue-taxes", "eid", eid, "start", offset));
	}

	public GetBiddingListResult getBiddingList(String eid, int offset) throws BaseException {
		return new GetBiddingListResult(get("api/enterprise/biddings", "eid", eid, "start", offset));
	}

	/** The company is named, not given by eid. */
	public SearchRelatedETResult searchRelatedET(String corpName, int offset) throws BaseException {
		return new SearchRelatedETResult(get("api/enterprise/investments", "name", corpName, "start", offset));
	}

	public OnlineUpdateResult onineUpdate(String province, String name, String regNo, String userId, String parameters, String eid) throws BaseException {
		// Sent as POST; any null argument, such as a missing userId, is left out of the body.
		return new OnlineUpdateResult(post("api/enterprise/online-update", "province", province, "name", name,
				"reg_no", regNo, "user_id", userId, "parameters", parameters, "eid", eid));
	}

	public CheckUpdateResult checkUpdate(String jobId) throws BaseException {
		return new CheckUpdateResult(get("api/enterprise/online-update/status", "jobid", jobId));
	}

	public GetDecisionReportListResult getDecisionReportList() throws BaseException {
		return new GetDecisionReportListResult(get("api/reports/types"));
	}

	public SendDecisionReportResult sendDecisionReport(String eid, String email, String reportIds) throws BaseException {
		return new SendDecisionReportResult(post("api/reports/send", "eid", eid, "email", email, "report_ids", reportIds));
	}

	public CountSummaryResult getCountSummary() throws BaseException {
		return new CountSummaryResult(get("api/dishonest/count-summary"));
	}

	public SearchListByTypeResult searchListByType(TYPE type) throws BaseException {
		return new SearchListByTypeResult(get("api/dishonest/latest", "type", typeCode(type)));
	}

	public SearchListResult searchList(String keyword, String number, String provinceCode, TYPE type, int offset) throws BaseException {
		// Null keyword, number and province are dropped one by one; type TYPE_PERSONAL with only a
		// keyword sends keyword, type=P and start.
		return new SearchListResult(get("api/dishonest/search", "keyword", keyword, "number", number,
				"province", provinceCode, "type", typeCode(type), "start", offset));
	}

	public ExecutionDetailResult getExecutionDetail(String dishonestId) throws BaseException {
		return new ExecutionDetailResult(get("api/dishonest/detail", "id", dishonestId));
	}

	/** The raw reply text; its "data" is 0 for a direct SMS code, 1 for a Geetest captcha first. */
	public String doGetVerifyMode() throws BaseException {
		// request is called directly, so this reply skips parse and its status-9 check.
		return request(false, "api/auth/verify-mode");
	}

	/** The raw reply text, with "gt" and "challenge" at its top level. */
	public String doGeGTParams() throws BaseException {
		return request(false, "api/auth/geetest-params");
	}

	public SendValidateTokenResult doSendSmsCodeWithGT(String challenge, String validate, String seccode, String func, String phone) throws BaseException {
		return new SendValidateTokenResult(post("api/auth/sms-code-gt", "geetest_challenge", challenge,
				"geetest_validate", validate, "geetest_seccode", seccode, "func", func, "mobile", phone));
	}

	public SendValidateTokenResult sendValidateToken(String phone, boolean isRegister) throws BaseException {
		// isRegister picks the SMS purpose: "register", else "reset".
		return new SendValidateTokenResult(post("api/auth/sms-code", "mobile", phone, "type", isRegister ? "register" : "reset"));
	}

	public RegisterUserResult registerUser(String phone, String password, String extra, String verifyCode) throws BaseException {
		return new RegisterUserResult(post("api/user/register", "mobile", phone, "password", password,
				"extra", extra, "code", verifyCode));
	}

	public ResetPasswordResult resetPassword(String phone, String password, String verifyCode) throws BaseException {
		return new ResetPasswordResult(post("api/user/reset-password", "mobile", phone, "password", password, "code", verifyCode));
	}

	public UserLoginResult userLogin(String mobile, String password) throws BaseException {
		// The password goes in the POST body as given; LoginAccountActivity stores only its
		// encoded form.
		return new UserLoginResult(post("api/user/login", "mobile", mobile, "password", password));
	}

	/** platform is "qq" or "weixin"; uid is the id given by that platform. */
	public ThirdLoginResult thirdLogin(String platform, String uid, String name, String avatar) throws BaseException {
		return new ThirdLoginResult(post("api/user/third-login", "platform", platform, "uid", uid, "name", name, "avatar", avatar));
	}

	public ChangePasswordResult changePassword(String userId, String oldPassword, String newPassword) throws BaseException {
		return new ChangePasswordResult(post("api/user/change-password", "user_id", userId,
				"old_password", oldPassword, "new_password", newPassword));
	}

	public LogoutResult userLogout(String userId) throws BaseException {
		return new LogoutResult(post("api/user/logout", "user_id", userId));
	}

	/** imageBase64 is the base64 text of the JPEG. */
	public UploadImageResult uploadUserImage(String userId, String imageBase64) throws BaseException {
		// addParam URL-encodes the base64 text, so its + and / go out as %2B and %2F.
		return new UploadImageResult(post("api/user/avatar", "user_id", userId, "image", imageBase64));
	}

	public UpdateUserInfoResult updateUserInfo(String userId, String name, String contact, String company, String email,
			String qq, String fax, String address) throws BaseException {
		return new UpdateUserInfoResult(post("api/user/info", "user_id", userId, "name", name, "contact", contact,
				"company", company, "email", email, "qq", qq, "fax", fax, "address", address));
	}

	public CollectEnterpriseResult collectEnterprise(String userId, String eid) throws BaseException {
		// Collecting and removing share the result model CollectEnterpriseResult.
		return new CollectEnterpriseResult(post("api/user/collected", "user_id", userId, "eid", eid));
	}

	public CollectEnterpriseResult removeCollectedEnterprise(String userId, String eid) throws BaseException {
		return new CollectEnterpriseResult(post("api/user/collected/remove", "user_id", userId, "eid", eid));
	}

	public GetMyCollectedEnterprisesResult getMyCollectedEnterprises(String userId) throws BaseException {
		return new GetMyCollectedEnterprisesResult(get("api/user/collected", "user_id", userId));
	}

	public EvaluateListResult getEvaluateList(String eid) throws BaseException {
		return new EvaluateListResult(get("api/enterprise/evaluations", "eid", eid));
	}

	public PostEvaluationsResult postCompanyEvaluations(String userId, String eid, String content, String extra) throws BaseException {
		return new PostEvaluationsResult(post("api/enterprise/evaluations", "user_id", userId, "eid", eid,
				"content", content, "extra", extra));
	}

	public GetMyEvaluatedEnterprisesResult getMyEvaluatedEnterprises(String userId) throws BaseException {
		return new GetMyEvaluatedEnterprisesResult(get("api/user/evaluated", "user_id", userId));
	}

	/** imageBase64 is the base64 text of a JPEG, or "" for none. */
	public PostSuggestionResult postSuggestion(String userId, String title, String content, String contact, String imageBase64,
			String systemVersion, String deviceModel) throws BaseException {
		// An empty image string is still sent as image= with no value, because only null values
		// are dropped.
		return new PostSuggestionResult(post("api/feedback", "user_id", userId, "title", title, "content", content,
				"contact", contact, "image", imageBase64, "sys_version", systemVersion, "device_model", deviceModel));
	}

	/** Messages newer than sinceTimestamp (ms); a null userId gets the common ones only. */
	public GetMyMessagesResult getGetMyMessages(String userId, long sinceTimestamp) throws BaseException {
		// A null userId drops user_id, but session_id is still added whenever an accounts row
		// exists.
		return new GetMyMessagesResult(get("api/messages", "user_id", userId, "since", sinceTimestamp));
	}

	public GetMessageCountResult getMessageCount(String userId) throws BaseException {
		return new GetMessageCountResult(get("api/messages/count", "user_id", userId));
	}

	public ReadMessagesResult readMessage(String msgId, String userId) throws BaseException {
		return new ReadMessagesResult(post("api/messages/read", "id", msgId, "user_id", userId));
	}

	public RemoveMessageResult removeMessage(String msgId, String userId) throws BaseException {
		return new RemoveMessageResult(post("api/messages/remove", "id", msgId, "user_id", userId));
	}

	/** msgIds joined with ","; status "READ" or "DELETED". */
	public UpdateMessageStatusResult updateMessageStatus(String msgIds, String userId, String status) throws BaseException {
		return new UpdateMessageStatusResult(post("api/messages/status", "ids", msgIds, "user_id", userId, "status", status));
	}

	/** capiMin/capiMax -1 = open; startDateLevel 0 = any; sort is sent by its name. */
	public AdvanceSearchResult advanceSearch(String keyword, String scope, int capiMin, int capiMax, String region,
			String industry, int startDateLevel, SORT sort, int start) throws BaseException {
		// sort must not be null, because name() is called on it before any request is made;
		// capi_min=-1 is sent as the text -1.
		return new AdvanceSearchResult(get("api/search/companies", "keyword", keyword, "scope", scope,
				"capi_min", capiMin, "capi_max", capiMax, "region", region, "industry", industry,
				"start_date", startDateLevel, "sort", sort.name(), "start", start));
	}

	private static String typeCode(TYPE type) {
		// TYPE_CORP gives "E" and TYPE_PERSONAL "P"; TYPE_ALL and null give null, which leaves the
		// type pair out.
		return type == TYPE.TYPE_CORP ? "E" : type == TYPE.TYPE_PERSONAL ? "P" : null;
	}

	private JSONObject get(String path, Object... params) throws BaseException {
		// For a GET, failures become BaseException with the HTTP code or -1001.
		return parse(false, request(false, path, params));
	}

	private JSONObject post(String path, Object... params) throws BaseException {
		// For a POST, every failure, including a reply that is not JSON, becomes PostException.
		return parse(true, request(true, path, params));
	}

	/**
	 * Parses a reply. On status 9 (account locked) the lock dialog is shown once per process start,
	 * a toast after that; the reply is returned all the same.
	 */
	private JSONObject parse(boolean post, String body) throws BaseException {
		JSONObject jo;
		try {
			// An empty or non-JSON body fails here; a GET reports it as -1001, the same code as a
			// network error.
			jo = new JSONObject(body);
		} catch (JSONException e) {
			throw post ? new PostException(e) : new BaseException(-1001, e);
		}
		// optInt gives 0 when status is missing or not numeric, so only a 9, as a number or
		// numeric string, triggers the alert.
		if (jo.optInt("status") == STATUS_ACCOUNT_LOCKED) {
			QXBApplication application = QXBApplication.getInstance();
			String message = jo.optString("message");
			// This class only reads the flag; until it is true, each status-9 reply opens the
			// dialog again.
			if (!PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("KEY_ACCOUNT_LOCKED_HAS_SHOWN", false)) {
				application.showAccountLockedDialogActivity(message);
			} else {
				application.toastAccountLockedMessage(message);
			}
		}
		// A status-9 reply is still returned, so the result model sees the server's status and
		// message.
		return jo;
	}

	/**
	 * Sends params (name, value pairs; null values left out) plus session_id and device_id, as the
	 * query string of a GET or the form body of a POST, and returns the reply text.
	 */
	private String request(boolean post, String path, Object... params) throws BaseException {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// params must hold an even count, with String names at even indexes; an odd count
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < params.length; i += 2) {
				addParam(form, (String) params[i], params[i + 1]);
			}
			// Added after the caller's pairs, and only when non-null, so a logged-out request
			// carries no session_id.
			addParam(form, "session_id", sessionId());
			addParam(form, "device_id", QXBApplication.DEVICE_ID);

			// Only a GET with at least one pair gets a query string; get("api/lawsuit/detail",
			// "id", "7") while logged out gives the base, then api/lawsuit/detail?id=7, plus
			// device_id when it is set.
			String url = mBaseUrl + path + (!post && form.length() > 0 ? "?" + form : "");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The declared charset matches the UTF-8 bytes written below.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				// Closing the stream ends the body before the response code is read.
				out.close();
			}
			// getResponseCode sends the request if it has not been sent yet and waits for the
			// status line.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status but 200, even another 2xx code, is an error, and the body is not
				// read.
				throw post ? new PostException(new IOException("HTTP " + code)) : new BaseException(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole body is buffered before decoding, so a UTF-8 character split across reads
			// still decodes correctly.
			Util.copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			// Connection failures and timeouts land here; a GET reports them as -1001.
			throw post ? new PostException(e) : new BaseException(-1001, e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, releasing the connection.
				conn.disconnect();
			}
		}
	}

	private static void addParam(StringBuilder form, String name, Object value) throws IOException {
		if (value != null) {
			// Names are sent as given and only values are URL-encoded, so "a b&c" becomes a+b%26c.
			form.append(form.length() > 0 ? "&" : "").append(name).append('=')
					.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		}
	}

	/** The session_id of the first accounts row, or null when logged out. */
	private String sessionId() {
		// Queried on every request, so a login or logout takes effect on the next call.
		Cursor cursor = mContext.getContentResolver().query(TableContracts.Accounts.CONTENT_URI,
				new String[] { TableContracts.Accounts.SESSION_ID }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row counts; LoginAccountActivity keeps the table to one row.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
