/*
 * Robolectric tests that drive the company detail screen and the screens it opens, all against a
 * local server started before each test. Each test builds an activity, taps its views, then looks
 * up the intent that screen started and builds the next activity from it. Because data arrives on
 * background work, results are awaited by polling conditions rather than read at once. The tests
 * share state through the default preferences, which the server's client settings fill, through
 * the usage-time preferences, and through the accounts table. The private helpers open the detail
 * page, read toasts, wait for settings, fake installed packages and read private fields by
 * reflection.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrivel.qyxxcx.TestSupport.started;
import static com.solrivel.qyxxcx.TestSupport.text;
import static com.solrivel.qyxxcx.TestSupport.waitForCount;
import static com.solrivel.qyxxcx.TestSupport.NEW_PASSWORD;
import static com.solrivel.qyxxcx.TestSupport.logInOnTheScreenStartedBy;
import static com.solrivel.qyxxcx.TestSupport.register;
import static com.solrivel.qyxxcx.TestSupport.waitForText;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.BaiduMapActivity;
import com.solrivel.qyxxcx.activity.BusinessInfromationActivity;
import com.solrivel.qyxxcx.activity.CompanyEvaluationActivity;
import com.solrivel.qyxxcx.activity.DecisionReportActivity;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.FeedbackActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.MyEvaluateListActivity;
import com.solrivel.qyxxcx.activity.RelatedEnterpriseActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.list.HistoryReview;

/**
 * The company page (EnterpriseDetailActivity) and its own actions, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyPageJobsTest {

	/**
	 * Display names of the server's companies with ids c1 and c3; open() waits for exactly this
	 * text in the name view, so it must match what the server sends.
	 */
	private static final String C1 = "深圳市星河云创科技有限公司";
	private static final String C3 = "广州市粤海食品有限公司";

	/**
	 * Runs before every test, so each test can open company pages straight away.
	 */
	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	/**
	 * JUnit runs this after each test, even one that failed.
	 */
	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	/** The device's geocoding service: every place lies at one point in Shenzhen. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
			Address address = new Address(Locale.CHINA);
			address.setLatitude(22.54);
			address.setLongitude(113.95);
			// These coordinates come back later in the navigation link the map screen builds.
			listener.onGeocode(Collections.singletonList(address));
		}
	}

	@Test
	public void summaryFromSearchShowsTheCompanyItsTilesAndEntersTheViewHistory() throws Exception {
		// Tapping the first grid tile on the main screen is what starts the search screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gv_gridview)).performItemClick(null, 0, 0);
		SearchCompanyActivity search = Robolectric.buildActivity(SearchCompanyActivity.class,
				started(main, SearchCompanyActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.et_search_content)).setText("粤海");
		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		// The ListView count includes footer views, so one result means one plus the footer count.
		waitForCount(results, 1 + results.getFooterViewsCount());
		results.performItemClick(null, 0, 0);
		// Built from the intent the search screen started, so the page opens just as it does for a
		// user.
		EnterpriseDetailActivity detail = open(started(search, EnterpriseDetailActivity.class), C3);

		assertEquals("存续", text(detail, R.id.tv_status));
		assertEquals("有限责任公司", text(detail, R.id.tv_econ_kind));
		assertEquals("2021-09-01", text(detail, R.id.tv_start_date));
		assertEquals("300万人民币", text(detail, R.id.tv_capital));
		assertEquals("黄志远", text(detail, R.id.tv_oper_name));
		// This row toggles the contact block, which is checked for visibility before its phone is
		// read.
		detail.findViewById(R.id.rl_put_up_or_down).performClick();
		assertTrue(detail.findViewById(R.id.ll_contact_info).isShown());
		assertEquals("020-87651234", text(detail, R.id.tv_phone));
		assertEquals("1", text(detail, R.id.tv_change_records_count));
		assertEquals("0", text(detail, R.id.tv_court_judge_count));
		detail.findViewById(R.id.rl_court_judge).performClick();
		// A tile whose count is zero shows a no-information toast instead of opening a screen.
		assertEquals(detail.getString(R.string.no_info_temp), ShadowToast.getTextOfLatestToast());

		ListView history = (ListView) search.findViewById(R.id.list_history_review);
		// The history list lives on the search screen; the company just viewed is expected first,
		// keyed by its id.
		assertEquals("c3", ((HistoryReview) history.getItemAtPosition(0)).id);
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void contactDialsMailsAndMapsTheAddressWithNavigation() throws Exception {
		// The phone, email and location rows each start an activity, and they are read back in
		// that order.
		EnterpriseDetailActivity detail = open("c1", C1);
		detail.findViewById(R.id.rl_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-86001234", dial.getDataString());
		detail.findViewById(R.id.rl_email).performClick();
		assertEquals("mailto:contact@xhyc.example.com", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.rl_location).performClick();
		Intent mapIntent = started(detail, BaiduMapActivity.class);
		assertEquals("深圳市南山区科技园科苑路15号", mapIntent.getStringExtra("key_address_name"));

		// Both packages must count as installed so that the chooser offers two navigation apps;
		// item 1 is expected to pick the second one installed here.
		install("com.baidu.BaiduMap");
		install("com.autonavi.minimap");
		final BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
		final Object baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map marks the address only after geocoding, so this polls the map object's private
		// overlay list until it has an entry.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !((List<?>) field(baiduMap, "mOverlays")).isEmpty();
			}
		});
		// Two reflective steps: the map's info window, then that window's view, which holds the
		// navigation button.
		View navi = (View) field(field(baiduMap, "mInfoWindow"), "mView");
		navi.findViewById(R.id.ll_navi).performClick();
		android.support.v7.app.AlertDialog chooser = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		chooser.getListView().performItemClick(null, 1, 1);
		Intent gaode = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", gaode.getPackage());
		// The link carries the coordinates returned by PlaceGeocoder.
		assertTrue(gaode.getDataString().contains("lat=22.54&lon=113.95"));
	}

	@Test
	public void followAsksToLogInAndTheFocusListSeesItUntilUnfollowed() throws Exception {
		// Each test that registers uses its own phone number, so accounts made by separate tests
		// never collide.
		register("13700070001");
		EnterpriseDetailActivity detail = open("c3", C3);
		detail.findViewById(R.id.ll_corp_focus).performClick();
		// Following while logged out leads to a login screen; once it is completed, the follow
		// goes through.
		logInOnTheScreenStartedBy(detail, "13700070001", NEW_PASSWORD);
		TextView focus = (TextView) detail.findViewById(R.id.tv_corp_focus);
		waitForText(focus, detail.getString(R.string.already_focus));

		// A second screen is built while the detail page stays alive, so both can be checked
		// against the same follow.
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		mainController.get().findViewById(R.id.tv_focus_on).performClick();
		ListView follows = (ListView) mainController.get().findViewById(R.id.lv_collected_enterprise);
		waitForCount(follows, 1);
		assertEquals(C3, text(follows.getAdapter().getView(0, null, follows), R.id.tv_company_name));

		detail.findViewById(R.id.ll_corp_focus).performClick();
		waitForText(focus, detail.getString(R.string.focus_on));
		// Pausing and resuming the main screen is what the test relies on for the follow list to
		// show the unfollow.
		mainController.pause().resume();
		waitForCount(follows, 0);
	}

	@Test
	public void onlineRefreshPollsTheServerUntilDoneAndShowsTheNewUpdateTime() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		final EnterpriseDetailActivity detail = open("c3", C3);
		final TextView updated = (TextView) detail.findViewById(R.id.tv_corp_update);
		// The old timestamp text is kept so the wait below can tell when it changes.
		final String before = updated.getText().toString();
		View update = detail.findViewById(R.id.ll_corp_update);
		// The update control must be visible and enabled for a logged-in user before it is tapped.
		assertTrue(update.isShown() && update.isEnabled());
		update.performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.getString(R.string.corp_update_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !before.equals(updated.getText().toString());
			}
		});
		// Locale.US keeps the digits ASCII, as the displayed date uses them.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
		assertTrue(updated.getText().toString().contains(today));
	}

	@Test
	public void titleBarSharesTheCompanyOnlyWhenSharingIsEnabled() throws Exception {
		SharedPreferences prefs = settings();
		// Precondition: the server's settings turn sharing on; settings() waits until they are
		// stored.
		assertTrue(prefs.getBoolean("pref_share_enable", false));
		EnterpriseDetailActivity detail = open("c1", C1);
		detail.findViewById(R.id.iv_share).performClick();
		android.support.v7.app.AlertDialog platforms = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Three share platforms are expected in the chooser.
		assertEquals(3, platforms.getListView().getCount());
		platforms.getListView().performItemClick(null, 0, 0);
		// The share content is read by reflection from the social library's service, which keeps
		// it in a private field.
		String content = (String) field(UMServiceFactory.getUMSocialService("com.umeng.share"), "mShareContent");
		assertTrue(content.contains(C1) && content.endsWith("eid=c1"));

		// commit() writes synchronously, so a page opened next sees sharing turned off.
		prefs.edit().putBoolean("pref_share_enable", false).commit();
		assertFalse(open("c1", C1).findViewById(R.id.iv_share).isShown());
	}

	@Test
	public void businessInformationShowsRegistrationShareholdersMembersAndBranches() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		EnterpriseDetailActivity detail = open("c1", C1);
		detail.findViewById(R.id.rl_business_information).performClick();
		final BusinessInfromationActivity info = Robolectric.buildActivity(BusinessInfromationActivity.class,
				started(detail, BusinessInfromationActivity.class)).setup().get();
		// Waiting on the registration number is enough, since the rest of the page fills from the
		// same response.
		waitForText((TextView) info.findViewById(R.id.tv_corp_reg_no), "440301105123456");
		assertEquals("91440300593012345X", text(info, R.id.tv_social_credit_code));
		ViewGroup shareholders = (ViewGroup) info.findViewById(R.id.ll_stock_info_content);
		// Two shareholder rows; the first has its subscribed and paid-in amounts checked.
		assertEquals(2, shareholders.getChildCount());
		assertEquals("张伟明", text(shareholders.getChildAt(0), R.id.tv_stock_name));
		assertEquals("3000万", text(shareholders.getChildAt(0), R.id.tv_shoud_capi_amount));
		assertEquals("1500万", text(shareholders.getChildAt(0), R.id.tv_real_capi_amount));
		assertEquals(3, ((ViewGroup) info.findViewById(R.id.ll_major_member_info_content)).getChildCount());
		ViewGroup branches = (ViewGroup) info.findViewById(R.id.ll_branched_info_content);
		// Tapping a branch opens that branch's own company page, here the one with id c5.
		branches.getChildAt(0).findViewById(R.id.rl_container).performClick();
		assertEquals("c5", started(info, EnterpriseDetailActivity.class).getStringExtra("key_corp_id"));

		// A long press offers to copy the text; the positive button copies it.
		info.findViewById(R.id.tv_oper_name).performLongClick();
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper so the clipboard is set before it is read.
		shadowOf(info.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("张伟明", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void relatedEnterprisesPageInvestmentsAndOpenShareholderCompanies() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		EnterpriseDetailActivity detail = open("c1", C1);
		detail.findViewById(R.id.rl_outbound_investment).performClick();
		ActivityController<RelatedEnterpriseActivity> relatedScreen = Robolectric.buildActivity(
				RelatedEnterpriseActivity.class, started(detail, RelatedEnterpriseActivity.class)).setup();
		RelatedEnterpriseActivity related = relatedScreen.get();
		ListView investments = (ListView) related.findViewById(R.id.lv_related_enterprise);
		// Twenty rows of the first page plus one extra item the list counts.
		waitForCount(investments, 20 + 1);
		String firstInvestment = text(investments.getAdapter().getView(0, null, investments), R.id.tv_company_name);
		// Both tabs count what they list, whenever the counts arrive.
		final TabLayout tabs = (TabLayout) related.findViewById(R.id.tab_layout);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "对外投资(26)".equals(tabs.getTabAt(0).getText().toString()) && "股东(2)".equals(tabs.getTabAt(1).getText().toString());
			}
		});
		// The tab label says 26 in all, so one load-more tap brings the remaining six.
		related.findViewById(R.id.tv_load_more).performClick();
		waitForCount(investments, 26 + 1);
		investments.performItemClick(null, 0, 0);
		Intent invested = started(related, EnterpriseDetailActivity.class);

		// The first invested company's page, its related page, and its shareholder tab: c1 is one.
		EnterpriseDetailActivity child = open(invested, invested.getStringExtra("key_corp_name"));
		// The child page shows an update line: the label, a space, a yyyy-MM-dd date, then a space
		// and the rest.
		assertTrue(text(child, R.id.tv_corp_update).matches("更新于 \\d{4}-\\d\\d-\\d\\d .*"));
		child.findViewById(R.id.rl_outbound_investment).performClick();
		// The pager's second page is the shareholder tab, where c1 appears as the second holder.
		RelatedEnterpriseActivity childRelated = Robolectric.buildActivity(RelatedEnterpriseActivity.class,
				started(child, RelatedEnterpriseActivity.class)).setup().get();
		((ViewPager) childRelated.findViewById(R.id.view_pager)).setCurrentItem(1);
		final ViewGroup holders = (ViewGroup) childRelated.findViewById(R.id.ll_stock_info_content);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return holders.getChildCount() == 2;
			}
		});
		assertEquals(C1, text(holders.getChildAt(1), R.id.tv_stock_name));
		// Tapping a holder's base row opens that holder's company page.
		holders.getChildAt(1).findViewById(R.id.rl_base_info).performClick();
		assertEquals("c1", started(childRelated, EnterpriseDetailActivity.class).getStringExtra("key_corp_id"));

		// Back on c1's screen, a pull to refresh and a turn of the device keep to c1.
		((SwipeRefreshLayout.OnRefreshListener) related.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		// The refresh goes to the first fragment of c1's original screen; it must reload c1's
		// first page of 20, not the child company's.
		waitForCount(investments, 20 + 1);
		assertEquals(firstInvestment, text(investments.getAdapter().getView(0, null, investments), R.id.tv_company_name));
		// recreate() rebuilds the activity as a device rotation would, so the old views are gone
		// and must be looked up again.
		related = relatedScreen.recreate().get();
		investments = (ListView) related.findViewById(R.id.lv_related_enterprise);
		waitForCount(investments, 20 + 1);
		assertEquals(firstInvestment, text(investments.getAdapter().getView(0, null, investments), R.id.tv_company_name));
		final ViewGroup c1Holders = (ViewGroup) related.findViewById(R.id.ll_stock_info_content);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return c1Holders.getChildCount() == 2;
			}
		});
	}

	@Test
	public void graphPagesAreLimitedToTheirUseCountsThenOfferSharing() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		SharedPreferences prefs = settings();
		EnterpriseDetailActivity detail = open("c1", C1);
		int[] tiles = { R.id.rl_enterprise_chain_graph, R.id.rl_related_atlas };
		String[] pages = { "chain", "pedigree" };
		// What each page shows besides the company: an invested company, a key member.
		String[] shows = { "深圳市星河云创投资25号有限公司", "陈晓丽" };
		String[] counts = { "default_chain_number", "default_clan_number" };
		for (int t = 0; t < tiles.length; t++) {
			// The count is stored as a string; a missing key gives null, which parseInt rejects
			// with an exception.
			int uses = Integer.parseInt(prefs.getString(counts[t], null));
			for (int i = 0; i < uses; i++) {
				detail.findViewById(tiles[t]).performClick();
				// Every use within the count starts the web screen with the page's URL for c1.
				Intent page = started(detail, ShowWebDataActivity.class);
				String url = "http://127.0.0.1:18080/pages/" + pages[t] + ".html?eid=c1";
				assertEquals(url, page.getStringExtra("key_web_url"));
				// Only the first use loads the page and fetches it from the server; later uses
				// just check the URL.
				if (i == 0) {
					ShowWebDataActivity web = Robolectric.buildActivity(ShowWebDataActivity.class, page).setup().get();
					assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_web_data)).getLastLoadedUrl());
					HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
					assertEquals(200, served.getResponseCode());
					// The \A delimiter makes the whole stream one token, so next() returns the
					// full page.
					String html = new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					assertTrue(html.contains(C1) && html.contains(shows[t]));
				}
			}
			// Used up: a share is offered instead; the share stand-in never completes, so no use is added.
			detail.findViewById(tiles[t]).performClick();
			// Once the uses run out, the tap shows a platform AlertDialog offering a share for
			// more uses.
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(detail.getString(R.string.share_app_get_use_num), shadowOf(offer).getMessage());
			offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
			// Runs posted work so the platform chooser is shown before its first item is tapped.
			shadowOf(detail.getMainLooper()).idle();
			((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
			shadowOf(detail.getMainLooper()).idle();
			detail.findViewById(tiles[t]).performClick();
			// No activity starts after the share, so the count was not raised.
			assertNull(shadowOf(detail).getNextStartedActivity());
			Dialog again = ShadowDialog.getLatestDialog();
			// A fresh offer dialog proves the tap was refused again, not the old dialog left open.
			assertTrue(again != offer && again instanceof AlertDialog && again.isShowing());
		}
	}

	@Test
	public void reviewIsPostedAfterLogInAndListedInMyReviews() throws Exception {
		register("13700070002");
		EnterpriseDetailActivity detail = open("c3", C3);
		detail.findViewById(R.id.ll_corp_comment).performClick();
		CompanyEvaluationActivity reviews = Robolectric.buildActivity(CompanyEvaluationActivity.class,
				started(detail, CompanyEvaluationActivity.class)).setup().get();
		final ListView list = (ListView) reviews.findViewById(R.id.lv_company_evaluation);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		// The count before posting; the new comment must raise it by one.
		int before = list.getCount();

		// On this screen the icon writes a comment; logged out, it first leads to the login
		// screen.
		reviews.findViewById(R.id.iv_share).performClick();
		logInOnTheScreenStartedBy(reviews, "13700070002", NEW_PASSWORD);
		Dialog write = ShadowDialog.getLatestDialog();
		((EditText) write.findViewById(R.id.et_comment)).setText("包装精美，口味地道。");
		write.findViewById(R.id.tv_send).performClick();
		// The new comment is expected at the top of the list, ahead of the earlier ones.
		waitForCount(list, before + 1);
		assertEquals("包装精美，口味地道。", text(list.getAdapter().getView(0, null, list), R.id.tv_content));

		// The list of companies the user has rated is built directly, not reached from the detail
		// page.
		MyEvaluateListActivity mine = Robolectric.buildActivity(MyEvaluateListActivity.class,
				new Intent(detail, MyEvaluateListActivity.class)).setup().get();
		ListView companies = (ListView) mine.findViewById(R.id.lv_my_evaluated_company);
		waitForCount(companies, 1);
		assertEquals(C3, text(companies.getAdapter().getView(0, null, companies), R.id.tv_name));
		companies.performItemClick(null, 0, 0);
		assertEquals("c3", started(mine, EnterpriseDetailActivity.class).getStringExtra("key_corp_id"));
	}

	@Test
	public void decisionReportsRefuseBadEmailsAndStopAtTheDailyQuota() throws Exception {
		register("13700070003");
		// The daily quota comes from the server's settings, stored as a string.
		int quota = Integer.parseInt(settings().getString("key_default_decision_report_num", null));
		// An earlier day's count used up: the new day's first taps, which stop early, restore it.
		settings().edit().putInt("decision_usenum", 0).commit();
		EnterpriseDetailActivity detail = open("c1", C1);
		detail.findViewById(R.id.ll_decision_report).performClick();
		DecisionReportActivity reports = Robolectric.buildActivity(DecisionReportActivity.class,
				started(detail, DecisionReportActivity.class)).setup().get();
		// The report screen is expected to have no support action bar.
		assertNull(reports.getSupportActionBar());
		final ListView list = (ListView) reports.findViewById(R.id.listview_decision_report);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Three report types are expected as laid-out rows.
				return list.getChildCount() == 3;
			}
		});
		// The row view is passed so the adapter's click handling gets a real view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		EditText email = (EditText) reports.findViewById(R.id.et_email_address);
		View send = reports.findViewById(R.id.tv_send_decision_report);
		// Logged out, the send asks to log in first.
		send.performClick();
		logInOnTheScreenStartedBy(reports, "13700070003", NEW_PASSWORD);

		// An empty address gets one toast, and an address with no dot after the at sign gets
		// another.
		email.setText("");
		send.performClick();
		assertEquals(reports.getString(R.string.qxb_20_add_decision_email_empty), ShadowToast.getTextOfLatestToast());
		email.setText("boss@example");
		send.performClick();
		assertEquals(reports.getString(R.string.qxb_20_add_decision_error_email), ShadowToast.getTextOfLatestToast());
		email.setText("boss@example.com");
		// Each send within the quota must end in a success toast.
		for (int i = 0; i < quota; i++) {
			assertEquals(reports.getString(R.string.send_decision_success), toastAfterClicking(send));
		}
		// One send past the quota shows the share offer dialog instead.
		send.performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(reports.getString(R.string.share_app_get_use_num), shadowOf(offer).getMessage());
		offer.dismiss();

		// A share's reward allows one more send, which the server refuses: its own count is used up.
		settings().edit().putInt("useDecisionRewardNum", 1).commit();
		// This toast text comes from the server's refusal, not from app resources.
		assertEquals("今日报告发送次数已用完，请明天再试", toastAfterClicking(send));

		// The address is kept where the screen reads it next time (its reading thread may come
		// too late for onCreate, so the column is checked).
		Cursor account = reports.getContentResolver().query(TableContracts.Accounts.CONTENT_URI,
				new String[] { "account_report_email" }, null, null, null);
		// The first account row must hold the last address accepted.
		assertTrue(account.moveToFirst());
		assertEquals("boss@example.com", account.getString(0));
		account.close();
	}

	@Test
	public void decisionReportRowsKeepTheirOwnSelectionWhenRecycled() throws Exception {
		EnterpriseDetailActivity detail = open("c1", C1);
		detail.findViewById(R.id.ll_decision_report).performClick();
		DecisionReportActivity reports = Robolectric.buildActivity(DecisionReportActivity.class,
				started(detail, DecisionReportActivity.class)).setup().get();
		final ListView list = (ListView) reports.findViewById(R.id.listview_decision_report);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == 3;
			}
		});
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		// Selects the first row through its own view, which the recycled calls below reuse.
		list.performItemClick(first, 0, 0);
		// Scrolled, each row view shows the other position.
		assertEquals("selected", list.getAdapter().getView(0, second, list).findViewById(R.id.iv_check_radio).getTag());
		// Each view handed back for another position must show that position's state, not the one
		// it held before.
		assertEquals("no_selected", list.getAdapter().getView(1, first, list).findViewById(R.id.iv_check_radio).getTag());
	}

	@Test
	public void ratingPromptComesAfterTheUsageTimeAndLaterMultipliesTheWait() throws Exception {
		SharedPreferences prefs = settings();
		// The setting is in seconds and the stored usage time in milliseconds: 600 would give a
		// threshold of 600000.
		long threshold = Long.parseLong(prefs.getString("elapsedTimeForReview", null)) * 1000;
		long rate = Long.parseLong(prefs.getString("increasedElapsedRate", null));
		SharedPreferences time = RuntimeEnvironment.getApplication().getSharedPreferences("calculate_time", 0);

		// One millisecond below the threshold: no dialog appears.
		time.edit().putLong("total_time", threshold - 1).commit();
		open("c1", C1);
		assertNull(ShadowDialog.getLatestDialog());
		// Exactly at the threshold the prompt appears, so the check includes equality.
		time.edit().putLong("total_time", threshold).commit();
		open("c1", C1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_later_on).performClick();
		// Choosing later resets the usage time to zero.
		assertEquals(0, time.getLong("total_time", -1));

		// "Later" multiplies the wait by the stored rate.
		time.edit().putLong("total_time", threshold * rate - 1).commit();
		open("c1", C1);
		// The latest dialog is still the earlier, dismissed one, so nothing new was shown; with a
		// rate of 2 and a threshold of 600000 this is 1199999.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		time.edit().putLong("total_time", threshold * rate).commit();
		EnterpriseDetailActivity detail = open("c1", C1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_feedback).performClick();
		Intent toFeedback = started(detail, FeedbackActivity.class);
		// The prompt opens feedback with the suggestion flag set.
		assertTrue(toFeedback.getBooleanExtra("go_to_sugesstion", false));
		assertEquals(0, time.getLong("total_time", -1));
		// Feedback sent from the prompt: the prompt comes no more.
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, toFeedback).setup().get();
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加更多年报数据");
		feedback.findViewById(R.id.tv_save).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		// Sending feedback from the prompt sets this flag, which stops the prompt.
		assertTrue(prefs.getBoolean("is_show_go_to_grade", false));
		// The flag is cleared so the prompt can come once more for the rating path.
		prefs.edit().remove("is_show_go_to_grade").commit();

		// A store app is registered for the app's market link, so the rating action finds an
		// activity to start.
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + detail.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "Store";
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(market, store);
		time.edit().putLong("total_time", threshold * rate).commit();
		detail = open("c1", C1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_grade).performClick();
		// The rating action starts an intent with the market link, then sets the flag again.
		assertEquals(market.getData(), shadowOf(detail).getNextStartedActivity().getData());
		assertTrue(prefs.getBoolean("is_show_go_to_grade", false));
	}

	/** Opens the company page with the intent its callers build, and waits for the summary. */
	private static EnterpriseDetailActivity open(String eid, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class);
		intent.putExtra("key_corp_id", eid);
		intent.putExtra("key_corp_name", name);
		return open(intent, name);
	}

	/**
	 * The name view is what the test waits for, so the page counts as ready once the summary has
	 * set it.
	 */
	private static EnterpriseDetailActivity open(Intent intent, String name) throws Exception {
		EnterpriseDetailActivity detail = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
		waitForText((TextView) detail.findViewById(R.id.tv_corp_name), name);
		return detail;
	}

	/** The default preferences, once the client settings of the server have been stored. */
	/** The toast that a tap's background work shows. */
	private static String toastAfterClicking(View button) throws Exception {
		// The count is taken before the tap, so an older toast with the same text cannot end the
		// wait early.
		final int shown = ShadowToast.shownToastCount();
		button.performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > shown;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Only this key is checked; the other settings the tests read are expected to be stored
	 * together with it.
	 */
	private static SharedPreferences settings() throws Exception {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prefs.contains("increasedElapsedRate");
			}
		});
		return prefs;
	}

	/**
	 * Registers a package with Robolectric's package manager so the app's installed-app checks
	 * find it.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** A private field of a stand-in, which keeps what the app gave it (the map's marks, the share). */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

}
