/*
 * Lets the user edit a nickname and save it. The user id and current nickname arrive as intent
 * extras. The field is prefilled with the nickname, and a clear icon appears only while the field
 * has text. Saving sends just the nickname through the API on a background task; on success it
 * writes the returned name into the local accounts table row for that id and closes the screen.
 * Failures keep the screen open and show a message.
 */
package com.solrivel.qyxxcx.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.LoginInfoData;
import com.solrivel.qyxxcx.api.UpdateUserInfoResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;

public class SetNickNameActivity extends CalligraphyActionBarActivity implements View.OnClickListener {
	private ImageView ivGoBack;
	private TextView tvConfirm;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName;
	private EditText mEtNickName;
	private ImageView mIvDelete;
	private String mUserId;
	private String mNickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		// The action bar is hidden because the layout supplies its own title bar.
		if (ab != null)
			ab.hide();
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("key_user_id");
		mNickName = intent.getStringExtra("key_nickname");
		setContentView(R.layout.set_nickname_layout);

		mEtNickName = (EditText) findViewById(R.id.et_nickname);
		mIvDelete = (ImageView) findViewById(R.id.iv_delete);
		// The activity's own onClick handles this icon.
		mIvDelete.setOnClickListener(this);

		mEtNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also runs for the prefill below and for the clear icon, so the icon's visibility
				// always follows the field.
				String str = s.toString();
				if (TextUtils.isEmpty(str)){
					mIvDelete.setVisibility(View.GONE);
				}else{
					mIvDelete.setVisibility(View.VISIBLE);
				}
			}
		});
		if (!TextUtils.isEmpty(mNickName)) {
			mEtNickName.setText(mNickName);
			// Places the cursor after the prefilled text.
			mEtNickName.setSelection(mNickName.length());
		}

		initTitleBar();
	}

	private void initTitleBar() {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvConfirm.setText(R.string.menu_save);
		tvConfirm.setVisibility(View.VISIBLE);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickName = mEtNickName.getText().toString();
				// Only empty text is rejected; a name made only of spaces is sent as typed.
				if (TextUtils.isEmpty(nickName)) {
					Toast.makeText(getApplicationContext(), R.string.nick_name_cannot_be_null,
							Toast.LENGTH_SHORT).show();
				} else {
					new UpdateNickNameTask().execute(nickName);
				}
			}
		});

		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		ivTitleBarShare.setVisibility(View.GONE);

		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.set_nickname));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_delete:
				// Clearing the text fires the watcher, which hides this icon.
				mEtNickName.setText("");
				break;
			default:
				break;
		}
	}

	private class UpdateNickNameTask extends AsyncTask<String, Void, Integer> {
		private UpdateUserInfoResult mUpdateUserInfoResult;
		/**
		 * Each task instance is executed once, so a new dialog is created for every save; it
		 * cannot be cancelled by the user.
		 */
		private ProgressDialog mDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null) {
				mDialog = new ProgressDialog(SetNickNameActivity.this);
				mDialog.setCancelable(false);
			}
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Only the nickname is sent; every other profile argument is null.
				mUpdateUserInfoResult = QXBApplication.getQXBApi().updateUserInfo(mUserId, params[0],
						null, null, null, null,	null, null);//上传信息
				if (mUpdateUserInfoResult.isOk()) {

					LoginInfoData info = mUpdateUserInfoResult.data;
					ContentValues values = new ContentValues();
					// Stores the name the server returned rather than the typed text; the row is
					// matched by account_id, and no row changes if none matches.
					values.put("account_name", info.name);
					getContentResolver().update(TableContracts.Accounts.CONTENT_URI, values,
							"account_id=?",
							new String[] { mUserId });//更新数据库数据
				}
			} catch (BaseException e1) {
				e1.printStackTrace();
			}

			// The returned value is ignored; onPostExecute decides from mUpdateUserInfoResult.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// The result stays null when the request threw BaseException. Then the dialog is
			// dismissed, the network error is shown and the screen stays open.
			if (mUpdateUserInfoResult != null) {
				// Both branches show the server's message; only success closes the screen.
				if (!mUpdateUserInfoResult.isOk()) {
					Toast.makeText(getApplicationContext(), mUpdateUserInfoResult.message, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), mUpdateUserInfoResult.message, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
