/*
 * Tests what the app does without a user asking: start-up settings and caches, the update prompt
 * and download progress, an opened push notification, the locked-account dialog, the hidden
 * settings screen, the WeChat callback and a lost network. With LazyApplication the application
 * object is created only when first asked for, which is after the Before method has started the
 * server. startApp waits on the preference that start-up writes last, and nextStarted reads the
 * activities the application was asked to start.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.AccountLockedDialogActivity;
import com.solrivel.qyxxcx.activity.DownLoadingActivity;
import com.solrivel.qyxxcx.activity.FeedbackActivity;
import com.solrivel.qyxxcx.activity.FuncSettingsActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.activity.UpdateAppActivity;

/**
 * What the app does by itself: its start-up work, the update prompt, an opened push, a locked
 * account, the debug settings, and the system's callbacks. The application starts only once the
 * server is up, as on a device, so that its start-up requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppJobsTest {

	/** The lock message of the server's locked account. */
	private static final String LOCK_MESSAGE = "您的账号因异常操作已被锁定，请通过“用户解锁”反馈申请解锁";

	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	/** Starts the app and waits until its start-up thread has done its last step. */
	private static SharedPreferences startApp() throws Exception {
		// In a lazy run, getApplication is what creates the application, so this call also sets
		// off its start-up work.
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Start-up writes this key as its last step, so once it exists every other
				// start-up value can be read.
				return sp.contains("key_last_clear_home_page_img_time");
			}
		});
		return sp;
	}

	private static Object readObject(String path) throws Exception {
		// The cache files hold Java-serialized objects, and each file is read back as the one
		// object it holds.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	private static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so successive calls step through
		// the started activities and give null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startUpStoresTheClientSettingsAndCachesTheHotWords() throws Exception {
		// Building MainActivity creates the application and starts its start-up work.
		Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences sp = startApp();

		assertEquals("企业信息查询", sp.getString("key_share_friend_app_title", null));
		assertEquals("3", sp.getString("key_default_decision_report_num", null));
		assertTrue(sp.getBoolean("pref_share_enable", false));
		assertArrayEquals(new String[] { "功能建议", "数据纠错", "用户解锁", "其他问题" },
				(String[]) readObject(Const.DIR_ROOT + "suggest_types.dat"));
		// The server hands out its hot words six at a time, batch after batch.
		assertEquals(6, ((String[]) readObject(Const.DIR_ROOT + "file_hot_search_words.dat")).length);
		assertEquals("1.1", sp.getString("key_update_version", null));
		assertNotNull(sp.getString("key_device_id", null));
		assertNotNull(sp.getString("key_application_uuid_gen", null));
		// A positive time shows that start-up recorded when it cleared the avatars.
		assertTrue(sp.getLong("key_last_clear_avatar_time", 0) > 0);
	}

	@Test
	public void olderAppIsPromptedAndTheDownloadShowsItsProgress() throws Exception {
		// Start-up finishes before MainActivity is built, so the update version is already known
		// and the first activity started is the update prompt.
		startApp();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent prompt = nextStarted();
		assertEquals(UpdateAppActivity.class.getName(), prompt.getComponent().getClassName());
		Activity update = Robolectric.buildActivity(UpdateAppActivity.class, prompt).setup().get();
		assertTrue(update.getWindow().isFloating());
		assertTrue(((TextView) update.findViewById(R.id.tv_update_note)).getText().toString().contains("失信被执行人"));

		update.findViewById(R.id.btn_update).performClick();
		assertTrue(update.isFinishing());
		Activity downloading = Robolectric.buildActivity(DownLoadingActivity.class, nextStarted()).setup().get();
		assertTrue(downloading.getWindow().isFloating());
		DownloadManager manager = (DownloadManager) downloading.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
		assertEquals("http://127.0.0.1:18080/files/qyxxcx-1.1.apk", request.getUri().toString());

		// The download service's part: progress, then the end.
		request.setTotalSize(2000000);
		// 500000 of 2000000 bytes is 25 percent, which tv_percent_size must show once the change
		// is handled.
		request.setBytesSoFar(500000);
		request.setStatus(DownloadManager.STATUS_RUNNING);
		// The download screen watches this content Uri; notifyChange takes the download service's
		// place, and the idle runs the observer.
		downloading.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("25%", ((TextView) downloading.findViewById(R.id.tv_percent_size)).getText().toString());
		assertFalse(downloading.isFinishing());
		request.setBytesSoFar(2000000);
		// A successful download finishes the screen by itself.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		downloading.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(downloading.isFinishing());

		// A forced update offers no way out.
		PreferenceManager.getDefaultSharedPreferences(update).edit().putBoolean("key_update_force_update", true).commit();
		// With key_update_force_update set, a new prompt hides its cancel button.
		Activity forced = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
		assertFalse(forced.findViewById(R.id.btn_cancel).isShown());
		// Neither Back nor tv_force_update may close a forced prompt.
		forced.onBackPressed();
		forced.findViewById(R.id.tv_force_update).performClick();
		assertFalse(forced.isFinishing());
	}

	@Test
	public void openedPushNotificationOpensTheMessagesTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is sent with the package name as its category; the app must start
		// MainActivity marked with COME_FROM_RECEIVER.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = nextStarted();
		assertEquals(MainActivity.COME_FROM_RECEIVER, intent.getStringExtra("key_come_from_jpush_receiver"));

		FragmentActivity main = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Started that way, MainActivity shows the message box fragment, and the homepage fragment
		// is never added.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_message_box).isVisible());
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_homepage));
	}

	/** Logs in with the locked account and waits until the log-in screen has shown n toasts in all. */
	private static void logInLocked(final int toasts) throws Exception {
		// The number and password belong to the server's locked account.
		Activity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone_number)).setText("13900000009");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.tv_login).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// shownToastCount counts every toast of the test, so the second call waits for
				// three in all: one from the first log-in and two from the second.
				return ShadowToast.shownToastCount() >= toasts;
			}
		});
		assertEquals(LOCK_MESSAGE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockedAccountShowsTheDialogOnceThenAToast() throws Exception {
		logInLocked(1);
		// The first locked log-in starts the floating lock dialog, which shows the server's
		// message.
		Intent dialog = nextStarted();
		assertEquals(AccountLockedDialogActivity.class.getName(), dialog.getComponent().getClassName());
		Activity locked = Robolectric.buildActivity(AccountLockedDialogActivity.class, dialog).setup().get();
		assertTrue(locked.getWindow().isFloating());
		assertEquals(LOCK_MESSAGE, ((TextView) locked.findViewById(R.id.tv_message)).getText().toString());
		// tv_go_2_feedback must open feedback marked as coming from the lock dialog.
		locked.findViewById(R.id.tv_go_2_feedback).performClick();
		Intent feedback = nextStarted();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertTrue(feedback.getBooleanExtra("EXTRA_FROM_ACCOUNT_LOCKED_DIALOG_ACTIVITY", false));

		// The second time: the app's own toast besides the log-in screen's, and no dialog.
		logInLocked(3);
		// A null here means the second log-in started no dialog.
		assertNull(nextStarted());
	}

	@Test
	public void debugCodeInTheSearchBoxOpensTheShareSwitch() throws Exception {
		SharedPreferences sp = startApp();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear_search_container).performClick();
		Intent search = nextStarted();
		assertEquals(SearchCompanyActivity.class.getName(), search.getComponent().getClassName());
		Activity searchActivity = Robolectric.buildActivity(SearchCompanyActivity.class, search).setup().get();
		((EditText) searchActivity.findViewById(R.id.et_search_content)).setText("*#qxb#*");
		// Setting the text alone, with no submit, must start FuncSettingsActivity.
		Intent settings = nextStarted();
		assertEquals(FuncSettingsActivity.class.getName(), settings.getComponent().getClassName());

		Activity funcSettings = Robolectric.buildActivity(FuncSettingsActivity.class, settings).setup().get();
		assertNull(((FuncSettingsActivity) funcSettings).getSupportActionBar());
		CheckedTextView share = (CheckedTextView) funcSettings.findViewById(R.id.ctv_share);
		// The switch starts checked because start-up stored pref_share_enable as true.
		assertTrue(share.isChecked());
		share.performClick();
		assertFalse(share.isChecked());
		// The read defaults to true, so false here proves that the click wrote false.
		assertFalse(sp.getBoolean("pref_share_enable", true));
	}

	@Test
	public void weChatCallbackClosesAndLostNetworkIsToasted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The callback activity is named by string and loaded with Class.forName; it must resolve
		// through the package manager.
		Intent callback = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
		assertNotNull(app.getPackageManager().resolveActivity(callback, 0));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(callback.getComponent().getClassName());
		// The callback activity must finish as soon as it is set up.
		assertTrue(Robolectric.buildActivity(type, callback).setup().get().isFinishing());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast must make the app toast
		// network_disconnected once the main looper has been idled.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
	}
}
