/*
 * Lets a user change their password. onCreate reads the user id from the launching intent and
 * wires up the three password fields and the confirm button. onClick checks the input in a fixed
 * order and starts a ChangePasswordTask only when every check passes. The task shows a progress
 * dialog that cannot be cancelled and calls the API's changePassword off the main thread; on
 * success it also writes the encoded new password into the local accounts row for that user id.
 * Back on the main thread it dismisses the dialog and shows either the server's message, finishing
 * the activity on success, or a network-error toast when no result came back.
 */
package com.solrivel.qyxxcx.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.ChangePasswordResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.Util;

public class ChangePasswordActivity extends CalligraphyActionBarActivity implements View.OnClickListener {
    private ImageView ivGoBack, ivTitleBarShare;
    private TextView tvTitleName;
    
    // 旧密码
    private EditText mEtOldPassword;
    // 新密码
    private EditText mEtNewPassword;
    // 确认密码
    private EditText mEtNewPasswordAgain;
    // 用户ID
    private String mUserId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The user id comes only from the "key_user_id" extra and is used both as the API argument
        // and as the selection argument of the local account update, so a missing extra leaves it
        // null for both.
        mUserId = getIntent().getStringExtra("key_user_id");
        setContentView(R.layout.change_password_layout);
        mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mEtNewPasswordAgain = (EditText) findViewById(R.id.et_new_password_again);
        // Only the confirm view is routed to this activity's onClick; the back arrow gets its own
        // listener in initTitleBar.
        findViewById(R.id.tv_confirm_password).setOnClickListener(this);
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
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.GONE);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.change_password));     
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_confirm_password:
            String oldPassword = mEtOldPassword.getText().toString();
            String newPassword = mEtNewPassword.getText().toString();
            String newPasswordAgain = mEtNewPasswordAgain.getText().toString();
            // Checks stop at the first failure: empty old, empty new, empty repeat, mismatch, then
            // Util.isPasswordValid. For example, old "a", new "x1" and repeat "x2" fail at the
            // mismatch and never reach the validity check. Only the three emptiness errors move
            // focus.
            if (TextUtils.isEmpty(oldPassword)) {
                Toast.makeText(getApplicationContext(), R.string.input_old_password_error, Toast.LENGTH_SHORT).show();
                mEtOldPassword.requestFocus();
            } else if (TextUtils.isEmpty(newPassword)) {
                Toast.makeText(getApplicationContext(), R.string.input_new_password_error, Toast.LENGTH_SHORT).show();
                mEtNewPassword.requestFocus();
            } else if (TextUtils.isEmpty(newPasswordAgain)) {
                Toast.makeText(getApplicationContext(), R.string.input_new_password_again_error, Toast.LENGTH_SHORT).show();
                mEtNewPasswordAgain.requestFocus();
            } else if (!TextUtils.equals(newPassword, newPasswordAgain)) {
                Toast.makeText(getApplicationContext(), R.string.new_password_not_same_error, Toast.LENGTH_SHORT).show();
            } else if (!Util.isPasswordValid(newPassword)) {
                Toast.makeText(getApplicationContext(), R.string.login_password_invalid, Toast.LENGTH_SHORT).show();
            } else {
                // A new task is built for each tap because an AsyncTask instance can be executed
                // only once.
                ChangePasswordTask task = new ChangePasswordTask(oldPassword, newPassword);
                task.execute();
            }
            break;
        }
    }
    
    private class ChangePasswordTask extends AsyncTask<Void, Void, Integer> {

        private String mOldPassword;
        private String mNewPassword;
        
        private ChangePasswordResult mChangePasswordResult;
        
        private ProgressDialog mDialog = null;
        
        public ChangePasswordTask(String oldPassword, String newPassword) {
            this.mOldPassword = oldPassword;
            this.mNewPassword = newPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(ChangePasswordActivity.this);
                // Not cancellable, so the back key cannot hide the dialog while the request runs;
                // only onPostExecute dismisses it.
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // A BaseException leaves mChangePasswordResult null, which onPostExecute reports
                // as a network error.
                mChangePasswordResult = QXBApplication.getQXBApi().changePassword(mUserId, mOldPassword, mNewPassword);
                if (mChangePasswordResult.isOk()) {
                    ContentValues  values = new ContentValues();
                    // The local row is updated only after the server accepts the change, and it
                    // stores the output of Util.encodeByMD5 rather than the typed text; the
                    // account is matched by account_id equal to mUserId.
                    values.put("account_password", Util.encodeByMD5(mNewPassword));
                    getContentResolver().update(TableContracts.Accounts.CONTENT_URI, values, "account_id=?", new String[] { mUserId });
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
            // The returned value is always null; onPostExecute decides the outcome from
            // mChangePasswordResult instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // A result object means the server answered, so its message is shown whether or not it
            // is ok; only an ok result closes the screen.
            if (mChangePasswordResult != null) {
                if (!mChangePasswordResult.isOk()) {
                    Toast.makeText(getApplicationContext(), mChangePasswordResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), mChangePasswordResult.message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
