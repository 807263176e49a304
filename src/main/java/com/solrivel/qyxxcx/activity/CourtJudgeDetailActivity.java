/*
 * Shows one court judgement, chosen by the key_law_id extra, with its title, court, type, case
 * number and HTML body. onCreate closes the screen when the id is empty; otherwise it sets up the
 * layout and title bar and starts a single GetCourtJudgeDetailTask. The task stores the response
 * in mDetailLawInfo off the main thread. Its onPostExecute calls updateView to fill the views,
 * then shows a toast if the request threw. The company id and name extras are used only in the
 * share text and link.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.LawsDetailResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

public class CourtJudgeDetailActivity extends CalligraphyActionBarActivity {
    private String mId;
    private String companyId;
    private TextView mTvTitle, mTvCourt, mTvType, mTvCaseNo;
    private View mDividerLine;
    private WebView mWebView;
    private LawsDetailResult.DetailLawInfo mDetailLawInfo;
    private ImageView ivGoBack, ivTitleBarShare;
    private TextView tvTitleName;
    private SharedPreferences mSharedPreferences;
    private String mCorpName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getIntent().getStringExtra("key_law_id");
        companyId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");

        if (TextUtils.isEmpty(mId)) {
            finish();
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setContentView(R.layout.court_judge_detail_layout);
            initTitleBar(this);
            mDividerLine = findViewById(R.id.divider_line);
            // The divider stays hidden until data arrives, so a failed or empty load shows no
            // separator under the blank header.
            mDividerLine.setVisibility(View.GONE);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mTvCourt = (TextView) findViewById(R.id.tv_court);
            mTvType = (TextView) findViewById(R.id.tv_type);
            mTvCaseNo = (TextView) findViewById(R.id.tv_case_no);
            mWebView = (WebView) findViewById(R.id.webview_court_judge_detail);

            new GetCourtJudgeDetailTask().execute();
        }
    }

    /**
     * Returns -1 when the API throws BaseException and null otherwise; a null response simply
     * leaves mDetailLawInfo unset.
     */
    private class GetCourtJudgeDetailTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                LawsDetailResult lawsDetailResult = QXBApplication.getQXBApi().getLawsDetail(mId);
                if (lawsDetailResult != null) {
                    mDetailLawInfo = lawsDetailResult.data;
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
            // This runs even after a failure, because updateView does nothing when no detail was
            // stored.
            updateView();
            if (result != null) {
                Toast.makeText(CourtJudgeDetailActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same title bar setup as the list screen, except that the share link format also takes the
     * law id mId, so the link points to this judgement. The share button shows only when
     * pref_share_enable is true.
     */
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.court_judge));
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send umeng analysis info
                MobclickAgent.onEvent(CourtJudgeDetailActivity.this, "Q0042");

                Util.OneKeyShare(CourtJudgeDetailActivity.this, R.drawable.app_share_icon,
                        String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName, getResources().getString(R.string.court_judge)),
                        mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title)),
                        String.format(getResources().getString(R.string.qxb_21_share_type_dtl_id), companyId, "lawsuit", mId),"1", "", "");
            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //默认不显示分享按钮
        ivTitleBarShare.setVisibility(View.GONE);
        //是否支持分享
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean("pref_share_enable", false)) {
            ivTitleBarShare.setVisibility(View.VISIBLE);
        }
    }

    private void updateView() {
        if (mDetailLawInfo != null) {
            mDividerLine.setVisibility(View.VISIBLE);
            mTvTitle.setText(mDetailLawInfo.title.trim());
            mTvCourt.setText(mDetailLawInfo.court);
            mTvType.setText(mDetailLawInfo.type);
            mTvCaseNo.setText(mDetailLawInfo.case_no);
            // The content is an HTML string loaded with no base URL, as text/html in UTF-8.
            mWebView.loadDataWithBaseURL(null, mDetailLawInfo.content, "text/html", "utf-8", null);
        }
    }
}
