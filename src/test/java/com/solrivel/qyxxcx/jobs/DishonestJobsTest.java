/*
 * Walks the dishonest-debtor screens the way a user reaches them, with TestSupport.startServer
 * called before each test and TestSupport.finishTasks after it. The fourth home-grid tile opens
 * the query screen, whose two latest-record tabs load, refresh and open a record once logged in.
 * The search form leads to a result list and back to the form, and record ids open the detail
 * screen. Each helper builds the next Activity from the Intent the previous screen started, after
 * checking its class. Because data arrives asynchronously, every check first polls with
 * TestSupport.waitUntil.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrivel.qyxxcx.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.DishonestDetailInfoActivity;
import com.solrivel.qyxxcx.activity.DishonestQueryActivity;
import com.solrivel.qyxxcx.activity.DishonestQueryFilterActivity;
import com.solrivel.qyxxcx.activity.DishonestSearchResultActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.entity.ProvinceInfoList;
import com.solrivel.qyxxcx.fragment.LatestDishonestCorpFragment;
import com.solrivel.qyxxcx.fragment.LatestDishonestPersonFragment;

/**
 * The dishonest-debtor query, from the home grid's fourth entry.
 */
@RunWith(RobolectricTestRunner.class)
public class DishonestJobsTest {

	@Before
	public void startServer() {
		// Runs before every test so each screen below has data to load.
		TestSupport.startServer();
	}

	@After
	public void finishTasks() throws Exception {
		// JUnit runs @After methods even when the test fails, so this cleanup happens after every
		// test.
		TestSupport.finishTasks();
	}

	@Test
	public void latestTabsShowCountsRefreshAndOpenARecordOnceLoggedIn() throws Exception {
		// Reached as a user would: the home grid's fourth tile, through openFromHome.
		DishonestQueryActivity query = openFromHome();
		// Both tab fragments are found by class in the support FragmentManager; fragment() throws
		// an AssertionError if one has not been added.
		final View corp = fragment(query, LatestDishonestCorpFragment.class).getView();
		final View person = fragment(query, LatestDishonestPersonFragment.class).getView();
		final ListView corpList = (ListView) corp.findViewById(R.id.lv_latest_dishonest_corp_list);
		final ListView personList = (ListView) person.findViewById(R.id.lv_latest_dishonest_person_list);
		// Each tab loads on its own, so the wait ends only when both lists hold at least one row.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return corpList.getCount() > 0 && personList.getCount() > 0;
			}
		});
		// The same view id is looked up under each fragment's own root view, so each tab's header
		// is checked separately.
		assertEquals("共有29条记录", text(corp, R.id.tv_total_records_num));
		assertEquals("共有29条记录", text(person, R.id.tv_total_records_num));
		assertTrue(text(corp, R.id.tv_new_records_num).startsWith("近期新增"));
		// The row is built from the adapter with no recycled view, so the check does not depend on
		// what the ListView has laid out.
		assertEquals("北京绿源环保工程有限公司", text(corpList.getAdapter().getView(0, null, corpList), R.id.tv_name));
		assertEquals("赵志刚", text(personList.getAdapter().getView(0, null, personList), R.id.tv_name));

		// Pull to refresh: the list is loaded anew and the spinner stops.
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) corp.findViewById(R.id.srl_swipe_refresh);
		// The first item is kept so the wait below can detect a reload by identity: a different
		// object at position 0 means the data was replaced, even if its content is equal.
		final Object firstRow = corpList.getAdapter().getItem(0);
		// onRefresh is the callback a swipe would trigger; calling it directly skips simulating
		// the drag.
		fragment(query, LatestDishonestCorpFragment.class).onRefresh();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed; either one alone could be true before the reload has
				// fully finished.
				return corpList.getAdapter().getItem(0) != firstRow && !refresh.isRefreshing();
			}
		});

		// While logged out, the row click starts the login screen instead of the detail, and
		// getNextStartedActivity consumes that intent.
		corpList.performItemClick(null, 0, 0);
		assertEquals(LoginAccountActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		// After logging in, the same click starts the detail screen and passes the record's id and
		// type in extras.
		corpList.performItemClick(null, 0, 0);
		Intent detail = shadowOf(query).getNextStartedActivity();
		assertEquals(DishonestDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("d7", detail.getStringExtra("key_dishonest_id"));
		// Type "E" marks a company record; detailShowsAPersonAndACompany uses "P" for a person.
		assertEquals("E", detail.getStringExtra("key_dishonest_type"));
	}

	@Test
	public void searchRefusesAnEmptyNameSendsABroadSearchBackToTheFormAndPagesANarrowOne() throws Exception {
		DishonestQueryActivity query = openFromHome();
		// Opens the filter form; its Intent is taken from the query screen and built by open().
		query.findViewById(R.id.tv_dishonest_search).performClick();
		DishonestQueryFilterActivity filter = open(DishonestQueryFilterActivity.class, shadowOf(query).getNextStartedActivity());
		filter.findViewById(R.id.tv_query).performClick();
		// An empty name shows this toast and starts nothing, which the assertNull below checks.
		assertEquals(filter.getString(R.string.dishonesty_person_or_corp_keyword_cannot_be_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(filter).getNextStartedActivity());
		((EditText) filter.findViewById(R.id.et_dishonesty_person_or_corp)).setText("有限公司");
		filter.findViewById(R.id.tv_query).performClick();

		// 29 companies match: over the limit, so the footer sends the user back to the form.
		DishonestSearchResultActivity broad = searchResults(shadowOf(filter).getNextStartedActivity(), 20);
		// 29 companies match, which is over the limit, so the first page holds 20 rows and the
		// footer shows the beyond-limit hint instead of loading more.
		TextView footer = (TextView) broad.findViewById(R.id.tv_load_more);
		assertEquals(broad.getString(R.string.query_dishonest_beyond_limit_hint), footer.getText().toString());
		// Clicking the hint reopens the form with the keyword kept, so the search can be narrowed.
		footer.performClick();
		filter = open(DishonestQueryFilterActivity.class, shadowOf(broad).getNextStartedActivity());
		assertEquals("有限公司", ((EditText) filter.findViewById(R.id.et_dishonesty_person_or_corp)).getText().toString());
		filter.findViewById(R.id.ll_select_province).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The index is looked up by name in the ProvinceInfoList singleton, so no dialog position
		// is hard-coded.
		int zhejiang = Arrays.asList(ProvinceInfoList.getInstance().provinceStrList).indexOf("浙江");
		// Clicking that dialog row sets the province shown in tv_province.
		dialog.getListView().performItemClick(null, zhejiang, zhejiang);
		assertEquals("浙江", text(filter.getWindow().getDecorView(), R.id.tv_province));
		filter.findViewById(R.id.tv_query).performClick();

		// 25 in Zhejiang: two pages, the second one through the footer.
		final DishonestSearchResultActivity narrow = searchResults(shadowOf(filter).getNextStartedActivity(), 20);
		// 25 matches fit under the limit: 20 rows on the first page and 5 more through the footer.
		assertEquals("共找到25条结果", text(narrow.getWindow().getDecorView(), R.id.tv_search_result_num));
		narrow.findViewById(R.id.tv_load_more).performClick();
		// 20 + 5 = 25 rows; with nothing left to load, rl_foot is hidden.
		waitForRows(narrow, 25);
		assertEquals(View.GONE, narrow.findViewById(R.id.rl_foot).getVisibility());
		// The menu's query action sends the current province back to the form in the
		// key_dishonest_province extra.
		shadowOf(narrow).clickMenuItem(R.id.menu_dishonest_query);
		Intent refine = shadowOf(narrow).getNextStartedActivity();
		assertEquals("浙江", ((ProvinceInfoList.ProvinceInfoNameAndCode) refine.getSerializableExtra("key_dishonest_province")).name);
	}

	@Test
	public void detailShowsAPersonAndACompany() throws Exception {
		// detail() builds the screen straight from an Intent with an id and a type, bypassing the
		// lists.
		DishonestDetailInfoActivity person = detail("d1", "P");
		// Only one of the two layouts is shown, chosen by the type extra.
		assertEquals(View.VISIBLE, person.findViewById(R.id.ll_dishonest_person).getVisibility());
		assertEquals(View.GONE, person.findViewById(R.id.ll_dishonest_corp).getVisibility());
		assertEquals("王建军", text(person.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("男", text(person.getWindow().getDecorView(), R.id.tv_sex));
		DishonestDetailInfoActivity corp = detail("d5", "E");
		assertEquals(View.VISIBLE, corp.findViewById(R.id.ll_dishonest_corp).getVisibility());
		assertEquals(View.GONE, corp.findViewById(R.id.ll_dishonest_person).getVisibility());
		// Company-only fields such as tv_oper_name and the duty text come from record d5.
		assertEquals("张伟明", text(corp.getWindow().getDecorView(), R.id.tv_oper_name));
		assertEquals("支付技术服务费46万元", text(corp.getWindow().getDecorView(), R.id.tv_execution_final_duty));
	}

	/**
	 * Clicks grid position 3, the fourth tile, then builds whatever screen it started after open()
	 * checks that it is the query screen.
	 */
	private static DishonestQueryActivity openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
		grid.performItemClick(null, 3, 3);
		return open(DishonestQueryActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Checking the target class first makes a wrong destination fail here with a clear message,
	 * not later as a cast error.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds the result screen and waits for the first page's exact row count.
	 */
	private static DishonestSearchResultActivity searchResults(Intent intent, int rows) throws Exception {
		DishonestSearchResultActivity results = open(DishonestSearchResultActivity.class, intent);
		waitForRows(results, rows);
		return results;
	}

	private static void waitForRows(DishonestSearchResultActivity results, final int rows) throws Exception {
		final ListView list = (ListView) results.findViewById(R.id.lv_search_result_list);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The load-more footer counts in getCount, so it is subtracted: 20 rows plus 1
				// footer gives 21 - 1 = 20.
				return list.getCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	private static DishonestDetailInfoActivity detail(String id, String type) throws Exception {
		// The Intent is built on the application context, since no screen precedes the detail
		// here.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DishonestDetailInfoActivity.class);
		intent.putExtra("key_dishonest_id", id);
		intent.putExtra("key_dishonest_type", type);
		final DishonestDetailInfoActivity detail = Robolectric.buildActivity(DishonestDetailInfoActivity.class, intent).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once tv_name has text, which the test takes as the record having
				// loaded.
				return text(detail.getWindow().getDecorView(), R.id.tv_name).length() > 0;
			}
		});
		return detail;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(DishonestQueryActivity activity, Class<T> type) {
		// Returns the first fragment of the given class. The AssertionError makes a missing tab
		// fail the test like a failed assertion.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

}
