/*
 * Drives MainActivity under Robolectric against the server that TestSupport starts before each
 * test. It works through the focus, message box and me tabs by clicking their views, then checks
 * the intents the activity starts, the rows and preferences it shows, and what the server holds,
 * read back through QXBApplication's QXBApi. Most results arrive asynchronously, so the tests wait
 * with waitForCount, waitUntil or waitForTitle instead of asserting at once. Tests that need an
 * account register their own phone number.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solrivel.qyxxcx.TestSupport.waitForCount;
import static com.solrivel.qyxxcx.TestSupport.registerAndLogIn;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.TestSupport.CityGeocoder;
import com.solrivel.qyxxcx.activity.AboutUsActivity;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.PersonalCenterActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.adapter.MessageBoxMultiplyAdapter;
import com.solrivel.qyxxcx.api.GetMyMessagesResult;
import com.solrivel.qyxxcx.api.QXBApi;

/**
 * The jobs inside the focus, messages and me tabs of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

	/**
	 * Client for the test server. It sets up server state, such as followed companies, and reads
	 * it back after the UI has acted.
	 */
	private QXBApi api;

	/**
	 * The server is started before the API client is taken from QXBApplication, so each test talks
	 * to a running server.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		api = QXBApplication.getQXBApi();
	}

	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	/** Runs the app for a second of real time. */
	private static void aSecondPasses() throws Exception {
		// System.currentTimeMillis is wall-clock time, so the condition below turns true once more
		// than 1000 ms of real time have elapsed while waitUntil keeps polling.
		final long start = System.currentTimeMillis();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() - start > 1000;
			}
		});
	}

	@Test
	public void focusTabAsksToLogInThenListsOpensAndUnfollowsCompanies() throws Exception {
		// setup() takes the activity through create, start and resume; the controller is kept so
		// the test can pause and resume it later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// While logged out, the focus tab shows a login hint, and tapping the hint must start
		// LoginAccountActivity.
		main.findViewById(R.id.tv_focus_on).performClick();
		View hint = main.findViewById(R.id.ll_login_hint);
		assertTrue(hint.isShown());
		hint.performClick();
		assertEquals(LoginAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		registerAndLogIn("13700110001");
		String userId = QXBApplication.mAccountInfo.userId;
		assertTrue(api.collectEnterprise(userId, "c1").isOk());
		// c1 was followed through the API rather than the UI, so the test relies on pausing and
		// resuming the activity to make the tab fetch its list again.
		controller.pause().resume();
		ListView list = (ListView) main.findViewById(R.id.lv_collected_enterprise);
		waitForCount(list, 1);

		// Pull to refresh after following a second company (once the fetch that the changed list
		// brings has settled).
		aSecondPasses();
		assertTrue(api.collectEnterprise(userId, "c2").isOk());
		pull((SwipeRefreshLayout) main.findViewById(R.id.srl_swipe_refresh));
		waitForCount(list, 2);

		// getView with a null convertView builds a new row from the adapter's current state, so
		// rows read this way show what the adapter holds, not a view on screen.
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(EnterpriseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// c1, the company followed first, sits at row 0, and its id and name travel to the detail
		// screen as extras.
		assertEquals("c1", detail.getStringExtra("key_corp_id"));
		assertEquals("深圳市星河云创科技有限公司", detail.getStringExtra("key_corp_name"));

		// Shown, the list is not fetched again and again: the spinner stops, and a second after a
		// long press its button is still there.
		aSecondPasses();
		// The long-press listener is called directly with the row built above. The new row built
		// after the pause must still show the cancel button.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		aSecondPasses();
		assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srl_swipe_refresh)).isRefreshing());
		row = list.getAdapter().getView(0, null, list);
		TextView cancel = (TextView) row.findViewById(R.id.tv_cancel_focus_on);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// Cancelling unfollows c1 on the server, so the one entry left there must be c2.
		cancel.performClick();
		waitForCount(list, 1);
		assertEquals("c2", api.getMyCollectedEnterprises(userId).data[0].eid);
	}

	@Test
	public void messageBoxSyncsListsAndOpensWhereAMessagePoints() throws Exception {
		registerAndLogIn("13700110002");
		final String userId = QXBApplication.mAccountInfo.userId;
		assertTrue(api.collectEnterprise(userId, "c1").isOk());
		// The activity is built after logging in and following c1, so the first fetch of the box
		// includes c1's news: five messages, against four in the tests that follow no company.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_message_box).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_message_box);
		// Newest first: the welcome message, the keyword news, c1's news, then the two system ones.
		waitForCount(list, 5);
		String[] titles = { "欢迎注册", "关注关键词动态", "关注企业动态", "使用提示", "系统公告" };
		for (int i = 0; i < titles.length; i++) {
			// Only the start of each title is compared; the full title is the failure message, so
			// a failing run shows what the row held.
			assertTrue(title(list, i), title(list, i).startsWith(titles[i]));
		}

		// Row 4 points to a web page, and the started intent is fed to a new ShowWebDataActivity
		// to see what it loads.
		list.getAdapter().getView(4, null, list).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowWebDataActivity.class.getName(), web.getComponent().getClassName());
		ShowWebDataActivity page = Robolectric.buildActivity(ShowWebDataActivity.class, web).setup().get();
		assertEquals("https://www.example.com/notice/1", shadowOf((WebView) page.findViewById(R.id.wv_web_data)).getLastLoadedUrl());
		// This page shows its share icon with an image set, while the terms and privacy pages in
		// meTabOpensTermsPrivacyAboutUsAndTheMarket must hide it.
		assertTrue(page.findViewById(R.id.iv_share).isShown() && ((ImageView) page.findViewById(R.id.iv_share)).getDrawable() != null);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Opening the message marks it read, and both effects are polled since they arrive
				// after the click: the row's title must become exactly the plain title, and the
				// server must report m1 as READ.
				return "系统公告".equals(title(list, 4)) && "READ".equals(serverStatus(userId, "m1"));
			}
		});

		// Row 2 (c1's news) opens the company, and row 1 (the keyword news) opens a search
		// carrying the keyword.
		list.getAdapter().getView(2, null, list).performClick();
		Intent company = shadowOf(main).getNextStartedActivity();
		assertEquals(EnterpriseDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("c1", company.getStringExtra("key_corp_id"));
		list.getAdapter().getView(1, null, list).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchCompanyActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("星河", search.getStringExtra(SearchCompanyActivity.EXTRA_SEARCH_COMPANY_KEYWORD));
	}

	@Test
	public void messagesAreDeletedAndMarkedReadOneSelectedOrAll() throws Exception {
		registerAndLogIn("13700110003");
		String userId = QXBApplication.mAccountInfo.userId;
		// No company is followed here, so the box holds four messages.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_message_box).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_message_box);
		waitForCount(list, 4);

		// Long-press the welcome message, then its delete button.
		list.getAdapter().getView(0, null, list).performLongClick();
		// A newly built row for position 0 must show the delete button, so the long press has set
		// state in the adapter, not only on the pressed view.
		View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete_msg);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitForCount(list, 3);
		// The deletion must reach the server as well, which must now also list three messages.
		assertEquals(3, api.getGetMyMessages(userId, 0).data.length);

		// Select mode: pick the first message, mark it read.
		TextView select = (TextView) main.findViewById(R.id.tv_confirm);
		// tv_confirm turns on select mode, which swaps the list's adapter for
		// MessageBoxMultiplyAdapter, so the count is awaited again for the new adapter.
		select.performClick();
		assertTrue(list.getAdapter() instanceof MessageBoxMultiplyAdapter);
		waitForCount(list, 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_container).performClick();
		TextView read = (TextView) main.findViewById(R.id.tv_all_read);
		// With one message picked, the read button shows this label; the later steps press it with
		// nothing picked to mark every message.
		assertEquals("已读", read.getText().toString());
		read.performClick();
		// waitForTitle also waits for select mode to end. The exact title at row 0 shows the
		// picked message as read, and the server must agree for m6.
		waitForTitle(list, 0, "关注关键词动态");
		assertEquals("READ", serverStatus(userId, "m6"));

		// Mark all read.
		select.performClick();
		read.performClick();
		// With nothing picked, the same button marks all; the exact title on the last of the three
		// rows shows the marking reached the end of the list.
		waitForTitle(list, 2, "系统公告");

		// Delete all, after the confirm dialog.
		select.performClick();
		main.findViewById(R.id.tv_all_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Out of select mode: the status task has finished.
				return !(list.getAdapter() instanceof MessageBoxMultiplyAdapter) && list.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, api.getGetMyMessages(userId, 0).data.length);
	}

	@Test
	public void markAllReadAfterAnotherAccountUsedTheDevice() throws Exception {
		// The first account loads its message box on this device, then logs out through the
		// personal center and confirms the dialog; the wait ends once that activity is finishing.
		registerAndLogIn("13700110004");
		MainActivity before = Robolectric.buildActivity(MainActivity.class).setup().get();
		before.findViewById(R.id.rl_message_box).performClick();
		waitForCount((ListView) before.findViewById(R.id.lv_message_box), 4);
		final PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.tv_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return center.isFinishing();
			}
		});

		registerAndLogIn("13700110005");
		String userId = QXBApplication.mAccountInfo.userId;
		// The second account's box is loaded and marked all read with nothing picked. The loop
		// then checks each of its messages on the server, with the title as the failure message.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_message_box).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_message_box);
		waitForCount(list, 4);
		main.findViewById(R.id.tv_confirm).performClick();
		main.findViewById(R.id.tv_all_read).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Out of select mode: the status task has finished.
				return !(list.getAdapter() instanceof MessageBoxMultiplyAdapter);
			}
		});
		for (GetMyMessagesResult.Data message : api.getGetMyMessages(userId, 0).data) {
			assertEquals(message.title, "READ", message.status);
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void meTabSwitchesLocationSearchAndPushMessages() throws Exception {
		// The activity starts logged out. The location switch is read from its view, and its saved
		// state from the default preferences.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_me).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		final SwitchCompat location = (SwitchCompat) main.findViewById(R.id.st_enable_search_location_into);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(System.currentTimeMillis());
		// A recent GPS location is set as the last known one, for the second half of the test
		// where the provider is on.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// No provider enabled: the location fails, and the switch goes off again.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		main.findViewById(R.id.rl_enable_search_location).performClick();
		// The switch turns on at once when tapped and turns off only after the location attempt
		// fails.
		assertTrue(location.isChecked());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !location.isChecked();
			}
		});
		// The default true passed to getBoolean means this passes only if false was actually
		// written.
		assertFalse(prefs.getBoolean("key_enable_search_location", true));
		assertEquals("定位城市失败,请检查是否有权限", ShadowToast.getTextOfLatestToast());

		// With the city found the switch stays on.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
		CityGeocoder.sCity = "深圳市";
		// The geocoder's answer count is taken before the tap, so the wait below ends on an answer
		// given for this tap.
		final int answers = CityGeocoder.sAnswers;
		main.findViewById(R.id.rl_enable_search_location).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CityGeocoder.sAnswers > answers;
			}
		});
		// Let the answer come back from the stand-in's thread.
		for (int i = 0; i < 10; i++) {
			// The counter can rise before the result has been posted to the main looper, so the
			// looper is idled ten times over about 200 ms rather than once.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(location.isChecked());
		assertTrue(prefs.getBoolean("key_enable_search_location", false));

		// Push messages: on by default; off stops the push client, on resumes it.
		SwitchCompat push = (SwitchCompat) main.findViewById(R.id.st_enable_push_message);
		assertTrue(push.isChecked());
		main.findViewById(R.id.rl_enable_push_message).performClick();
		// The default true again means false here proves the tap wrote the preference.
		assertFalse(prefs.getBoolean("key_enable_push_message", true));
		// pushStopped reads the push client's flag, which stopPush sets and resumePush clears.
		assertTrue(pushStopped());
		main.findViewById(R.id.rl_enable_push_message).performClick();
		assertTrue(push.isChecked());
		assertFalse(pushStopped());
	}

	@Test
	public void appIsSharedFromTheMeTabOnlyWhenSharingIsEnabled() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// The server's client settings (canShare) arrive after the start.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The default false keeps the wait going until the flag has actually been written
				// true.
				return prefs.getBoolean("pref_share_enable", false);
			}
		});
		main.findViewById(R.id.rl_me).performClick();
		View share = main.findViewById(R.id.rl_app_share);
		assertTrue(share.isShown());
		share.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The share dialog lists three platforms, with the weixin string first.
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		assertEquals(main.getString(R.string.share_platform_weixin), dialog.getListView().getAdapter().getItem(0));

		// commit() writes the flag at once. Leaving the me tab and coming back must then hide the
		// share row, so its visibility is read again when the tab is shown.
		prefs.edit().putBoolean("pref_share_enable", false).commit();
		main.findViewById(R.id.tv_homepage).performClick();
		main.findViewById(R.id.rl_me).performClick();
		assertFalse(share.isShown());
	}

	@Test
	public void meTabOpensTermsPrivacyAboutUsAndTheMarket() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_me).performClick();
		// Each entry pairs a page's URL with its title and matches the row id at the same index in
		// rows.
		String[][] pages = { { "http://app.corp-portal.example/common/UserProtocol.html", main.getString(R.string.user_term) },
				{ "http://app.corp-portal.example/common/PrivacyPolicy.html", main.getString(R.string.private_policy) } };
		int[] rows = { R.id.rl_user_terms, R.id.rl_private_policy };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			ShowWebDataActivity page = Robolectric.buildActivity(ShowWebDataActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			assertEquals(pages[i][0], shadowOf((WebView) page.findViewById(R.id.wv_web_data)).getLastLoadedUrl());
			assertEquals(pages[i][1], ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
			// Unlike the message notice page, these pages hide the share icon.
			assertFalse(page.findViewById(R.id.iv_share).isShown());
		}

		main.findViewById(R.id.rl_about_us).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("版本 " + main.getString(R.string.app_version), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// Rate the app: the market's page of this app, when a market is installed.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.market";
		store.activityInfo.name = "com.example.market.DetailsActivity";
		// A market activity is registered for exactly this intent, so the package manager can
		// resolve it when the rate row is tapped.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
		main.findViewById(R.id.rl_app_score).performClick();
		// filterEquals compares action, data, type, class, package and categories but not extras,
		// so the started intent must view this app's market page.
		assertTrue(market.filterEquals(shadowOf(main).getNextStartedActivity()));
	}

	/** What the refresh layout calls when the user pulls it down. */
	private static void pull(SwipeRefreshLayout layout) throws Exception {
		// Reads the private mListener field of the support SwipeRefreshLayout. A renamed field
		// throws NoSuchFieldException, and a layout with no listener set fails with
		// NullPointerException.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	private static boolean pushStopped() throws Exception {
		// sStopped is static, so it is read with a null instance.
		Field stopped = JPushInterface.class.getDeclaredField("sStopped");
		stopped.setAccessible(true);
		return stopped.getBoolean(null);
	}

	private static String title(ListView list, int position) {
		// Builds a new row for the position and reads its title view.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString();
	}

	/**
	 * Polls until the list is back on a CursorAdapter that is not the select-mode adapter, has a
	 * row at position, and that row's title equals title exactly.
	 */
	private static void waitForTitle(final ListView list, final int position, final String title) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Out of select mode: the status task has finished.
				return list.getAdapter() instanceof CursorAdapter && !(list.getAdapter() instanceof MessageBoxMultiplyAdapter)
						&& list.getAdapter().getCount() > position && title.equals(title(list, position));
			}
		});
	}

	/**
	 * Looks a message up by id among the user's messages as the server returns them, with 0 as the
	 * second argument as elsewhere in this class. Returns null when the id is absent.
	 */
	private String serverStatus(String userId, String messageId) throws Exception {
		for (GetMyMessagesResult.Data message : api.getGetMyMessages(userId, 0).data) {
			if (messageId.equals(message.id)) {
				return message.status;
			}
		}
		return null;
	}
}
