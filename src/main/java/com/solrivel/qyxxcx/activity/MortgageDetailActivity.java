/*
 * Shows the details of one mortgage registration. It reads an id, a mortgage number and a company
 * name from the launching intent, binds its views, and starts a background task that fetches the
 * record through the application's API. When the task returns status 1, setDatas fills the fixed
 * fields and the debt section, and the mortgagee and guarantee arrays are inflated row by row into
 * their containers. Three section headers share onClick to collapse or expand their containers,
 * each tracked by a boolean flag; expanding fades the section in and may scroll the page. The task
 * is cancelled in onDestroy.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetMortgagesDetailResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements View.OnClickListener so that the three collapsible section headers, registered in
 * onCreate, all go through the single onClick switch on view id.
 */
public class MortgageDetailActivity extends CalligraphyActionBarActivity implements View.OnClickListener {
    private ImageView ivGoBack, ivTitleBarShare;
    private TextView tvTitleName;
    private TextView tvRegisterNumber, tvRegisterDate, tvRegisterDepartment, tvVoucheeType, tvVoucheeAmount, tvDebtorDate, tvVouchScope, tvRemark;
    private TextView tvVoucheeDebateType, tvVouchDebateAmount, tvVouchDebateTime, tvDebateVouchScope, tvDebateVouchRemark;
    private TextView tvVoucheeDebateSummeryNoInfo, tvMortgageThingsNoInfo, tvMortgageSummaryNoInfo;
    private LinearLayout llMortgageeSummery, llMortgageThingsSummery, llVoucheeDebateSummery;
    private RelativeLayout rlMortgageSummaryTitle, rlVoucheeDebateSummeryTitle, rlMortgageDetailMortgageSummeryTitle;
    private ImageView ivMortgageSummaryCollapseOrExpand, ivVoucheeDebateSummeryCollapseOrExpand, ivMortgageDetailMortgageSummeryCollapseOrExpand;
    private Animation animation;
    private ScrollView mScrollView;
    private View mBottomView;
    private SharedPreferences mSharedPreferences;
    private String mCorpName;

    private String mId;
    private String mortgageNumber;
    /**
     * Each flag mirrors whether its section container is currently shown. All start false.
     * setDatas and onPostExecute set two of them to true when they open a section, and onClick
     * flips them after every toggle, so a flag that disagrees with the real visibility makes the
     * next header click do the opposite of what is shown.
     */
    private boolean isVoucheeInfoExpand = false, isVoucheeDebateInfoExpand = false, isMortgageThingInfoExpand = false;
    private LayoutInflater mInflater;
    /**
     * -1 means the scroll step has not been read yet; getMoveYSize replaces it with the
     * dimension's pixel size on first use and returns the cached value afterwards.
     */
    private int mMoveY = -1;
    /**
     * Held in a field so that onDestroy can cancel the request if the screen closes before the
     * response arrives.
     */
    private GetMortgagesDetailResultTask mGetMortgagesDetailResultTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_detail);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        // The screen needs only one of the two keys, so an intent carrying just a mortgage number
        // with an empty id still goes on to load. Only when both are empty does it finish and
        // return early, which also keeps the fetch task from starting.
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("key_company_eid");
            mortgageNumber = getIntent().getStringExtra("mortgage_number");
            mCorpName =  getIntent().getStringExtra("key_corp_name");
            if (TextUtils.isEmpty(mId) && TextUtils.isEmpty(mortgageNumber)) {
                finish();
                return;
            }
        }
        // Must run after setContentView, because initTitleBar looks up the title bar views in the
        // inflated layout.
        initTitleBar(this);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view_mortgage);
        mBottomView = findViewById(R.id.view_bottom);
        llMortgageeSummery = (LinearLayout) findViewById(R.id.ll_mortgagee_summery);
        llMortgageThingsSummery = (LinearLayout) findViewById(R.id.ll_mortgage_things_summery);
        llVoucheeDebateSummery = (LinearLayout) findViewById(R.id.ll_vouchee_debate_summery);

        tvRegisterNumber = (TextView) findViewById(R.id.tv_register_number);
        tvRegisterDate = (TextView) findViewById(R.id.tv_register_date);
        tvRegisterDepartment = (TextView) findViewById(R.id.tv_register_department);
        tvVoucheeType = (TextView) findViewById(R.id.tv_vouchee_type);
        tvVoucheeAmount = (TextView) findViewById(R.id.tv_vouchee_amount);
        tvDebtorDate = (TextView) findViewById(R.id.tv_debtor_date);
        tvVouchScope = (TextView) findViewById(R.id.tv_vouch_scope);
        tvRemark = (TextView) findViewById(R.id.tv_remark);

        tvVoucheeDebateType = (TextView) findViewById(R.id.tv_vouchee_debate_type);
        tvVouchDebateAmount = (TextView) findViewById(R.id.tv_vouch_debate_amount);
        tvVouchDebateTime = (TextView) findViewById(R.id.tv_vouch_debate_time);
        tvDebateVouchScope = (TextView) findViewById(R.id.tv_debate_vouch_scope);
        tvDebateVouchRemark = (TextView) findViewById(R.id.tv_debate_vouch_remark);

        tvMortgageThingsNoInfo = (TextView) findViewById(R.id.tv_mortgage_detail_mortgage_summery_no_info);
        tvMortgageSummaryNoInfo = (TextView) findViewById(R.id.tv_mortgage_summary_no_info);
        tvVoucheeDebateSummeryNoInfo = (TextView) findViewById(R.id.tv_vouchee_debate_summery_no_info);

        rlMortgageSummaryTitle = (RelativeLayout) findViewById(R.id.rl_mortgage_summary);
        rlVoucheeDebateSummeryTitle = (RelativeLayout) findViewById(R.id.rl_vouchee_debate_summery);
        rlMortgageDetailMortgageSummeryTitle = (RelativeLayout) findViewById(R.id.rl_mortgage_detail_mortgage_summery);

        ivMortgageSummaryCollapseOrExpand = (ImageView) findViewById(R.id.iv_mortgage_summary_collapse_or_expand);
        ivVoucheeDebateSummeryCollapseOrExpand = (ImageView) findViewById(R.id.iv_vouchee_debate_summery_collapse_or_expand);
        ivMortgageDetailMortgageSummeryCollapseOrExpand = (ImageView) findViewById(R.id.iv_mortgage_detail_mortgage_summery_collapse_or_expand);

        // Only the three header rows are wired to this activity's onClick; the rows themselves are
        // enabled or disabled later by setDatas and onPostExecute, depending on whether there is
        // data to show.
        rlMortgageSummaryTitle.setOnClickListener(this);
        rlVoucheeDebateSummeryTitle.setOnClickListener(this);
        rlMortgageDetailMortgageSummeryTitle.setOnClickListener(this);

        // Started last, once every view field is assigned, because onPostExecute writes straight
        // into those views.
        mGetMortgagesDetailResultTask = new GetMortgagesDetailResultTask();
        mGetMortgagesDetailResultTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (mGetMortgagesDetailResultTask != null) {
            // With cancel(true) the background thread may be interrupted, and AsyncTask then skips
            // onPostExecute, so no views of the destroyed activity are touched.
            mGetMortgagesDetailResultTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Binds the back and share buttons and sets the fixed title text. The context argument is used
     * only to open the default shared preferences that the share handler reads from.
     */
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.qxb_21_mortgages));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics event is recorded on every share tap, before the share content is
                // built.
                MobclickAgent.onEvent(MortgageDetailActivity.this, "Q0042");
                // The share text is a formatted resource filled with the company name from the
                // intent and the mortgage section title.
                String content = String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName, getResources().getString(R.string.qxb_21_mortgages));
                // The share title comes from a stored preference when present, and otherwise falls
                // back to the default share title resource.
                String title = mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title));
                // The share link identifier combines mId, the fixed type string chattelmortgage
                // and mortgageNumber, so all three values from the intent flow into the shared
                // link.
                String typedId = String.format(getResources().getString(R.string.qxb_21_share_type_dtl_id), mId, "chattelmortgage", mortgageNumber);
                Util.OneKeyShare(MortgageDetailActivity.this, R.drawable.app_share_icon, content, title, typedId, "1", "", "");
            }

        });
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void addMortgageeSummeryItemView(GetMortgagesDetailResult.Data.MortgageesInfo mortgageesInfo) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        View child = mInflater.inflate(R.layout.item_mortgagee_summery, null);
        TextView tvName = (TextView) child.findViewById(R.id.tv_mortgagee_summery_name);
        TextView tvType = (TextView) child.findViewById(R.id.tv_mortgagee_summery_type);
        TextView tvNumber = (TextView) child.findViewById(R.id.tv_mortgagee_summery_number);
        tvName.setText(mortgageesInfo.name);
        tvType.setText(mortgageesInfo.identify_type);
        tvNumber.setText(mortgageesInfo.identify_no);
        llMortgageeSummery.addView(child);
    }

    @SuppressLint("InflateParams")
    private void addMortgageThingsSummeryItemView(GetMortgagesDetailResult.Data.GuaranteesInfo guaranteesInfo) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        View child = mInflater.inflate(R.layout.item_mortgage_things_summery, null);
        TextView tvOwner = (TextView) child.findViewById(R.id.tv_mortgagee_things_ownership);
        TextView tvDesc = (TextView) child.findViewById(R.id.tv_mortgagee_things_desc);
        TextView tvRemark = (TextView) child.findViewById(R.id.tv_mortgagee_things_remark);
        TextView tvTitle = (TextView) child.findViewById(R.id.tv_item_title);
        tvTitle.setText(guaranteesInfo.name);
        tvOwner.setText(guaranteesInfo.belong_to);
        tvDesc.setText(guaranteesInfo.desc);
        tvRemark.setText(guaranteesInfo.remarks);
        llMortgageThingsSummery.addView(child);
    }

    /**
     * Fills the registration fields and the debt fields from the response. The debt section is
     * always switched to its shown, expanded state here, whatever the debt values hold.
     */
    private void setDatas(GetMortgagesDetailResult.Data datas) {
        tvRegisterNumber.setText(datas.number);
        tvRegisterDate.setText(datas.date);
        tvRegisterDepartment.setText(datas.department);
        tvVoucheeType.setText(datas.type);
        tvVoucheeAmount.setText(datas.amount);
        tvDebtorDate.setText(datas.period);
        tvVouchScope.setText(datas.scope);
        tvRemark.setText(datas.remarks);

        tvVoucheeDebateSummeryNoInfo.setVisibility(View.GONE);
        ivVoucheeDebateSummeryCollapseOrExpand.setVisibility(View.VISIBLE);
        ivVoucheeDebateSummeryCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
        llVoucheeDebateSummery.setVisibility(View.VISIBLE);
        rlVoucheeDebateSummeryTitle.setEnabled(true);
        // This is set to true because the section was just made visible; otherwise the first
        // header click would take the expand branch on a section that is already open.
        isVoucheeDebateInfoExpand = true;

        tvVoucheeDebateType.setText(datas.debit_type);
        tvVouchDebateAmount.setText(datas.debit_amount);
        tvVouchDebateTime.setText(datas.debit_period);
        tvDebateVouchScope.setText(datas.debit_scope);
        tvDebateVouchRemark.setText(datas.debit_remarks);
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same pattern. If the section is expanded, it hides the container
        // and shows the plus icon. Otherwise it shows the container, swaps to the minus icon,
        // fades the section in and asks for a scroll. The flag is flipped after either branch.
        switch (v.getId()) {
            case R.id.rl_mortgage_summary:
                if (isVoucheeInfoExpand) {
                    llMortgageeSummery.setVisibility(View.GONE);
                    ivMortgageSummaryCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
                } else {
                    // The fade-in animation is loaded once and then reused by all three sections.
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
                    }
                    llMortgageeSummery.setVisibility(View.VISIBLE);
                    ivMortgageSummaryCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
                    llMortgageeSummery.startAnimation(animation);
                    // The scroll step is the cached dimension, and the scope is 1.5 times that,
                    // truncated by the int cast. For example, a step of 41px gives a scope of 61
                    // (from 61.5), so the page scrolls down 41px when the header sits within 61px
                    // of the bottom view.
                    moveScrollViewBottomPosition(mScrollView, mBottomView, rlMortgageSummaryTitle, getMoveYSize(), (int) (getMoveYSize() * 1.5));
                }
                isVoucheeInfoExpand = !isVoucheeInfoExpand;
                break;
            case R.id.rl_vouchee_debate_summery:
                if (isVoucheeDebateInfoExpand) {
                    llVoucheeDebateSummery.setVisibility(View.GONE);
                    ivVoucheeDebateSummeryCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
                } else {
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
                    }
                    llVoucheeDebateSummery.setVisibility(View.VISIBLE);
                    ivVoucheeDebateSummeryCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
                    llVoucheeDebateSummery.startAnimation(animation);
                    moveScrollViewBottomPosition(mScrollView, mBottomView, rlVoucheeDebateSummeryTitle, getMoveYSize(), (int) (getMoveYSize() * 1.5));
                }
                isVoucheeDebateInfoExpand = !isVoucheeDebateInfoExpand;
                break;
            case R.id.rl_mortgage_detail_mortgage_summery:
                if (isMortgageThingInfoExpand) {
                    llMortgageThingsSummery.setVisibility(View.GONE);
                    ivMortgageDetailMortgageSummeryCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
                } else {
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
                    }
                    llMortgageThingsSummery.setVisibility(View.VISIBLE);
                    ivMortgageDetailMortgageSummeryCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
                    llMortgageThingsSummery.startAnimation(animation);
                    moveScrollViewBottomPosition(mScrollView, mBottomView, rlMortgageDetailMortgageSummeryTitle, getMoveYSize(), (int) (getMoveYSize() * 1.5));
                }
                isMortgageThingInfoExpand = !isMortgageThingInfoExpand;
                break;
            default:
                break;
        }
    }

    // Scrolls down by shoulMove when the target view lies within Scope pixels of the reference view.
    public void moveScrollViewBottomPosition(final ScrollView scrollView, final View relateveView, final View targeView, final int shoulMove, final int Scope) {
        // With any view missing it returns without scrolling; onCreate assigns all three views
        // before any click can arrive.
        if (scrollView == null || relateveView == null || targeView == null) {
            return;
        }
        // The check is posted to the view's message queue, so the screen positions are read on a
        // later pass rather than during the click that just changed visibility.
        scrollView.post(new Runnable() {
            public void run() {
                final int[] relativeViewLocations = new int[2], targetViewLocations = new int[2];
                relateveView.getLocationOnScreen(relativeViewLocations);
                targeView.getLocationOnScreen(targetViewLocations);

                // Only the vertical coordinates are compared, as an absolute distance, so a header
                // just above or just below the bottom view both count. For example, a header at y
                // 1500 and a bottom view at y 1540 give a distance of 40, which is under a scope
                // of 61, so the page scrolls.
                if (Math.abs(targetViewLocations[1] - relativeViewLocations[1]) < Scope) {
                    scrollView.scrollBy(0, shoulMove);
                }
            }
        });
    }

    private int getMoveYSize() {
        // getDimensionPixelSize never returns a negative value, so after the first call the
        // sentinel check always finds a cached value.
        if (mMoveY == -1) {
            mMoveY = getResources().getDimensionPixelSize(R.dimen.trade_mark_detail_steps_height);
        }
        return mMoveY;
    }

    /**
     * Fetches the mortgage detail off the main thread. The response pieces are stored in fields in
     * doInBackground and then read in onPostExecute on the UI thread; AsyncTask orders those two
     * steps, so the fields are complete before they are read.
     */
    private class GetMortgagesDetailResultTask extends AsyncTask<Void, Void, Integer> {
        private GetMortgagesDetailResult.Data resultData;
        private GetMortgagesDetailResult.Data.GuaranteesInfo[] guaranteesInfo;
        private GetMortgagesDetailResult.Data.MortgageesInfo[] mortgageesInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The code stays 0 when the API returns null. A BaseException replaces it with the
            // exception's code, and in that case the data fields stay null.
            int resultCode = 0;
            try {
                GetMortgagesDetailResult result = QXBApplication.getQXBApi().getMortgagesDetail(mId, mortgageNumber);
                if (result != null) {
                    resultCode = result.status;
                    // When the data is null, all three fields stay null, and onPostExecute then
                    // leaves every section as laid out.
                    if (result.data != null) {
                        resultData = result.data;
                        guaranteesInfo = result.data.guarantees;
                        mortgageesInfo = result.data.mortgagees;
                    }
                }
            } catch (BaseException e) {
                resultCode = e.code;
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
            // Only status 1 fills the screen. Any other code leaves the layout as it was inflated.
            if (resultCode == 1) {
                if (resultData != null) {
                    setDatas(resultData);
                    // A null guarantees array leaves that section untouched. An empty one shows
                    // the no-info text and disables the header so it cannot be toggled. Rows are
                    // added without changing the container's visibility, and
                    // isMortgageThingInfoExpand stays false, so the first header click runs the
                    // expand branch.
                    if (guaranteesInfo != null) {
                        int size = guaranteesInfo.length;
                        if (size == 0) {
                            tvMortgageThingsNoInfo.setVisibility(View.VISIBLE);
                            rlMortgageDetailMortgageSummeryTitle.setEnabled(false);
                        } else {
                            tvMortgageThingsNoInfo.setVisibility(View.GONE);
                            ivMortgageDetailMortgageSummeryCollapseOrExpand.setVisibility(View.VISIBLE);
                            rlMortgageDetailMortgageSummeryTitle.setEnabled(true);
                            for (int i = 0; i < size; i++) {
                                addMortgageThingsSummeryItemView(guaranteesInfo[i]);
                            }
                        }
                    }

                    // An empty mortgagees array hides the container, shows the no-info text and
                    // disables the header. A non-empty array opens the section with the minus icon
                    // and sets isVoucheeInfoExpand to true, to match, before the rows are
                    // appended.
                    if (mortgageesInfo != null) {
                        int size = mortgageesInfo.length;
                        if (size == 0) {
                            tvMortgageSummaryNoInfo.setVisibility(View.VISIBLE);
                            llMortgageeSummery.setVisibility(View.GONE);
                            rlMortgageSummaryTitle.setEnabled(false);
                        } else {
                            tvMortgageSummaryNoInfo.setVisibility(View.GONE);
                            ivMortgageSummaryCollapseOrExpand.setVisibility(View.VISIBLE);
                            ivMortgageSummaryCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
                            llMortgageeSummery.setVisibility(View.VISIBLE);
                            rlMortgageSummaryTitle.setEnabled(true);
                            isVoucheeInfoExpand = true;
                            for (int i = 0; i < size; i++) {
                                addMortgageeSummeryItemView(mortgageesInfo[i]);
                            }
                        }
                    }
                }
            } else if (resultCode == 0) {

            }
        }
    }

}
