/*
 * Lets a logged-in user choose decision reports for the company given by the "key_company_eid"
 * extra and have them sent to an email address. A worker thread reads the stored report email and
 * account id. GetDecisionReportList fills the list, and row taps add or remove report ids in a
 * position-keyed map that is shared with the adapter. The send click checks login, a daily quota
 * kept in the default shared preferences that resets after 24 hours, and then a separate reward
 * count. It validates and stores the email, joins the selected ids with commas, and starts
 * SendDecisionReportTask. When both counts are zero, a dialog offers sharing the app; after a
 * successful login the click is replayed.
 */
package com.solrivel.qyxxcx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.adapter.DecisionReportAdapter;
import com.solrivel.qyxxcx.api.GetDecisionReportListResult;
import com.solrivel.qyxxcx.api.SendDecisionReportResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加决策报告页面
 */
public class DecisionReportActivity extends CalligraphyActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private TextView tvSendBtn;
    /**
     * SUCCESS and FAILED are task results; GO2LOGIN is the request code for the login screen.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = -1;
    private static final int GO2LOGIN = 1;

    /**
     * Written by the worker thread and read on the UI thread; the send click compares it with the
     * typed email to decide whether to update the account.
     */
    private String emailAdd = null;

    private String companyEid = null;
    private DecisionReportAdapter mAdapter;
    private ArrayList<GetDecisionReportListResult.Data.DecisionReportItem> searchResult;
    /**
     * Shared by both tasks and created by whichever runs first; GetDecisionReportList starts in
     * onCreate, so its cancelable setting is the one kept.
     */
    private ProgressDialog mDialog = null;
    private EditText mEtEmaiAdd;
    /**
     * Used as the account_id selection argument when a changed email is saved.
     */
    private String mUserId = null;

    /**
     * This runs on a worker thread and reads only the first account row. If there are no rows,
     * emailAdd and mUserId stay null. A stored address is then filled in on the UI thread.
     */
    Runnable getEmail = new Runnable(){
        @Override
        public void run(){
            Cursor cursor = getContentResolver().query(TableContracts.Accounts.CONTENT_URI, new String[]{
                    "account_report_email", "account_id"}, null, null, null);
            if(cursor.moveToFirst()){
                emailAdd = cursor.getString(cursor.getColumnIndex("account_report_email"));
                mUserId = cursor.getString(cursor.getColumnIndex("account_id"));
            }
            cursor.close();
            // The EditText may only be touched on the UI thread, so the stored email is posted
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (emailAdd != null) {
                        mEtEmaiAdd.setText(emailAdd);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The company id is required for sending, so without it the activity closes before setting
        // a layout.
        companyEid = getIntent().getStringExtra("key_company_eid");
        if (companyEid == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_decision_report);

        initTitleBar(this);

        new Thread(getEmail).start();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
        mListView = (ListView) findViewById(R.id.listview_decision_report);
        mListView.setOnItemClickListener(this);

        tvSendBtn = (TextView) findViewById(R.id.tv_send_decision_report);
        tvSendBtn.setOnClickListener(this);

        mEtEmaiAdd = (EditText) findViewById(R.id.et_email_address);

        // A pull to refresh does not reload the list; it hides the keyboard and ends the refresh
        // indicator at once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Util.hideSoftKeyBoard(DecisionReportActivity.this, mEtEmaiAdd);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Util.hideSoftKeyBoard(DecisionReportActivity.this, mEtEmaiAdd);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        new GetDecisionReportList().execute();
        // Takes effect only if the worker thread has already finished; otherwise the runnable it
        // posts fills the field later.
        if (emailAdd != null) {
            mEtEmaiAdd.setText(emailAdd);
        }

    }

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;

    private void initTitleBar(Context context) {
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
        tvTitleName.setText(getString(R.string.decision_report_title));
        tvTitleName.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles a row by the string tag on its radio image and keeps map in step: tapping row 2 once
     * stores its report id under key 2, and tapping it again removes it. Any other tag value
     * changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String isNo = "no_selected";
        String isYes = "selected";
        ImageView iv = (ImageView) view.findViewById(R.id.iv_check_radio);
        GetDecisionReportListResult.Data.DecisionReportItem info = (GetDecisionReportListResult.Data.DecisionReportItem) mListView
                .getItemAtPosition(position);
        if (((String) iv.getTag()).equals(isNo)) {
            iv.setImageResource(R.drawable.selectchecked_radio);
            iv.setTag(isYes);
            map.put(position, info.id);
        } else if (((String) iv.getTag()).equals(isYes)) {
            iv.setImageResource(R.drawable.check_radio);
            iv.setTag(isNo);
            map.remove(position);
        }
    }

    /**
     * Extra sends stored under "useDecisionRewardNum", used only once the daily count is 0.
     */
    int useRewardNum;
    /**
     * Set on each send click; share reads it, and share is reached only from the dialog shown
     * after that click.
     */
    private SharedPreferences sp = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_decision_report:
                if (Util.isAccountLogin(this)) {
                    sp = PreferenceManager.getDefaultSharedPreferences(this);
                    // The default quota is stored as a string preference and parsed, with 10000
                    // when it is absent.
                    int defaultNum = Integer.valueOf(sp.getString(
                            "key_default_decision_report_num", "10000"));
                    int useNum = sp.getInt("decision_usenum", defaultNum);
                    useRewardNum = sp.getInt("useDecisionRewardNum", 0);
                    long oldTime = sp.getLong("key_date_decision", 0);
                    long currentTime = System.currentTimeMillis();
                    // The daily quota resets after 24 hours
                    if ((currentTime - oldTime) > (1000 * 60 * 60 * 24)) {
                        // A stored time of 0, or more than 86,400,000 ms since the last reset,
                        // restores the default count. The new timestamp and the reset count are
                        // committed together at once.
                        useNum = defaultNum;
                        sp.edit().putLong("key_date_decision", System.currentTimeMillis())
                                .putInt("decision_usenum", useNum).commit();
                    }
                    // The builder is reused between clicks, so it is emptied before the selected
                    // ids are appended again.
                    sb.replace(0, sb.length(), "");
                    String email = mEtEmaiAdd.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.qxb_20_add_decision_email_empty),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(email);
                    if (!m.matches()) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.qxb_20_add_decision_error_email),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The account row is updated only when the typed address differs from the
                    // stored one.
                    if (!TextUtils.equals(email, emailAdd)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("account_report_email", email);
                        getContentResolver().update(TableContracts.Accounts.CONTENT_URI, contentValues, "account_id=?",
                                new String[]{mUserId});
                    }

                    // Appends each selected id followed by a comma, for example "12,7,"; the order
                    // follows the HashMap and not the order of the taps.
                    Iterator<Integer> it = map.keySet().iterator();
                    while (it.hasNext()) {
                        sb.append(map.get(it.next()).toString());
                        sb.append(",");
                    }

                    if (TextUtils.isEmpty(sb.toString().trim())) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.qxb_20_add_decision_select_one),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A count is used up and committed before the request runs, so a failed send
                    // still uses one. For example, daily 1 becomes 0, and the next click takes the
                    // reward count from 2 to 1.
                    if (0 != useNum) {
                        useNum = --useNum;
                        sp.edit().putInt("decision_usenum", useNum).commit();
                        new SendDecisionReportTask(companyEid, email, sb.toString()).execute();
                    } else {
                        if (useRewardNum != 0) {
                            useRewardNum = --useRewardNum;
                            sp.edit().putInt("useDecisionRewardNum", useRewardNum).commit();
                            new SendDecisionReportTask(companyEid, email, sb.toString()).execute();
                        } else {
                            // Both counts are 0: the positive button shares the app and the
                            // negative one only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getResources().getString(
                                    R.string.share_app_get_use_num));
                            builder.setPositiveButton(
                                    getResources().getString(R.string.menu_crop),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            share(DecisionReportActivity.this);
                                            Util.hideSoftKeyBoard(DecisionReportActivity.this, mEtEmaiAdd);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(
                                    getResources().getString(R.string.button_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }

                } else {
                    // Not logged in: opens the login screen, and onActivityResult replays the
                    // click after a successful login.
                    Intent intent = new Intent(this, LoginAccountActivity.class);
                    startActivityForResult(intent, GO2LOGIN);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The send click is replayed only after a successful login and when an email has been
            // typed.
            if (requestCode == GO2LOGIN && Util.isAccountLogin(this)) {
                if (!TextUtils.isEmpty(mEtEmaiAdd.getText().toString().trim())) {
                    tvSendBtn.performClick();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the comma-joined report ids for the current send click.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Maps list position to report id; the same map is given to the adapter as its selection.
     */
    Map<Integer, String> map = new HashMap<>();

    /**
     * Fetches the report list in the background and binds it on the UI thread with a progress
     * dialog. onPostExecute ignores the result code and only checks whether searchResult exists.
     */
    private class GetDecisionReportList extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mDialog == null) {
                mDialog = new ProgressDialog(DecisionReportActivity.this);
                mDialog.setCancelable(true);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                GetDecisionReportListResult decisionReportListResult = QXBApplication.getQXBApi()
                        .getDecisionReportList();
                if (decisionReportListResult != null && decisionReportListResult.data != null) {
                    GetDecisionReportListResult.Data reportlistdata = decisionReportListResult.data;
                    if (reportlistdata.items != null) {
                        // Items are appended to the list, which is created on first use.
                        if (searchResult == null)
                            searchResult = new ArrayList<>();
                        for (GetDecisionReportListResult.Data.DecisionReportItem tempinfo : reportlistdata.items) {
                            searchResult.add(tempinfo);
                        }
                    }
                    // A list with exactly one item has that item preselected at position 0.
                    if (reportlistdata.items.length == 1) {
                        map.put(0, reportlistdata.items[0].id);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                return FAILED;
            }
            return SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null)
                mDialog.dismiss();

            // The adapter is created once and given map; later runs only replace its list and
            // refresh it.
            if (searchResult != null) {
                if (mAdapter == null) {
                    mAdapter = new DecisionReportAdapter(DecisionReportActivity.this, searchResult);
                    mAdapter.selected = map;
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setDecisionReportList(searchResult);
                    mAdapter.notifyDataSetChanged();
                }
                mDialog.dismiss();
            }
        }
    }

    /**
     * Sends the chosen report ids for one company to one email and reports the outcome in a toast.
     */
    private class SendDecisionReportTask extends AsyncTask<Void, Void, Integer> {
        private String companyEid, email, reportids;
        private SendDecisionReportResult mSendDecisionReportResult;

        public SendDecisionReportTask(String companyEid, String email, String reportids) {
            this.companyEid = companyEid;
            this.email = email;
            this.reportids = reportids;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Records an analytics event for each send before the dialog shows.
            MobclickAgent.onEvent(DecisionReportActivity.this, "Q0060");
            if (mDialog == null) {
                mDialog = new ProgressDialog(DecisionReportActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("account_report_email", email);
                // Passes no selection, so the update targets the whole accounts URI, not only the
                // current account.
                getContentResolver().update(TableContracts.Accounts.CONTENT_URI, contentValues, null, null);
                mSendDecisionReportResult = QXBApplication.getQXBApi().sendDecisionReport(companyEid,
                        email, reportids);

            } catch (BaseException e) {
                e.printStackTrace();
                return FAILED;
            }
            return SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A success toast appears only when status is 1. A failed result shows the server's
            // message, a missing one the network error.
            if (mSendDecisionReportResult != null && mSendDecisionReportResult.status == 1) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.send_decision_success), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), mSendDecisionReportResult != null
                        ? mSendDecisionReportResult.message : getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Takes the share text and title from the preferences, with resource strings as defaults, and
     * hands them to Util.OneKeyShare.
     */
    private void share(Context context) {
        String mContent = sp.getString("key_share_friend_app_desc",
                getResources().getString(R.string.qxb_share_content));
        String mTitle = sp.getString("key_share_friend_app_title",
                getResources().getString(R.string.qxb_share_title));
        String mUrl = getResources().getString(R.string.qxb_share_url);
        String companyId = "10000";
        Util.OneKeyShare(context, R.drawable.app_share_icon, mContent, mTitle, mUrl, companyId, "DecisionReport", "");
    }

}
