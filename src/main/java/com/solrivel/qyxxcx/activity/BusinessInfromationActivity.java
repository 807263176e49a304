/*
 * Shows the registration details of one company, whose id and name come from the launching intent;
 * without an id the screen closes at once. onCreate builds the views and starts a background
 * thread that fetches the detail record, keeps it in mData and signals mHandler. Back on the main
 * thread, updateData fills the basic text fields and builds one row per partner, employee and
 * branch into three collapsible sections. Those sections stay disabled until updateData finds rows
 * for them, and onClick later toggles them and nudges the scroll position. Long presses on the
 * basic fields and on employee names go to Util.showAlertDialog with a label for the field, and
 * time on screen goes to QXBApplication.calculateTime.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.AddressInfo;
import com.solrivel.qyxxcx.api.BranchedInfo;
import com.solrivel.qyxxcx.api.EmployeeInfo;
import com.solrivel.qyxxcx.api.EnterpriseDetailResult;
import com.solrivel.qyxxcx.api.PartnerInfo;
import com.solrivel.qyxxcx.api.RealCapiItemInfo;
import com.solrivel.qyxxcx.api.ShouldCapiItemInfo;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

public class BusinessInfromationActivity extends CalligraphyActionBarActivity implements OnClickListener, OnLongClickListener{

	private Context mContext;
	private ScrollView mScrollView;
	private View mBottomView;
	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName, mTvRegNo, mTvEconKind, mTvCompanyStatus,
			mTvOperName, mTvRegisterCapi, mTvStartDate, mTvBusinessScope,
			mTvAddress, mTvBusinessPeriod, mTvIssueDate, mTvRegistrationAuthority,mTvSocialCreditCode, mTvOrganizationCode;

	/**
	 * Each of the three sections has the same set of fields: a "no data" view, a toggle icon, a
	 * row container, a clickable title and an expanded flag. The flag starts false and is flipped
	 * by onClick.
	 */
	private View tvNoStockInfo;
	private ImageView ivStockInfoCollapseOrExpand;
	private LinearLayout llStockInfoContent;
	private View rlStockTitle;
	private boolean isStockInfoExpand = false;

	private View tvNoMajorMemberInfo;
	private ImageView ivMajorMemberInfoCollapseOrExpand;
	private LinearLayout llMajorMemberInfoContent;
	private View rlMajorMemberTitle;
	private boolean isMajorMemberInfoExpand = false;

	private View tvNoBranchedInfo;
	private ImageView ivBranchedInfoCollapseOrExpand;
	private LinearLayout llBranchedInfoContent;
	private View rlBranchedTitle;
	private boolean isBranchedInfoExpand = false;
	/**
	 * Written by GetBusinessDetailRunnable on its worker thread and read by updateData on the main
	 * thread only after MSG_UPDATE_DATA arrives.
	 */
	private EnterpriseDetailResult.Data mData;

	/**
	 * The two codes must stay distinct, because handleMessage dispatches on msg.what alone.
	 */
	private static final int MSG_UPDATE_DATA = 0x10;
	private static final int MSG_LOAD_FAILED = 0x11;
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage, and through
	 * it updateData, runs there. This lets the worker thread's result touch views safely.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MSG_UPDATE_DATA){
				updateData();
			} else if (msg.what == MSG_LOAD_FAILED) {
				Toast.makeText(BusinessInfromationActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
			}
		}
	};
	private String mId;
	private String mCorpName;
	/**
	 * Created lazily by the first add*ItemToView call and then reused for every row.
	 */
	private LayoutInflater mInflater;
	private ImageView ivToTop;
	private Animation animation;
	private View rlGuidePage;
	private SharedPreferences mSharedPreferences;
	/**
	 * Set in onCreate and again in each onResume, so each onPause reports the time since the last
	 * resume.
	 */
	private long startTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		startTime = System.currentTimeMillis();

		// TextUtils.isEmpty below treats a missing extra (null) and an empty string the same way,
		// so either one closes the screen.
		Intent intent = getIntent();
		if (intent != null) {
			mId = intent.getStringExtra("key_corp_id");
			mCorpName = getIntent().getStringExtra("key_corp_name");
		}
		if(TextUtils.isEmpty(mId)){
			// The return skips setContentView and every findViewById, so nothing later runs
			// against a layout that was never set.
			finish();
			return;
		}
		
		ActionBar ab = getSupportActionBar();
		if (ab != null)
			ab.hide();
		setContentView(R.layout.business_information_layout);
		// initTitleBar must run before the guide check below, because it is the method that
		// assigns mSharedPreferences.
		initTitleBar(this);
		initUI();
		
		rlGuidePage = findViewById(R.id.rl_guide);
		rlGuidePage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlGuidePage.setVisibility(View.GONE);
			}
		});
		boolean isGuideSummaryHasShow = mSharedPreferences.getBoolean("key_business_information_has_show_20", false);
		// The guide overlay is shown only the first time, because the flag is written straight
		// away. commit() writes it synchronously, so it is stored before the load starts. Tapping
		// the overlay hides it.
		if(!isGuideSummaryHasShow){
			rlGuidePage.setVisibility(View.VISIBLE);
			mSharedPreferences.edit().putBoolean("key_business_information_has_show_20", true).commit();
		}
		// The fetch runs off the main thread; its only way back to the UI is mHandler.
		new Thread(new GetBusinessDetailRunnable()).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// The elapsed time is measured from the last resume, so each visit is counted once.
		long endTime = System.currentTimeMillis();
		long dur = endTime - startTime;
		QXBApplication.calculateTime(mContext, dur);
		super.onPause();
	}

	private void initTitleBar(final Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(mCorpName);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The share text is built from the company name and a section label, and the link is
		// formatted from mId. The preference title is used if present and the string resource
		// otherwise.
		ivTitleBarShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0042");
				Util.OneKeyShare(BusinessInfromationActivity.this, R.drawable.app_share_icon,
				        String.format(context.getString(R.string.qxb_corp_share_business_content),
				                mCorpName, context.getString(R.string.business_information)),
				        mSharedPreferences.getString("key_share_friend_app_title",
				                context.getString(R.string.qxb_share_title)),
				        String.format(context.getString(R.string.qxb_21_share_type), mId, "gs"), "1", "", "");
			}
		});
		
		// The share icon starts hidden and is shown only when "pref_share_enable" is stored as
		// true. A missing preference defaults to false and keeps it hidden.
		ivTitleBarShare.setVisibility(View.GONE);
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_share_enable", false)) {
			// 分享是否开放
			ivTitleBarShare.setVisibility(View.VISIBLE);
		}
		ivGoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initUI() {
		mScrollView = (ScrollView) findViewById(R.id.scroll_bussiness_infomation);
		mBottomView = findViewById(R.id.ll_bottom);
		mTvRegNo = (TextView) findViewById(R.id.tv_corp_reg_no);
		mTvEconKind = (TextView) findViewById(R.id.tv_econ_kind);
		mTvCompanyStatus = (TextView) findViewById(R.id.tv_company_status);
		mTvOperName = (TextView) findViewById(R.id.tv_oper_name);
		mTvRegisterCapi = (TextView) findViewById(R.id.tv_register_capi);
		mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
		mTvBusinessScope = (TextView) findViewById(R.id.tv_business_scope);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvBusinessPeriod = (TextView) findViewById(R.id.tv_business_period);
		mTvIssueDate = (TextView) findViewById(R.id.tv_issue_date);
		mTvRegistrationAuthority = (TextView) findViewById(R.id.tv_registration_authority);
		mTvSocialCreditCode = (TextView)findViewById(R.id.tv_social_credit_code);
		mTvOrganizationCode = (TextView)findViewById(R.id.tv_organization_code);
		ivToTop = (ImageView) findViewById(R.id.iv_to_top);
		// Taps on the to-top icon and on the three section titles all go to this activity's
		// onClick, which tells them apart by view id.
		ivToTop.setOnClickListener(this);
		
		// These thirteen fields match the thirteen cases in onLongClick; a field registered here
		// without a case would return false there.
		mTvEconKind.setOnLongClickListener(this);
		mTvBusinessScope.setOnLongClickListener(this);
		mTvAddress.setOnLongClickListener(this);
		mTvRegNo.setOnLongClickListener(this);
		mTvCompanyStatus.setOnLongClickListener(this);
		mTvSocialCreditCode.setOnLongClickListener(this);
		mTvOrganizationCode.setOnLongClickListener(this);
		mTvOperName.setOnLongClickListener(this);
		mTvRegisterCapi.setOnLongClickListener(this);
		mTvStartDate.setOnLongClickListener(this);
		mTvBusinessPeriod.setOnLongClickListener(this);
		mTvIssueDate.setOnLongClickListener(this);
		mTvRegistrationAuthority.setOnLongClickListener(this);

		tvNoStockInfo = findViewById(R.id.tv_no_stock_info);
		ivStockInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_stock_info_collapse_or_expand);
		llStockInfoContent = (LinearLayout) findViewById(R.id.ll_stock_info_content);
		rlStockTitle = findViewById(R.id.rl_stock_title);
		rlStockTitle.setOnClickListener(this);
		// Disabled until updateData sees at least one row, so tapping a still empty section does
		// nothing.
		rlStockTitle.setEnabled(false);

		tvNoMajorMemberInfo = findViewById(R.id.tv_no_major_member_info);
		ivMajorMemberInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_major_member_info_collapse_or_expand);
		llMajorMemberInfoContent = (LinearLayout) findViewById(R.id.ll_major_member_info_content);
		rlMajorMemberTitle = findViewById(R.id.rl_major_member_title);
		rlMajorMemberTitle.setOnClickListener(this);
		rlMajorMemberTitle.setEnabled(false);

		tvNoBranchedInfo = findViewById(R.id.tv_no_branched_info_info);
		ivBranchedInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_branched_info_collapse_or_expand);
		llBranchedInfoContent = (LinearLayout) findViewById(R.id.ll_branched_info_content);
		rlBranchedTitle = findViewById(R.id.rl_branched_title);
		rlBranchedTitle.setOnClickListener(this);
		rlBranchedTitle.setEnabled(false);
	}

	/**
	 * Does the network call on a plain thread and hands the result to the main thread through
	 * mHandler instead of touching views itself.
	 */
	private class GetBusinessDetailRunnable implements Runnable {

		@Override
		public void run() {
			// A null result sends no message, and a BaseException only MSG_LOAD_FAILED. The
			// sections then stay disabled with their default texts.
			try {
				EnterpriseDetailResult enterpriseDetailResult = QXBApplication.getQXBApi().getEnterpriseDetail(mId);
				if (enterpriseDetailResult != null) {
					mData = enterpriseDetailResult.data;
					mHandler.sendEmptyMessage(MSG_UPDATE_DATA);
				}
			} catch (BaseException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued MSG_UPDATE_DATA and MSG_LOAD_FAILED messages, so neither updateData nor the
		// toast runs after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Runs only through MSG_UPDATE_DATA, which only onCreate's single fetch sends. Rows are
	 * appended to the section containers without clearing them first.
	 */
	private void updateData() {
		if (mData == null) {
			return;
		}
		// 基本信息
		mTvRegNo.setText(mData.reg_no);
		mTvEconKind.setText(mData.econ_kind);
		mTvCompanyStatus.setText(mData.status);
		mTvOperName.setText(mData.oper_name);
		mTvRegisterCapi.setText(mData.regist_capi);
		mTvStartDate.setText(mData.start_date);
		mTvOrganizationCode.setText(mData.org_no);
		mTvSocialCreditCode.setText(mData.credit_no);
		mTvBusinessScope.setText(mData.scope);
		AddressInfo[] addresses = mData.addresses;
		// Only the first address is shown; with a null or empty array the field keeps whatever
		// text the layout gives it.
		if (addresses != null && addresses.length > 0) {
			mTvAddress.setText(addresses[0].address);
		}
		// Both term_start and term_end are passed into the term_start_to_end format string, even
		// when either one is null.
		mTvBusinessPeriod.setText(getString(R.string.term_start_to_end,
				mData.term_start, mData.term_end));
		mTvIssueDate.setText(mData.check_date);
		mTvRegistrationAuthority.setText(mData.belong_org);

		/* ============================================================ *
		 *                           股东信息                                                                      *
		 * ============================================================ */
		PartnerInfo[] partners = mData.partners;
		int length = 0;
		boolean hasPartner = false;
		// hasPartner ends up true only for a non-null, non-empty array, and null and empty lead to
		// the same "no data" state. For three partners, the rows are added in order and only the
		// first gets the top divider.
		if (partners != null) {
			length = partners.length;
			if (length > 0) {
				hasPartner = true;
			} else {
				hasPartner = false;
			}
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					addPartnersItemToView(partners[i], true);
				} else {
					addPartnersItemToView(partners[i], false);
				}
			}
		}
		// Enabling the title here is what lets onClick expand the section; in the else branch it
		// stays disabled as set in initUI.
		if (hasPartner) {
			tvNoStockInfo.setVisibility(View.GONE);
			ivStockInfoCollapseOrExpand.setVisibility(View.VISIBLE);
			rlStockTitle.setEnabled(true);
		} else {
			tvNoStockInfo.setVisibility(View.VISIBLE);
			ivStockInfoCollapseOrExpand.setVisibility(View.GONE);
			rlStockTitle.setEnabled(false);
		}
		
		/* ============================================================ *
		 *                           主要成员                                                                      *
		 * ============================================================ */
		EmployeeInfo[] employeeInfo = mData.employees;
		// length is reused from the partner block and reset to 0, so a null employee array skips
		// the loop.
		length = 0;
		boolean hasEmployee = false;

		if (employeeInfo != null) {
			length = employeeInfo.length;
			if (length > 0) {
				hasEmployee = true;
			} else {
				hasEmployee = false;
			}
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					addEmployeeItemToView(employeeInfo[i], true);
				} else {
					addEmployeeItemToView(employeeInfo[i], false);
				}
			}
		}
		if (hasEmployee) {
			tvNoMajorMemberInfo.setVisibility(View.GONE);

			ivMajorMemberInfoCollapseOrExpand.setVisibility(View.VISIBLE);
			rlMajorMemberTitle.setEnabled(true);
		} else {
			tvNoMajorMemberInfo.setVisibility(View.VISIBLE);
			ivMajorMemberInfoCollapseOrExpand.setVisibility(View.GONE);
			rlMajorMemberTitle.setEnabled(false);
		}

		/* ============================================================ *
		 *                           分支机构                                                                      *
		 * ============================================================ */

		BranchedInfo[] branchedInfo = mData.branches;
		length = 0;
		boolean hasBranched = false;

		if (branchedInfo != null) {
			length = branchedInfo.length;
			if (length > 0) {
				hasBranched = true;
			} else {
				hasBranched = false;
			}
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					addBranchedItemToView(branchedInfo[i], true);
				} else {
					addBranchedItemToView(branchedInfo[i], false);
				}
			}
		}
		// Same rule as the other sections: the title becomes clickable only when at least one
		// branch row was added.
		if (hasBranched) {
			tvNoBranchedInfo.setVisibility(View.GONE);

			ivBranchedInfoCollapseOrExpand.setVisibility(View.VISIBLE);
			rlBranchedTitle.setEnabled(true);
		} else {
			tvNoBranchedInfo.setVisibility(View.VISIBLE);
			ivBranchedInfoCollapseOrExpand.setVisibility(View.GONE);
			rlBranchedTitle.setEnabled(false);
		}

	}

	/**
	 * Inflates one partner row, fills its name, type and contribution lists, and appends it to
	 * llStockInfoContent. The row is inflated with no parent, so it gets its layout params when it
	 * is added.
	 */
	private void addPartnersItemToView(PartnerInfo partnerInfo,
			boolean isFirstItem) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		View child = mInflater.inflate(R.layout.stock_info_item, null);
		View rlBaseInfo = child.findViewById(R.id.rl_base_info);
		TextView tvStockName = (TextView) child
				.findViewById(R.id.tv_stock_name);
		TextView tvStockType = (TextView) child
				.findViewById(R.id.tv_stock_type);
		View ivViewSummary = child.findViewById(R.id.iv_view_summary);
		LinearLayout llCapiItems = (LinearLayout) child.findViewById(R.id.ll_capi_items);
		LinearLayout llShouldCapiItems = (LinearLayout) child.findViewById(R.id.ll_should_capi_items);
		LinearLayout llRealCapiItems = (LinearLayout) child.findViewById(R.id.ll_real_capi_items);
		View dividerTop = child.findViewById(R.id.divider_top);

		tvStockName.setText(partnerInfo.stock_name);
		tvStockType.setText(partnerInfo.stock_type);

		// The top divider is drawn only on the first row, so the rows stacked beneath it do not
		// show doubled lines.
		if (isFirstItem) {
			dividerTop.setVisibility(View.VISIBLE);
		} else {
			dividerTop.setVisibility(View.GONE);
		}

		final String eid = partnerInfo.eid;
		// Only partners with a non-empty eid get the summary arrow and a click that opens
		// EnterpriseDetailActivity. Unlike branch rows, only the id is passed, not a name.
		if (!TextUtils.isEmpty(eid)) {
			ivViewSummary.setVisibility(View.VISIBLE);
            rlBaseInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BusinessInfromationActivity.this, EnterpriseDetailActivity.class);
                    intent.putExtra("key_corp_id", eid);
                    startActivity(intent);
                }
            });
		} else {
			ivViewSummary.setVisibility(View.GONE);
		}
		ShouldCapiItemInfo[] shouldCapiItems = partnerInfo.should_capi_items;
		if (shouldCapiItems != null && shouldCapiItems.length > 0) {
			llShouldCapiItems.setVisibility(View.VISIBLE);
            int length = shouldCapiItems.length;
            // Computed once for all items. The first item gets top margin 0 and each later one
            // gets this value, so with three items the margins are 0, m, m.
            int capiItemMargin = Util.dip2px(this, 21);
            for (int i = 0; i < length; i++) {
            	ShouldCapiItemInfo itemInfo = shouldCapiItems[i];
				View shouldCapiChild = mInflater.inflate(R.layout.should_capital_contribution_item, null);
				LinearLayout llShouldCapiItem = (LinearLayout) shouldCapiChild.findViewById(R.id.ll_should_capi_item);
                // The cast to LinearLayout.LayoutParams holds only while ll_should_capi_item's
                // parent in that layout is a LinearLayout.
                LayoutParams params = (LayoutParams) llShouldCapiItem.getLayoutParams();
                params.topMargin = i == 0 ? 0 : capiItemMargin;
                llShouldCapiItem.setLayoutParams(params);
				TextView tvShoudCapiAmount = (TextView) shouldCapiChild.findViewById(R.id.tv_shoud_capi_amount);
				tvShoudCapiAmount.setText(itemInfo.shoud_capi);
				TextView tvShouldCapiDate = (TextView) shouldCapiChild.findViewById(R.id.tv_should_capi_date);
				tvShouldCapiDate.setText(itemInfo.should_capi_date);
				llShouldCapiItems.addView(shouldCapiChild);
			}
		} else {
			llShouldCapiItems.setVisibility(View.GONE);
		}
		
		RealCapiItemInfo[] realCapiItems = partnerInfo.real_capi_items;
		if (realCapiItems != null && realCapiItems.length > 0) {
			for (RealCapiItemInfo itemInfo : realCapiItems) {
				View realCapiChild = mInflater.inflate(R.layout.real_capital_contribution_item, null);
				TextView tvRealCapiAmount = (TextView) realCapiChild.findViewById(R.id.tv_real_capi_amount);
				tvRealCapiAmount.setText(itemInfo.real_capi);
				TextView tvRealCapiDate = (TextView) realCapiChild.findViewById(R.id.tv_real_capi_date);
				tvRealCapiDate.setText(itemInfo.real_capi_date);
				llRealCapiItems.addView(realCapiChild);
			}
			llRealCapiItems.setVisibility(View.VISIBLE);
		} else {
			llRealCapiItems.setVisibility(View.GONE);
		}
		// This reads back the visibilities set just above. The wrapper llCapiItems is hidden only
		// when both the promised and the paid lists are empty or null.
		if (llShouldCapiItems.getVisibility() == View.GONE && llRealCapiItems.getVisibility() == View.GONE) {
			llCapiItems.setVisibility(View.GONE);
		} else {
			llCapiItems.setVisibility(View.VISIBLE);
		}
		llStockInfoContent.addView(child);
	}

	/**
	 * Appends one employee row; only the first row gets the top divider, the same way as partner
	 * rows.
	 */
	private void addEmployeeItemToView(EmployeeInfo employeeInfo,
			boolean isFirstItem) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		View child = mInflater.inflate(R.layout.major_member_item, null);
		View dividerTop = child.findViewById(R.id.divider_top);
		TextView tvName = (TextView) child.findViewById(R.id.tv_name);
		TextView tvJobTitle = (TextView) child.findViewById(R.id.tv_job_title);
		if (isFirstItem) {
			dividerTop.setVisibility(View.VISIBLE);
		} else {
			dividerTop.setVisibility(View.GONE);
		}

		tvName.setText(employeeInfo.name);
		tvJobTitle.setText(employeeInfo.job_title);

		// The job title is read back from the TextView after setText. A null job_title gives an
		// empty string here, never null.
		String text = tvJobTitle.getText().toString();
		addLongClick(tvName,text);

		llMajorMemberInfoContent.addView(child);
	}

	/**
	 * Returning true from the listener consumes the long press, so no further long-click handling
	 * runs for that view.
	 */
	private void addLongClick(final TextView tv, final String text) {
		tv.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Util.showAlertDialog(mContext, tv, mId, mCorpName, text, tv.getTextColors());
				return true;
			}
		});
	}
	
	/**
	 * Branch rows open EnterpriseDetailActivity only when eid is non-empty, and they pass the
	 * branch name along with the id so the next screen can show a title.
	 */
	private void addBranchedItemToView(final BranchedInfo branchedInfo,
			boolean isFirstItem) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		View child = mInflater.inflate(R.layout.branch_info_item, null);
		View dividerTop = child.findViewById(R.id.divider_top);
		View rlContainer = child.findViewById(R.id.rl_container);
		TextView tvName = (TextView) child.findViewById(R.id.tv_name);
		ImageView ivViewSummary = (ImageView) child
				.findViewById(R.id.iv_view_summary);
		if (isFirstItem) {
			dividerTop.setVisibility(View.VISIBLE);
		} else {
			dividerTop.setVisibility(View.GONE);
		}

		tvName.setText(branchedInfo.name);

		final String eid = branchedInfo.eid;
		if (!TextUtils.isEmpty(eid)) {
			ivViewSummary.setVisibility(View.VISIBLE);
			rlContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BusinessInfromationActivity.this, EnterpriseDetailActivity.class);
					intent.putExtra("key_corp_id", eid);
					intent.putExtra("key_corp_name", branchedInfo.name);
					startActivity(intent);
				}
			});
		} else {
			ivViewSummary.setVisibility(View.GONE);
		}
		llBranchedInfoContent.addView(child);
	}
	
	/**
	 * -1 means the dimension has not been loaded yet. getMoveYSize reads it from resources on
	 * first use and caches it.
	 */
	private int mMoveY = -1;

	private int  getMoveYSize(){
		if(mMoveY == -1){
			mMoveY = getResources().getDimensionPixelSize(R.dimen.trade_mark_detail_steps_height);
		}
		return mMoveY;
	}

	/**
	 * Handles the three section titles and the to-top icon. Expanding a section fades in its
	 * content, switches the icon to the minus image and may scroll. Collapsing just hides the
	 * content and restores the plus icon, with no animation or scroll.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_stock_title) {
			if (isStockInfoExpand) {
				llStockInfoContent.setVisibility(View.GONE);
				ivStockInfoCollapseOrExpand
						.setImageResource(R.drawable.icon_plus_spread);
			} else {
				// One alpha animation is loaded lazily and shared by all three sections.
				if(animation==null){
					animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
				}
				llStockInfoContent.startAnimation(animation);
				llStockInfoContent.setVisibility(View.VISIBLE);
				ivStockInfoCollapseOrExpand
						.setImageResource(R.drawable.icon_minus_close);
				// The stock and member sections pass a range of 1.5 times the scroll step, and the
				// branch section passes the step itself. With a 100px step the ranges are (int)150
				// and 100, and the scroll is 100px either way.
				moveScrollViewBottomPosition(mScrollView, mBottomView, rlStockTitle, getMoveYSize(), (int) (getMoveYSize()*1.5));
			}
			// Flipped after either branch, so the flag always records the state just shown.
			isStockInfoExpand = !isStockInfoExpand;
		} else if (id == R.id.rl_major_member_title) {
			if (isMajorMemberInfoExpand) {
				llMajorMemberInfoContent.setVisibility(View.GONE);
				ivMajorMemberInfoCollapseOrExpand
						.setImageResource(R.drawable.icon_plus_spread);
			} else {
				if(animation==null){
					animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
				}
				llMajorMemberInfoContent.startAnimation(animation);
				llMajorMemberInfoContent.setVisibility(View.VISIBLE);
				ivMajorMemberInfoCollapseOrExpand
						.setImageResource(R.drawable.icon_minus_close);
				moveScrollViewBottomPosition(mScrollView, mBottomView, rlMajorMemberTitle, getMoveYSize(), (int) (getMoveYSize()*1.5));
			}
			isMajorMemberInfoExpand = !isMajorMemberInfoExpand;
		} else if (id == R.id.rl_branched_title) {
			if (isBranchedInfoExpand) {
				llBranchedInfoContent.setVisibility(View.GONE);
				ivBranchedInfoCollapseOrExpand
						.setImageResource(R.drawable.icon_plus_spread);
			} else {
				if(animation==null){
					animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
				}
				llBranchedInfoContent.startAnimation(animation);
				llBranchedInfoContent.setVisibility(View.VISIBLE);
				ivBranchedInfoCollapseOrExpand
						.setImageResource(R.drawable.icon_minus_close);
				moveScrollViewBottomPosition(mScrollView, mBottomView, rlBranchedTitle, getMoveYSize(), getMoveYSize());
			}
			isBranchedInfoExpand = !isBranchedInfoExpand;
		} else if (id == R.id.iv_to_top) {
			// Scrolls the ScrollView to its very top.
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Returns true only for the listed field ids, which claims the long press. Any other view
	 * falls through with false, so the default handling can still run. Each case logs the same
	 * analytics event id and passes the field's view, the company id and name, a label resource
	 * and the view's colors to Util.showAlertDialog.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean flag = false;
		switch (v.getId()) {
		case R.id.tv_company_status:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvCompanyStatus,
					mId,
					mCorpName,
					mContext.getResources().getString(
							R.string.corp_business_status),
					mTvCompanyStatus.getTextColors());
			break;
		case R.id.tv_oper_name:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvOperName,
					mId,
					mCorpName,
					mContext.getResources().getString(R.string.oper_name),
					mTvOperName.getTextColors());
			break;
		case R.id.tv_register_capi:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvRegisterCapi,
					mId,
					mCorpName,
					mContext.getResources()
							.getString(R.string.register_capi),
					mTvRegisterCapi.getTextColors());
			break;
		case R.id.tv_start_date:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvStartDate,
					mId,
					mCorpName,
					mContext.getResources().getString(
							R.string.start_date),
					mTvStartDate.getTextColors());
			break;
		case R.id.tv_corp_reg_no:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvRegNo,
					mId,
					mCorpName,
					mContext.getResources().getString(
							R.string.corp_register_number),
					mTvRegNo.getTextColors());
			break;
		case R.id.tv_organization_code:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvOrganizationCode,
					mId,
					mCorpName,
					mContext.getResources().getString(
							R.string.organization_code),
					mTvOrganizationCode.getTextColors());
			break;
		case R.id.tv_social_credit_code:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this,
					mTvSocialCreditCode,
					mId,
					mCorpName,
					mContext.getResources().getString(
							R.string.social_credit_code),
					mTvSocialCreditCode.getTextColors());
			break;
		case R.id.tv_econ_kind:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this, 
					mTvEconKind, 
					mId, 
					mCorpName, 
					mContext.getResources().getString(
							R.string.corp_type), 
					mTvEconKind.getTextColors());
			break;
		case R.id.tv_business_scope:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this, 
					mTvBusinessScope, 
					mId, 
					mCorpName, 
					mContext.getResources().getString(
							R.string.business_scope), 
					mTvBusinessScope.getTextColors());
			break;
		case R.id.tv_address:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this, 
					mTvAddress, 
					mId, 
					mCorpName, 
					mContext.getResources().getString(
							R.string.address), 
					mTvAddress.getTextColors());
			break;
		case R.id.tv_business_period:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this, 
					mTvBusinessPeriod, 
					mId, 
					mCorpName, 
					mContext.getResources().getString(
							R.string.business_period), 
					mTvBusinessPeriod.getTextColors());
			break;
		case R.id.tv_issue_date:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this, 
					mTvIssueDate, 
					mId, 
					mCorpName, 
					mContext.getResources().getString(
							R.string.issue_date), 
					mTvIssueDate.getTextColors());
			break;
		case R.id.tv_registration_authority:
			flag = true;
			MobclickAgent.onEvent(BusinessInfromationActivity.this, "Q0050");
			Util.showAlertDialog(
					BusinessInfromationActivity.this, 
					mTvRegistrationAuthority, 
					mId, 
					mCorpName, 
					mContext.getResources().getString(
							R.string.registration_authority), 
					mTvRegistrationAuthority.getTextColors());
			break;
		}
		return flag;
	}
	/**
	 * Scrolls the page down by shoulMove pixels when targeView's top sits within Scope pixels of
	 * relateveView's top, above or below. It returns at once if any view is null.
	 */
	public void moveScrollViewBottomPosition(final ScrollView scrollView,final View relateveView,final View targeView,final int shoulMove,final int Scope){
		if(scrollView==null||relateveView==null||targeView==null){
			return;
		}
		// The check is posted rather than run inline, so it happens on a later turn of the message
		// loop, after the visibility change in onClick.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				int [] targetViewLocations = new int[2];
				int [] relativeViewLocations = new int[2];
				relateveView.getLocationOnScreen(relativeViewLocations);
				targeView.getLocationOnScreen(targetViewLocations);
				// Example: title at y=1500, bottom bar at y=1600 and Scope 150 gives a gap of 100,
				// which is under 150, so the view scrolls by shoulMove. A gap of 200 leaves the
				// position unchanged.
				if(Math.abs(targetViewLocations[1] - relativeViewLocations[1])<Scope){
					scrollView.scrollBy(0, shoulMove);
				}
			}
		});
	}
}
