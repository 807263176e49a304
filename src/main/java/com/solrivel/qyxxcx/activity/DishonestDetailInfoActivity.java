/*
 * Shows the detail of one dishonest-execution record, either for a company ("E") or for a person
 * ("P"). onCreate reads the record id, the company name and id, and the type from the Intent
 * extras, sets up the custom title bar, chooses which of the two info blocks to show, then starts
 * GetDishonestDetailInfoTask. The task fetches the record on a background thread through the
 * application's API object and passes it to updateView. updateView fills the text views and can
 * switch the visible block to match the record's own type. The share button builds its link from
 * the id fields read in onCreate.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.ExecutionDetailResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

public class DishonestDetailInfoActivity extends CalligraphyActionBarActivity {
    private SharedPreferences mSharedPreferences;
    private String mId;
    /**
     * onCreate overwrites this with the Intent extra, which may be null; initTitleBar turns a null
     * or empty value back into "E".
     */
    private String mDishonestType = "E";//"E":企业；"P":个人
    private String mCorpName;
    /**
     * Used only in the share link, together with mId.
     */
    private String corpId;

    private View mllDishonestPerson;
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvSex;
    private TextView mTvAge;
    private TextView mTvProvince;

    private View mllDishonestCorp;
    private TextView mTvCorpNumber;
    private TextView mTvOperName;
    private TextView mTvCorpProvince;

    private TextView mTvExecutionDocNumber;
    private TextView mTvExecutionCourt;
    private TextView mTvExecutionDate;
    private TextView mTvExecutionDepartment;
    private TextView mTvExecutionStatus;
    private TextView mTvExecutionFinalDuty;
    private TextView mTvExecutionDesc;
    private TextView mTvExecutionPublishDate;
    private TextView tvTitleName;
    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.dishonest_detail_info_layout);

        Intent intent = getIntent();
        mId = intent.getStringExtra("key_dishonest_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");
        corpId = getIntent().getStringExtra("key_corp_id");
        mDishonestType = intent.getStringExtra("key_dishonest_type");
        // Must run before the visibility branch below. It assigns ivTitleBarShare, which both
        // branches use, and it turns an empty mDishonestType into "E".
        initTitleBar(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mllDishonestPerson = findViewById(R.id.ll_dishonest_person);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvProvince = (TextView) findViewById(R.id.tv_province);

        mllDishonestCorp = findViewById(R.id.ll_dishonest_corp);
        mTvCorpNumber = (TextView) findViewById(R.id.tv_corp_number);
        mTvOperName = (TextView) findViewById(R.id.tv_oper_name);
        mTvCorpProvince = (TextView) findViewById(R.id.tv_corp_province);

        mTvExecutionDocNumber = (TextView) findViewById(R.id.tv_execution_doc_number);
        mTvExecutionCourt = (TextView) findViewById(R.id.tv_execution_court);
        mTvExecutionDate = (TextView) findViewById(R.id.tv_execution_date);
        mTvExecutionDepartment = (TextView) findViewById(R.id.tv_execution_department);
        mTvExecutionStatus = (TextView) findViewById(R.id.tv_execution_status);
        mTvExecutionFinalDuty = (TextView) findViewById(R.id.tv_execution_final_duty);
        mTvExecutionDesc = (TextView) findViewById(R.id.tv_execution_desc);
        mTvExecutionPublishDate = (TextView) findViewById(R.id.tv_execution_publish_date);

        // This choice comes from the caller and only holds until the record loads, because
        // updateView can switch blocks by the record's own type. A type other than "P" or "E"
        // matches neither branch and leaves the share icon visible, as initTitleBar set it.
        if (TextUtils.equals(mDishonestType, "P")) {
            mllDishonestCorp.setVisibility(View.GONE);
            mllDishonestPerson.setVisibility(View.VISIBLE);
            ivTitleBarShare.setVisibility(View.GONE);
        } else if (TextUtils.equals(mDishonestType, "E")) {
            mllDishonestCorp.setVisibility(View.VISIBLE);
            mllDishonestPerson.setVisibility(View.GONE);
            ivTitleBarShare.setVisibility(View.GONE);
        }
        new GetDishonestDetailInfoTask().execute();

    }

    /**
     * The share listener reads mSharedPreferences only when it is clicked, so assigning the
     * preferences after setting the listener still works. mId and corpId must already be set, and
     * onCreate sets them before calling this.
     */
    private void initTitleBar(final Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.VISIBLE);
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DishonestDetailInfoActivity.this, "Q0042");
                // Uses the title stored under key_share_friend_app_title if there is one,
                // otherwise the qxb_share_title string.
                String title = mSharedPreferences.getString("key_share_friend_app_title", context.getString(R.string.qxb_share_title));
                // The link is the resource format string filled with corpId, the literal
                // "execution" and mId, in that order.
                String url = String.format(context.getString(R.string.qxb_21_share_type_dtl_id), corpId, "execution", mId);
                String desc = String.format(context.getString(R.string.qxb_corp_share_content), mCorpName);
                String content = "";
                Util.OneKeyShare(DishonestDetailInfoActivity.this, R.drawable.app_share_icon, desc, title, url, "1", content, "");
            }
        });
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        if (TextUtils.isEmpty(mDishonestType)) {
            mDishonestType = "E";
        }
        // Any value other than "E", including "P" or an unknown type, gets the person-detail
        // title.
        if (TextUtils.equals(mDishonestType, "E")) {
            tvTitleName.setText(getResources().getString(R.string.dishonest_corp_detail_info));
        } else {
            tvTitleName.setText(getResources().getString(R.string.dishonest_detail_info));
        }
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns -1 after a BaseException, which shows the load-failure message, and null otherwise.
     * The loaded record travels through the dishonestDetailInfo field instead of the result.
     */
    private class GetDishonestDetailInfoTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Stays null when the API returns null or throws, and in that case updateView changes
         * nothing.
         */
        private ExecutionDetailResult.DishonestDetailInfo dishonestDetailInfo;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Runs on the background thread. A BaseException from this call is the only
                // failure that becomes a non-null result.
                ExecutionDetailResult executionDetailResult = QXBApplication.getQXBApi().getExecutionDetail(mId);
                if (executionDetailResult != null) {
                    dishonestDetailInfo = executionDetailResult.data;
                }
            } catch (BaseException e) {
                e.printStackTrace();
                return -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Called for every outcome, so after a failure it receives null and the screen keeps
            // what onCreate set. A non-null result, which can only be -1, then adds the error
            // toast.
            updateView(dishonestDetailInfo);
            if (result != null) {
                Toast.makeText(DishonestDetailInfoActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The record's type, not the Intent's, decides the visible block here. For example, a record
     * with type "P" opened with type "E" switches to the person block. A type matching neither
     * leaves the blocks as onCreate set them, but the name and execution fields below are still
     * filled.
     */
    private void updateView(ExecutionDetailResult.DishonestDetailInfo dishonestDetailInfo) {
        if (dishonestDetailInfo != null) {
            if (TextUtils.equals(dishonestDetailInfo.type, "E")) {
                mllDishonestCorp.setVisibility(View.VISIBLE);
                mllDishonestPerson.setVisibility(View.GONE);
                mTvCorpNumber.setText(dishonestDetailInfo.number);
                mTvOperName.setText(dishonestDetailInfo.oper_name);
                mTvCorpProvince.setText(dishonestDetailInfo.province);
            } else if (TextUtils.equals(dishonestDetailInfo.type, "P")) {
                mllDishonestCorp.setVisibility(View.GONE);
                mllDishonestPerson.setVisibility(View.VISIBLE);
                mTvNumber.setText(dishonestDetailInfo.number);
                mTvSex.setText(dishonestDetailInfo.sex);
                mTvAge.setText(dishonestDetailInfo.age);
                mTvProvince.setText(dishonestDetailInfo.province);
            }
            mTvName.setText(dishonestDetailInfo.name);

            mTvExecutionDocNumber.setText(dishonestDetailInfo.doc_number);
            mTvExecutionCourt.setText(dishonestDetailInfo.court);
            mTvExecutionDate.setText(dishonestDetailInfo.date);
            mTvExecutionDepartment.setText(dishonestDetailInfo.ex_department);
            mTvExecutionStatus.setText(dishonestDetailInfo.execution_status);
            mTvExecutionFinalDuty.setText(dishonestDetailInfo.final_duty);
            mTvExecutionDesc.setText(dishonestDetailInfo.execution_desc);
            mTvExecutionPublishDate.setText(dishonestDetailInfo.publish_date);
        }
    }
}
