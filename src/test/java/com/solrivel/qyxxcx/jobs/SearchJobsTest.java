/*
 * Robolectric tests drive the company search screen through the home tab, the way a user would.
 * Each test starts the test server and builds MainActivity. It then fires the tab's own intent and
 * builds SearchCompanyActivity from that intent. From there it types, taps or picks, and polls the
 * screen until the result count line or the result list matches. The shared helpers find the
 * search box, wait for a count, collect result names, tap filter labels or picker rows, and
 * rebuild the two history singletons by reflection. That rebuild makes a later search screen read
 * its history file again, as after a restart.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.api.AdvanceSearchResult.Data.SearchCompanyInfo;
import com.solrivel.qyxxcx.list.CompanyHistoryKeywordFileUtil;
import com.solrivel.qyxxcx.list.HistoryKeyword;
import com.solrivel.qyxxcx.list.HistoryReview;
import com.solrivel.qyxxcx.list.HistoryReviewFileUtil;

/**
 * The company search from the home tab: keyboard search, super filter, condition pickers, paging,
 * opening a result, the history pane and its two tabs, and the search by located city.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * Built fresh for each test in setUp; it hosts the home grid, the search container and the Me
	 * tab, and every search screen is opened from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// The server starts before the home activity is built, and the static scope list is
		// cleared before any search screen can read it.
		TestSupport.startServer();
		// A new process starts with no scope chosen (the list is static and outlives a test).
		SearchCompanyActivity.mFilterScopeKeyList.clear();
		// setup() runs the full create, start and resume sequence, so the home views are ready to
		// be clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void finishTasks() throws Exception {
		// Runs in every test's teardown, even when the test failed.
		TestSupport.finishTasks();
	}

	/** Opens the search as the home tab does: from a grid entry, or from the search box (-1). */
	private SearchCompanyActivity openSearch(int gridPosition) {
		// A negative position taps the search container instead of a grid item; otherwise the
		// position is also passed as the item id.
		if (gridPosition < 0) {
			main.findViewById(R.id.linear_search_container).performClick();
		} else {
			((GridView) main.findViewById(R.id.gv_gridview)).performItemClick(null, gridPosition, gridPosition);
		}
		// Robolectric does not launch the started activity, so the intent is taken from the shadow
		// and the search screen is built from it by hand, keeping whatever extras the entry put
		// there.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchCompanyActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchCompanyActivity.class, intent).setup().get();
	}

	private static EditText box(Activity search) {
		return (EditText) search.findViewById(R.id.et_search_content);
	}

	/** Waits until the result line reports count companies. */
	private static void waitForCount(final Activity search, int count) throws Exception {
		// The expected text is the formatted resource string, so the comparison follows the
		// resource's wording; for 27 it is that string with 27 in its placeholder.
		final String expected = search.getString(R.string.search_company_result_count, count);
		// Polled, because the search answer reaches the screen asynchronously from the test
		// server.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(((TextView) search.findViewById(R.id.tv_result_count)).getText().toString());
			}
		});
	}

	/** The company names the result list holds. */
	private static List<String> resultNames(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		List<String> names = new ArrayList<String>();
		// getCount includes footer rows such as the load-more row, which are not SearchCompanyInfo
		// items; with 20 results and one footer, the loop reads positions 0 to 19.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((SearchCompanyInfo) list.getItemAtPosition(i)).name);
		}
		return names;
	}

	/**
	 * Builds the two history singletons again, as a new process does when the search screen first
	 * uses them (they read their file then, chosen by the entry that opened the screen).
	 */
	private static void newProcessHistories() throws Exception {
		// Each class keeps its instance in a static field named mInstance. A new object from its
		// private no-argument constructor replaces that instance, so the next use reads the
		// history file again.
		for (Class<?> type : new Class<?>[] { CompanyHistoryKeywordFileUtil.class, HistoryReviewFileUtil.class }) {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Field instance = type.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, constructor.newInstance());
		}
	}

	@Test
	public void keyboardSearchKeySearchesAndKeepsTheKeywordForTheNextStart() throws Exception {
		SearchCompanyActivity search = openSearch(0);
		// Replaced after the screen is open, so the keyword saved below goes through fresh
		// instances.
		newProcessHistories();
		box(search).setText("华清");
		// Typing alone searches as well, but the restart check below expects the search action to
		// have stored the keyword.
		box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForCount(search, 1);
		assertEquals(Collections.singletonList("北京华清智联信息技术有限公司"), resultNames(search));

		// The next start, again from the first grid entry, lists the keyword.
		newProcessHistories();
		// The screen is opened from the same grid entry, so it reads the same history file that
		// was written above.
		SearchCompanyActivity next = openSearch(0);
		ListView keywords = (ListView) next.findViewById(R.id.list_history_keyword);
		// The list is filled from the rebuilt instances, so this keyword comes from the file
		// rather than from memory.
		assertEquals("华清", ((HistoryKeyword) keywords.getItemAtPosition(0)).keyword);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void superFilterSearchesTheChosenScopesAndCapitalRange() throws Exception {
		SearchCompanyActivity search = openSearch(-1);
		box(search).setText("张伟明");
		// The name search alone settles at 0; only the legal-representative scope chosen below
		// finds this person's companies.
		waitForCount(search, 0);

		search.findViewById(R.id.iv_sort_filter).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(filter.isShowing());
		// Idling the looper lets the popup lay out before the finish button's position is
		// measured, which native graphics makes real.
		shadowOf(Looper.getMainLooper()).idle();
		// getGlobalVisibleRect returns false when the finish button is laid out fully off screen
		// or clipped away.
		assertTrue(filter.getContentView().findViewById(R.id.tv_finish).getGlobalVisibleRect(new Rect()));
		check((ViewGroup) filter.getContentView().findViewById(R.id.flowlayout_search_scope), "法定代表人");
		check((ViewGroup) filter.getContentView().findViewById(R.id.flowlayout_register_capital), "100万-200万");
		filter.getContentView().findViewById(R.id.tv_finish).performClick();
		// Finishing closes the popup and starts a new search with the chosen scope and capital
		// range.
		assertTrue(!filter.isShowing());

		// Of the companies 张伟明 heads, only the 1 million subsidiary is in 100-200 (10k yuan).
		waitForCount(search, 1);
		assertEquals(Collections.singletonList("深圳市星河云创投资1号有限公司"), resultNames(search));

		// 重置 clears the scopes and the capital range: 云创 then finds all 27 by name.
		box(search).setText("云创");
		// Waiting for 0 first makes sure the reset below starts from the still-scoped search.
		waitForCount(search, 0);
		search.findViewById(R.id.iv_sort_filter).performClick();
		filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.tv_reset).performClick();
		filter.getContentView().findViewById(R.id.tv_finish).performClick();
		waitForCount(search, 27);
	}

	/**
	 * Every child is cast to CompoundButton, and the first one whose text matches is clicked,
	 * which toggles it. A missing label fails the test instead of passing silently.
	 */
	private static void check(ViewGroup buttons, String label) {
		for (int i = 0; i < buttons.getChildCount(); i++) {
			CompoundButton button = (CompoundButton) buttons.getChildAt(i);
			if (label.equals(button.getText().toString())) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	public void conditionPickersNarrowAndSortTheResults() throws Exception {
		SearchCompanyActivity search = openSearch(-1);
		box(search).setText("星河");
		waitForCount(search, 27);

		// Region: the hot city 深圳 leaves c1 and its 25 subsidiaries.
		search.findViewById(R.id.tv_condition_region).performClick();
		// The picker lists are filled when the panel opens; pick idles the looper first.
		pick(search, R.id.lv_city, R.id.tv_child, "深圳");
		waitForCount(search, 26);
		// Industry: 商务服务业 leaves the subsidiaries.
		search.findViewById(R.id.tv_condition_industry).performClick();
		pick(search, R.id.lv_domain, R.id.tv_parent, "租赁和商务服务业");
		pick(search, R.id.lv_subdomain, R.id.tv_child, "商务服务业");
		waitForCount(search, 25);
		// Picking the second level of the industry closes the condition panel.
		assertEquals(View.GONE, search.findViewById(R.id.fl_condition_panel).getVisibility());
		// Sort: registered capital rising puts the 1 million one first.
		search.findViewById(R.id.tv_condition_sort).performClick();
		pick(search, R.id.lv_register_capi, R.id.tv_child, "注册资金升序");
		// Sorting leaves the count at 25, so the count line cannot show that the new order has
		// arrived; the first name is polled instead.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resultNames(search).get(0).equals("深圳市星河云创投资1号有限公司");
			}
		});
		// Founding date: over 15 years leaves only those founded 15 or more years ago.
		search.findViewById(R.id.tv_condition_start_date).performClick();
		pick(search, R.id.lv_start_date, R.id.tv_child, "成立15年以上");
		// The filtered count is not fixed in advance, so the wait only ends when the count line
		// stops reading 25.
		final String before = search.getString(R.string.search_company_result_count, 25);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !before.equals(((TextView) search.findViewById(R.id.tv_result_count)).getText().toString());
			}
		});
		assertTrue(resultNames(search).size() > 0);
		// Cutoff year: in year Y, founding years of Y minus 15 and earlier pass. Only the year is
		// compared, so this check is looser than an exact fifteen-year span.
		int lastYear = java.time.LocalDate.now().minusYears(15).getYear();
		ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			String date = ((SearchCompanyInfo) list.getItemAtPosition(i)).start_date;
			// The first four characters of start_date are taken as the year; the date text is
			// passed as the failure message.
			assertTrue(date, Integer.parseInt(date.substring(0, 4)) <= lastYear);
		}
		// After a pick, the condition tab shows the chosen option's label.
		assertEquals("成立15年以上", ((TextView) search.findViewById(R.id.tv_condition_start_date)).getText().toString());
	}

	/** Taps the row that reads text in a list of the picker shown in the condition panel. */
	private static void pick(Activity search, int listId, int textId, String text) {
		// Idling first lets the click that opened the panel take effect before its visibility is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		View panel = search.findViewById(R.id.fl_condition_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ListView list = (ListView) panel.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter rather than taken from the list's children, since a
			// list that was never laid out may hold none. The built row is then passed to
			// performItemClick.
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void resultsLoadTheNextPageOnLoadMore() throws Exception {
		SearchCompanyActivity search = openSearch(-1);
		box(search).setText("星河");
		waitForCount(search, 27);
		// The first page shows 20 of the 27 matches.
		assertEquals(20, resultNames(search).size());
		View loadMore = search.findViewById(R.id.tv_load_more);
		assertEquals(View.VISIBLE, loadMore.getVisibility());

		loadMore.performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resultNames(search).size() == 27;
			}
		});
		// Once all 27 are loaded, load-more hides, because no further page remains.
		assertEquals(View.GONE, loadMore.getVisibility());
	}

	@Test
	public void emptyKeywordShowsTheHistoryInsteadOfSearching() throws Exception {
		SearchCompanyActivity search = openSearch(-1);
		View history = search.findViewById(R.id.rl_history);
		View results = search.findViewById(R.id.fl_search_company);
		assertEquals(View.VISIBLE, history.getVisibility());
		box(search).setText("星河");
		waitForCount(search, 27);
		assertEquals(View.GONE, history.getVisibility());

		// Clearing the box brings the history back and hides both the results and the filter icon.
		search.findViewById(R.id.iv_clear_content).performClick();
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.iv_sort_filter).getVisibility());
		// The search key on the empty box searches nothing.
		box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The results pane stays hidden because no search ran on the empty keyword.
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	@Config(shadows = TestSupport.CityGeocoder.class)
	public void allowedLocationSearchesTheLocatedCity() throws Exception {
		// The device knows where it is: a fix in Shenzhen.
		TestSupport.CityGeocoder.sCity = "深圳市";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.93);
		fix.setTime(System.currentTimeMillis());
		// The provider must be enabled and hold a last known fix for the location to be readable.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// Me tab: allow location search.
		main.findViewById(R.id.rl_me).performClick();
		main.findViewById(R.id.rl_enable_search_location).performClick();
		main.findViewById(R.id.tv_homepage).performClick();

		final SearchCompanyActivity search = openSearch(-1);
		// The box is filled asynchronously once the location has been resolved.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "深圳".equals(box(search).getText().toString());
			}
		});
		// c1, its Guangzhou branch and its 25 subsidiaries carry 深圳 in their names.
		waitForCount(search, 27);
	}

	@Test
	public void keywordHistoryTabSearchesATappedKeywordAgainAndClears() throws Exception {
		// Rebuilt before the screen opens this time, so the whole test runs on fresh history
		// instances.
		newProcessHistories();
		SearchCompanyActivity search = openSearch(-1);
		box(search).setText("绿源");
		box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForCount(search, 1);
		search.findViewById(R.id.iv_clear_content).performClick();

		ListView keywords = (ListView) search.findViewById(R.id.list_history_keyword);
		assertEquals("绿源", ((HistoryKeyword) keywords.getItemAtPosition(0)).keyword);
		// A tapped keyword fills the box and shows the results pane right away, and the search
		// follows.
		keywords.performItemClick(null, 0, 0);
		assertEquals("绿源", box(search).getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.fl_search_company).getVisibility());
		waitForCount(search, 1);
		assertEquals(Collections.singletonList("北京绿源环保工程有限公司"), resultNames(search));

		// The footer clears the list.
		search.findViewById(R.id.iv_clear_content).performClick();
		// The footer is the last position, after all keyword rows.
		keywords.performItemClick(null, keywords.getCount() - 1, 0);
		// Only the footer row remains once the list is cleared.
		assertEquals(0, keywords.getCount() - keywords.getFooterViewsCount());
	}

	@Test
	public void resultOpensTheDetailWhichTheViewedTabReopensAfterLogIn() throws Exception {
		SearchCompanyActivity search = openSearch(0);
		newProcessHistories();
		box(search).setText("华清");
		waitForCount(search, 1);
		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		results.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(EnterpriseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the result's id and name as extras.
		assertEquals("c2", detail.getStringExtra("key_corp_id"));
		assertEquals("北京华清智联信息技术有限公司", detail.getStringExtra("key_corp_name"));
		// The detail is built from that intent and waited on until it shows the company name it
		// loaded.
		final Activity company = Robolectric.buildActivity(EnterpriseDetailActivity.class, detail).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "北京华清智联信息技术有限公司".equals(((TextView) company.findViewById(R.id.tv_corp_name)).getText().toString());
			}
		});

		// The next start from the same entry lists it; logged out, a tap asks to log in first.
		newProcessHistories();
		SearchCompanyActivity next = openSearch(0);
		ListView viewed = (ListView) next.findViewById(R.id.list_history_review);
		assertEquals("c2", ((HistoryReview) viewed.getItemAtPosition(0)).id);
		// While logged out, the tap starts the login screen for a result instead of the detail.
		viewed.performItemClick(null, 0, 0);
		ShadowActivity shadowNext = shadowOf(next);
		ShadowActivity.IntentForResult login = shadowNext.getNextStartedActivityForResult();
		assertEquals(LoginAccountActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login goes through TestSupport before RESULT_OK is delivered, so the screen is
		// logged in when it handles the result.
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		shadowNext.receiveResult(login.intent, Activity.RESULT_OK, null);
		// On that result the screen opens the detail of the company tapped earlier.
		Intent reopened = shadowNext.getNextStartedActivity();
		assertEquals(EnterpriseDetailActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals("c2", reopened.getStringExtra("key_corp_id"));

		// The footer clears the list.
		viewed.performItemClick(null, viewed.getCount() - 1, 0);
		assertEquals(0, viewed.getCount() - viewed.getFooterViewsCount());
	}
}
