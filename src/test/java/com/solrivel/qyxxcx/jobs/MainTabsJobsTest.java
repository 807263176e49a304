package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.DishonestQueryActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;

/**
 * The jobs of the main screen and its home tab: the unread dot, back twice, the banners and the
 * four grid entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		// A new process starts with no scope chosen (the list is static and outlives a test).
		SearchCompanyActivity.mFilterScopeKeyList.clear();
	}

	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	private static void waitForVisibility(final View view, final int visibility) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		});
	}

	@Test
	public void unreadDotShowsNewMessagesUntilTheMessagesTabHasFetchedThem() throws Exception {
		// Logged out: the common notices.
		dotGoesOnceTheMessagesTabIsOpened();

		// Logged in, a new account's own messages are new to it.
		TestSupport.registerAndLogIn("13700060001");
		dotGoesOnceTheMessagesTabIsOpened();
	}

	private static void dotGoesOnceTheMessagesTabIsOpened() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dot = main.findViewById(R.id.iv_has_message);
		waitForVisibility(dot, View.VISIBLE);
		main.findViewById(R.id.rl_message_box).performClick();
		waitForVisibility(dot, View.GONE);
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.c_back_pressed_tips), ShadowToast.getTextOfLatestToast());

		// The second press ends the process; the test JVM refuses System.exit and sees the attempt.
		SecurityManager previous = System.getSecurityManager();
		try {
			System.setSecurityManager(new NoExit());
		} catch (UnsupportedOperationException noSecurityManager) {
			Assume.assumeNoException("this JDK cannot refuse System.exit", noSecurityManager);
		}
		try {
			main.onBackPressed();
			fail("the app did not exit");
		} catch (SecurityException exited) {
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void homeShowsTheLocalTopBannerAndTheBottomBannerUntilClosedForADay() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.top_auto_view_pager)).getAdapter().getCount());
		View ad = main.findViewById(R.id.relative_ad_container);
		waitForVisibility(ad, View.VISIBLE);
		// The second ad leads out of the app.
		ViewPager ads = (ViewPager) main.findViewById(R.id.bottom_auto_view_pager);
		((View) ads.getAdapter().instantiateItem(ads, 1)).performClick();
		assertEquals("https://www.example.com/activity/2", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.iv_del_ad).performClick();
		assertEquals(View.GONE, ad.getVisibility());

		// Started again within the day: the banners still load, the closed ad stays away.
		final long started = System.currentTimeMillis();
		View again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.relative_ad_container);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() - started > 1500;
			}
		});
		assertEquals(View.GONE, again.getVisibility());

		// A day later it is back.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putLong("pref_close_bottom_ad", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
		View dayLater = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.relative_ad_container);
		waitForVisibility(dayLater, View.VISIBLE);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gridEntriesSearchEachInItsScopeOrOpenTheDishonestQuery() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
		// All four entries show whole: the grid has nothing to scroll.
		shadowOf(main.getMainLooper()).idle();
		assertFalse(grid.canScrollList(1));

		// Legal person / shareholder: 张伟明 is no company's name, but heads c1 and its 25 subsidiaries.
		grid.performItemClick(null, 1, 1);
		searchAndExpect(shadowOf(main).getNextStartedActivity(), R.string.please_input_oper_name_or_stock_name, "张伟明", 26);
		// Business scope: only c1 names cloud computing (云计算) in its scope.
		grid.performItemClick(null, 2, 2);
		searchAndExpect(shadowOf(main).getNextStartedActivity(), R.string.qxb_21_business_scope_hint, "云计算", 1);

		grid.performItemClick(null, 3, 3);
		Intent dishonest = shadowOf(main).getNextStartedActivity();
		assertEquals(DishonestQueryActivity.class.getName(), dishonest.getComponent().getClassName());
		assertEquals(0x126, dishonest.getIntExtra("flag_home_page_search", -1));
	}

	private static void searchAndExpect(Intent intent, int hint, String keyword, int count) throws Exception {
		ActivityController<SearchCompanyActivity> controller = Robolectric.buildActivity(SearchCompanyActivity.class, intent).setup();
		final SearchCompanyActivity search = controller.get();
		EditText box = (EditText) search.findViewById(R.id.et_search_content);
		assertEquals(search.getString(hint), box.getHint().toString());
		box.setText(keyword);
		final String expected = search.getString(R.string.search_company_result_count, count);
		final TextView result = (TextView) search.findViewById(R.id.tv_result_count);
		Callable<Boolean> found = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(result.getText().toString());
			}
		};
		TestSupport.waitUntil(found);
		// Back from a result, 完成 in the filter searches the entry's scope again (the line cleared
		// to see the new count).
		controller.pause().stop().restart().start().resume();
		search.findViewById(R.id.iv_sort_filter).performClick();
		result.setText("");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_finish).performClick();
		TestSupport.waitUntil(found);
		// Back to the home tab.
		controller.pause().stop().destroy();
	}

	/** Refuses System.exit and allows everything else. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}
}
