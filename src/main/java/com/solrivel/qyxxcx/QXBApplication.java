/*
 * Android application object that starts the app's shared services once per process and keeps
 * global state in static fields for other code to read. onCreate reads the raw config, starts the
 * image loader, JPush, the map SDK and the font setup, and saves a per-install UUID that a Handler
 * sends to JPush as the alias. It also works out a device id, then starts UpdateInfoThread, which
 * fetches client settings, version info and hot search words into preferences and files and clears
 * two image caches. Lifecycle callbacks track the resumed activity, which the account-locked toast
 * and dialog need; both do nothing while it is null.
 */
package com.solrivel.qyxxcx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.solrivel.qyxxcx.activity.AccountLockedDialogActivity;
import com.solrivel.qyxxcx.api.GetClientSettingsResult;
import com.solrivel.qyxxcx.api.GetLatestVersionResult;
import com.solrivel.qyxxcx.api.HotSearchWordsResult;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.receiver.ConnectiveReceiver;
import com.solrivel.qyxxcx.util.Config;
import com.solrivel.qyxxcx.util.FileUtil;
import com.solrivel.qyxxcx.util.UUID;
import com.solrivel.qyxxcx.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class QXBApplication extends Application implements Application.ActivityLifecycleCallbacks {
	/**
	 * Set in onCreate; getInstance returns it.
	 */
	public static QXBApplication application;

	private static final String TAG ="QXBApplication";
	/**
	 * Comes from the raw config if it can be read, otherwise from the app_vendor_id string
	 * resource.
	 */
	public static String Vendor_Id = null;
	private Config sConfig = new Config();
	public static boolean isDebug = false;

	private static QXBApi mQXBAPi;
	private static Typeface mTypeFace = null;

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Cache for getJPushRegistrationId, filled from the same preference key that onCreate writes.
	 */
	private static String mJPushRegistrationIdUUIDGen = null;

	/**
	 * Loaded lazily from Util.getAccountInfo; it stays stale until updateCurrentAccountInfo
	 * reloads it.
	 */
	public static AccountInfo mAccountInfo = null;

	public static class AccountInfo {
		public String nikeName;
		public String mobilePhone;
		public String sessionId;
		public String userId;
	}

	/**
	 * Written by the background settings fetch, so it stays null until that request succeeds and
	 * returns time settings.
	 */
	public static GetClientSettingsResult.Data.TimeSetting[] timeSetting = null;
	/**
	 * Reset to true on each onCreate, so the update prompt can show again after every process
	 * start.
	 */
	private static boolean mIsAppUpdateShow = true;
	/**
	 * Holds the IMEI when the telephony service gives one; otherwise it holds the id that
	 * createPhoneID stored.
	 */
	public static String DEVICE_ID = null;

	public static final String MESSAGE_GET_TIME_SETTING_FINISH = "message_get_time_setting_finish";
	/**
	 * The context argument is not read; the first call caches Typeface.DEFAULT.
	 */
	public static Typeface getMyTypeFace(Context context) {
		if (mTypeFace == null) {
			mTypeFace = Typeface.DEFAULT;
		}
		return mTypeFace;
	}

	public void onCreate() {
		super.onCreate();
		application = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// The config must be read before JPush starts, because isDebug decides JPush's debug mode;
		// any failure leaves the defaults (null vendor id, debug off).
		try {
			sConfig.init(getResources().openRawResource(R.raw.config));
			Vendor_Id = sConfig.getVenderID();
			isDebug = sConfig.isDebug();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Vendor_Id == null) {
			Vendor_Id = getString(R.string.app_vendor_id);
		}

		registerActivityLifecycleCallbacks(this);

		// This flag is reset to false on every start, so the account-locked dialog can appear once
		// per process; showAccountLockedDialogActivity sets it back to true.
		mIsAppUpdateShow = true;
		Const.initDir(this);	     

		JPushInterface.setDebugMode(isDebug); 	//设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     					// 初始化 JPush

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putBoolean("KEY_ACCOUNT_LOCKED_HAS_SHOWN", false).commit();

		// A UUID is made once per install and kept in preferences, so the JPush alias stays the
		// same across launches.
		String qxbApplicationUUID = sp.getString("key_application_uuid_gen", null);
		if (TextUtils.isEmpty(qxbApplicationUUID)) {
			qxbApplicationUUID = UUID.gen();
			sp.edit().putString("key_application_uuid_gen", qxbApplicationUUID).commit();
		}

		// The alias is set through mHandler so that the timeout retry in mAliasCallback can repost
		// the same message.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, qxbApplicationUUID));

		// The API object has to exist before UpdateInfoThread starts, since every network call on
		// that thread goes through mQXBAPi.
		mQXBAPi = new QXBApi(this);

		SDKInitializer.initialize(this);
		createPhoneID();
		new UpdateInfoThread().start();

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setFontAttrId(R.attr.fontPath)
				.build()
				);
		registerConnectListener();
		initTypeFace();
	}

	//清除本地的头像缓存
	private void clearLocalCacheAvatar() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		long lastClearTime = sp.getLong("key_last_clear_avatar_time", 0);
		long currentTime = System.currentTimeMillis();

		// 1000*60*60*24 = 86,400,000 ms, one day, and it fits in an int. On the first run the
		// stored time is 0, so the cache is cleared at once and the time is recorded.
		if ((currentTime - lastClearTime) > (1000 * 60 * 60 * 24)) {
			FileUtil.deleteDirectoryFiles(Const.DIR_AVATAR);

			sp.edit().putLong("key_last_clear_avatar_time", currentTime).commit();
		}
	}

	//清除首页图片的缓存
	private void clearLocalCacheHomePageImage() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		long lastClearTime = sp.getLong("key_last_clear_home_page_img_time", 0);
		long currentTime = System.currentTimeMillis();

		if ((currentTime - lastClearTime) > (1000 * 60 * 60 * 24)) {
			FileUtil.deleteDirectoryFiles(Const.DIR_HOME_PAGE_IMAGE);

			sp.edit().putLong("key_last_clear_home_page_img_time", currentTime).commit();
		}
	}

	/**
	 * Once onCreate has run, this returns the stored instance; before that, it creates one with
	 * new and stores it.
	 */
	public static QXBApplication getInstance() {
		if (application == null) {
			application = new QXBApplication();
		}
		return application;
	}



	//初始化字体
	private void initTypeFace(){
		// The thread only assigns Typeface.DEFAULT to the static cache that getMyTypeFace also
		// fills.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mTypeFace=Typeface.DEFAULT;
			}
		}).start();
	}

	//获取用作极光别名的本地 UUID
	public static String getJPushRegistrationId(Context context) {
		// It returns null if onCreate has not yet saved the UUID under key_application_uuid_gen.
		if (TextUtils.isEmpty(mJPushRegistrationIdUUIDGen)) {
			mJPushRegistrationIdUUIDGen = PreferenceManager.getDefaultSharedPreferences(context).getString("key_application_uuid_gen", null);
			Log.i("ID", "registrationId-->" + mJPushRegistrationIdUUIDGen);
		}

		return mJPushRegistrationIdUUIDGen;
	}

	// 登录之后，当前账号的信息
	public AccountInfo getCurrentAccountInfo() {
		// The first call loads the account from Util.getAccountInfo and later calls return that
		// cached object.
		if (mAccountInfo == null) {
			mAccountInfo = Util.getAccountInfo(this);
		}

		return mAccountInfo;
	}

	// 更新本地账号信息
	public void updateCurrentAccountInfo() {
		// Call this after login or logout, so getCurrentAccountInfo stops returning the old
		// account.
		mAccountInfo = Util.getAccountInfo(this);
	}

	// 终止
	public void onTerminate() {
		super.onTerminate();
		unregisterConnectListener();
		unregisterActivityLifecycleCallbacks(this);
	}

	/**
	 * It is null until onCreate has run.
	 */
	public static QXBApi getQXBApi() {
		return mQXBAPi;
	}

	// 将 assets 里的 IS_BCRAllTemplete.dat 复制到指定路径
	private void copyBcrTmpData(String desFile) {
		File file = new File(desFile);
		// An existing destination file is kept as it is, so the asset is copied only once.
		if (file.exists()) {
			return;
		}

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			inputStream = getResources().getAssets().open("IS_BCRAllTemplete.dat");
			fileOutputStream = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int len;

			while ((len = inputStream.read(buf)) != -1) {
				fileOutputStream.write(buf, 0, len);
			}

			fileOutputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The streams are closed again here, so that they are closed even when the copy loop
			// throws partway through.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}

				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存客户端设置数据
	 * 
	 * @param settingData
	 */
	private void saveClientSettings(GetClientSettingsResult.Data settingData) {
		// A null settings object changes nothing, so the previous preferences and files stay.
		if (settingData != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Numeric fields such as elapsedTimeForReview are stored as strings made with "" +
			// value; for example, 30 becomes "30". Readers must parse these strings back into
			// numbers.
			sp.edit().putInt("key_search_pending_time", settingData.search_pending_time)
			.putString("key_home_search_desc", settingData.home_search_desc)
			.putString("key_share_friend_app_title", settingData.share_friend_app_title)
			.putString("key_share_friend_app_desc", settingData.share_friend_app_desc)
			.putString("key_share_friend_company_title", settingData.share_friend_company_title)
			.putString("key_share_friend_company_desc", settingData.share_friend_company_desc)
			.putString("key_share_all_app_title", settingData.share_all_app_title)
			.putString("key_share_all_company_title", settingData.share_all_company_title)
			.putString("key_default_scan_num", settingData.defaultScanQuota)
			.putString("key_share_reward_scan_num", settingData.increaseScanQuota)
			.putString("key_default_decision_report_num", settingData.defaultReportQuota)
			.putString("key_share_reward_decision_report_num", settingData.increaseReportQuota)
			.putString("key_force_grade_num", settingData.defaultForceShareQuota)
			.putString("elapsedTimeForReview", "" + settingData.elapsedTimeForReview)
			.putString("increasedElapsedRate", "" + settingData.increasedElapsedRate)
			.putString("default_chain_number", "" + settingData.defaultChainNumber)
			.putString("default_clan_number", "" + settingData.defaultClanNumber)
			.putString("increase_chain_number", "" + settingData.increaseChainNumber)
			.putString("increase_clan_number", "" + settingData.increaseClanNumber)
			.putString("share_friend_chain_company_desc", settingData.share_friend_chain_company_desc)
			.putString("share_friend_clan_company_desc", settingData.share_friend_clan_company_desc)
			.putBoolean("pref_share_enable", settingData.canShare).commit();	
			timeSetting = settingData.timeSetting;
			// Listeners for MESSAGE_GET_TIME_SETTING_FINISH are told only when time settings came
			// back, and they can then read them through getTimeSetting.
			if(timeSetting!= null){
				Intent intentBroadcast = new Intent(MESSAGE_GET_TIME_SETTING_FINISH);
				sendBroadcast(intentBroadcast);
			}
			String[] suggestionTypes = settingData.suggestionTypes;

			// The file is written only when the array is non-empty, so an empty or missing list
			// leaves the earlier suggest_types.dat as it was.
			if (suggestionTypes != null && suggestionTypes.length > 0) {
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(new FileOutputStream(Const.DIR_ROOT + "suggest_types.dat"));

					oos.writeObject(suggestionTypes);

					oos.flush();
					oos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Util.close(oos);
				}
			}
		}
	}

	public GetClientSettingsResult.Data.TimeSetting[] getTimeSetting(){
		return timeSetting;
	}

	/**
	 * 获取客户端设置，并保存到本地
	 */
	private void getClientSettingInfo() {
		try {
			GetClientSettingsResult getClientSettingsResult = mQXBAPi.getClientSettings();
			// A failed request or a null result is logged or ignored, and the thread goes on to
			// the version check.
			if (getClientSettingsResult != null && getClientSettingsResult.isOk()) {
				saveClientSettings(getClientSettingsResult.data);
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取热门搜索关键词，并缓存到本地
	 */
	private void updateHotSearchCache() {
		try {
			HotSearchWordsResult searchWordsInfo = mQXBAPi.getHotSearchWords();

			if (searchWordsInfo != null && searchWordsInfo.isOk()) {
				ObjectOutputStream oos = null;
				try {
					// Opening the stream truncates the file and writes a stream header, so when
					// data is null the file holds only that header.
					oos = new ObjectOutputStream(new FileOutputStream(Const.DIR_ROOT + "file_hot_search_words.dat"));
					if (searchWordsInfo.data != null) {
						Log.e(TAG, "xxxxxx HotSearchWordsInfo :" + searchWordsInfo.toString());
						oos.writeObject(searchWordsInfo.data);

						oos.flush();
					}

					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Util.close(oos);
				}
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测最新版本号
	 */
	private void checkUpdateVersion() {

		try {
			GetLatestVersionResult getLatestVersionResult = mQXBAPi.getLatestVersion();

			if (getLatestVersionResult != null && getLatestVersionResult.isOk()) {
				saveUpdateInfo(getLatestVersionResult.data);
			}

		} catch (BaseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存版本更新数据
	 * 
	 * @param updateInfo
	 */
	private void saveUpdateInfo(GetLatestVersionResult.LatestVersionInfo updateInfo) {
		// When a version result is saved, every key_update_* key is overwritten together, so the
		// saved values always come from one response.
		if (updateInfo != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			sp.edit().putString("key_update_version", updateInfo.version)
			.putString("key_update_platform", updateInfo.platform)
			.putString("key_update_sys_version", updateInfo.sys_version)
			.putString("key_update_channel", updateInfo.channel)
			.putString("key_update_change_log", updateInfo.change_log)
			.putString("key_update_url", updateInfo.url)
			.putBoolean("key_update_force_update", updateInfo.force_update)
			.putString("key_update_is_latest", updateInfo.is_latest)
			.putString("key_update_created_time", updateInfo.created_time).commit();
		}
	}

	// 是否应该显示更新软件的对话框
	public static boolean getAppUpdateShow() {
		return mIsAppUpdateShow;
	}

	//设置是否应该显示更新软件的弹窗
	public static void setAppUpdateShow(boolean b) {
		mIsAppUpdateShow = b;
	}

	// 生成手机ID
	private void createPhoneID() {
		String imei = null;

		// IMEI is tried first, and getDeviceId may throw, for example without permission. In that
		// case imei stays null and the fallback chain runs.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DEVICE_ID = imei;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String phoneUUID = null;
		phoneUUID = sp.getString("key_device_id", null);

		// The id is worked out only once per install. Later launches reuse key_device_id, even if
		// the IMEI or the serial changes.
		if (phoneUUID == null) {
			String deviceId = imei;
			String prefix = null;

			// Fallback trace: an IMEI that is empty or has more than ten zeros leads to the system
			// property ro.serialno with "SN-". If that is empty, ANDROID_ID is used with "AID-".
			// If that is empty too, a random UUID is used and keeps the "AID-" prefix set in the
			// step before. A usable IMEI gets no prefix.
			if (TextUtils.isEmpty(deviceId) || isZeros(imei)) {
				Log.e(TAG, "getDeviceId is null");
				try {
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class);
					deviceId = (String) get.invoke(c, "ro.serialno");
					prefix = "SN-";
				} catch (Exception e) {
				}
			}

			if (TextUtils.isEmpty(deviceId)) {
				Log.e(TAG, "serialno is null");
				deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				prefix = "AID-";
			}

			if (TextUtils.isEmpty(deviceId)) {
				Log.e(TAG, "android_id is null");
				deviceId = UUID.gen();
			}

			if (prefix == null) {
				prefix = "";
			}

			phoneUUID = prefix + deviceId;
			Log.i(TAG, "phone:" + phoneUUID);
			sp.edit().putString("key_device_id", phoneUUID).commit();
		}

		if (DEVICE_ID == null) {
			DEVICE_ID = phoneUUID;
		}
	}

	/**
	 * It counts '0' characters anywhere in the string, not only in a row. For example,
	 * "000000000000000" has 15 zeros and gives true, while "356938035643809" has 4 zeros and gives
	 * false. Null also gives true.
	 */
	private boolean isZeros(String str) {
		if (str == null) {
			return true;
		}

		int count = 0;

		char[] arr = str.toCharArray();
		for (char c : arr) {
			if (c == '0') {
				count++;
			}
		}

		if (count > 10) {
			return true;
		}

		return false;
	}

	/**
	 * The Handler is built with no Looper argument while the Application is being made, so it runs
	 * on the main thread; that lets toastAccountLockedMessage be called from any thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
				break;
			}
		}
	};

	// set alias callback
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";

				Log.i(TAG, logs);
				break;
			// Error 6002 is a timeout; the same alias is posted again after 1000*60 = 60,000 ms.
			// Other error codes are only logged and are not retried.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";

				Log.i(TAG, logs);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;

				Log.e(TAG, logs);
			}

		}
	};

	/**
	 * Network and file work runs here, off the main thread. Client settings are fetched first,
	 * then the latest version is checked and the hot words cached, then the two caches are
	 * cleared.
	 */
	class UpdateInfoThread extends Thread {
		/**
		 * The steps run one after another on this thread, so the cache clearing waits for all
		 * three network calls to finish or fail.
		 */
		@Override
		public void run() {
			getClientSettingInfo();
			checkUpdateVersion();
			updateHotSearchCache();
			clearLocalCacheAvatar();
			clearLocalCacheHomePageImage();
		}
	}

	/**
	 * Activities added through addClearActivity are held here until exit finishes them; nothing in
	 * this class removes them.
	 */
	private List<Activity> activityClear=new LinkedList<Activity>();

	private ConnectiveReceiver mReceiver;
	private SharedPreferences sharedPreference;

	public static String province;

	private void registerConnectListener() {
		IntentFilter mConnectFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new ConnectiveReceiver();
		// The receiver is registered on the application context, so it lives as long as the
		// process, and onTerminate unregisters it.
		registerReceiver(mReceiver, mConnectFilter);			
	}

	private void unregisterConnectListener() {
		unregisterReceiver(mReceiver);
	}

	/**
	 * Adds time to a running total in the separate "calculate_time" preferences file. A negative
	 * value lowers the total.
	 */
	public static void calculateTime(Context context,long time){
		SharedPreferences sharedPreference = context.getSharedPreferences("calculate_time", 
				Context.MODE_PRIVATE);
		long totalTime = sharedPreference.getLong("total_time", 0);
		totalTime+=time;
		sharedPreference.edit().putLong("total_time", totalTime).commit();
	}

	public static void setProvince(String province2){
		province = province2;
	}
	public static String getProvince(){
		// Callers get "" and never null, whether province was never set or was set to null.
		if(!TextUtils.isEmpty(province)){
			return province;
		}else{
			return "";
		}
	}
	public void exit() {
		// The home page images are deleted before the activities are finished and the process is
		// ended.
		Util.deleteFile(Const.DIR_HOME_PAGE_IMAGE);
		for (Activity activity : activityClear) {
			activity.finish();
		}
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void addClearActivity(Activity activity){
		activityClear.add(activity);
	}

	/**
	 * Set in onActivityResumed and cleared in onActivityPaused, so it is null in the gap between
	 * one activity pausing and the next resuming.
	 */
	private Activity mCurrentActivity;

	public void toastAccountLockedMessage(final String content) {
		// Posting to mHandler shows the toast on the main thread; if no activity is resumed when
		// the Runnable runs, nothing is shown.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mCurrentActivity != null) {
					Toast.makeText(mCurrentActivity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void showAccountLockedDialogActivity(String content) {
		// With no resumed activity, the dialog is not started and the shown flag is not set.
		if (mCurrentActivity != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			sp.edit().putBoolean("KEY_ACCOUNT_LOCKED_HAS_SHOWN", true).commit();

			Intent intent = new Intent(mCurrentActivity, AccountLockedDialogActivity.class);
			intent.putExtra("EXTRA_ACCOUNT_LOCKED_MESSAGE", content);

			mCurrentActivity.startActivity(intent);
		}
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// It is cleared on pause rather than on destroy, so toasts and dialogs only target an
		// activity in the foreground.
		mCurrentActivity = null;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		mCurrentActivity = activity;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}
}
