/*
 * Drives a phone-number sign-up or password-reset screen: an intent extra picks which flow, a
 * background request picks how SMS codes are requested, and the done button submits the form.
 * Getting a code either runs SendValidateTokenTask directly or first fetches captcha parameters,
 * shows a page in a WebviewDialog and then sends the code with that page's result. Both paths
 * start the countdown in updateResendBtn when the server reports ok. The countdown Timer and the
 * broadcast Receiver pass their work to mHandler, which updates the views on the main thread and
 * shares the count field with the timer. When a submit task succeeds, it returns the phone number
 * and password to the caller through setResult and finishes.
 */
package com.solrivel.qyxxcx.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.RegisterUserResult;
import com.solrivel.qyxxcx.api.ResetPasswordResult;
import com.solrivel.qyxxcx.api.SendValidateTokenResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.GetSMSVerifyCodeReceiver;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.WebviewDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick serves the get-code link, the done button and the
 * user-terms link; the back arrow has its own listener.
 */
public class RegisterAccountActivity extends CalligraphyActionBarActivity implements
        View.OnClickListener {
    private EditText mEtPhoneNumber;
    private EditText mEtVerifyCode;
    private EditText mEtPassword;
    private TextView mTvGetSmsVerifyCode;
    private WebviewDialog mWebviewDialog;
    /**
     * Ways to request an SMS code. mMode starts at MODE_DEFAULT and changes only if
     * doGetVerifyMode's reply parses to an integer; onClick acts only on 0 and 1, so any other
     * parsed value makes the get-code link do nothing once the number passes validation.
     */
    private final static int MODE_DEFAULT = 0 ;
    private final static int MODE_GT = 1 ;
    private int mMode = MODE_DEFAULT ;


    /**
     * Seconds left in the resend countdown: set by updateResendBtn, decremented on the timer
     * thread and read by mHandler on the main thread to label the link.
     */
    private int count = 0;
    private Timer timer;
    /**
     * Countdown length in seconds; with one tick per second the link is re-enabled about 60
     * seconds after a code was sent.
     */
    private final int MAX_TIME_LENGTH = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();

        // The action bar is hidden because the layout supplies its own title bar, which
        // initTitleBar wires up.
        if (ab != null) {
            ab.hide();

        }
        setContentView(R.layout.register_account_layout);
        // Must run before initTitleBar, which reads mIsRegister to choose the title; a missing
        // extra means register mode.
        mIsRegister = getIntent().getBooleanExtra(KEY_IS_REGISTER, true);
        initTitleBar(this);

        mEtPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verifycode);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mTvGetSmsVerifyCode = (TextView) findViewById(R.id.tv_get_sms_verifycode);
        mTvGetSmsVerifyCode.setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.tv_user_items).setOnClickListener(this);

        // Runs after the views exist. Until the reply arrives, mMode stays MODE_DEFAULT, so an
        // early get-code tap uses the plain SMS task.
        doGetVerifyMode() ;

    }

    /**
     * Asks the server on a plain thread which verification mode to use. The reply is parsed as
     * JSON, quotes are stripped from its data field and the rest is parsed as an int; for example
     * a data value of "\"1\"" becomes 1 and selects MODE_GT. An empty reply leaves mMode
     * unchanged. Bad JSON, or a missing or non-numeric data field (optString then yields text
     * parseInt rejects), also leaves it unchanged, because the exception is only printed.
     */
    private void doGetVerifyMode(){
        new Thread(){
            @Override
            public void run() {
                try{
                    String result = QXBApplication.getQXBApi().doGetVerifyMode() ;
                    if(!TextUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result) ;
                        String data = jsonObject.optString("data").replaceAll("\"","") ;
                        mMode = Integer.parseInt(data) ;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;
    /**
     * Intent extra read in onCreate: true or absent gives the register title and registerUser;
     * false gives the reset-password title and resetPassword.
     */
    public  static final String KEY_IS_REGISTER = "key_is_register";
    public static final String REGISTER_SUCCESS = "register_success";
    private boolean mIsRegister = true;

    /**
     * Wires the layout's title bar. The back arrow calls finish without setting a result, the
     * share icon is hidden, and the centre text depends on mIsRegister, so the call must come
     * after that field is read.
     */
    private void initTitleBar(Context context){
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivGoBack.setVisibility(View.VISIBLE);
        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.GONE);
        //设置bar中间名称
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        if (mIsRegister) {
            tvTitleName.setText(getResources().getString(R.string.register));
        } else {
            tvTitleName.setText(getResources().getString(R.string.reset_password));
        }
    }

    @Override
    protected void onResume() {
        // Registered on each resume and unregistered on each pause, so code broadcasts with ACTION
        // are handled only while the screen is in front. Integer.MAX_VALUE places this receiver
        // first for an ordered broadcast of that action.
        IntentFilter filter = new IntentFilter(ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        mReceiver = new Receiver();
        registerReceiver(mReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages and cancelling the timer stops countdown ticks from reaching
        // the views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Guards the case where onResume never created a receiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onPause();
    }

    /**
     * Runs the registration call off the main thread behind a non-cancelable progress dialog. If
     * the call throws BaseException, the result stays null: the dialog is dismissed and the
     * network error message is shown. The Integer result is always null and is never read.
     */
    private class RegisterUserTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
         * no extra locking is used.
         */
        private RegisterUserResult mRegisterUserResult;
        private ProgressDialog mDialog = null;
        private String mPhoneNumber;
        private String mVerifyCode;
        private String mPassword;

        public RegisterUserTask(String phoneNumber, String verifyCode, String password) {
            mPhoneNumber = phoneNumber;
            mVerifyCode = verifyCode;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(RegisterAccountActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // The argument order differs from the constructor's: password comes second, a null
                // third argument follows, and the code comes last.
                mRegisterUserResult = QXBApplication.getQXBApi().registerUser(mPhoneNumber, mPassword, null, mVerifyCode);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Both branches toast the server's message, but only an ok result returns the
            // credentials and closes the screen; a failure leaves the form filled for another try.
            if (mRegisterUserResult != null) {
                if (!mRegisterUserResult.isOk()) {
                    Toast.makeText(getApplicationContext(), mRegisterUserResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), mRegisterUserResult.message, Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    // These two extras, with RESULT_OK, are what the starting activity receives
                    // back.
                    intent.putExtra("key_phonenumber", mPhoneNumber);
                    intent.putExtra("key_password", mPassword);
                    RegisterAccountActivity.this.setResult(RESULT_OK, intent);
                    RegisterAccountActivity.this.finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as RegisterUserTask, but it calls resetPassword. A null result after BaseException
     * also shows the network error message.
     */
    private class ResetPasswordTask extends AsyncTask<Void, Void, Integer> {
        private ResetPasswordResult mResetPasswordResult;
        private ProgressDialog mDialog = null;
        private String mPhoneNumber;
        private String mVerifyCode;
        private String mPassword;

        public ResetPasswordTask(String phoneNumber, String verifyCode, String password) {
            mPhoneNumber = phoneNumber;
            mVerifyCode = verifyCode;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(RegisterAccountActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // The argument order is phone, password, code, unlike the constructor's phone,
                // code, password.
                mResetPasswordResult = QXBApplication.getQXBApi().resetPassword(mPhoneNumber, mPassword, mVerifyCode);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mResetPasswordResult != null) {
                if (!mResetPasswordResult.isOk()) {
                    Toast.makeText(getApplicationContext(), mResetPasswordResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), mResetPasswordResult.message, Toast.LENGTH_SHORT).show();
                    // Returns the same extras as the register path, so the caller can treat both
                    // flows alike.
                    Intent intent = new Intent();
                    intent.putExtra("key_phonenumber", mPhoneNumber);
                    intent.putExtra("key_password", mPassword);
                    RegisterAccountActivity.this.setResult(RESULT_OK, intent);
                    RegisterAccountActivity.this.finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 手机号的验证
     */
    private boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits that start with 1, e.g. 12345678901 passes, while
        // 1234567890 (ten digits) or +8612345678901 fail. The get-code path trims the text before
        // this check; the submit path checks it as typed.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id. For the get-code link it checks for an empty field, then the
        // number pattern, then branches on mMode. For the done button it checks, in order, that
        // phone, code and password are present and that the password is valid; only the first
        // failing check is reported, and focus moves to that field.
        final int idItem = v.getId();
        if (idItem == R.id.tv_get_sms_verifycode) {
            String phoneNumber = mEtPhoneNumber.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                Util.showShortToast(getApplicationContext(), getString(R.string.login_phonenumber_error));

                mEtPhoneNumber.requestFocus();
            } else {
                // Hides the keyboard so the toast or progress dialog that follows is not covered.
                Util.hideSoftKeyBoard(this, mEtPhoneNumber);
                if (!isMobileNO(mEtPhoneNumber.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), R.string.qxb_20_number_form_error, Toast.LENGTH_SHORT).show();
                } else {

                    if(mMode == MODE_DEFAULT){
                        // The countdown starts only through the callback, after the server reports
                        // ok, so a failed send leaves the link enabled for another try.
                        new SendValidateTokenTask(new OnSendVCodeCallBack() {
                            @Override
                            public void onServerOk() {
                                updateResendBtn();
                            }
                        }).execute(new String[]{phoneNumber});
                    }else if(MODE_GT == mMode){
                        // Fetches captcha parameters on a plain thread, builds the page address
                        // from the gt and challenge fields and shows the dialog on the main
                        // thread. An empty reply does nothing; any exception shows the get-code
                        // failure toast on the main thread.
                        new Thread(){
                            @Override
                            public void run() {
                                try{
                                    String params = QXBApplication.getQXBApi().doGeGTParams() ;
                                    if(!TextUtils.isEmpty(params)){
                                        JSONObject jsonObject = new JSONObject(params) ;
                                        String gt = jsonObject.optString("gt") ;
                                        String challenge = jsonObject.optString("challenge") ;
                                        final String url = "http://static.geetest.com/static/appweb/app-index.html?"
                                                +"gt="+gt +"&challenge="+challenge +"&success=true&product=embed&debug=false&mobileInfo=" ;

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showGtDialog(url);
                                            }
                                        });

                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), R.string.get_verify_code_fail_msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }.start();
                    }

                }
            }
        } else if (idItem == R.id.btn_done) {
            String phoneNumber = mEtPhoneNumber.getText().toString();
            String verifyCode = mEtVerifyCode.getText().toString();
            String password = mEtPassword.getText().toString();

            if (TextUtils.isEmpty(phoneNumber)) {
                Util.showShortToast(this, getString(R.string.login_phonenumber_error));
                mEtPhoneNumber.requestFocus();
            } else if (TextUtils.isEmpty(verifyCode)) {
                Util.showShortToast(this, getString(R.string.register_verifycode_error));

                mEtVerifyCode.requestFocus();
            } else if (TextUtils.isEmpty(password)) {
                Util.showShortToast(this, getString(R.string.login_password_error));
                mEtPassword.requestFocus();
            } else if (!Util.isPasswordValid(password)) {
                Util.showShortToast(this, getString(R.string.login_password_invalid));

                mEtPassword.requestFocus();
            } else {
                // Only register mode checks the number pattern here; reset mode sends the number
                // as typed.
                if (mIsRegister) {

                    if (!isMobileNO(phoneNumber)) {
                        Toast.makeText(getApplicationContext(), R.string.qxb_20_number_form_error, Toast.LENGTH_SHORT).show();
                    } else {
                        new RegisterUserTask(phoneNumber, verifyCode, password).execute();
                    }
                } else {
                    new ResetPasswordTask(phoneNumber, verifyCode, password).execute();
                }
            }
        } else if( idItem == R.id.tv_user_items){
            // Opens the user terms in ShowWebDataActivity with a fixed address, the share button
            // hidden and the terms string as title.
            Intent intent = new Intent(this,ShowWebDataActivity.class);
            intent.putExtra("key_web_url","http://app.example/common/UserProtocol.html");
            intent.putExtra("key_webview_show_share",false);
            intent.putExtra("key_web_url_title",getResources().getString(R.string.user_term));
            startActivity(intent);
        }
    }

    /**
     * Requests an SMS code for params[0], with mIsRegister telling the server which flow it is
     * for. doInBackground returns 0 when the call returned and -1 when it threw BaseException.
     * onPostExecute calls the callback only on an ok result, shows the server's message on an
     * error result, and shows the generic failure for -1, a null result, or a result that is
     * neither ok nor error.
     */
    private class SendValidateTokenTask extends AsyncTask<String, Void, Integer> {
        private SendValidateTokenResult mSendValidateTokenResult;
        private OnSendVCodeCallBack mCallBack = null;
        private ProgressDialog mDialog = null;

        private SendValidateTokenTask(OnSendVCodeCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(RegisterAccountActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // execute must be given at least one string, since only params[0] is read.
                mSendValidateTokenResult = QXBApplication.getQXBApi().sendValidateToken(params[0], mIsRegister);
                return 0;
            } catch (BaseException e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (result == 0) {
                if (mSendValidateTokenResult != null && mSendValidateTokenResult.isOk()) {
                    if (mCallBack != null) {
                        mCallBack.onServerOk();
                    }
                    new GetSMSVerifyCodeReceiver();
                } else if (mSendValidateTokenResult != null && mSendValidateTokenResult.isError()) {
                    Toast.makeText(getApplicationContext(), mSendValidateTokenResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.get_verify_code_fail_msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.get_verify_code_fail_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called on the main thread from onPostExecute, and only after a successful send; the activity
     * uses it to start the countdown.
     */
    public interface OnSendVCodeCallBack {
        void onServerOk();
    }

    /**
     * Broadcast action the Receiver listens for; the sender puts the code under the extra key
     * verifyCode.
     */
    public static final String ACTION = "SMSVerifyCode";
    private Receiver mReceiver = null;

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry extras; a null verifyCode is ignored, so nothing is posted.
            String verifyCode = intent.getExtras().getString("verifyCode");
            if (verifyCode != null) {
                // Passes the code to mHandler, which fills the field on the main thread.
                android.os.Message messageHandler = android.os.Message.obtain();
                messageHandler.what = MSG_GET_VERIFY_CODE;
                messageHandler.obj = verifyCode;
                mHandler.sendMessage(messageHandler);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * It serves both the receiver's code messages and the timer's countdown ticks.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_GET_VERIFY_CODE:
                    String verifyCode = null;
                    if (msg.obj != null) {
                        verifyCode = (String) msg.obj;
                    }
                    // Fills the code, then clears focus from the first two fields and moves it to
                    // the password field so the user can finish the form.
                    mEtVerifyCode.setText(verifyCode.toString().trim());
                    mEtPhoneNumber.clearFocus();
                    mEtVerifyCode.clearFocus();
                    mEtPassword.setFocusable(true);
                    mEtPassword.requestFocus();
                    break;
                case MSG_UPDATE_RESEND:
                    // A count of 0 restores the link's text and enables it. A positive count shows
                    // the remaining seconds, e.g. 42 shows the reget text followed by (42s); a
                    // negative count leaves the label unchanged.
                    if (count == 0) {

                        mTvGetSmsVerifyCode.setEnabled(true);
                        mTvGetSmsVerifyCode.setText(R.string.get_sms_verifycode);
                    } else if (count > 0) {
                         mTvGetSmsVerifyCode.setText(getString(R.string.reget_sms_verifycode)+" ("+ count +"s)");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private static final int MSG_UPDATE_RESEND = 19;
    public static final int MSG_GET_VERIFY_CODE = 20;


    /**
     * Disables the get-code link and starts a Timer that ticks every second after a one-second
     * delay. After n ticks count is 60 − n, and each tick posts MSG_UPDATE_RESEND, so the label
     * runs from 59s down to 1s. The tick that brings count to 0 re-enables the link and cancels
     * the timer. The Timer is kept in a field so onDestroy can cancel it.
     */
    private void updateResendBtn() {
        mTvGetSmsVerifyCode.setEnabled(false);
        count = MAX_TIME_LENGTH;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                count--;
                mHandler.sendEmptyMessage(MSG_UPDATE_RESEND);
                if (count <= 0) {
                    timer.cancel();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Shows the captcha page and waits for the dialog's listener. On success with a non-empty JSON
     * result, the three returned fields are sent on a plain thread together with the current phone
     * text and a flow name, register or forgetPwd. The reply then goes to
     * onGetValidateTokenFinished on the main thread, or null goes there if the call threw. A
     * failed captcha, an empty result or unparsable JSON gets no further action from this
     * listener, and closeGt does nothing.
     */
    private void showGtDialog(String url){
        if(!TextUtils.isEmpty(url)){
            mWebviewDialog = new WebviewDialog(this,url) ;
            mWebviewDialog.setGtListener(new WebviewDialog.GtListener() {
                @Override
                public void gtResult(boolean success,final String result) {
                    try{
                        if(success){
                            if(!TextUtils.isEmpty(result)){
                                 JSONObject jsonObject = new JSONObject(result) ;
                                final String geetest_challenge = jsonObject.optString("geetest_challenge") ;
                                final String geetest_validate = jsonObject.optString("geetest_validate") ;
                                final String geetest_seccode = jsonObject.optString("geetest_seccode") ;

                                // The flow name follows the same register or reset choice that set
                                // the title and picks the submit task.
                                final String func = mIsRegister ? "register" : "forgetPwd";

                                new Thread(){
                                    @Override
                                    public void run() {
                                        try{
                                            final SendValidateTokenResult mSendValidateTokenResult = QXBApplication.getQXBApi().
                                                    doSendSmsCodeWithGT(geetest_challenge,geetest_validate,
                                                            geetest_seccode,func,mEtPhoneNumber.getText().toString()) ;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onGetValidateTokenFinished(mSendValidateTokenResult);
                                                }
                                            });
                                        }catch (Exception e){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onGetValidateTokenFinished(null);
                                                }
                                            });
                                        }
                                    }
                                }.start();
                            }
                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void closeGt() {

                }

            });
            mWebviewDialog.show();

        }
    }

    /**
     * Dismisses the dialog first, so it must run only after showGtDialog has set mWebviewDialog.
     * Unlike the default path, it also toasts the server's message on success before starting the
     * countdown; failures follow the same error or generic-message split as SendValidateTokenTask.
     */
    private void onGetValidateTokenFinished(SendValidateTokenResult mSendValidateTokenResult){
        mWebviewDialog.dismiss();
        if (mSendValidateTokenResult != null && mSendValidateTokenResult.isOk()) {

            Toast.makeText(getApplicationContext(), mSendValidateTokenResult.message, Toast.LENGTH_SHORT).show();
            updateResendBtn();
            new GetSMSVerifyCodeReceiver();
        } else if (mSendValidateTokenResult != null && mSendValidateTokenResult.isError()) {
            Toast.makeText(getApplicationContext(), mSendValidateTokenResult.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.get_verify_code_fail_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
