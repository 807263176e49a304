/*
 * Shows one company's summary page. The corp id and name come from the launching Intent,
 * GetEnterpriseSummaryInfoTask fetches a summary on each resume, and updateView fills the header,
 * the contact rows and the per-category count tiles. A tile click passes two gates in onClick: a
 * count above zero from mSimpleCompanyInfo, then a login. When the login gate fails, a request
 * code is stored and onActivityResult turns it back into the same navigation. An account
 * CursorLoader and CollectOrRemoveCollectEnterpriseTask keep the follow state in the local
 * accounts table. An online update starts a server job, a Timer polls it every three seconds, and
 * mHandler applies every resulting view change on the main thread.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.Certificate;
import com.solrivel.qyxxcx.api.CheckUpdateResult;
import com.solrivel.qyxxcx.api.CollectEnterpriseResult;
import com.solrivel.qyxxcx.api.OnlineUpdateResult;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.api.SummaryResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.fragment.FocusOnFragment;
import com.solrivel.qyxxcx.list.HistoryReviewFileUtil;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the click listener for every tile and button registered in onCreate, and the
 * scroll listener of MyScrollView, which switches the title text once the page scrolls far enough.
 */
public class EnterpriseDetailActivity extends CalligraphyActionBarActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    /**
     * Request codes for LoginAccountActivity, started with startActivityForResult. Each code names
     * the action to resume in onActivityResult after the login returns RESULT_OK. The values must
     * stay distinct, because the if-chain there matches them by equality only.
     */
    private static final int GO_2_LOGIN_FOR_COLLECT = 23;
    private static final int GO_2_LOGIN_FOR_ONLINE_UPDATE = 24;

    private static final int GO_2_LOGIN_FOR_COMPANY_REPORT = 25;
    private static final int GO_2_LOGIN_FOR_EXCUTED_INFO = 26;
    private static final int GO_2_LOGIN_FOR_TRADE_MARK = 27;
    private static final int GO_2_LOGIN_FOR_DOMAIN_INFO = 28;
    private static final int GO_2_LOGIN_FOR_BUSINESS_INFORMATION = 29;
    private static final int GO_2_LOGIN_FOR_OUTBOUND_INVESTMENT = 30;
    private static final int GO_2_LOGIN_FOR_CHANGE_RECORDS = 31;
    private static final int GO_2_LOGIN_FOR_COURT_ANNOUNCE = 32;
    private static final int GO_2_LOGIN_FOR_COURT_JUDGE = 33;
    private static final int GO_2_LOGIN_FOR_DISHONESTY_INFO = 34;
    private static final int GO_2_LOGIN_FOR_JUDICIAL_AUCTION = 35;
    private static final int GO_2_LOGIN_FOR_BUSINESS_EXCEPTION = 36;
    private static final int GO_2_LOGIN_FOR_COMPANY_NEWS = 37;
    private static final int GO_2_LOGIN_FOR_RECRUITMENT_INFORMATION = 38;
    private static final int GO_2_LOGIN_FOR_COMPANY_PATENT = 39;
    private static final int GO_2_LOGIN_FOR_COPY_RIGHT = 40;
    private static final int GO_2_LOGIN_FOR_PEDIGREE = 41;
    private static final int GO_2_LOGIN_FOR_ENTERPRISE_CHAIN = 48;//企业族谱
    private static final int GO_2_LOGIN_FOR_OWING_TAXES = 49;//欠税信息
    private static final int GO_2_LOGIN_FOR_QUALIFICATION = 50;//行政许可
    private static final int GO_2_LOGIN_FOR_STOCK_TRANSACTION = 51;//股权出质
    private static final int GO_2_LOGIN_FOR_MORTGAGES = 52;//动产抵押
    private static final int GO_2_LOGIN_FOR_ENTERPRISE_BID = 53;//招投标
    private static final int GO_2_LOGIN_FOR_OPEN_COURT_ANNOUNCEMENT = 54;//公开的开庭公告


    /**
     * Polling interval in milliseconds for the online-update Timer. It is also the amount taken
     * off mTimeLength on each tick, so a 30000 ms window gives ten ticks.
     */
    private static final int PERIOD_CHECK_UPDATE = 3000;

    /**
     * Message codes handled by mHandler. Background threads and the Timer post these codes instead
     * of touching views themselves, and mHandler, created with the main thread's looper during
     * construction, applies them there.
     */
    private static final int MSG_START_ONLINE_UPDATE = 256;
    private static final int MSG_ONLINE_UPDATE_ERROR = 257;
    private static final int MSG_ONLINE_UPDATE_PROGRESS = 258;
    private static final int MSG_CHECK_UPDATE_SUCCESS = 259;
    private static final int MSG_CHECK_UPDATE_FAIL = 260;
    private static final int MSG_END_CHECK_UPDATE = 261;
    private static final int MSG_MOVE_SCROLLVIEW = 262;
    private static final int MSG_CHANGE_TITLE_CORPNAME = 263;//显示公司名字
    private static final int MSG_CHANGE_TITLE_ENTERPRISE = 264;//显示企业详情

    /**
     * Company id from the key_corp_id extra. onCreate finishes the activity when it is empty, so
     * every later use can rely on a non-empty id.
     */
    private String mId;
    /**
     * Server job id of the running online update. OnlineUpdateRunnable sets it on a background
     * thread and the handler clears it in each terminal case. CheckUpdateRunnable does nothing
     * while it is empty, and the handler's success and fail cases act only while it is non-null,
     * so only one result per job is applied.
     */
    private String mJobId;

    /**
     * Last summary returned by getSummary, or null before the first successful fetch. onClick
     * reads its count fields to decide whether a tile opens anything, and updateView renders it.
     */
    private SummaryResult.Data mSimpleCompanyInfo;

    /**
     * Held so that onResume can skip starting a second fetch while one is still pending or
     * running.
     */
    private GetEnterpriseSummaryInfoTask mGetEnterpriseSummaryInfoTask;

    /**
     * Countdown started by goScroll; it is kept so that onFinish can cancel it through this field.
     */
    private CountDownTimer timerScroll;

    /**
     * Loader id for the account cursor, shared by initLoader, restartLoader and destroyLoader so
     * that all three refer to the same loader.
     */
    final int LOADER_ACCOUNT = 102;

    private ActionBar mActionBar;
    private View mLlCorpUpdate;
    private TextView mTvCorpUpdate;
    /**
     * Created lazily in setRedCount together with spanBuidler. Every red count reuses this one
     * span instance and that one builder.
     */
    private ForegroundColorSpan textHeightLight = null;
    private SpannableStringBuilder spanBuidler = null;
    private RelativeLayout mRelativeMoreContainer;
    private TextView mTvCorpName,
            mTvEconKind,
            mTvStatus,
            mTvStartDate,
            mTvCapital,
            mTvOperName,
            mTvLocation,
            mTvEmail,
            mTvPhone,

            mTvOutboundInvestmentCount,
            mTvRecruitmentInformationCount,
            mTvCompanyNewsCount,
            mTvCompanyPatentCount,
            mTvCourtAnnounceCount,
            mTvCourtJudgeCount,
            mTvDishonestyInfoCount,
            mTvJudicialAuctionCount,
            mTvEnterpAnnualReportCount,
            mTvBusinessExceptionCount,
            mTvTransactorInfoCount,
            mTvEnterpCopyRightCount,
            mTvEnterpCorpLogoCount,
            mTvEnterpCorpUrlInfoCount,
            mTvChangeRecordsCount,
            mTvMortgagesCount,
            mTvStockTransactionCount,
            mTvQualificationCount,
            mTvOwingTaxesInfoCount,
            mTvEnterpriseChainGraphCount,//企业关系图
            mTvEnterpriseBidCount,
            mTvOpenCourtAnnouncementCount,
            mTvRelatedAtlasCount,//关联图谱
    mTvCorpCommentNum;//公司评论数量

    private TextView mTvOutboundInvestment,
            mTvDishonestyInfo,
            mTvCourtAnnounce,
            mTvCourtJudge,
            mTvJudicialAuction,
            mTvRecruitmentInformation,
            mTvCompanyNews,
            mTvCompanyPatent,
            mTvEnterpAnnualReport,
            mTvBusinessException,
            mTvTransactorInfo,
            mTvEnterpCopyRight,
            mTvEnterpCorpLogo,
            mTvEnterpCorpUrlInfo,
            mTvChangeRecords,
            mTvMortgages,
            mTvStockTransaction,
            mTvQualification,
            mTvOwingTaxesInfo,
            mTvEnterpriseChainGraph,//企业关系图
            mTvEnterpriseBid,
            mTvOpenCourtAnnouncement,
            mTvRelatedAtlas;//关联图谱

    private TextView mTvCorpFocus;
    private TextView mTvLike;
    private TextView tvNoContactInfo;//无联系信息
    private ImageView ivIcon;//展开或折叠联系信息
    private RelativeLayout rlSwitchItem;//展开或折叠 联系信息
    private LinearLayout llHidden;//联系信息  的容器
    private View includeTitleBar;
    private TextView tvTitleName;//标题
    private ImageView ivGoBack;//回退按钮
    private ImageView ivTitleBarShare;//分享按钮
    private MyScrollView mScrollView;
    private View mDividerEmailTop,
            mDividerPhoneTop;

    private View mRlLocation,
            mRlEmail,
            mRlPhone;

    /**
     * Guide overlay. While it is visible, the back key and taps on the overlay hide it through
     * setGuideIsVisible instead of leaving the page.
     */
    private View mRlGuide;//新手引导蒙板
    private TextView mTvGuideCorpName, mTvGuideEconKind, mTvGuideStartDate, mTvGuideCapital, mTvGuideOperName;

    /**
     * API client taken from the application and used only by the summary task. The follow and
     * online-update requests call QXBApplication.getQXBApi() directly.
     */
    private QXBApi mQXBAPi;
    private String mCorpName;

    private SharedPreferences mSharedPreferences;
    private Animation animation;//动画
    /**
     * Toggled only by the rlSwitchItem listener. It starts false to match llHidden, which onCreate
     * sets to GONE.
     */
    private boolean isVisible = false;//false 说明不可见，默认不可见
    /**
     * Reset in onCreate and on every onResume. onPause subtracts it from the current time to get
     * the length of the visible session.
     */
    private long startTime = -1;//显示业务统计时长

    private View mRlOutboundInvestment,
            mRlDishonestyInfo,
            mRlCourtAnnounce,
            mRlCourtJudge,
            mRlJudicialAuction,
            mRlRecruitmentInformation,
            mRlCompanyNews,
            mRlCompanyPatent,
            mRlEnterpAnnualReport,
            mRlBusinessException,
            mRlTransactorInfo,
            mRlEnterpCopyRight,
            mRlEnterpCorpLogo,
            mRlEnterpCorpUrlInfo,
            mRlChangeRecords,
            mRlMortgages,
            mRlStockTransaction,
            mRlQualification,
            mRlOwingTaxesInfo,
            mRlEnterpriseChainGraph,//企业关系图
            mRlEnterpriseBid,
            mRlOpenCourtAnnouncement,
            mRlRelatedAtlas;//关联图谱

    private int mScrollNum = 5;

    private Context context;
    /**
     * Polling timer for online updates. startOnlineUpdate replaces it each time, and it is
     * cancelled by the handler's terminal cases, by its own task when the window runs out, and in
     * onDestroy.
     */
    private Timer timer;
    private ImageView mIvRenew;
    private ProgressBar mPbRenew;

    private ImageView mIvMore;
    /**
     * Filled by AccountLoaderCallbacks from the first account row. It stays null until the loader
     * has delivered a cursor with a row.
     */
    private String mUserId;//用户id
    private Context mContext;
    private HistoryReviewFileUtil mHistoryReviewFileUtil;

    /**
     * Main-thread sink for online-update, polling and title messages. Every terminal update case
     * sets isUpdating to false, shows the renew icon and hides the progress bar, so the update
     * button looks idle again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_ONLINE_UPDATE:
                    // START only puts the views into the busy state. The request itself runs on
                    // the thread that startOnlineUpdate starts right after posting this message.
                    isUpdating = true;
                    mIvRenew.setVisibility(View.INVISIBLE);
                    mPbRenew.setVisibility(View.VISIBLE);
                    break;
                case MSG_ONLINE_UPDATE_ERROR:
                    // Request failed or threw: polling stops, the job id is cleared and the update
                    // button is enabled again, so the user can retry at once.
                    isUpdating = false;
                    mJobId = null;
                    if (timer != null) {
                        timer.cancel();
                    }
                    mLlCorpUpdate.setEnabled(true);
                    mLlCorpUpdate.setClickable(true);
                    mIvRenew.setVisibility(View.VISIBLE);
                    mPbRenew.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.error_please_retry, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ONLINE_UPDATE_PROGRESS:
                    // Posted when the server reports the update as in progress. It is handled as a
                    // terminal state, like an error, but the toast shows the server's own message,
                    // which is carried in msg.obj as a String.
                    isUpdating = false;
                    mJobId = null;
                    if (timer != null) {
                        timer.cancel();
                    }
                    mLlCorpUpdate.setEnabled(true);
                    mLlCorpUpdate.setClickable(true);
                    mIvRenew.setVisibility(View.VISIBLE);
                    mPbRenew.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_END_CHECK_UPDATE:
                    // Posted by the Timer when the polling window runs out. The Timer has already
                    // cancelled itself before posting, so only the state and the views are reset
                    // here.
                    isUpdating = false;
                    mJobId = null;
                    mLlCorpUpdate.setEnabled(true);
                    mLlCorpUpdate.setClickable(true);
                    mIvRenew.setVisibility(View.VISIBLE);
                    mPbRenew.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.enterp_detail_online_search_end,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CHECK_UPDATE_FAIL:
                    // Posted by CheckUpdateRunnable when the job result is 2. Several check
                    // threads can be in flight at once, so the mJobId guard makes only the first
                    // of them count; later ones arrive after mJobId was cleared and are ignored.
                    isUpdating = false;
                    if (mJobId != null) {
                        mJobId = null;
                        if (timer != null) {
                            timer.cancel();
                        }
                        mLlCorpUpdate.setEnabled(true);
                        mLlCorpUpdate.setClickable(true);

                        mIvRenew.setVisibility(View.VISIBLE);
                        mPbRenew.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.system_needs_more_time_to_update_corp,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_CHECK_UPDATE_SUCCESS:
                    // Job result 1. Polling stops and the summary is fetched again so that the
                    // page shows the updated data. The button's enabled state is not set here:
                    // updateView sets it from can_update when the new summary arrives, because
                    // isUpdating is already false by then.
                    isUpdating = false;
                    if (mJobId != null) {
                        mJobId = null;
                        if (timer != null) {
                            timer.cancel();
                        }
                        mIvRenew.setVisibility(View.VISIBLE);
                        mPbRenew.setVisibility(View.GONE);
                        new GetEnterpriseSummaryInfoTask().execute();
                        Toast.makeText(getApplicationContext(), R.string.corp_update_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Scrolls the page to its bottom and shows the company name as the title.
                case MSG_MOVE_SCROLLVIEW:

                    mScrollView.fullScroll(View.FOCUS_DOWN);
                    tvTitleName.setText(mCorpName);

                    break;

                // Title changes driven by onScroll: past the scroll threshold the title shows the
                // company name, and above it the generic detail title.
                case MSG_CHANGE_TITLE_CORPNAME:
                    tvTitleName.setText(mCorpName);

                    break;

                case MSG_CHANGE_TITLE_ENTERPRISE:

                    tvTitleName.setText(getResources().getString(R.string.corp_detail));
                    break;


            }
        }
    };

    /**
     * Created on the first onResume. Once it is non-null, onResume restarts the loader instead of
     * initialising it, and onPause knows there is a loader to destroy.
     */
    private AccountLoaderCallbacks mAccountLoaderCallbacks;
    /**
     * 在线更新相关信息
     */
    private long mTimeLength = 0;

    /**
     * Builds the page in a fixed order: the rating prompt check, the id guard, the view lookups
     * and listeners, then the title bar. The summary fetch and the account loader start later, in
     * onResume, so every view they touch must be found here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and mContext both refer to this activity; the listeners use them for starting
        // activities, reading preferences and analytics.
        this.context = this;
        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        startTime = System.currentTimeMillis();//当前应用启动时时间

        // Rating prompt: it is shown once the accumulated use time reaches a threshold, unless
        // is_show_go_to_grade shows that the user already went to the store from it.
        if (!mSharedPreferences.getBoolean("is_show_go_to_grade", false)) {
            SharedPreferences sp = context.getSharedPreferences("calculate_time", Context.MODE_PRIVATE);
            long total = sp.getLong("total_time", 0);
            // The threshold is kept in seconds as a string in the default prefs. Long.valueOf
            // throws NumberFormatException if a non-numeric string was saved under either key.
            String defaultTime = mSharedPreferences.getString("elapsedTimeForReview", "60");//默认是60
            long multiple = Long.valueOf(mSharedPreferences.getString("increasedElapsedRate", "1"));//默认是1
            boolean isMult = sp.getBoolean("is_multiply_multiple", false);//是否已经设置了倍数
            long time;
            // The rate applies only after the user chose "later" in the grade dialog. Example with
            // base "60" and rate "2": before that choice the threshold is 60 × 1000 = 60000 ms,
            // and after it 60000 × 2 = 120000 ms.
            if (isMult) {
                time = (Long.valueOf(defaultTime) * 1000) * multiple;
            } else {
                time = Long.valueOf(defaultTime) * 1000;
            }
            // This class only ever resets total_time to zero; the value compared here is whatever
            // has built up under that key in the calculate_time prefs.
            if (total >= time) {

                showGradeDialog();

            }
        }

        // Both extras come from the launching Intent. mCorpName may be null at first; the summary
        // task replaces it with the server's name once the fetch succeeds.
        mId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");
        // Without an id nothing can be fetched. The return stops onCreate before setContentView,
        // so none of the view lookups below take place.
        if (TextUtils.isEmpty(mId)) {
            finish();
            return;
        }
        // The built-in action bar is hidden because the layout brings its own title bar,
        // include_title_bar, which initTitleBar sets up.
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }
        setContentView(R.layout.enterprise_detail);
        includeTitleBar = findViewById(R.id.include_title_bar);

        mScrollView = (MyScrollView) findViewById(R.id.enterprise_ditail_scrollview);
        // Scroll offsets reported through onScroll drive the title text.
        mScrollView.setOnScrollListener(this);

        // Shared instance; updateView records the id-to-name pair of each viewed company in it.
        mHistoryReviewFileUtil = HistoryReviewFileUtil.getInstance();

        tvNoContactInfo = (TextView) findViewById(R.id.tv_no_contact_info);
        ivIcon = (ImageView) findViewById(R.id.iv_expand_or_collapse_contact_info);
        mIvMore = (ImageView) findViewById(R.id.iv_more);

        llHidden = (LinearLayout) findViewById(R.id.ll_contact_info);
        llHidden.setVisibility(View.GONE);

        rlSwitchItem = (RelativeLayout) findViewById(R.id.rl_put_up_or_down);

        //设置点击事件，展开或折叠子item
        rlSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisible) {
                    llHidden.setVisibility(View.GONE);//隐藏子item
                    ivIcon.setImageResource(R.drawable.icon_plus_spread);//设置图标
                    isVisible = false;//设置当前位false
                } else {
                    if (animation == null) {
                        //初始化动画
                        animation = AnimationUtils.loadAnimation(context, R.anim.animation_alpha_appear);
                    }
                    llHidden.startAnimation(animation);//加载动画
                    llHidden.setVisibility(View.VISIBLE);//显示子item
                    ivIcon.setImageResource(R.drawable.icon_minus_close);//设置图标
                    isVisible = true;//设置当前位真
                }
            }
        });

        // Disabled until updateView finds at least one address, email or phone, so an empty
        // contact section can't be expanded.
        rlSwitchItem.setEnabled(false);


        mTvCorpName = (TextView) findViewById(R.id.tv_corp_name);
        mTvEconKind = (TextView) findViewById(R.id.tv_econ_kind);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        // Hidden until a summary supplies the status text, so no empty badge is shown while
        // loading.
        mTvStatus.setVisibility(View.INVISIBLE);

        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvCapital = (TextView) findViewById(R.id.tv_capital);
        mTvOperName = (TextView) findViewById(R.id.tv_oper_name);

        //联系信息
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);

        mTvOutboundInvestmentCount = (TextView) findViewById(R.id.tv_outbound_investment_count);
        mTvRecruitmentInformationCount = (TextView) findViewById(R.id.tv_recruitment_information_count);
        mTvCompanyNewsCount = (TextView) findViewById(R.id.tv_company_news_count);
        mTvCompanyPatentCount = (TextView) findViewById(R.id.tv_company_patent_count);
        mTvCourtAnnounceCount = (TextView) findViewById(R.id.tv_court_announce_count);
        mTvCourtJudgeCount = (TextView) findViewById(R.id.tv_court_judge_count);
        mTvDishonestyInfoCount = (TextView) findViewById(R.id.tv_dishonesty_info_count);
        mTvJudicialAuctionCount = (TextView) findViewById(R.id.tv_judicial_auction_count);
        mTvEnterpAnnualReportCount = (TextView) findViewById(R.id.tv_business_annual_report_counts);
        mTvBusinessExceptionCount = (TextView) findViewById(R.id.tv_business_exception_count);
        mTvTransactorInfoCount = (TextView) findViewById(R.id.tv_transactor_info_count);
        mTvEnterpCopyRightCount = (TextView) findViewById(R.id.tv_enterp_copyright_count);
        mTvEnterpCorpLogoCount = (TextView) findViewById(R.id.tv_enterp_corp_logo_count);
        mTvEnterpCorpUrlInfoCount = (TextView) findViewById(R.id.tv_enterp_corp_url_info_count);
        mTvEnterpAnnualReportCount = (TextView) findViewById(R.id.tv_business_annual_report_counts);
        mTvBusinessExceptionCount = (TextView) findViewById(R.id.tv_business_exception_count);
        mTvTransactorInfoCount = (TextView) findViewById(R.id.tv_transactor_info_count);
        mTvEnterpCopyRightCount = (TextView) findViewById(R.id.tv_enterp_copyright_count);
        mTvEnterpCorpLogoCount = (TextView) findViewById(R.id.tv_enterp_corp_logo_count);
        mTvEnterpCorpUrlInfoCount = (TextView) findViewById(R.id.tv_enterp_corp_url_info_count);
        mTvChangeRecordsCount = (TextView) findViewById(R.id.tv_change_records_count);
        mTvMortgagesCount = (TextView) findViewById(R.id.tv_mortgages_count);
        mTvStockTransactionCount = (TextView) findViewById(R.id.tv_stock_transaction_count);
        mTvQualificationCount = (TextView) findViewById(R.id.tv_qualification_count);
        mTvOwingTaxesInfoCount = (TextView) findViewById(R.id.tv_owing_taxes_info_count);
        mTvEnterpriseChainGraphCount = (TextView) findViewById(R.id.tv_enterprise_chain_graph_count);
        mTvRelatedAtlasCount = (TextView) findViewById(R.id.tv_related_atlas_count);
        mTvEnterpriseBidCount = (TextView) findViewById(R.id.tv_enterprise_bid_count);
        mTvOpenCourtAnnouncementCount = (TextView) findViewById(R.id.tv_open_court_announcement_count);

        mRlOutboundInvestment = findViewById(R.id.rl_outbound_investment);
        mRlDishonestyInfo = findViewById(R.id.rl_dishonesty_info);
        mRlCourtAnnounce = findViewById(R.id.rl_court_announce);
        mRlCourtJudge = findViewById(R.id.rl_court_judge);
        mRlJudicialAuction = findViewById(R.id.rl_judicial_auction);
        mRlCompanyPatent = findViewById(R.id.rl_company_patent);
        mRlCompanyNews = findViewById(R.id.rl_company_news);
        mRlRecruitmentInformation = findViewById(R.id.rl_recruitment_information);
        mRlEnterpAnnualReport = findViewById(R.id.rl_enterp_annual_report);
        mRlBusinessException = findViewById(R.id.rl_business_exception);
        mRlTransactorInfo = findViewById(R.id.rl_transactor_info);
        mRlEnterpCopyRight = findViewById(R.id.rl_enterp_copyright);
        mRlEnterpCorpLogo = findViewById(R.id.rl_enterp_corp_logo);
        mRlEnterpCorpUrlInfo = findViewById(R.id.rl_enterp_corp_url_info);
        mRlChangeRecords = findViewById(R.id.rl_change_records);
        mRlMortgages = findViewById(R.id.rl_mortgages);
        mRlStockTransaction = findViewById(R.id.rl_stock_transaction);
        mRlQualification = findViewById(R.id.rl_qualification);
        mRlOwingTaxesInfo = findViewById(R.id.rl_owing_taxes_info);
        mRlEnterpriseChainGraph = findViewById(R.id.rl_enterprise_chain_graph);
        mRlRelatedAtlas = findViewById(R.id.rl_related_atlas);
        mRlEnterpriseBid = findViewById(R.id.rl_enterprise_bid);
        mRlOpenCourtAnnouncement = findViewById(R.id.rl_open_court_announcement);

        mTvOutboundInvestment = (TextView) findViewById(R.id.tv_outbound_investment);
        mTvDishonestyInfo = (TextView) findViewById(R.id.tv_dishonesty_info);
        mTvCourtAnnounce = (TextView) findViewById(R.id.tv_court_announce);
        mTvCourtJudge = (TextView) findViewById(R.id.tv_court_judge);
        mTvJudicialAuction = (TextView) findViewById(R.id.tv_judicial_auction);
        mTvCompanyPatent = (TextView) findViewById(R.id.tv_company_patent);
        mTvCompanyNews = (TextView) findViewById(R.id.tv_company_news);
        mTvRecruitmentInformation = (TextView) findViewById(R.id.tv_recruitment_information);
        mTvEnterpAnnualReport = (TextView) findViewById(R.id.tv_business_annual_report);
        mTvBusinessException = (TextView) findViewById(R.id.tv_business_exception);
        mTvTransactorInfo = (TextView) findViewById(R.id.tv_transactor_info);
        mTvEnterpCopyRight = (TextView) findViewById(R.id.tv_enterp_copyright);
        mTvEnterpCorpLogo = (TextView) findViewById(R.id.tv_enterp_corp_logo);
        mTvEnterpCorpUrlInfo = (TextView) findViewById(R.id.tv_enterp_corp_url_info);
        mTvChangeRecords = (TextView) findViewById(R.id.tv_change_records);
        mTvMortgages = (TextView) findViewById(R.id.tv_mortgages);
        mTvStockTransaction = (TextView) findViewById(R.id.tv_stock_transaction);
        mTvQualification = (TextView) findViewById(R.id.tv_qualification);
        mTvOwingTaxesInfo = (TextView) findViewById(R.id.tv_owing_taxes_info);
        mTvEnterpriseChainGraph = (TextView) findViewById(R.id.tv_enterprise_chain_graph);
        mTvRelatedAtlas = (TextView) findViewById(R.id.tv_related_atlas);
        mTvEnterpriseBid = (TextView) findViewById(R.id.tv_enterprise_bid);
        mTvOpenCourtAnnouncement = (TextView) findViewById(R.id.tv_open_court_announcement);

        mDividerEmailTop = findViewById(R.id.divider_email_top);
        mDividerPhoneTop = findViewById(R.id.divider_phone_top);

        mRlLocation = findViewById(R.id.rl_location);
        mRlEmail = findViewById(R.id.rl_email);
        mRlPhone = findViewById(R.id.rl_phone);

        mTvCorpFocus = (TextView) findViewById(R.id.tv_corp_focus);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mRelativeMoreContainer = (RelativeLayout) findViewById(R.id.relative_more_container);

        mTvCorpCommentNum = (TextView) findViewById(R.id.tv_corp_comment_num);
        // Shown only once a summary with evaluated_count above zero arrives.
        mTvCorpCommentNum.setVisibility(View.GONE);

        mLlCorpUpdate = findViewById(R.id.ll_corp_update);
        // Hidden until updateView knows from can_update whether an online update is allowed. The
        // progress bar starts hidden with the renew icon shown, which is the idle look.
        mLlCorpUpdate.setVisibility(View.INVISIBLE);
        mTvCorpUpdate = (TextView) findViewById(R.id.tv_corp_update);
        mIvRenew = (ImageView) findViewById(R.id.iv_renew);
        mIvRenew.setVisibility(View.VISIBLE);
        mPbRenew = (ProgressBar) findViewById(R.id.pb_renew);
        mPbRenew.setVisibility(View.GONE);

        // Each of these views uses the activity as its listener, and onClick dispatches on the
        // view id.
        findViewById(R.id.rl_business_information).setOnClickListener(this);
        findViewById(R.id.rl_outbound_investment).setOnClickListener(this);
        findViewById(R.id.rl_recruitment_information).setOnClickListener(this);
        findViewById(R.id.rl_company_news).setOnClickListener(this);
        findViewById(R.id.rl_company_patent).setOnClickListener(this);
        findViewById(R.id.rl_court_announce).setOnClickListener(this);
        findViewById(R.id.rl_court_judge).setOnClickListener(this);
        findViewById(R.id.rl_dishonesty_info).setOnClickListener(this);
        findViewById(R.id.rl_judicial_auction).setOnClickListener(this);

        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);

        findViewById(R.id.ll_corp_focus).setOnClickListener(this);
        findViewById(R.id.linear_like_container).setOnClickListener(this);
        findViewById(R.id.ll_corp_comment).setOnClickListener(this);
        findViewById(R.id.ll_decision_report).setOnClickListener(this);
        mLlCorpUpdate.setOnClickListener(this);
        // Kept disabled until updateView applies can_update from the first summary.
        mLlCorpUpdate.setEnabled(false);

        mRlEnterpAnnualReport.setOnClickListener(this);
        mRlBusinessException.setOnClickListener(this);
        mRlTransactorInfo.setOnClickListener(this);
        mRlEnterpCopyRight.setOnClickListener(this);
        mRlEnterpCorpLogo.setOnClickListener(this);
        mRlEnterpCorpUrlInfo.setOnClickListener(this);
        mRlChangeRecords.setOnClickListener(this);
        mRlMortgages.setOnClickListener(this);
        mRlStockTransaction.setOnClickListener(this);
        mRlQualification.setOnClickListener(this);
        mRlOwingTaxesInfo.setOnClickListener(this);
        mRlEnterpriseChainGraph.setOnClickListener(this);
        mRlRelatedAtlas.setOnClickListener(this);
        mRlEnterpriseBid.setOnClickListener(this);
        mRlOpenCourtAnnouncement.setOnClickListener(this);
        mRelativeMoreContainer.setOnClickListener(this);
        mRlGuide = findViewById(R.id.rl_guide);
        // The guide overlay starts hidden, and its text views start invisible until a summary
        // fills them.
        mRlGuide.setVisibility(View.GONE);
        mRlGuide.setOnClickListener(this);
        mTvGuideCorpName = (TextView) findViewById(R.id.tv_guide_corp_name);
        mTvGuideCorpName.setVisibility(View.INVISIBLE);
        mTvGuideEconKind = (TextView) findViewById(R.id.tv_guide_econ_kind);
        mTvGuideEconKind.setVisibility(View.INVISIBLE);
        mTvGuideStartDate = (TextView) findViewById(R.id.tv_guide_start_date);
        mTvGuideStartDate.setVisibility(View.INVISIBLE);
        mTvGuideCapital = (TextView) findViewById(R.id.tv_guide_capital);
        mTvGuideCapital.setVisibility(View.INVISIBLE);
        mTvGuideOperName = (TextView) findViewById(R.id.tv_guide_oper_name);
        mTvGuideOperName.setVisibility(View.INVISIBLE);

        mQXBAPi = QXBApplication.getQXBApi();
        mContext = this;
        // One flag, pref_share_enable, gates the more button's enabled state and icon here, the
        // title-bar share button in initTitleBar, and the click branch for
        // relative_more_container.
        findViewById(R.id.tv_more).setEnabled(PreferenceManager.getDefaultSharedPreferences(
                this).getBoolean("pref_share_enable", false));//根据分享开关控制是否可点击
        if (PreferenceManager.getDefaultSharedPreferences(
                this).getBoolean("pref_share_enable", false)) {
            mIvMore.setImageResource(R.drawable.mortgage);
        } else {
            mIvMore.setImageResource(R.drawable.mortgage_disable);
        }
        // Must run after setContentView and after mRelativeMoreContainer was found above, because
        // it looks up the title bar views and changes that container's visibility.
        initTitleBar(this);//添加标题栏
    }

    /**
     * Sets up the custom title bar: the default title, the share button shown only when sharing is
     * enabled, and a back button that finishes the activity.
     */
    private void initTitleBar(Context context) {

        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);

        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.corp_detail));

        // Both start hidden and become visible only when the share flag is on.
        mRelativeMoreContainer.setVisibility(View.INVISIBLE);
        ivTitleBarShare.setVisibility(View.GONE);

        if (PreferenceManager.getDefaultSharedPreferences(
                this).getBoolean("pref_share_enable", false)) {

            ivTitleBarShare.setVisibility(View.VISIBLE);
            mRelativeMoreContainer.setVisibility(View.VISIBLE);
        }

        // The share text and link are built at click time from mCorpName and mId, so they use the
        // name from the latest summary. The title falls back to the app string when
        // key_share_friend_app_title is unset.
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(mContext, "Q0033");
                Util.OneKeyShare(EnterpriseDetailActivity.this, R.drawable.app_share_icon, String.format(context.getString(R.string.qxb_corp_share_content), mCorpName),
                        mSharedPreferences.getString("key_share_friend_app_title", context.getString(R.string.qxb_share_title)), String.format(context.getString(R.string.qxb_corp_share_url), mId), "1", "", "");

            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Builds the rating prompt on a plain AlertDialog. After show(), the width is set and the
     * dialog window's content is replaced with a custom layout. The dialog can't be closed by back
     * or by an outside touch, so it closes only through one of its three buttons.
     */
    private void showGradeDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_dialog_go_grade, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is 80% of the screen width, taken from the default display; for a screen 1080
        // px wide that is 864 px.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效

        Window window = dialog.getWindow();
        window.setContentView(layout);

        dialog.setCancelable(false);//不可以取消
        dialog.setCanceledOnTouchOutside(false);//触摸不可以使dialog消失
        // Cancel listener with an empty body; the dialog is not cancelable anyway.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });


        RelativeLayout tvGo2Grade = (RelativeLayout) layout.findViewById(R.id.tv_go_grade);
        RelativeLayout tvGo2FeedBack = (RelativeLayout) layout.findViewById(R.id.tv_go_feedback);
        RelativeLayout tvLaterOn = (RelativeLayout) layout.findViewById(R.id.tv_later_on);


        //去应用市场进行好评
        tvGo2Grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's store page. The flag that stops future prompts is set only when
                // some app can handle the market URI. If none can, the click does nothing and the
                // dialog stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    startActivity(intent);
                    //标记已去评分，不再弹出
                    mSharedPreferences.edit().putBoolean("is_show_go_to_grade", true).commit();
                    dialog.dismiss();
                }

            }
        });

        //去意见反馈
        tvGo2FeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback resets only the accumulated time and sets no flag, so the prompt comes
                // back once the threshold is reached again.
                Intent intent = new Intent(mContext, FeedbackActivity.class);

                intent.putExtra("key_user_id", mUserId);
                intent.putExtra("go_to_sugesstion", true);
                startActivity(intent);

                SharedPreferences sp = context.getSharedPreferences("calculate_time", Context.MODE_PRIVATE);
                sp.edit().putLong("total_time", 0).commit();

                dialog.dismiss();

            }
        });

        tvLaterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the multiplier flag that onCreate reads, so later prompts wait for base ×
                // rate. The flag is only ever set to true, so the rate applies once rather than
                // compounding. The accumulated time is reset as well.
                SharedPreferences sp = context.getSharedPreferences("calculate_time", Context.MODE_PRIVATE);
                sp.edit().putBoolean("is_multiply_multiple", true).commit();//标记为已经设置过倍数了，这样倍数就只会有一次变化
                //设置当前时间的存储空间为0
                sp.edit().putLong("total_time", 0).commit();

                dialog.dismiss();

            }
        });

    }

    @Override
    public void onPause() {
        // While paused the account loader is destroyed, and onResume creates or restarts it. The
        // time spent since the last resume is then reported.
        super.onPause();

        if (mAccountLoaderCallbacks != null) {
            getSupportLoaderManager().destroyLoader(LOADER_ACCOUNT);
        }
        //显示业务，统计当前时长
        long endTime = System.currentTimeMillis();//结束时间
        // Elapsed time is measured from startTime, which is set on each resume. Every pause
        // hands this value in milliseconds to QXBApplication.calculateTime.
        long dur = endTime - startTime;//时间段长度

        // Example: resumed at 1,000,000 ms and paused at 1,045,000 ms gives dur = 45000.
        QXBApplication.calculateTime(mContext, dur);
    }

    @Override
    public void onResume() {
        // Refreshes on every resume. It restarts the session clock and fetches the summary again
        // unless a fetch is still pending or running. It also starts or restarts the account
        // loader, so the follow labels show changes made on other screens.
        super.onResume();
        startTime = System.currentTimeMillis();
        if (mGetEnterpriseSummaryInfoTask == null || mGetEnterpriseSummaryInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetEnterpriseSummaryInfoTask = new GetEnterpriseSummaryInfoTask();
            mGetEnterpriseSummaryInfoTask.execute();
        }
        if (mAccountLoaderCallbacks == null) {
            mAccountLoaderCallbacks = new AccountLoaderCallbacks();
            getSupportLoaderManager().initLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay shows, back only hides it; a second back press leaves the page.
        if (mRlGuide.getVisibility() == View.VISIBLE) {
            setGuideIsVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered view. Most data tiles follow one pattern. If the summary is
        // missing or its count for that category is zero, a "no info" toast is shown. Otherwise
        // the list screen opens when logged in; if not, the login screen opens with a request
        // code, so onActivityResult can resume the same action.
        switch (v.getId()) {
            case R.id.relative_more_container: {


                // The share flag is read again at click time, so a change made while the page is
                // open takes effect without recreating it.
                if (PreferenceManager.getDefaultSharedPreferences(
                        this).getBoolean("pref_share_enable", false)) {
                    Intent intent = new Intent(this, ShowWebDataActivity.class);
                    intent.putExtra("key_web_url", getResources().getString(R.string.tv_donwload_url));
                    context.startActivity(intent);
                }
                break;
            }

            case R.id.rl_business_information://工商信息
                // Business info has no count gate; it opens whenever the user is logged in.
                MobclickAgent.onEvent(mContext, "Q0013");
                if (Util.isAccountLogin(this)) {
                    go2BusinessInformation();
                } else {
                    Intent intent = new Intent(this, LoginAccountActivity.class);
                    startActivityForResult(intent, GO_2_LOGIN_FOR_BUSINESS_INFORMATION);
                }
                break;
            case R.id.rl_outbound_investment://对外投资
                // No count gate here either. go2OutboundInvestment itself does nothing until a
                // summary with a non-empty name has loaded.
                MobclickAgent.onEvent(mContext, "Q0021");
                if (Util.isAccountLogin(this)) {
                    go2OutboundInvestment();
                } else {
                    Intent intent = new Intent(this, LoginAccountActivity.class);
                    startActivityForResult(intent, GO_2_LOGIN_FOR_OUTBOUND_INVESTMENT);
                }
                break;
            case R.id.rl_dishonesty_info://失信信息
                MobclickAgent.onEvent(mContext, "Q0016");
                // executions_count drives this tile. A null summary, still loading or failed, is
                // treated like a zero count and only shows the toast.
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.executions_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2DishonestyInfo();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_DISHONESTY_INFO);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_court_announce://法院公告
                MobclickAgent.onEvent(mContext, "Q0015");
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.notice_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2CourtAnnounce();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_COURT_ANNOUNCE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_court_judge://法院判决
                MobclickAgent.onEvent(mContext, "Q0014");
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.lawsuits_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2CourtJudge();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_COURT_JUDGE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_judicial_auction://司法拍卖
                MobclickAgent.onEvent(mContext, "Q0019");
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.auctions_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2JudicialAuction();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_JUDICIAL_AUCTION);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_company_patent://公司专利
                MobclickAgent.onEvent(mContext, "Q0041");
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.patents_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2CompanyPatent();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_COMPANY_PATENT);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_company_news://公司新闻
                MobclickAgent.onEvent(mContext, "Q0020");
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.news_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2CompanyNews();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_COMPANY_NEWS);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_recruitment_information://招聘信息
                MobclickAgent.onEvent(mContext, "Q0017");
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.job_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        go2RecruitmentInformation();
                    } else {
                        Intent intent = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent, GO_2_LOGIN_FOR_RECRUITMENT_INFORMATION);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_location://地址，百度地图接口
                // Uses the text currently shown rather than the summary field. It stays empty
                // until updateView fills it, so taps before that do nothing.
                String address = mTvLocation.getText().toString();
                if (!TextUtils.isEmpty(address)) {
                    MobclickAgent.onEvent(mContext, "Q0030");
                    Intent mapIntent = new Intent(this, BaiduMapActivity.class);
                    mapIntent.putExtra("key_address_name", address);
                    startActivity(mapIntent);
                }
                break;

            case R.id.rl_email://发送邮箱
                String email = mTvEmail.getText().toString();
                if (!TextUtils.isEmpty(email)) {

                    MobclickAgent.onEvent(mContext, "Q0031");
                    // ACTION_SENDTO with a mailto: URI is answered only by apps that handle
                    // mailto:. If none is installed, ActivityNotFoundException is caught and the
                    // tap has no effect.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("mailto:" + email));
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case R.id.rl_phone://拨打电话
                String phone = mTvPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    MobclickAgent.onEvent(mContext, "Q0032");
                    //用intent启动拨打电话
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // ACTION_DIAL opens the dialer with the number filled in and places no call,
                    // so no call permission is needed.
                    try {
                        startActivity(intentCall);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case R.id.ll_corp_focus:
            case R.id.linear_like_container: {
                // The focus button and the like button share one handler. justCollect is false
                // here, so the task toggles: it unfollows the company if the account already
                // follows it, and follows it otherwise.
                MobclickAgent.onEvent(mContext, "Q0022");
                if (Util.isAccountLogin(this)) {

                    new CollectOrRemoveCollectEnterpriseTask(false).execute();

                } else {
                    Intent intent = new Intent(this, LoginAccountActivity.class);
                    startActivityForResult(intent, GO_2_LOGIN_FOR_COLLECT);
                }
                break;
            }
            case R.id.ll_corp_comment: {
                MobclickAgent.onEvent(mContext, "Q0018");
                Intent intent = new Intent(this, CompanyEvaluationActivity.class);
                intent.putExtra("key_corp_id", mId);
                startActivity(intent);
                break;
            }
            case R.id.ll_corp_update: {
                // isUpdating blocks a second job while one is still polling. After a login detour,
                // onActivityResult calls startOnlineUpdate directly, without this check.
                if (Util.isAccountLogin(this)) {
                    MobclickAgent.onEvent(mContext, "Q0039");
                    if (isUpdating) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enterp_detail_online_search),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        startOnlineUpdate();
                    }
                } else {
                    Intent intent = new Intent(this, LoginAccountActivity.class);
                    startActivityForResult(intent, GO_2_LOGIN_FOR_ONLINE_UPDATE);
                }
                break;
            }
            case R.id.rl_guide: {
                setGuideIsVisible(false);
                break;
            }

            case R.id.ll_decision_report://经营决策的批量查询
                // Opens with the company id only, with no login or count gate.
                Intent intent = new Intent(this, DecisionReportActivity.class);
                intent.putExtra("key_company_eid", mId);
                startActivity(intent);

                break;

            case R.id.rl_enterp_annual_report://企业年报
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.reports_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0061");
                        Intent intent1 = new Intent(this, CompanyYearReportListActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_COMPANY_REPORT);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_business_exception://经营异常
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.abnormals_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0062");
                        go2BusinessException();
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_BUSINESS_EXCEPTION);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_transactor_info://被执行人
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.executedpersons_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0063");
                        Intent intent1 = new Intent(this, ExecutedPersonListActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_EXCUTED_INFO);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_enterp_copyright://著作权
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.copyrights_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0064");
                        go2CopyRightList();
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_COPY_RIGHT);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_enterp_corp_logo://商标注册
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.trademarks_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0065");
                        Intent intent1 = new Intent(this, TradeMarkDataListActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_TRADE_MARK);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_change_records://变更记录
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.change_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0067");
                        go2ChangeRecords();
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_CHANGE_RECORDS);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_enterp_corp_url_info://网站信息
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.domains_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0066");
                        Intent intent1 = new Intent(this, DomainInfoListActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_DOMAIN_INFO);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_mortgages://动产抵押
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.mortgage_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0066");
                        Intent intent1 = new Intent(this, MortgageActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intents = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intents, GO_2_LOGIN_FOR_MORTGAGES);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_stock_transaction://股权出质
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.equity_qualitie_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(context, "Q0071");
                        Intent intent1 = new Intent(this, StockTransactionActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_STOCK_TRANSACTION);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_qualification://行政许可
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.certificate_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        // The certificates come from the cached summary and travel in the intent
                        // instead of being fetched again. They are copied into an ArrayList
                        // because the bundle needs a Serializable value, which ArrayList is.
                        Certificate[] items = mSimpleCompanyInfo.certificates;
                        MobclickAgent.onEvent(mContext, "Q0074");
                        Intent intent1 = new Intent(this, QualificationActivity.class);
                        Bundle bundle = new Bundle();
                        List<Certificate> list = new ArrayList<>();
                        for (Certificate c : items) {
                            list.add(c);
                        }

                        bundle.putSerializable("certificates", (Serializable) list);
                        bundle.putString("key_company_eid", mId);
                        bundle.putString("key_corp_name", mCorpName);
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_QUALIFICATION);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_owing_taxes_info://欠税信息
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.overduetax_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0077");
                        Intent intent1 = new Intent(this, OwingTaxesActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_OWING_TAXES);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_enterprise_chain_graph://企业族谱
                //首先获取用户设置并存储的默认企业族谱默认次数
                int inChainNum = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(
                        this).getString("default_chain_number", "10"));//设置默认次数，默认是10次
                // Use quota: default_chain_number, a string pref with default "10", seeds the
                // counter, and once written, save_chain_sp in chain_clan_sharedpreferences holds
                // the uses left. Example: the first tap reads 10, opens the chain page and stores
                // 9. After ten opens it stores 0, and further taps show the share dialog.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("chain_clan_sharedpreferences", Context.MODE_PRIVATE);
                int num = sharedPreferences.getInt("save_chain_sp", inChainNum);//设置默认次数，默认是10次
                // The quota is checked before the login, so a user with no uses left sees the
                // share prompt even while logged out.
                if (num > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0080");
                        Intent intent1 = new Intent(this, ShowWebDataActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        intent1.putExtra("FLAG_FULL_SCREEN", true);
                        intent1.putExtra("come_from_chain", true);
                        intent1.putExtra("key_web_url_title", mCorpName);
                        intent1.putExtra("key_web_url", String.format(getResources().getString(R.string.qxb_21_enterprise_chain_url_webview), mId));
                        startActivity(intent1);

                        num--;//每点击一次就相应减一
                        // commit() writes synchronously, so the lower count is stored before the
                        // next tap reads it.
                        sharedPreferences.edit().putInt("save_chain_sp", num).commit();

                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_ENTERPRISE_CHAIN);
                    }
                } else {
                    // Out of uses: the dialog offers to share the app. The share call passes
                    // save_chain_sp and "10000" to Util.OneKeyShare, which decides what to do with
                    // them.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.share_app_get_use_num));
                    builder.setPositiveButton(R.string.app_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences ssp = PreferenceManager.getDefaultSharedPreferences(
                                    EnterpriseDetailActivity.this);
                            String shareContent = ssp.getString("key_share_friend_app_desc",
                                    getResources().getString(R.string.qxb_share_content));
                            String shareTitle = ssp.getString("key_share_friend_app_title",
                                    getResources().getString(R.string.qxb_share_title));
                            String shareUrl = getResources().getString(R.string.qxb_share_url);
                            Util.OneKeyShare(context, R.drawable.app_share_icon, shareContent, shareTitle,
                                    shareUrl, "10000", "save_chain_sp", "");

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.rl_related_atlas://关联族谱
                //首先获取用户设置并存储的默认关联族谱使用次数
                int inClanNum = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(
                        this).getString("default_clan_number", "10"));//设置默认次数，默认是10次
                // Same quota scheme as the chain graph, but with its own counter save_clan_sp in
                // the same prefs file, seeded from default_clan_number.
                SharedPreferences sharedPreferences1 = mContext.getSharedPreferences("chain_clan_sharedpreferences", Context.MODE_PRIVATE);
                int num1 = sharedPreferences1.getInt("save_clan_sp", inClanNum);//设置默认次数，默认是10次
                if (num1 > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0079");
                        Intent intent1 = new Intent(this, ShowWebDataActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        intent1.putExtra("FLAG_FULL_SCREEN", true);
                        intent1.putExtra("come_from_pedigree", true);

                        intent1.putExtra("key_web_url_title", mCorpName);
                        intent1.putExtra("key_web_url", String.format(getResources().getString(R.string.qxb_21_enterprise_pedigree_url_webview), mId));
                        startActivity(intent1);

                        // 每次点击数减一
                        num1--;
                        sharedPreferences1.edit().putInt("save_clan_sp", num1).commit();
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_PEDIGREE);
                    }
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage(getResources().getString(R.string.share_app_get_use_num));
                    // This share dialog's positive button uses the generic OK label, and the share
                    // it starts passes save_clan_sp instead of the chain key.
                    builder1.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences ssp = PreferenceManager.getDefaultSharedPreferences(
                                    EnterpriseDetailActivity.this);
                            String shareContent = ssp.getString("key_share_friend_app_desc",
                                    getResources().getString(R.string.qxb_share_content));
                            String shareTitle = ssp.getString("key_share_friend_app_title",
                                    getResources().getString(R.string.qxb_share_title));
                            String shareUrl = getResources().getString(R.string.qxb_share_url);
                            Util.OneKeyShare(context, R.drawable.app_share_icon, shareContent, shareTitle, shareUrl, "10000", "save_clan_sp", "");

                            dialog.dismiss();
                        }
                    });
                    builder1.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder1.create().show();
                }
                break;
            case R.id.rl_enterprise_bid://招投标
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.bidding_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0075");
                        Intent intent1 = new Intent(this, EnterpriseBidActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_ENTERPRISE_BID);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_open_court_announcement://公开的开庭公告
                if (mSimpleCompanyInfo != null && mSimpleCompanyInfo.courtnotice_count > 0) {
                    if (Util.isAccountLogin(this)) {
                        MobclickAgent.onEvent(mContext, "Q0076");
                        Intent intent1 = new Intent(this, OpenCourtAnnouncementActivity.class);
                        intent1.putExtra("key_company_eid", mId);
                        intent1.putExtra("key_corp_name", mCorpName);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, LoginAccountActivity.class);
                        startActivityForResult(intent1, GO_2_LOGIN_FOR_OPEN_COURT_ANNOUNCEMENT);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_info_temp, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }

    }

    /**
     * Share prompt that passes the chain counter key save_chain_sp to Util.OneKeyShare. The share
     * text and title fall back to app strings when their pref keys are unset.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.qxb_21_share_add_num));
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                        EnterpriseDetailActivity.this);
                String shareContent = sp.getString("key_share_friend_app_desc",
                        getResources().getString(R.string.qxb_share_content));
                String shareTitle = sp.getString("key_share_friend_app_title",
                        getResources().getString(R.string.qxb_share_title));
                String shareUrl = getResources().getString(R.string.qxb_share_url);
                Util.OneKeyShare(context, R.drawable.app_share_icon, shareContent, shareTitle, shareUrl, "10000", "save_chain_sp", "");

                dialog.dismiss();
            }

        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 前往著作权页面
     */
    private void go2CopyRightList() {
        Intent intentChangeRecords = new Intent(this, CopyrightDataListActivity.class);
        // The fragment flag EXTRA_KEY_IS_SHOW_S_COPY_RIGHT_FRAGMENT is added only when
        // original_count is zero or negative. The id and name always go along as extras.
        if (mSimpleCompanyInfo.original_count <= 0) {
            intentChangeRecords.putExtra("EXTRA_KEY_IS_SHOW_S_COPY_RIGHT_FRAGMENT", true);
        }
        intentChangeRecords.putExtra("key_company_eid", mId);
        intentChangeRecords.putExtra("key_corp_name", mCorpName);
        startActivity(intentChangeRecords);
    }

    /**
     * 前往工商信息页面
     */
    private void go2BusinessInformation() {
        Intent intent = new Intent(this, BusinessInfromationActivity.class);
        intent.putExtra("key_corp_id", mId);
        intent.putExtra("key_corp_name", mCorpName);
        startActivity(intent);
    }

    /**
     * 前往对外投资页面
     */
    private void go2OutboundInvestment() {
        // Returns without navigating when the summary or its name is missing.
        if (mSimpleCompanyInfo != null && !TextUtils.isEmpty(mSimpleCompanyInfo.name)) {
            Intent intent = new Intent(this, RelatedEnterpriseActivity.class);
            intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
            intent.putExtra("key_corp_id", mId);
            startActivity(intent);
        }
    }

    /**
     * 前往变更记录页面
     */
    private void go2ChangeRecords() {
        Intent intentChangeRecords = new Intent(this, ChangeRecordsActivity.class);
        // Uses the summary's name. When called from onClick, the count gate has already made sure
        // the summary is non-null.
        intentChangeRecords.putExtra("key_corp_name", mSimpleCompanyInfo.name);
        intentChangeRecords.putExtra("key_corp_id", mId);

        startActivity(intentChangeRecords);
    }

    /**
     * 前往法院公告页面
     */
    private void go2CourtAnnounce() {
        if (mSimpleCompanyInfo != null && !TextUtils.isEmpty(mSimpleCompanyInfo.name)) {
            Intent intent = new Intent(this, CourtAnnounceActivity.class);
            intent.putExtra("key_corp_id", mId);
            intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
            startActivity(intent);
        }
    }

    /**
     * 前往法院判决页面
     */
    private void go2CourtJudge() {
        if (mSimpleCompanyInfo != null && !TextUtils.isEmpty(mSimpleCompanyInfo.name)) {
            Intent intent = new Intent(this, CourtJudgeActivity.class);
            intent.putExtra("key_corp_id", mId);
            intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
            startActivity(intent);
        }
    }

    /**
     * 前往失信信息页面(被执行或执行结束的明细)
     */
    private void go2DishonestyInfo() {
        if (mSimpleCompanyInfo != null && !TextUtils.isEmpty(mSimpleCompanyInfo.name)) {
            Intent intent = new Intent(this, CompanyExecutionActivity.class);
            intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
            intent.putExtra("key_corp_id", mId);
            startActivity(intent);
        }
    }

    /**
     * 前往司法拍卖页面
     */
    private void go2JudicialAuction() {
        Intent intent = new Intent(this, CompanyJudicialAuctionActivity.class);
        intent.putExtra("key_corp_id", mId);
        intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
        startActivity(intent);
    }

    /**
     * 前往经营异常
     */
    private void go2BusinessException() {
        Intent intentBusinessException = new Intent(this, BusinessAbnormalActivity.class);
        intentBusinessException.putExtra("key_corp_id", mId);
        intentBusinessException.putExtra("key_corp_name", mSimpleCompanyInfo.name);
        startActivity(intentBusinessException);
    }

    /**
     * 前往公司新闻
     */
    private void go2CompanyNews() {
        Intent intent = new Intent(this, CompanyNewsActivity.class);
        intent.putExtra("key_corp_id", mId);
        intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
        startActivity(intent);
    }

    /**
     * 前往招聘信息页面
     */
    private void go2RecruitmentInformation() {
        Intent intent = new Intent(this, JobsPagingActivity.class);
        intent.putExtra("key_corp_id", mId);
        intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
        startActivity(intent);
    }

    /**
     * 前往公司专利页面
     */
    private void go2CompanyPatent() {
        if (mSimpleCompanyInfo != null && !TextUtils.isEmpty(mSimpleCompanyInfo.name)) {
            Intent intent = new Intent(this, PatentsInformationActivity.class);
            intent.putExtra("key_corp_name", mSimpleCompanyInfo.name);
            intent.putExtra("key_company_eid", mId);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == GO_2_LOGIN_FOR_COLLECT) {
                // justCollect is true: after a login detour the task only adds the follow and
                // never removes one the account already had.
                new CollectOrRemoveCollectEnterpriseTask(true).execute();

            } else if (requestCode == GO_2_LOGIN_FOR_ONLINE_UPDATE) {
                MobclickAgent.onEvent(mContext, "Q0039");
                startOnlineUpdate();
            } else if (requestCode == GO_2_LOGIN_FOR_DOMAIN_INFO) {

                Intent intent = new Intent(this, DomainInfoListActivity.class);
                intent.putExtra("key_company_eid", mId);
                intent.putExtra("key_corp_name", mCorpName);
                startActivity(intent);

            } else if (requestCode == GO_2_LOGIN_FOR_EXCUTED_INFO) {
                Intent intent = new Intent(this, ExecutedPersonListActivity.class);
                intent.putExtra("key_company_eid", mId);
                intent.putExtra("key_corp_name", mCorpName);
                startActivity(intent);
            } else if (requestCode == GO_2_LOGIN_FOR_COMPANY_REPORT) {
                Intent intent = new Intent(this, CompanyYearReportListActivity.class);
                intent.putExtra("key_company_eid", mId);
                intent.putExtra("key_corp_name", mCorpName);
                startActivity(intent);

            } else if (requestCode == GO_2_LOGIN_FOR_TRADE_MARK) {
                Intent intent = new Intent(this, TradeMarkDataListActivity.class);
                intent.putExtra("key_company_eid", mId);
                intent.putExtra("key_corp_name", mCorpName);
                startActivity(intent);

            } else if (requestCode == GO_2_LOGIN_FOR_BUSINESS_INFORMATION) {
                // 工商信息
                go2BusinessInformation();
            } else if (requestCode == GO_2_LOGIN_FOR_OUTBOUND_INVESTMENT) {
                //对外投资
                go2OutboundInvestment();
            } else if (requestCode == GO_2_LOGIN_FOR_CHANGE_RECORDS) {
                go2ChangeRecords();
            } else if (requestCode == GO_2_LOGIN_FOR_COURT_ANNOUNCE) {
                go2CourtAnnounce();
            } else if (requestCode == GO_2_LOGIN_FOR_COURT_JUDGE) {
                go2CourtJudge();
            } else if (requestCode == GO_2_LOGIN_FOR_DISHONESTY_INFO) {
                go2DishonestyInfo();
            } else if (requestCode == GO_2_LOGIN_FOR_JUDICIAL_AUCTION) {
                go2JudicialAuction();
            } else if (requestCode == GO_2_LOGIN_FOR_BUSINESS_EXCEPTION) {
                go2BusinessException();
            } else if (requestCode == GO_2_LOGIN_FOR_COMPANY_NEWS) {
                go2CompanyNews();
            } else if (requestCode == GO_2_LOGIN_FOR_RECRUITMENT_INFORMATION) {
                go2RecruitmentInformation();
            } else if (requestCode == GO_2_LOGIN_FOR_COMPANY_PATENT) {
                go2CompanyPatent();
            } else if (requestCode == GO_2_LOGIN_FOR_COPY_RIGHT) {
                go2CopyRightList();
            } else if (requestCode == GO_2_LOGIN_FOR_PEDIGREE) {
                mRlRelatedAtlas.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_ENTERPRISE_CHAIN) {//企业族谱
                mRlEnterpriseChainGraph.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_OWING_TAXES) {//欠税信息
                mRlOwingTaxesInfo.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_QUALIFICATION) {//行政许可
                mRlQualification.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_STOCK_TRANSACTION) {//股权出质
                mRlStockTransaction.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_MORTGAGES) {//动产抵押
                mRlMortgages.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_ENTERPRISE_BID) {//招投标
                mRlEnterpriseBid.performClick();
            } else if (requestCode == GO_2_LOGIN_FOR_OPEN_COURT_ANNOUNCEMENT) {//公开的开庭公告
                mRlOpenCourtAnnouncement.performClick();
            }
        }
        // Passed to super for every result, so the base activity still dispatches results it
        // routes to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Follows or unfollows the company on the server and copies the server's returned list of
     * followed ids into the local accounts table. A blocking progress dialog shows while it runs.
     */
    private class CollectOrRemoveCollectEnterpriseTask extends AsyncTask<Void, Void, Integer> {
        private boolean mJustCollect;
        private ProgressDialog mDialog = null;
        private CollectEnterpriseResult mCollectEnterpriseResult;

        public CollectOrRemoveCollectEnterpriseTask(boolean justCollect) {
            this.mJustCollect = justCollect;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new task is created for each request, so mDialog is null on the first check and a
            // fresh non-cancelable dialog is built.
            if (mDialog == null) {
                mDialog = new ProgressDialog(EnterpriseDetailActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // The account row gives both the user id and the local comma-separated list of
                // followed ids. Only the first row is read.
                String userId = null;
                Uri uri = TableContracts.Accounts.CONTENT_URI;
                String[] projection = new String[]{"_id", "account_id", "account_collected_id"};
                Cursor cursor = EnterpriseDetailActivity.this.getContentResolver().query(uri, projection, null, null, null);
                boolean isCollected = false;
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        userId = cursor.getString(1);
                        String collectedIdArrayStr = cursor.getString(2);
                        if (!TextUtils.isEmpty(collectedIdArrayStr)) {
                            // Example: stored "12,34,56" with mId "34" gives isCollected true.
                            // TextUtils.equals compares exact strings, so an id with surrounding
                            // spaces would not match.
                            String[] collectedIdArray = collectedIdArrayStr.split(",");
                            for (String collectedId : collectedIdArray) {
                                if (TextUtils.equals(collectedId, mId)) {
                                    isCollected = true;
                                    break;
                                }
                            }
                        }

                    }

                    cursor.close();

                }

                // Decision: followed and not justCollect, remove; followed and justCollect, no
                // request, so the result stays null; not followed, follow.
                if (isCollected) {
                    if (!mJustCollect) {
                        mCollectEnterpriseResult = QXBApplication.getQXBApi().removeCollectedEnterprise(userId, mId);
                    }
                } else {
                    mCollectEnterpriseResult = QXBApplication.getQXBApi().collectEnterprise(userId, mId);
                }

                // Results for which hasCollectedOrNot() is true are copied as well, so the local
                // list is brought in line with the server's list even when the request itself was
                // not OK.
                if (mCollectEnterpriseResult != null && (mCollectEnterpriseResult.isOk() || mCollectEnterpriseResult.hasCollectedOrNot())) {

                    CollectEnterpriseResult.CollectedEnterprise collectedEnterprise = mCollectEnterpriseResult.data;
                    if (collectedEnterprise != null) {
                        ContentValues values = new ContentValues();
                        // Rebuilds the comma list from the server array. For example ["12","56"]
                        // becomes "12,56", and a null or empty array stores an empty string, which
                        // clears the local list.
                        StringBuilder collectedStr = new StringBuilder();
                        String[] collected = collectedEnterprise.collected;
                        if (collected != null && collected.length > 0) {
                            for (String str : collected) {
                                if (collectedStr.length() > 0) {
                                    collectedStr.append(",").append(str);
                                } else {
                                    collectedStr.append(str);
                                }

                            }
                        }
                        values.put("account_collected_id", collectedStr.toString());
                        // Only the account row whose account_id equals the user id read above is
                        // updated.
                        EnterpriseDetailActivity.this
                                .getContentResolver()
                                .update(TableContracts.Accounts.CONTENT_URI, values,
                                        "account_id=?",
                                        new String[]{userId});
                    }
                }

            } catch (BaseException e) {
                e.printStackTrace();
            }
            // Always returns null; the outcome is carried in mCollectEnterpriseResult instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // A null result, from an exception or from justCollect on a company already followed,
            // only closes the dialog. Otherwise the server message is shown, and when the local
            // table may have changed, the account loader restarts and the followed-list fragment
            // is flagged for a refresh.
            if (mCollectEnterpriseResult != null) {
                if (!mCollectEnterpriseResult.isOk()) {
                    Toast.makeText(getApplicationContext(), mCollectEnterpriseResult.message, Toast.LENGTH_SHORT).show();
                    if (mCollectEnterpriseResult.hasCollectedOrNot()) {
                        if (mAccountLoaderCallbacks != null) {
                            getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
                        }
                        FocusOnFragment.isNeedRefresh = true;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), mCollectEnterpriseResult.message, Toast.LENGTH_SHORT).show();
                    if (mAccountLoaderCallbacks != null) {
                        getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
                    }
                    FocusOnFragment.isNeedRefresh = true;
                }
            }
        }

    }

    /**
     * 将数量以红色显示
     *
     * @param count 数量
     */

    private SpannableStringBuilder setRedCount(int count) {
        // One builder and one span are reused across calls. Each call clears and refills the same
        // builder, so the returned object must be used, for example passed to setText, before the
        // next call. Example: 7 gives "7" with the red span over indexes 0 to 1.
        if (textHeightLight == null) {
            textHeightLight = new ForegroundColorSpan(getResources().getColor(R.color.color_255_82_61));
        }
        if (spanBuidler == null) {
            spanBuidler = new SpannableStringBuilder();
        }
        spanBuidler.clear();
        spanBuidler.append(count + "");
        spanBuidler.setSpan(textHeightLight, 0, spanBuidler.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuidler;
    }

    /**
     * 设置新手指引蒙板的显示
     */
    private void setGuideIsVisible(boolean isVisible) {
        // true hides the title bar behind the overlay. false hides the overlay, shows the title
        // bar again and starts goScroll.
        if (isVisible) {
            includeTitleBar.setVisibility(View.GONE);

        } else {
            mRlGuide.setVisibility(View.GONE);
            includeTitleBar.setVisibility(View.VISIBLE);

            //开启定时器
            goScroll();
        }

        mRlGuide.setVisibility(View.GONE);
        includeTitleBar.setVisibility(View.VISIBLE);
    }

    private void goScroll() {
        // Starts a 2000 ms CountDownTimer with 500 ms ticks and keeps it in timerScroll; onFinish
        // cancels it through that field.
        timerScroll = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                timerScroll.cancel();
            }
        }.start();
    }

    /**
     * Fetches the summary off the main thread and keeps it in activity fields. onPostExecute runs
     * updateView on the main thread, which then reads those fields.
     */
    private class GetEnterpriseSummaryInfoTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                SummaryResult summaryResult = mQXBAPi.getSummary(mId);
                if (summaryResult != null) {
                    // Assigned even when data is null, which clears the previous summary. A null
                    // response or a BaseException leaves the old summary in place.
                    mSimpleCompanyInfo = summaryResult.data;
                    if (mSimpleCompanyInfo != null) {
                        if (mSimpleCompanyInfo.name != null) {
                            // mCorpName takes the server's name, so the share text, the scrolled
                            // title and the child screens all use it.
                            mCorpName = mSimpleCompanyInfo.name;
                        }
                    }
                }

            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Runs even when the fetch failed; updateView then does nothing if no summary is held.
            updateView();
        }

    }

    /**
     * Watches the accounts table. It turns the first row's list of followed ids into the labels
     * and icons of the focus and like buttons, and stores the row's user id in mUserId.
     */
    private class AccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = TableContracts.Accounts.CONTENT_URI;
            String[] projection = new String[]{"_id", "account_id", "account_collected_id"};
            CursorLoader loader = new CursorLoader(EnterpriseDetailActivity.this, uri, projection, null, null, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            boolean isCollected = false;
            // With no row or an empty list, isCollected stays false and both buttons show the
            // not-followed state.
            if (cursor != null && cursor.moveToFirst()) {
                mUserId = cursor.getString(1);
                String collectedIdArrayStr = cursor.getString(2);
                if (!TextUtils.isEmpty(collectedIdArrayStr)) {
                    String[] collectedIdArray = collectedIdArrayStr.split(",");
                    for (String collectedId : collectedIdArray) {
                        if (TextUtils.equals(collectedId, mId)) {
                            isCollected = true;
                            break;
                        }
                    }
                }
            }
            if (isCollected) {
                mTvCorpFocus.setText(R.string.already_focus);
                mTvCorpFocus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corp_cancel_focus, 0, 0, 0);
                mTvLike.setText(R.string.already_focus);
                mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corp_cancel_focus, 0, 0, 0);

            } else {
                mTvCorpFocus.setText(R.string.focus_on);
                mTvCorpFocus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corp_focus, 0, 0, 0);
                mTvLike.setText(R.string.focus_on);
                mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corp_focus, 0, 0, 0);

            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

    }

    /**
     * Fills every view from mSimpleCompanyInfo and records the visit in history. It does nothing
     * when no summary is held, so the views keep what they showed before.
     */
    private void updateView() {
        if (mSimpleCompanyInfo != null) {

            // The id-to-name pair is written and committed on every refresh, including refreshes
            // after an online update.
            mHistoryReviewFileUtil.putKey(mId, mSimpleCompanyInfo.name);
            mHistoryReviewFileUtil.commit();

            mTvCorpName.setText(mSimpleCompanyInfo.name);
            mTvEconKind.setText(mSimpleCompanyInfo.econ_kind);
            mTvStatus.setText(mSimpleCompanyInfo.status);
            mTvStatus.setVisibility(View.VISIBLE);
            mTvCorpUpdate.setText(getString(R.string.corp_update_time, mSimpleCompanyInfo.last_update_time));
            // Skipped while an update is polling, so a refresh can't overwrite the progress bar or
            // the disabled state. The handler's terminal cases restore those views instead.
            if (!isUpdating) {
                mLlCorpUpdate.setEnabled(mSimpleCompanyInfo.can_update);
                mLlCorpUpdate.setClickable(mSimpleCompanyInfo.can_update);
                mLlCorpUpdate.setVisibility(View.VISIBLE);
                // The renew icon shows only when can_update allows an update.
                mIvRenew.setVisibility(mSimpleCompanyInfo.can_update ? View.VISIBLE : View.GONE);
                mPbRenew.setVisibility(View.GONE);
            }
            // Status style: 0 gives an outlined red badge, 1 a filled badge with white text. Any
            // other code keeps whatever style the view already had.
            if (mSimpleCompanyInfo.status_code == 0) {
                mTvStatus.setBackgroundResource(R.drawable.bg_corner_stroke_214_72_55);
                mTvStatus.setTextColor(getResources().getColor(R.color.color_214_72_55));
            } else if (1 == mSimpleCompanyInfo.status_code) {
                mTvStatus.setBackgroundResource(R.drawable.shape_enterprise_status_background);
                mTvStatus.setTextColor(getResources().getColor(R.color.color_255_255_255));
            }
            mTvStartDate.setText(mSimpleCompanyInfo.start_date);
            mTvCapital.setText(mSimpleCompanyInfo.regist_capi);
            mTvOperName.setText(mSimpleCompanyInfo.oper_name);
            // Each contact row and its top divider show only for a non-empty value. The three
            // flags then decide whether the section can be expanded.
            boolean hasAddress = false, hasEmail = false, hasTelephone = false;
            //联系信息
            if (!TextUtils.isEmpty(mSimpleCompanyInfo.address)) {
                hasAddress = true;
                mTvLocation.setText(mSimpleCompanyInfo.address);
                mRlLocation.setVisibility(View.VISIBLE);
            } else {
                mRlLocation.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mSimpleCompanyInfo.email)) {
                hasEmail = true;
                mTvEmail.setText(mSimpleCompanyInfo.email);
                mRlEmail.setVisibility(View.VISIBLE);
                mDividerEmailTop.setVisibility(View.VISIBLE);
            } else {
                mRlEmail.setVisibility(View.GONE);
                mDividerEmailTop.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mSimpleCompanyInfo.telephone)) {
                hasTelephone = true;
                mTvPhone.setText(mSimpleCompanyInfo.telephone);
                mRlPhone.setVisibility(View.VISIBLE);
                mDividerPhoneTop.setVisibility(View.VISIBLE);
            } else {
                mRlPhone.setVisibility(View.GONE);
                mDividerPhoneTop.setVisibility(View.GONE);
            }

            // 调整企业联系方式（无或者 展开 折叠）的状态，以及为起来设置初始化状态
            boolean hasContactInfo;
            if (hasAddress || hasEmail || hasTelephone) {
                hasContactInfo = true;
            } else {
                hasContactInfo = false;
            }
            // With no contact data at all, a "no contact info" label replaces the expand icon and
            // the toggle stays disabled.
            if (hasContactInfo) {
                tvNoContactInfo.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                rlSwitchItem.setEnabled(true);
            } else {
                tvNoContactInfo.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                rlSwitchItem.setEnabled(false);
            }
            // The outbound investment tile, like the chain graph and related atlas tiles below,
            // shows a drawable instead of a number.
            mTvOutboundInvestmentCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qxb_new, 0, 0);
            mRlOutboundInvestment.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvOutboundInvestment.setEnabled(true);

            // Risk-type counts, here and in the later red tiles, use setRedCount when above zero,
            // and zero shows as plain "0". Example: notice_count 3 gives a red "3", and 0 gives
            // "0". Each setRedCount result is consumed by setText before the next call.
            mTvDishonestyInfoCount.setText(mSimpleCompanyInfo.executions_count > 0 ? setRedCount(mSimpleCompanyInfo.executions_count) : "" + mSimpleCompanyInfo.executions_count);
            mRlDishonestyInfo.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvDishonestyInfo.setEnabled(true);
            mTvCourtAnnounceCount.setText(mSimpleCompanyInfo.notice_count > 0 ? setRedCount(mSimpleCompanyInfo.notice_count) : "" + mSimpleCompanyInfo.notice_count);
            mRlCourtAnnounce.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvCourtAnnounce.setEnabled(true);
            mTvCourtJudgeCount.setText(mSimpleCompanyInfo.lawsuits_count > 0 ? setRedCount(mSimpleCompanyInfo.lawsuits_count) : "" + mSimpleCompanyInfo.lawsuits_count);
            mRlCourtJudge.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvCourtJudge.setEnabled(true);
            mTvJudicialAuctionCount.setText(mSimpleCompanyInfo.auctions_count > 0 ? setRedCount(mSimpleCompanyInfo.auctions_count) : "" + mSimpleCompanyInfo.auctions_count);
            mRlJudicialAuction.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvJudicialAuction.setEnabled(true);
            //（评论列表）
            if (mSimpleCompanyInfo.evaluated_count > 0) {
                mTvCorpCommentNum.setText(getCorpCommentCountStr(mSimpleCompanyInfo.evaluated_count));
                mTvCorpCommentNum.setVisibility(View.VISIBLE);
            } else {
                mTvCorpCommentNum.setVisibility(View.GONE);
            }
            // Counts of non-risk categories such as patents, news and jobs are always plain text.
            mTvCompanyPatentCount.setText(mSimpleCompanyInfo.patents_count + "");
            mRlCompanyPatent.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvCompanyPatent.setEnabled(true);
            mTvCompanyNewsCount.setText(mSimpleCompanyInfo.news_count + "");
            mRlCompanyNews.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvCompanyNews.setEnabled(true);
            mTvRecruitmentInformationCount.setText(mSimpleCompanyInfo.job_count + "");
            mRlRecruitmentInformation.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvRecruitmentInformation.setEnabled(true);

            mTvEnterpAnnualReportCount.setText(mSimpleCompanyInfo.reports_count + "");
            mRlEnterpAnnualReport.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvEnterpAnnualReport.setEnabled(true);
            mTvBusinessExceptionCount.setText(mSimpleCompanyInfo.abnormals_count > 0 ? setRedCount(mSimpleCompanyInfo.abnormals_count) : "" + mSimpleCompanyInfo.abnormals_count);
            mRlBusinessException.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvBusinessException.setEnabled(true);
            mTvTransactorInfoCount.setText(mSimpleCompanyInfo.executedpersons_count > 0 ? setRedCount(mSimpleCompanyInfo.executedpersons_count) : "" + mSimpleCompanyInfo.executedpersons_count);
            mRlTransactorInfo.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvTransactorInfo.setEnabled(true);
            mTvEnterpCopyRightCount.setText(mSimpleCompanyInfo.copyrights_count + "");
            mRlEnterpCopyRight.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvEnterpCopyRight.setEnabled(true);
            mTvEnterpCorpLogoCount.setText(mSimpleCompanyInfo.trademarks_count + "");
            mRlEnterpCorpLogo.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvEnterpCorpLogo.setEnabled(true);
            mTvEnterpCorpUrlInfoCount.setText(mSimpleCompanyInfo.domains_count + "");
            mRlEnterpCorpUrlInfo.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvEnterpCorpUrlInfo.setEnabled(true);
            mTvChangeRecordsCount.setText(mSimpleCompanyInfo.change_count + "");
            mRlChangeRecords.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvChangeRecords.setEnabled(true);
            mTvMortgagesCount.setText(mSimpleCompanyInfo.mortgage_count > 0 ? setRedCount(mSimpleCompanyInfo.mortgage_count) : "" + mSimpleCompanyInfo.mortgage_count);
            mRlMortgages.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvMortgages.setEnabled(true);
            mTvStockTransactionCount.setText(mSimpleCompanyInfo.equity_qualitie_count > 0 ? setRedCount(mSimpleCompanyInfo.equity_qualitie_count) : "" + mSimpleCompanyInfo.equity_qualitie_count);
            mRlStockTransaction.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvStockTransaction.setEnabled(true);
            mTvQualificationCount.setText(mSimpleCompanyInfo.certificate_count + "");
            mRlQualification.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvQualification.setEnabled(true);
            mTvOwingTaxesInfoCount.setText(mSimpleCompanyInfo.overduetax_count > 0 ? setRedCount(mSimpleCompanyInfo.overduetax_count) : "" + mSimpleCompanyInfo.overduetax_count);
            mRlOwingTaxesInfo.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvOwingTaxesInfo.setEnabled(true);
            //企业关系图
            mTvEnterpriseChainGraphCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qxb_new, 0, 0);
            mRlEnterpriseChainGraph.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvEnterpriseChainGraph.setEnabled(true);
            //关联图谱
            mTvRelatedAtlasCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qxb_new, 0, 0);
            mRlRelatedAtlas.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvRelatedAtlas.setEnabled(true);

            mTvEnterpriseBidCount.setText(mSimpleCompanyInfo.bidding_count + "");
            mRlEnterpriseBid.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvEnterpriseBid.setEnabled(true);
            mTvOpenCourtAnnouncementCount.setText(mSimpleCompanyInfo.courtnotice_count > 0 ? setRedCount(mSimpleCompanyInfo.courtnotice_count) : "" + mSimpleCompanyInfo.courtnotice_count);
            mRlOpenCourtAnnouncement.setBackgroundResource(R.drawable.sudoku_pressed_bg);
            mTvOpenCourtAnnouncement.setEnabled(true);


            // The first summary shown fills the guide overlay's text views and sets
            // key_guide_corp_summary_has_show, so this branch runs only once while that preference
            // is kept. Later loads take the else branch and call goScroll.
            SharedPreferences sp = getSharedPreferences("show_first_in", Context.MODE_PRIVATE);
            boolean isGuideSummaryHasShow = sp.getBoolean("key_guide_corp_summary_has_show", false);
            if (!isGuideSummaryHasShow) {
                mTvGuideCorpName.setText(mSimpleCompanyInfo.name);
                mTvGuideEconKind.setText(mSimpleCompanyInfo.econ_kind);
                mTvGuideStartDate.setText(mSimpleCompanyInfo.start_date);
                mTvGuideCapital.setText(mSimpleCompanyInfo.regist_capi);
                mTvGuideOperName.setText(mSimpleCompanyInfo.oper_name);
                sp.edit().putBoolean("key_guide_corp_summary_has_show", true).commit();
            } else {
                goScroll();
            }
        }

    }

    /**
     * 企业评论数量达到1000时以"K+"形式显示，最多99K+
     */
    private String getCorpCommentCountStr(int count) {
        // Example: 999 gives "999", 1000 gives "1K+", 25340 gives 25 and so "25K+", and 150000
        // gives 150, capped to "99K+".
        String countStr = count + "";
        if (count >= 1000) {
            int kCount = count / 1000;
            if (kCount > 99) {
                kCount = 99;
            }
            countStr = kCount + "K+";
        }
        return countStr;
    }

    /**
     * Sends the online-update request on its own thread, using the cached summary's province,
     * name, registration number and parameters plus the current account's user id.
     */
    private class OnlineUpdateRunnable implements Runnable {

        @Override
        public void run() {
            // Needs both a summary and a current account. If either is missing, no request is made
            // and no message is sent, so the busy state lasts until the Timer posts END.
            if (mSimpleCompanyInfo != null) {
                QXBApplication.AccountInfo accountInfo = ((QXBApplication) getApplication()).getCurrentAccountInfo();
                if (accountInfo != null) {
                    try {
                        OnlineUpdateResult onlineUpdateResult = QXBApplication.getQXBApi().onineUpdate(mSimpleCompanyInfo.province, mSimpleCompanyInfo.name, mSimpleCompanyInfo.reg_no,
                                accountInfo.userId, mSimpleCompanyInfo.parameters, mId);
                        if (onlineUpdateResult != null && onlineUpdateResult.isOk()) {
                            OnlineUpdateResult.Data data = onlineUpdateResult.data;
                            if (data != null) {
                                // Storing the job id lets CheckUpdateRunnable start polling. An OK
                                // response with null data leaves mJobId null, so the checks find
                                // nothing and the window simply runs out.
                                mJobId = data.jobid;
                            }
                        } else if (onlineUpdateResult != null && onlineUpdateResult.isInProgress()) {
                            // An in-progress answer ends this attempt with the server's message;
                            // any other answer, or a thrown BaseException, posts the generic
                            // error.
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_ONLINE_UPDATE_PROGRESS, onlineUpdateResult.message));
                        } else {
                            mHandler.sendEmptyMessage(MSG_ONLINE_UPDATE_ERROR);
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ONLINE_UPDATE_ERROR);
                    }
                }
            }
        }

    }

    /**
     * Asks the server once whether the current job has finished, and reports only final results to
     * mHandler.
     */
    private class CheckUpdateRunnable implements Runnable {

        @Override
        public void run() {
            // Each Timer tick starts one of these on a new thread. Until OnlineUpdateRunnable has
            // stored a job id, a run does nothing.
            if (!TextUtils.isEmpty(mJobId)) {

                try {
                    CheckUpdateResult checkUpdateResult = QXBApplication.getQXBApi().checkUpdate(mJobId);
                    if (checkUpdateResult != null && checkUpdateResult.isOk()) {
                        CheckUpdateResult.Data data = checkUpdateResult.data;
                        if (data != null) {
                            int result = data.result;
                            // 1 means success and 2 failure. Any other result, a non-OK response
                            // or an exception sends nothing, and the next tick tries again.
                            if (result == 1) {
                                mHandler.sendEmptyMessage(MSG_CHECK_UPDATE_SUCCESS);
                            } else if (result == 2) {
                                mHandler.sendEmptyMessage(MSG_CHECK_UPDATE_FAIL);
                            }
                        }
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        // Drops queued handler messages and stops the polling timer before the activity is torn
        // down.
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Main-thread flag: START sets it and every terminal handler case clears it. It blocks a
     * second update in onClick and the update-button refresh in updateView.
     */
    private boolean isUpdating = false;//正在更新

    /**
     * Starts an online update: it clears the old job, sets the polling window, switches the views
     * to busy, starts the request thread and then the polling timer. The request and the first
     * poll run in parallel, which is why a poll without a job id does nothing.
     */
    private void startOnlineUpdate() {
        mJobId = null;
        // The window comes from key_search_pending_time, read with getInt with a default of 30
        // seconds, and is converted to ms: 30 gives 30000.
        mTimeLength = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_search_pending_time", 30) * 1000;
        mHandler.sendEmptyMessage(MSG_START_ONLINE_UPDATE);
        new Thread(new OnlineUpdateRunnable()).start();
        // Any earlier polling Timer is cancelled first, so two timers never decrement the shared
        // mTimeLength together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run is immediate, with delay 0. With 30000 ms the ticks leave 27000, 24000 and
        // so on down to 3000, each starting one check, nine checks in all. The tenth tick reaches
        // 0, cancels the timer and posts END, about 27 s after the start.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mTimeLength -= PERIOD_CHECK_UPDATE;
                if (mTimeLength <= 0) {
                    timer.cancel();
                    mHandler.sendEmptyMessage(MSG_END_CHECK_UPDATE);
                } else {
                    new Thread(new CheckUpdateRunnable()).start();
                }
            }
        }, 0, PERIOD_CHECK_UPDATE);
    }

    @Override
    public void onScroll(int y) {
        // Posts a title change on every scroll callback, not only when the threshold is crossed;
        // repeated messages just set the same text again. Example: y = 149 gives the detail title,
        // y = 150 the company name.
        if (y >= 150) {
            mHandler.sendEmptyMessage(MSG_CHANGE_TITLE_CORPNAME);
        } else {

            mHandler.sendEmptyMessage(MSG_CHANGE_TITLE_ENTERPRISE);
        }
    }
}
