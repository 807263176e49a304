/*
 * Three paths end in the same LoginTask: the phone and password form, the result of
 * RegisterAccountActivity (which fills the form and logs in at once), and a QQ or WeChat sign-in
 * whose uid, screen name and avatar are sent to the server. LoginTask calls the server off the UI
 * thread and, on success, rewrites the single accounts row there. Back on the UI thread it records
 * whether the login was third-party and which platform, refreshes the application's account info,
 * flags FocusOnFragment for refresh, and finishes with RESULT_OK.
 */
package com.solrivel.qyxxcx.activity;

import java.util.Map;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.BaseResultJsonObj;
import com.solrivel.qyxxcx.api.LoginInfoData;
import com.solrivel.qyxxcx.api.ThirdLoginResult;
import com.solrivel.qyxxcx.api.UserLoginResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts.Accounts;
import com.solrivel.qyxxcx.fragment.FocusOnFragment;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Logs in with phone and password, or through QQ or WeChat, stores the account in the accounts
 * table and returns RESULT_OK. Registration and password reset go through RegisterAccountActivity,
 * whose phone and password are then used to log in.
 */
public class LoginAccountActivity extends CalligraphyActionBarActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to the register or reset screen.
	 */
	private static final int REQUEST_REGISTER = 1;

	private EditText mEtPhone;
	private EditText mEtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		setContentView(R.layout.login_account_layout);
		initTitleBar();
		mEtPhone = (EditText) findViewById(R.id.et_phone_number);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.tv_qq_login).setOnClickListener(this);
		findViewById(R.id.tv_weixin_login).setOnClickListener(this);
	}

	private void initTitleBar() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_share).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title_name)).setText(R.string.login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_login:
			// Only the phone is trimmed; the password is sent exactly as typed, spaces included.
			String phone = mEtPhone.getText().toString().trim();
			String password = mEtPassword.getText().toString();
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
				Toast.makeText(getApplicationContext(), R.string.login_input_empty, Toast.LENGTH_SHORT).show();
			} else {
				// A null platform and uid select the phone and password branch of LoginTask.
				new LoginTask(null, null).execute(phone, password);
			}
			break;
		case R.id.tv_register:
		case R.id.tv_forget_password:
			Intent intent = new Intent(this, RegisterAccountActivity.class);
			// One screen serves both flows: true for registration, false for a password reset.
			intent.putExtra(RegisterAccountActivity.KEY_IS_REGISTER, v.getId() == R.id.tv_register);
			startActivityForResult(intent, REQUEST_REGISTER);
			break;
		case R.id.tv_qq_login:
			thirdLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_weixin_login:
			thirdLogin(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, any other request or missing data does nothing; otherwise the phone and
		// password come back as key_phonenumber and key_password.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
			String phone = data.getStringExtra("key_phonenumber");
			String password = data.getStringExtra("key_password");
			mEtPhone.setText(phone);
			mEtPassword.setText(password);
			// Logs in right away with the new credentials, which are also put in the form so a
			// failed login can be retried by hand.
			new LoginTask(null, null).execute(phone, password);
		}
	}

	/**
	 * Signs in with the platform through the social service, then logs in to the server with the
	 * platform's user id, name and avatar.
	 */
	private void thirdLogin(final SHARE_MEDIA platform) {
		// The same service instance does both the OAuth step and the profile lookup below.
		final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		controller.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				// A null bundle or a missing uid counts as a failed sign-in; the profile is
				// fetched only once a uid exists.
				final String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					Toast.makeText(getApplicationContext(), R.string.third_login_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				controller.getPlatformInfo(LoginAccountActivity.this, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// status is not checked; a null map gives a null name and avatar, which
						// QXBApi leaves out of the request.
						String name = info == null ? null : (String) info.get("screen_name");
						String avatar = info == null ? null : (String) info.get("profile_image_url");
						// uid goes to the task's constructor; name and avatar are its two params,
						// in that order.
						new LoginTask(platform, uid).execute(name, avatar);
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
				Toast.makeText(getApplicationContext(), R.string.third_login_failed, Toast.LENGTH_SHORT).show();
			}

			// A cancel shows nothing and leaves the form as it is.
			@Override
			public void onCancel(SHARE_MEDIA media) {
			}
		});
	}

	/**
	 * With a platform, params are the name and avatar of a third-party log-in; without one, the
	 * phone and password.
	 */
	private class LoginTask extends AsyncTask<String, Void, BaseResultJsonObj> {
		/**
		 * Null for a phone and password login; QQ or WEIXIN otherwise.
		 */
		private final SHARE_MEDIA mPlatform;
		private final String mUid;
		private ProgressDialog mDialog;

		LoginTask(SHARE_MEDIA platform, String uid) {
			mPlatform = platform;
			mUid = uid;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(LoginAccountActivity.this);
			// Not cancelable, so the user stays on the dialog while the request runs;
			// onPostExecute dismisses it in every branch.
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected BaseResultJsonObj doInBackground(String... params) {
			try {
				if (mPlatform == null) {
					// params[0] is the phone, params[1] the password.
					UserLoginResult result = QXBApplication.getQXBApi().userLogin(params[0], params[1]);
					if (result.isOk()) {
						// The account is saved here on the background thread, before onPostExecute
						// runs; only the value of Util.encodeByMD5 of the password is stored.
						saveAccount(result.data, result.data.uid, result.data.session_id, result.data.big_photo_url,
								result.data.decision_report_mail, Util.encodeByMD5(params[1]));
					}
					return result;
				}
				// Any platform other than QQ is sent as weixin.
				ThirdLoginResult result = QXBApplication.getQXBApi().thirdLogin(
						mPlatform == SHARE_MEDIA.QQ ? "qq" : "weixin", mUid, params[0], params[1]);
				if (result.isOk()) {
					saveAccount(result.data, result.data.uid, result.data.session_id, result.data.big_photo_url,
							result.data.decision_report_mail, null);
				}
				return result;
			} catch (BaseException e) {
				e.printStackTrace();
				// Null tells onPostExecute that the request or its parsing failed, shown as
				// network_error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseResultJsonObj result) {
			mDialog.dismiss();
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else if (!result.isOk()) {
				// A reply that is not ok shows the server's own message and keeps the screen open
				// for another try.
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			} else {
				// PersonalCenterActivity reads these to tell a third-party account and its platform.
				getSharedPreferences("sp_third_login", 0).edit().putBoolean("is_third_login", mPlatform != null).commit();
				// third_login is -1 for a phone login, 1 for QQ and 0 for WeChat.
				PreferenceManager.getDefaultSharedPreferences(LoginAccountActivity.this).edit()
						.putInt("third_login", mPlatform == null ? -1 : mPlatform == SHARE_MEDIA.QQ ? 1 : 0).commit();
				((QXBApplication) getApplication()).updateCurrentAccountInfo();
				// Marks FocusOnFragment as needing a refresh, since the logged-in account has
				// changed.
				FocusOnFragment.isNeedRefresh = true;
				// The caller sees RESULT_OK only after the account row and both preferences have
				// been written.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * The accounts table holds one account: the previous one is replaced.
	 */
	private void saveAccount(LoginInfoData info, String uid, String sessionId, String avatarUrl,
			String reportEmail, String passwordMD5) {
		ContentValues values = new ContentValues();
		// A blank id falls back to the uid from the login reply.
		values.put(Accounts.ACCOUNT_ID, TextUtils.isEmpty(info.id) ? uid : info.id);
		values.put(Accounts.SESSION_ID, sessionId);
		values.put(Accounts.ACCOUNT_NAME, info.name);
		values.put(Accounts.ACCOUNT_MOBILE, info.mobile);
		values.put(Accounts.ACCOUNT_CONTACT, info.contact);
		values.put(Accounts.ACCOUNT_COMPANY, info.company);
		values.put(Accounts.ACCOUNT_EMAIL, info.email);
		values.put(Accounts.ACCOUNT_QQ, info.qq);
		values.put(Accounts.ACCOUNT_FAX, info.fax);
		values.put(Accounts.ACCOUNT_LEVEL, info.level);
		values.put(Accounts.ACCOUNT_LAST_LOGIN, info.last_login);
		values.put(Accounts.ACCOUNT_EVALUATED_COUNT, info.evaluated_count);
		values.put(Accounts.ACCOUNT_COLLECTED_COUNT, info.collected_count);
		values.put(Accounts.ACCOUNT_SUGGESTIONS_COUNT, info.suggestions_count);
		// Collected ids are joined with COLLECTED_DIVIDER; a null list stores an empty string
		// rather than null.
		values.put(Accounts.ACCOUNT_COLLECTED_ID, info.collected == null ? "" : TextUtils.join(Accounts.COLLECTED_DIVIDER, info.collected));
		values.put(Accounts.ACCOUNT_PASSWORD, passwordMD5);
		values.put(Accounts.AVATAR_URL, avatarUrl);
		values.put(Accounts.ACCOUNT_REPORT_EMAIL, reportEmail);
		// Delete before insert, so after this call the table holds just this account, which QXBApi
		// reads as the first row for its session_id.
		getContentResolver().delete(Accounts.CONTENT_URI, null, null);
		getContentResolver().insert(Accounts.CONTENT_URI, values);
	}
}
