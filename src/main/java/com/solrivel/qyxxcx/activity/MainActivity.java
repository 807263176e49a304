package com.solrivel.qyxxcx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.fragment.FocusOnFragment;
import com.solrivel.qyxxcx.fragment.HomeFragment;
import com.solrivel.qyxxcx.fragment.MessageBoxFragment;
import com.solrivel.qyxxcx.fragment.ProfileFragment;
import com.solrivel.qyxxcx.util.GetMessageCountTask;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts the four bottom tabs, keeping each tab's fragment alive and hiding it instead of
 * destroying it when another tab is chosen.
 */
public class MainActivity extends CalligraphyActionBarActivity implements
		View.OnClickListener, GetMessageCountTask.OnGetMessageCountFinishCallback {
	public static final String COME_FROM_RECEIVER = "come_from_receiver";
	private static final String TAG = "com.solrivel.qxb.MainActivity";
	private Context mContext;
	private FRAGMENT_MODE mCurrentFragmentMode = null;
	private TextView mTvHomePage;
	private TextView mTvFocusOn;
	private TextView mTvProfile;
	private TextView mTvMessageBox;

	private HomeFragment mHomeFragment;
	private FocusOnFragment mFocusOnFragment;
	private ProfileFragment mProfileFragment;
	private MessageBoxFragment mMessageBoxFragment;
	private SharedPreferences mSharedPreferences;
	private GetMessageCountTask mGetMessageCountTask;
	private ImageView mIvHasMessage;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any message broadcast re-runs the account check and message count fetch that
			// onResume performs.
			refreshMessageCount();
		}
	};

	/**
	 * 记录用户首次点击返回键的时间
	 */
	long last_back_press = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QXBApplication.getInstance().addClearActivity(this);

		ActionBar ab = getSupportActionBar();
		if (ab != null)
			ab.hide();
		setContentView(R.layout.activity_main);

		IntentFilter filter = new IntentFilter();
		filter.addAction("message_broadcast_action");
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity.
		registerReceiver(mReceiver, filter);

		mTvHomePage = (TextView) findViewById(R.id.tv_homepage);
		mTvFocusOn = (TextView) findViewById(R.id.tv_focus_on);
		mTvProfile = (TextView) findViewById(R.id.tv_me);
		mTvMessageBox = (TextView) findViewById(R.id.tv_messge);

		mIvHasMessage = (ImageView) findViewById(R.id.iv_has_message);
		// The badge stays hidden until a message count arrives.
		mIvHasMessage.setVisibility(View.GONE);

		mTvHomePage.setOnClickListener(this);
		mTvFocusOn.setOnClickListener(this);
		findViewById(R.id.rl_me).setOnClickListener(this);
		findViewById(R.id.rl_message_box).setOnClickListener(this);

		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		mContext = this;

		checkShowUpdateActivity();

		String comeFrom = getIntent().getStringExtra(
				"key_come_from_jpush_receiver");
		// Only the exact COME_FROM_RECEIVER value opens the message box; a missing or different
		// value opens the home page.
		if (TextUtils.isEmpty(comeFrom)
				|| !TextUtils.equals(comeFrom, COME_FROM_RECEIVER))
			switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_HOMEPAGE);
		else
			switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_MESSAGE_BOX);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it from now on.
		setIntent(intent);
		String comeFrom = getIntent().getStringExtra(
				"key_come_from_jpush_receiver");
		if (TextUtils.isEmpty(comeFrom)
				|| !TextUtils.equals(comeFrom, COME_FROM_RECEIVER))
			switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_HOMEPAGE);
		else
			switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_MESSAGE_BOX);
	}

	/**
	 * Shows or hides the new-message badge; the message box is told to refresh only while it is
	 * resumed.
	 */
	public void setHasMessage(boolean hasMessage) {
		mIvHasMessage.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
		if (mMessageBoxFragment != null && mMessageBoxFragment.isResumed()) {
			mMessageBoxFragment.showOrHideConfirm();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_homepage:
				switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_HOMEPAGE);
				break;
			case R.id.tv_focus_on:
				MobclickAgent.onEvent(mContext, "Q0006");
				switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_FOCUS_ON);
				break;
			case R.id.rl_me:
				switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_PROFILE);
				break;
			case R.id.rl_message_box:
				MobclickAgent.onEvent(MainActivity.this, "Q0043");
				switchFragmentMode(FRAGMENT_MODE.FRAGMENT_MODE_MESSAGE_BOX);
				break;
			default:
				break;
		}
	}

	private void switchFragmentMode(FRAGMENT_MODE fragmentMode) {
		// Selecting the tab that is already shown does nothing.
		if (fragmentMode != mCurrentFragmentMode) {

			FragmentManager fragMgr = getSupportFragmentManager();
			FragmentTransaction fragTran = fragMgr.beginTransaction();
			// 将前一个fragment隐藏起来，而不是销毁掉。
			if (mCurrentFragmentMode == null) {
				mHomeFragment = (HomeFragment) fragMgr
						.findFragmentByTag(TAG
								+ "_HOMEPAGE");
				mFocusOnFragment = (FocusOnFragment) fragMgr
						.findFragmentByTag(TAG
								+ "_FOCUSON");
				mProfileFragment = (ProfileFragment) fragMgr
						.findFragmentByTag(TAG
								+ "_PROFILE");
				mMessageBoxFragment = (MessageBoxFragment) fragMgr
						.findFragmentByTag(TAG
								+ "_MESSAGEBOX");
				if (mHomeFragment != null)
					fragTran.hide(mHomeFragment);
				if (mFocusOnFragment != null)
					fragTran.hide(mFocusOnFragment);
				if (mProfileFragment != null)
					fragTran.hide(mProfileFragment);
				if (mMessageBoxFragment != null)
					fragTran.hide(mMessageBoxFragment);
			} else {
				// Once a mode is set, only the fragment of that mode can be visible, so hiding it
				// alone is enough.
				if (mCurrentFragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_HOMEPAGE) {
					if (mHomeFragment != null)
						fragTran.hide(mHomeFragment);
				} else if (mCurrentFragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_FOCUS_ON) {
					if (mFocusOnFragment != null)
						fragTran.hide(mFocusOnFragment);
				} else if (mCurrentFragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_PROFILE) {
					if (mProfileFragment != null)
						fragTran.hide(mProfileFragment);
				} else if (mCurrentFragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_MESSAGE_BOX) {
					if (mMessageBoxFragment != null)
						fragTran.hide(mMessageBoxFragment);
				}
			}

			// The mode is stored before the icons are switched, so the bottom bar reflects the new
			// tab.
			mCurrentFragmentMode = fragmentMode;
			if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_HOMEPAGE) {

				if (mHomeFragment == null) {
					mHomeFragment = HomeFragment.newInstance();
					// Each mode has its own container, so replace only touches that container; the
					// tag is what lets a recreated activity find this fragment again.
					fragTran.replace(
							R.id.fragment_homepage,
							mHomeFragment,
							TAG
									+ "_HOMEPAGE");
				} else
					fragTran.show(mHomeFragment);
			} else if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_FOCUS_ON) {

				if (mFocusOnFragment == null) {
					mFocusOnFragment = new FocusOnFragment();
					fragTran.replace(R.id.fragment_focus_on, mFocusOnFragment,
							TAG + "_FOCUSON");
				} else
					fragTran.show(mFocusOnFragment);
			} else if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_PROFILE) {

				if (mProfileFragment == null) {
					mProfileFragment = new ProfileFragment();
					fragTran.replace(R.id.fragment_profile, mProfileFragment,
							TAG + "_PROFILE");
				} else
					fragTran.show(mProfileFragment);
			} else if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_MESSAGE_BOX) {

				if (mMessageBoxFragment == null) {
					mMessageBoxFragment = new MessageBoxFragment();
					fragTran.replace(R.id.fragment_message_box,
							mMessageBoxFragment,
							TAG
									+ "_MESSAGEBOX");
				} else
					fragTran.show(mMessageBoxFragment);
			}

			switchBottomIcon(mCurrentFragmentMode);
			// Allowing state loss lets onNewIntent switch tabs even after the state has been
			// saved; executePendingTransactions then applies the change before returning, so the
			// chosen fragment is attached at once.
			fragTran.commitAllowingStateLoss();
			fragMgr.executePendingTransactions();
		}
	}

	/**
	 * Highlights the icon and text of the selected tab and resets the other three to their normal
	 * look.
	 */
	private void switchBottomIcon(FRAGMENT_MODE fragmentMode) {

		if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_HOMEPAGE) {
			mTvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.home_icon_hover, 0, 0);
			mTvFocusOn.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.attention_icon, 0, 0);
			mTvProfile.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.me_icon, 0, 0);
			mTvMessageBox.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_icon, 0, 0);

			mTvHomePage.setTextColor(getResources().getColor(
					R.color.color_43_43_43));
			mTvFocusOn.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvProfile.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvMessageBox.setTextColor(getResources().getColor(
					R.color.color_font_gray));
		} else if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_FOCUS_ON) {
			mTvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.home_icon, 0, 0);
			mTvFocusOn.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.attention_icon_hover, 0, 0);
			mTvProfile.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.me_icon, 0, 0);
			mTvMessageBox.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_icon, 0, 0);

			mTvHomePage.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvFocusOn.setTextColor(getResources().getColor(
					R.color.color_43_43_43));
			mTvProfile.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvMessageBox.setTextColor(getResources().getColor(
					R.color.color_font_gray));
		} else if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_PROFILE) {
			mTvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.home_icon, 0, 0);
			mTvFocusOn.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.attention_icon, 0, 0);
			mTvProfile.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.me_icon_hover, 0, 0);
			mTvMessageBox.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_icon, 0, 0);

			mTvHomePage.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvFocusOn.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvProfile.setTextColor(getResources().getColor(
					R.color.color_43_43_43));
			mTvMessageBox.setTextColor(getResources().getColor(
					R.color.color_font_gray));
		} else if (fragmentMode == FRAGMENT_MODE.FRAGMENT_MODE_MESSAGE_BOX) {
			mTvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.home_icon, 0, 0);
			mTvFocusOn.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.attention_icon, 0, 0);
			mTvProfile.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.me_icon, 0, 0);
			mTvMessageBox.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.news_icon_hover, 0, 0);

			mTvHomePage.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvFocusOn.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvProfile.setTextColor(getResources().getColor(
					R.color.color_font_gray));
			mTvMessageBox.setTextColor(getResources().getColor(
					R.color.color_43_43_43));
		}

	}

	private enum FRAGMENT_MODE {
		FRAGMENT_MODE_HOMEPAGE, FRAGMENT_MODE_FOCUS_ON, FRAGMENT_MODE_PROFILE, FRAGMENT_MODE_MESSAGE_BOX
	}

	private AccountLoaderCallbacks mAccountLoaderCallbacks;

	@Override
	protected void onPause() {
		super.onPause();

		// The loader is stopped while paused; mAccountLoaderCallbacks stays set, so onResume
		// restarts it instead of creating it again.
		if (mAccountLoaderCallbacks != null)
			getSupportLoaderManager().destroyLoader(LOADER_ACCOUNT);
	}

	private String mUserId;

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessageCount();
	}

	private void refreshMessageCount() {
		// A logged-in user's id comes from the accounts loader before the count is fetched;
		// otherwise the count is fetched at once with a null user id.
		if (Util.isAccountLogin(this)) {
			if (mAccountLoaderCallbacks == null) {
				mAccountLoaderCallbacks = new AccountLoaderCallbacks();
				getSupportLoaderManager().initLoader(LOADER_ACCOUNT, null,
						mAccountLoaderCallbacks);
			} else
				getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null,
						mAccountLoaderCallbacks);
		} else {
			mUserId = null;
			if (mGetMessageCountTask == null
					|| mGetMessageCountTask.getStatus() == AsyncTask.Status.FINISHED) {
				mGetMessageCountTask = new GetMessageCountTask(this, mUserId,
						this);
				mGetMessageCountTask.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);

	}

	private void checkShowUpdateActivity() {
		String updateVersion = mSharedPreferences.getString(
				"key_update_version", "");
		String versionName = getString(R.string.app_version);
		boolean appUpdateShow = QXBApplication.getAppUpdateShow();
		boolean isSilenceUpdate = mSharedPreferences.getBoolean(
				"key_update_force_update", false);
		// The update screen opens when a newer version is recorded and either flag is set; only
		// the app-level flag is cleared afterwards, so a forced update shows again on the next
		// creation.
		if (Util.isNeedUpdateApp(updateVersion, versionName)
				&& (appUpdateShow || isSilenceUpdate)) {
			Intent updateAppIntent = new Intent(MainActivity.this,
					UpdateAppActivity.class);
			startActivity(updateAppIntent);
			QXBApplication.setAppUpdateShow(false);
		}
	}

	final int LOADER_ACCOUNT = 300;

	/**
	 * Loads the logged-in account's id and then starts the message count fetch with it.
	 */
	private class AccountLoaderCallbacks
			implements
			LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri cUri = TableContracts.Accounts.CONTENT_URI;
			String[] PROJECTION = new String[] {
					"_id",
					"account_id" };
			CursorLoader cursorLoader = new CursorLoader(MainActivity.this,
					cUri, PROJECTION, null, null, null);
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Column 1 is account_id in the projection above; an empty or null cursor leaves
			// mUserId at its previous value.
			if (cursor != null && cursor.moveToFirst()) {
				mUserId = cursor.getString(1);
			}
			// Only one count task runs at a time; a request made while one is still running is
			// dropped, not queued.
			if (mGetMessageCountTask == null
					|| mGetMessageCountTask.getStatus() == AsyncTask.Status.FINISHED) {
				mGetMessageCountTask = new GetMessageCountTask(MainActivity.this,
						mUserId, MainActivity.this);
				mGetMessageCountTask.execute();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {}
	}

	@Override
	public void onBackPressed() {
		long second = System.currentTimeMillis();
		// Two presses within 2000 ms exit the app; since last_back_press starts at 0, the first
		// press always only records the time and shows the tip.
		if (second - last_back_press < 2000) {
			QXBApplication.getInstance().exit();
			super.onBackPressed();
		} else {
			last_back_press = second;
			Toast.makeText(getApplicationContext(),
					R.string.c_back_pressed_tips,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getMessageCountFinish(int count) {
		// A count of zero or below hides the badge.
		if (count > 0) {
			setHasMessage(true);
		} else {
			setHasMessage(false);
		}
	}
}
