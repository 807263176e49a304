/*
 * Shows one company's annual report for one year. onCreate checks the company id and report year
 * passed in the intent, binds the title bar and every section view, and then starts
 * GetCompanyYearReportDetailInfoTask. That task fetches the report off the main thread and stores
 * it in mCompanyYearReportDetailInfo before onPostExecute calls updateView. updateView fills the
 * fixed summary and asset fields, inflates rows for partners, websites, investments, guarantees,
 * stock changes and update records, and enables a section's title only when that section has data.
 * onClick then toggles each section open or closed with a shared fade-in, and long presses on
 * values open a dialog through Util.showAlertDialog labelled with the field's name.
 */
package com.solrivel.qyxxcx.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.ContactsContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.GuaranteeContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.GuaranteeData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.InvestContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.InvestData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.PartnersContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.PartnersData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.PartnersRealCapiData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.PartnersShouldCapiData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.StockChangesContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.StockChangesData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.UpdateRecordsContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.UpdateRecordsData;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.WebsiteContent;
import com.solrivel.qyxxcx.api.CompanyYearReportDetailResult.Data.WebsiteData;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for every section title and as the shared long-click listener for the
 * fixed value fields and the guarantee rows. Both listeners tell views apart by id only.
 */
public class CompanyYearReportDetailActivity extends CalligraphyActionBarActivity implements OnClickListener, OnLongClickListener{
	
	/**
	 * Same object as this, kept so anonymous listeners and the long-press dialogs can reach a
	 * Context without qualifying the outer instance.
	 */
	private Context mContext;
	
	/**
	 * Created lazily by the first row-building method that runs and reused for every row inflated
	 * afterwards.
	 */
	private LayoutInflater mInflater;
	
	//公司ID
	private String mId;
	//年报年份
	private String mReportYear;
	/**
	 * 公司名称
	 */
	private String mCorpName;
	
	/*ScrollView*/
	private ScrollView mScrollView;
	
	/*工商登记号*/
	private TextView tvYearReportRegNo;
	/*企业名称*/
	private TextView tvYearReportName;
	/*企业经营状态*/
	private TextView tvYearReportStatus;
	/*从业人数*/
	private TextView tvYearReportColleguesNum;
	/*有限公司是否有投资*/
	private TextView tvYearReportIfInvest;
	/*企业是否有股权*/
	private TextView tvYearReportIfEquity;
	
	/*联系信息*/
	private View tvNoContactInfo;
	/**
	 * Plus/minus icon of the contact section; updateView hides it when there is no contact data,
	 * and onClick swaps it between the two drawables.
	 */
	private ImageView ivContactInfoCollapseOrExpand;
	/**
	 * Holds the three contact rows and is shown or hidden as a whole when the contact title is
	 * toggled.
	 */
	private View llContactInfoContent;
	/**
	 * Whether the contact content is open. onClick reads it to choose between collapse and expand
	 * and then flips it, so it must stay in step with the content's visibility. The other
	 * is...Expand flags below follow the same rule for their sections.
	 */
	private boolean isContactInfoExpand = false;
	/**
	 * Title row of the contact section; it only reacts to taps once updateView has found valid
	 * contact data.
	 */
	private View rlContactTitle;
	/**
	 * Text views for the phone, address and email values; taps on them are forwarded to the row
	 * views below.
	 */
	private TextView tvYearReportContactTelephone;
	private TextView tvYearReportContactAddress;
	private TextView tvYearReportContactEmail;
	
	/**
	 * Row views for phone, address and email. updateView gives each one a dial, map or mail
	 * listener only when its value is non-empty, and disables it otherwise.
	 */
	private View rlContactTelephone;
	private View rlContactAddress;
	private View rlContactEmail;
	
	/**股东信息*/
	private View tvNoPartnersInfo;
	private ImageView ivPartnersInfoCollapseOrExpand;
	/**
	 * Receives one inflated row per partner. Rows are only ever appended, never removed.
	 */
	private LinearLayout llPartnersInfoContent;
	private boolean isPartnersInfoExpand = false;
	private View rlPartnersTitle;
	
	/**网站信息*/
	private View tvNoWebsiteInfo;
	private ImageView ivWebsiteInfoCollapseOrExpand;
	/**
	 * Receives one inflated row per website; each row opens that site.
	 */
	private LinearLayout llWebsiteInfoContent;
	private boolean isWebsiteInfoExpand = false;
	private View rlWebsiteTitle;
	
	/**投资信息*/
	private View tvNoInvestInfo;
	private ImageView ivInvestInfoCollapseOrExpand;
	/**
	 * Receives one inflated row per investment.
	 */
	private LinearLayout llInvestInfoContent;
	private boolean isInvestInfoExpand = false;
	private View rlInvestTitle;
	
	/**资产信息*/
	private View tvNoAssetsInfo;
	private ImageView ivAssetsInfoCollapseOrExpand;
	/**
	 * Unlike the list sections, the asset container holds fixed text views that updateView fills
	 * directly instead of inflated rows.
	 */
	private LinearLayout llAssetsInfoContent;
	private boolean isAssetsInfoExpand = false;
	private View rlAssetsTitle;
	
	/*资产信息(1)：所有者权益合计*/
	private TextView tvYearReportAssetsTotalEquity;	
	/*资产信息(2)：利润总额*/
	private TextView tvYearReportAssetsProfitReta;
	/*资产信息(3)：销售总额*/
	private TextView tvYearReportAssetsSaleIncome;
	/*资产信息(4)：利润总额* */
	private TextView tvYearReportAssetsProfitTotal;
	/*资产信息(5)：营业总收人中主营业务收人* */
	private TextView tvYearReportAssetsServFareIncome;
	/*资产信息(6)：净利润*/
	private TextView tvYearReportAssetsNetAmount;
	/*资产信息(7)：纳税总额*/
	private TextView tvYearReportAssetsTaxTotal;
	/*资产信息(8)：负债总额*/
	private TextView tvYearReportAssetsDebitAmount;

	/**对外提供保证担保信息*/
	private View tvNoGuaranteeInfo;
	private ImageView ivGuaranteeInfoCollapseOrExpand;
	/**
	 * Receives one inflated guarantee row per item.
	 */
	private LinearLayout llGuaranteeInfoContent;
	private boolean isGuaranteeInfoExpand = false;
	private View rlGuaranteeTitle;
	
	/* 债务人 */
	private TextView tvGuaranteeDebitor;
	/* 债权人 */
	private TextView tvGuaranteeCreditor ;
	/* 债务人类型 */
	private TextView tvGuaranteeDebitType;
	/* 主债务数量 */
	private TextView tvGuaranteeDebitAmount;
	/* 债务履行期限 */
	private TextView tvGuaranteeDebitPeriod;
	/* 保证的期间 */
	private TextView tvGuaranteeGuarantPeriod;
	/* 保证的方式 */
	private TextView tvGuaranteeGuarantMethod;
	/* 保证的范围 */
	private TextView tvGuaranteeGuarantScope;
	
	/**股权变更信息*/
	private View tvNoStockChangeInfo;
	private ImageView ivStockChangeInfoCollapseOrExpand;
	/**
	 * Receives one inflated stock-change row per item.
	 */
	private LinearLayout llStockChangeInfoContent;
	private boolean isStockChangeInfoExpand = false;
	private View rlStockChangeTitle;
	
	/**企业修改记录信息*/
	private View tvNoUpdateRecordsInfo;
	private ImageView ivUpdateRecordsInfoCollapseOrExpand;
	/**
	 * Receives the update-record rows, which are drawn as a timeline whose top segment is hidden
	 * on the first row.
	 */
	private LinearLayout llUpdateRecordsInfoContent;
	private boolean isUpdateRecordsInfoExpand = false;
	private View rlUpdateRecordsTitle;
	
	/*年报详细数据*/
	private Data mCompanyYearReportDetailInfo;
	
	/*高度*/
	private int mScreenHight;
	/**
	 * Fade-in animation loaded on the first expansion of any section and shared by all sections
	 * after that.
	 */
	private Animation animation;
	/**
	 * Reads the company id, report year and company name from the intent. Without both an id and a
	 * year there is nothing to load, so the activity finishes at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// If there were no intent, the fields would stay null and the empty check below would
		// finish the screen.
		if(intent != null){
			mId = intent.getStringExtra("key_company_eid");
			mReportYear = intent.getStringExtra("key_company_report_year");
			// The name may be absent; it is only used in the share text and in the long-press
			// dialogs.
			mCorpName = getIntent().getStringExtra("key_corp_name");
		}
		
		// A null or empty id or year both end the screen. The return keeps the layout from being
		// inflated and the fetch from starting on a finishing activity.
		if(TextUtils.isEmpty(mId) || TextUtils.isEmpty(mReportYear)){
			finish();
			return;
		}
		
		// The layout supplies its own title bar with back, share and title views, so the support
		// action bar is hidden.
		ActionBar actionBar = getSupportActionBar ();
		if(actionBar != null){
			actionBar.hide ();
		}
		
		// The content must be set before initTitleBar and initUI look up views in it. initUI must
		// also finish before the task starts, so that updateView finds every field bound.
		this.setContentView(R.layout.company_year_report_detail_layout);
		initTitleBar(this);
		initUI();
		// The fetch runs in the background, and its result is applied by updateView on the main
		// thread.
		new GetCompanyYearReportDetailInfoTask().execute();
	}

	/**
	 * Sets the title text and wires the back and share buttons. The shared preferences are read at
	 * tap time, so a share title stored after the screen opened is still used.
	 */
	private void initTitleBar(final Context context){
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ImageView ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		
		tvTitleName.setText(getResources().getString(R.string.enterp_annual_report));
		
		ivTitleBarShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records a share event with the analytics library before the share sheet is
				// opened.
				MobclickAgent.onEvent(context, "Q0042");
				// The share text is the corp-share template filled with the company name and the
				// annual report label. The title is the stored preference, with the default share
				// title as fallback. The link is the detail template filled with the company id,
				// the fixed type annualreport and the report year.
				Util.OneKeyShare(context, R.drawable.app_share_icon, 
						String.format(getResources().getString(R.string.qxb_corp_share_business_content), 
						mCorpName, getResources().getString(R.string.enterp_annual_report)), 
						mSharedPreferences.getString("key_share_friend_app_title", 
						getResources().getString(R.string.qxb_share_title)), 
						String.format(getResources().getString(R.string.qxb_21_share_type_dtl_id), 
						mId, "annualreport", mReportYear), 
						"1", "", "");
			}
		});
		
		ivGoBack.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Binds every section view. Each section title gets this activity as its click listener but
	 * starts disabled, so taps on it do nothing until updateView finds data for that section.
	 */
	private void initUI(){
		mScrollView = (ScrollView) findViewById(R.id.sroll_year_detail_report);
		
		tvYearReportRegNo = (TextView) findViewById(R.id.tv_year_report_reg_no);
		tvYearReportName = (TextView) findViewById(R.id.tv_year_report_name);
		tvYearReportStatus = (TextView) findViewById(R.id.tv_year_report_status);
		tvYearReportColleguesNum = (TextView) findViewById(R.id.tv_year_report_collegues_num);
		tvYearReportIfInvest = (TextView) findViewById(R.id.tv_year_report_if_invest);
		tvYearReportIfEquity = (TextView) findViewById(R.id.tv_year_report_if_equity);
		
		/*联系信息*/
		tvNoContactInfo = findViewById(R.id.tv_no_contact_info);
		ivContactInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_contact_info_collapse_or_expand);
		llContactInfoContent = findViewById(R.id.ll_contact_info_content);
		rlContactTitle = findViewById(R.id.rl_contact_title);
		rlContactTitle.setOnClickListener(this);
		// A disabled view does not deliver clicks to its listener, so a section without data
		// cannot be expanded. The same pairing of listener and disabled state repeats for each
		// section below.
		rlContactTitle.setEnabled(false);
		
		tvYearReportContactTelephone = (TextView) findViewById(R.id.tv_year_report_contact_telephone);
		tvYearReportContactAddress = (TextView) findViewById(R.id.tv_year_report_contact_address);
		tvYearReportContactEmail = (TextView) findViewById(R.id.tv_year_report_contact_email);
		rlContactTelephone = findViewById(R.id.rl_contact_telephone);
		rlContactAddress = findViewById(R.id.rl_contact_address);
		rlContactEmail = findViewById(R.id.rl_contact_email);
		
		/**股东信息*/
		tvNoPartnersInfo = findViewById(R.id.tv_no_partners_info);
		ivPartnersInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_partners_info_collapse_or_expand);
		llPartnersInfoContent = (LinearLayout) findViewById(R.id.ll_partners_info_content);
		rlPartnersTitle = findViewById(R.id.rl_partners_title);
		rlPartnersTitle.setOnClickListener(this);
		rlPartnersTitle.setEnabled(false);
		
		/**网站信息*/
		tvNoWebsiteInfo = findViewById(R.id.tv_no_website_info);
		ivWebsiteInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_website_info_collapse_or_expand);
		llWebsiteInfoContent = (LinearLayout) findViewById(R.id.ll_website_info_content);
		rlWebsiteTitle = findViewById(R.id.rl_website_title);
		rlWebsiteTitle.setOnClickListener(this);
		rlWebsiteTitle.setEnabled(false);
		
		/**投资信息*/
		tvNoInvestInfo = findViewById(R.id.tv_no_invest_info);
		ivInvestInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_invest_info_collapse_or_expand);
		llInvestInfoContent = (LinearLayout) findViewById(R.id.ll_invest_info_content);
		rlInvestTitle = findViewById(R.id.rl_invest_title);
		rlInvestTitle.setOnClickListener(this);
		rlInvestTitle.setEnabled(false);
		
		/**资产信息*/
		tvNoAssetsInfo = findViewById(R.id.tv_no_assets_info);
		ivAssetsInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_assets_info_collapse_or_expand);
		llAssetsInfoContent = (LinearLayout) findViewById(R.id.ll_assets_info_content);
		rlAssetsTitle = findViewById(R.id.rl_assets_title);
		rlAssetsTitle.setOnClickListener(this);
		rlAssetsTitle.setEnabled(false);
		
		/*资产信息(1)：所有者权益合计*/
		tvYearReportAssetsTotalEquity = (TextView) findViewById(R.id.tv_year_report_assets_total_equity);
		/*资产信息(2)：利润总额*/
		tvYearReportAssetsProfitReta = (TextView) findViewById(R.id.tv_year_report_assets_profit_reta);
		/*资产信息(3)：销售总额*/
		tvYearReportAssetsSaleIncome = (TextView) findViewById(R.id.tv_year_report_assets_sale_income);
		/*资产信息(4)：利润总额* */
		tvYearReportAssetsProfitTotal = (TextView) findViewById(R.id.tv_year_report_assets_profit_total);
		/*资产信息(5)：营业总收人中主营业务收人* */
		tvYearReportAssetsServFareIncome = (TextView) findViewById(R.id.tv_year_report_assets_serv_fare_income);
		/*资产信息(6)：净利润*/
		tvYearReportAssetsNetAmount = (TextView) findViewById(R.id.tv_year_report_assets_net_amount);
		/*资产信息(7)：纳税总额*/
		tvYearReportAssetsTaxTotal = (TextView) findViewById(R.id.tv_year_report_assets_tax_total);
		/*资产信息(8)：负债总额*/
		tvYearReportAssetsDebitAmount = (TextView) findViewById(R.id.tv_year_report_assets_debit_amount);
		
		/**对外提供保证担保信息*/
		tvNoGuaranteeInfo = findViewById(R.id.tv_no_guarantee_info);
		ivGuaranteeInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_guarantee_info_collapse_or_expand);
		llGuaranteeInfoContent = (LinearLayout) findViewById(R.id.ll_guarantee_info_content);
		rlGuaranteeTitle = findViewById(R.id.rl_guarantee_title);
		rlGuaranteeTitle.setOnClickListener(this);
		rlGuaranteeTitle.setEnabled(false);
		
		/**股权变更信息*/
		tvNoStockChangeInfo = findViewById(R.id.tv_no_stock_change_info);
		ivStockChangeInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_stock_change_info_collapse_or_expand);
		llStockChangeInfoContent = (LinearLayout) findViewById(R.id.ll_stock_change_info_content);
		rlStockChangeTitle = findViewById(R.id.rl_stock_change_title);
		rlStockChangeTitle.setOnClickListener(this);
		rlStockChangeTitle.setEnabled(false);
		
		/**企业修改记录信息*/
		tvNoUpdateRecordsInfo = findViewById(R.id.tv_no_update_records_info);
		ivUpdateRecordsInfoCollapseOrExpand = (ImageView) findViewById(R.id.iv_update_records_info_collapse_or_expand);
		llUpdateRecordsInfoContent = (LinearLayout) findViewById(R.id.ll_update_records_info_content);
		rlUpdateRecordsTitle = findViewById(R.id.rl_update_records_title);
		rlUpdateRecordsTitle.setOnClickListener(this);
		rlUpdateRecordsTitle.setEnabled(false);
		// The screen height is cached here for the scroll check that runs whenever a section
		// expands. It must be set before any title can be tapped.
		mScreenHight = Util.getScreenHightOrWidth(Util.SCREEN_HIGHT, this);
		// Long-click wiring needs all the text views bound above, so it runs last.
		addLongClick();
	}
	
	/**
	 * 添加长按事件
	 */
	private void addLongClick() {
		// The fixed fields all share this activity's onLongClick, which picks a label by view id.
		// That only works because each of these views appears once in the layout.
		tvYearReportRegNo.setOnLongClickListener(this);
		tvYearReportName.setOnLongClickListener(this);
		tvYearReportStatus.setOnLongClickListener(this);
		tvYearReportColleguesNum.setOnLongClickListener(this);
		tvYearReportIfInvest.setOnLongClickListener(this);
		tvYearReportIfEquity.setOnLongClickListener(this);
		tvNoPartnersInfo.setOnLongClickListener(this);
		tvYearReportAssetsTotalEquity.setOnLongClickListener(this);
		tvYearReportAssetsProfitReta.setOnLongClickListener(this);
		tvYearReportAssetsSaleIncome.setOnLongClickListener(this);
		tvYearReportAssetsProfitTotal.setOnLongClickListener(this);
		tvYearReportAssetsServFareIncome.setOnLongClickListener(this);
		tvYearReportAssetsNetAmount.setOnLongClickListener(this);
		tvYearReportAssetsTaxTotal.setOnLongClickListener(this);
		tvYearReportAssetsDebitAmount.setOnLongClickListener(this);
		tvYearReportContactTelephone.setOnLongClickListener(this);
		tvYearReportContactAddress.setOnLongClickListener(this);
		tvYearReportContactEmail.setOnLongClickListener(this);
		// A view with a long-click listener becomes long-clickable and keeps its own touches, so
		// taps stop at these text views. These listeners forward the tap to the matching row with
		// performClick. Where updateView attached no listener to the row, the forwarded tap does
		// nothing.
		tvYearReportContactTelephone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlContactTelephone.performClick();
			}
		});
		tvYearReportContactAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlContactAddress.performClick();
			}
		});
		tvYearReportContactEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlContactEmail.performClick();
			}
		});
	}
	
	/**
	 * 更新UI
	 */
	private void updateView(){
		// Does nothing when the fetch failed or returned no data, which leaves every title
		// disabled. Rows are appended without clearing the containers, so this method is meant to
		// run once per loaded report.
		if(mCompanyYearReportDetailInfo != null){
			tvYearReportRegNo.setText(mCompanyYearReportDetailInfo.reg_no);
			tvYearReportName.setText(mCompanyYearReportDetailInfo.name);
			tvYearReportStatus.setText(mCompanyYearReportDetailInfo.status);
			tvYearReportColleguesNum.setText(mCompanyYearReportDetailInfo.collegues_num);
			tvYearReportIfInvest.setText(mCompanyYearReportDetailInfo.if_invest);
			tvYearReportIfEquity.setText(mCompanyYearReportDetailInfo.if_equity);
			ContactsContent contacts = mCompanyYearReportDetailInfo.contacts;
			// Contact details count as present only when the block exists and is flagged valid.
			// items is then read without a null check, so a valid block must carry it.
			if(contacts != null && contacts.if_valid){
				tvNoContactInfo.setVisibility(View.GONE);
				ivContactInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlContactTitle.setEnabled(true);
				// Copied into final locals so that the click listeners below capture these exact
				// values.
				final String telephone = contacts.items.telephone;
				final String address = contacts.items.address;
				final String email = contacts.items.email;
				tvYearReportContactTelephone.setText(telephone);
				tvYearReportContactAddress.setText(address);
				tvYearReportContactEmail.setText(email);
				// A row becomes actionable only when its value is non-empty; an empty value
				// disables the row instead of attaching a listener.
				if(!TextUtils.isEmpty(telephone)){
					rlContactTelephone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in rather than
							// placing a call. If no app handles it, the exception is logged and
							// nothing else happens.
							Intent intentCall = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + telephone));
							try {
								startActivity(intentCall);
							} catch (ActivityNotFoundException a) {
								a.printStackTrace();
							}
						}
					});
				}else{
					rlContactTelephone.setEnabled(false);
				}
				if(!TextUtils.isEmpty(address)){
					rlContactAddress.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The address is handed by name to the in-app map screen.
							Intent mapIntent = new Intent(CompanyYearReportDetailActivity.this, BaiduMapActivity.class);
							mapIntent.putExtra("key_address_name", address);
							startActivity(mapIntent);
						}
					});
				}else{
					rlContactAddress.setEnabled(false);
				}
				if(!TextUtils.isEmpty(email)){
					rlContactEmail.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_SENDTO with a mailto URI addresses a new message to the
							// email. A missing handler is only logged.
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
							sendIntent.setData(Uri.parse("mailto:" + email)); 
							try {
								startActivity(sendIntent);
							} catch (ActivityNotFoundException a) {
								a.printStackTrace();
							}
						}
					});
				}else{
					rlContactEmail.setEnabled(false);
				}
				
			}else{
				// Without valid contacts the placeholder shows, the icon hides, and the title
				// stays disabled.
				tvNoContactInfo.setVisibility(View.VISIBLE);
				ivContactInfoCollapseOrExpand.setVisibility(View.GONE);
				rlContactTitle.setEnabled(false);
			}
			
			// havePartners turns true only when the block is valid and items is non-null with at
			// least one entry; every other case shows the placeholder.
			boolean havePartners = false;
			PartnersContent partners = mCompanyYearReportDetailInfo.partners;
			if(partners != null){
				if(partners.if_valid){
					PartnersData[] items = partners.items;
					if(items != null){
						int length = items.length;
						havePartners = length > 0;
						// Only the last row gets the long divider. For three partners the flags
						// passed are false, false, true; for a single partner it is just true.
						for(int i=0; i<length; i++){
							if(i < length -1){
								addPartnersItemToView(items[i], false);
							}else{
								addPartnersItemToView(items[i], true);
							}
						}
					}
				}
			}
			
			// The arrow icon and the title's enabled state follow havePartners, so an empty
			// section can never be toggled open.
			if(havePartners){
				tvNoPartnersInfo.setVisibility(View.GONE);
				ivPartnersInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlPartnersTitle.setEnabled(true);
			}else{
				tvNoPartnersInfo.setVisibility(View.VISIBLE);
				ivPartnersInfoCollapseOrExpand.setVisibility(View.GONE);
				rlPartnersTitle.setEnabled(false);
			}
			
			// Websites, investments, guarantees and stock changes repeat the partner logic: a
			// valid block, non-null and non-empty items, and a last-row flag for the divider.
			boolean haveWebsite = false;
			WebsiteContent websites = mCompanyYearReportDetailInfo.websites;
			if(websites != null){
				if(websites.if_valid){
					WebsiteData[] items = websites.items;
					if(items != null){
						int length = items.length;
						haveWebsite = length > 0;
						for(int i=0; i<length; i++){
							if(i < length -1){
								addWebsiteItemToView(items[i], false);
							}else{
								addWebsiteItemToView(items[i], true);
							}
						}
					}
				}
			}
			
			if(haveWebsite){
				tvNoWebsiteInfo.setVisibility(View.GONE);
				ivWebsiteInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlWebsiteTitle.setEnabled(true);
			}else{
				tvNoWebsiteInfo.setVisibility(View.VISIBLE);
				ivWebsiteInfoCollapseOrExpand.setVisibility(View.GONE);
				rlWebsiteTitle.setEnabled(false);
			}
			
			boolean haveInvest = false;
			InvestContent invest_items = mCompanyYearReportDetailInfo.invest_items;
			if(invest_items != null){
				if(invest_items.if_valid){
					InvestData[] items = invest_items.items;
					if(items != null){
						int length = items.length;
						haveInvest = length > 0;
						for(int i=0; i<length; i++){
							if(i < length -1){
								addInvestItemToView(items[i], false);
							}else{
								addInvestItemToView(items[i], true);
							}
						}
					}
				}
			}
			
			if(haveInvest){
				tvNoInvestInfo.setVisibility(View.GONE);
				ivInvestInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlInvestTitle.setEnabled(true);
			}else{
				tvNoInvestInfo.setVisibility(View.VISIBLE);
				ivInvestInfoCollapseOrExpand.setVisibility(View.GONE);
				rlInvestTitle.setEnabled(false);
			}
			
			// Assets have no validity flag. The section counts as present when at least one of the
			// eight values is non-empty.
			boolean haveAssets = false;
			final String total_equity = mCompanyYearReportDetailInfo.total_equity;
			final String profit_reta = mCompanyYearReportDetailInfo.profit_reta;
			final String sale_income = mCompanyYearReportDetailInfo.sale_income;
			final String profit_total = mCompanyYearReportDetailInfo.profit_total;
			final String serv_fare_income = mCompanyYearReportDetailInfo.serv_fare_income;
			final String net_amount = mCompanyYearReportDetailInfo.net_amount;
			final String tax_total = mCompanyYearReportDetailInfo.tax_total;
			final String debit_amount = mCompanyYearReportDetailInfo.debit_amount;
			
			// For example, with only tax_total set, this test fails, haveAssets becomes true, and
			// all eight views are written. The seven null or empty values show as empty text.
			if(TextUtils.isEmpty(total_equity) &&
					TextUtils.isEmpty(profit_reta) &&
					TextUtils.isEmpty(sale_income) &&
					TextUtils.isEmpty(profit_total) &&
					TextUtils.isEmpty(serv_fare_income) &&
					TextUtils.isEmpty(net_amount) &&
					TextUtils.isEmpty(tax_total) &&
					TextUtils.isEmpty(debit_amount)){
				haveAssets = false;
			}else{
				haveAssets = true;
			}
			
			// The values are written only in the present case. Otherwise the fixed views keep the
			// text the layout gives them, behind a disabled title.
			if(haveAssets){
				tvNoAssetsInfo.setVisibility(View.GONE);
				ivAssetsInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlAssetsTitle.setEnabled(true);
				tvYearReportAssetsTotalEquity.setText(total_equity);
				tvYearReportAssetsProfitReta.setText(profit_reta);
				tvYearReportAssetsSaleIncome.setText(sale_income);
				tvYearReportAssetsProfitTotal.setText(profit_total);
				tvYearReportAssetsServFareIncome.setText(serv_fare_income);
				tvYearReportAssetsNetAmount.setText(net_amount);
				tvYearReportAssetsTaxTotal.setText(tax_total);
				tvYearReportAssetsDebitAmount.setText(debit_amount);
			}else{
				tvNoAssetsInfo.setVisibility(View.VISIBLE);
				ivAssetsInfoCollapseOrExpand.setVisibility(View.GONE);
				rlAssetsTitle.setEnabled(false);
			}
			
			boolean haveGuarantee = false;
			GuaranteeContent guarantee_items = mCompanyYearReportDetailInfo.guarantee_items;
			if(guarantee_items != null){
				if(guarantee_items.if_valid){
					GuaranteeData[] items = guarantee_items.items;
					if(items != null){
						int length = items.length;
						haveGuarantee = length > 0;
						for(int i=0; i<length; i++){
							if(i < length -1){
								addGuaranteeItemToView(items[i], false);
							}else{
								addGuaranteeItemToView(items[i], true);
							}
						}
					}
				}
			}
			
			if(haveGuarantee){
				tvNoGuaranteeInfo.setVisibility(View.GONE);
				ivGuaranteeInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlGuaranteeTitle.setEnabled(true);
			}else{
				tvNoGuaranteeInfo.setVisibility(View.VISIBLE);
				ivGuaranteeInfoCollapseOrExpand.setVisibility(View.GONE);
				rlGuaranteeTitle.setEnabled(false);
			}
			
			boolean haveStockChanges = false;
			StockChangesContent stock_changes = mCompanyYearReportDetailInfo.stock_changes;
			if(stock_changes != null){
				if(stock_changes.if_valid){
					StockChangesData[] items = stock_changes.items;
					if(items != null){
						int length = items.length;
						haveStockChanges = length > 0;
						for(int i=0; i<length; i++){
							if(i < length -1){
								addStockChangeItemToView(items[i], false);
							}else{
								addStockChangeItemToView(items[i], true);
							}
						}
					}
				}
			}
			
			if(haveStockChanges){
				tvNoStockChangeInfo.setVisibility(View.GONE);
				ivStockChangeInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlStockChangeTitle.setEnabled(true);
			}else{
				tvNoStockChangeInfo.setVisibility(View.VISIBLE);
				ivStockChangeInfoCollapseOrExpand.setVisibility(View.GONE);
				rlStockChangeTitle.setEnabled(false);
			}
			
			// Update records also pass whether each row is first, which controls the timeline's
			// top segment. For a single record the row is both first and last.
			boolean haveUpdateRecords = false;
			UpdateRecordsContent update_records = mCompanyYearReportDetailInfo.update_records;
			if(update_records != null){
				if(update_records.if_valid){
					UpdateRecordsData[] items = update_records.items;
					if(items != null){
						int length = items.length;
						haveUpdateRecords = length > 0;
						for(int i=0; i<length; i++){
							if(i < length -1){
								addUpdateRecordsItemToView(items[i], i == 0, false);
							}else{
								addUpdateRecordsItemToView(items[i], i == 0, true);
							}
						}
					}
				}
			}
			
			if(haveUpdateRecords){
				tvNoUpdateRecordsInfo.setVisibility(View.GONE);
				ivUpdateRecordsInfoCollapseOrExpand.setVisibility(View.VISIBLE);
				rlUpdateRecordsTitle.setEnabled(true);
			}else{
				tvNoUpdateRecordsInfo.setVisibility(View.VISIBLE);
				ivUpdateRecordsInfoCollapseOrExpand.setVisibility(View.GONE);
				rlUpdateRecordsTitle.setEnabled(false);
			}
		}
	}
	
	
	/**
	 * 加载股东信息
	 * @param partnersData
	 * @param isLastItem
	 */
	private void addPartnersItemToView(PartnersData partnersData, boolean isLastItem){
		// Builds one partner row: the name, an optional link to the partner's own company page,
		// and the should-capital and real-capital lists.
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		// Inflating with a null parent drops the root layout parameters from the XML; addView at
		// the end gives the row the container's default parameters.
		View child = mInflater.inflate(R.layout.company_year_report_partner_item, null);
		View rlBaseInfo = child.findViewById(R.id.rl_base_info);
		TextView tvStockName = (TextView) child.findViewById(R.id.tv_stock_name);
		View ivViewSummary = child.findViewById(R.id.iv_view_summary);
		LinearLayout llCapiItems = (LinearLayout) child.findViewById(R.id.ll_capi_items);
		LinearLayout llShouldCapiItems = (LinearLayout) child.findViewById(R.id.ll_should_capi_items);
		LinearLayout llRealCapiItems = (LinearLayout) child.findViewById(R.id.ll_real_capi_items);
		View dividerShort = child.findViewById(R.id.divider_short);
		View dividerLong = child.findViewById(R.id.divider_long);
		
		tvStockName.setText(partnersData.stock_name);
		// The last row gets the long divider and every other row the short one, the same rule used
		// by every row builder here.
		if(isLastItem){
			dividerShort.setVisibility(View.GONE);
			dividerLong.setVisibility(View.VISIBLE);
		}else{
			dividerShort.setVisibility(View.VISIBLE);
			dividerLong.setVisibility(View.GONE);
		}
		// Only partners with a company id get the detail arrow and a tap handler on the base-info
		// area; partners without one are plain text.
		final String eid = partnersData.eid;
		if(TextUtils.isEmpty(eid)){
			ivViewSummary.setVisibility(View.GONE);
		}else{
			ivViewSummary.setVisibility(View.VISIBLE);
			rlBaseInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyYearReportDetailActivity.this, EnterpriseDetailActivity.class);
					intent.putExtra("key_corp_id", eid);
					startActivity(intent);
				}
			});
		}
		
		PartnersShouldCapiData[] should_capi_items = partnersData.should_capi_items;
		// Should-capital entries are stacked with a gap. The first entry gets top margin 0 and
		// each later one gets Util.dip2px(this, 21), so three entries get 0, m and m.
		if(should_capi_items != null && should_capi_items.length > 0){
			llShouldCapiItems.setVisibility(View.VISIBLE);
			int length = should_capi_items.length;
			int capiItemMargin = Util.dip2px(this, 21);
			for(int i=0;i<length;i++){
				final PartnersShouldCapiData itemInfo = should_capi_items[i];
				View shouldCapiChild = mInflater.inflate(R.layout.should_capital_contribution_item, null);
				
				final LinearLayout llShouldCapiItem = (LinearLayout) shouldCapiChild.findViewById(R.id.ll_should_capi_item);
				// The cast to LinearLayout.LayoutParams relies on this view's parent in the
				// inflated item being a LinearLayout.
				final LayoutParams params = (LayoutParams) llShouldCapiItem.getLayoutParams();
				params.topMargin = (i == 0) ? 0:capiItemMargin;
				llShouldCapiItem.setLayoutParams(params);
				
				final TextView tvShoudCapiAmount = (TextView) shouldCapiChild.findViewById(R.id.tv_shoud_capi_amount);
				tvShoudCapiAmount.setText(itemInfo.shoud_capi);
				final TextView tvShouldCapiDate = (TextView) shouldCapiChild.findViewById(R.id.tv_should_capi_date);
				tvShouldCapiDate.setText(itemInfo.should_capi_date);
				llShouldCapiItems.addView(shouldCapiChild);
				
				// Each entry gets its own listener bound to its own text view, because repeated
				// rows share ids and the shared handler could not tell them apart.
				tvShoudCapiAmount.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Util.showAlertDialog(mContext, tvShoudCapiAmount, mId, mCorpName, 
								mContext.getResources().getString(R.string.shoud_capi_amount), 
								tvShoudCapiAmount.getTextColors());
						return true;
					}
				});
				
				tvShouldCapiDate.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Util.showAlertDialog(mContext, tvShouldCapiDate, mId, mCorpName, 
								mContext.getResources().getString(R.string.should_capi_date), 
								tvShouldCapiDate.getTextColors());
						return true;
					}
				});
			}
			
		}else{
			llShouldCapiItems.setVisibility(View.GONE);
		}
		
		// Real-capital entries are added without extra margins. The list is shown after it is
		// filled, or hidden when it is null or empty.
		PartnersRealCapiData[] real_capi_items = partnersData.real_capi_items;
		if(real_capi_items != null && real_capi_items.length > 0){
			for(final PartnersRealCapiData itemInfo : real_capi_items){
				View realCapiChild = mInflater.inflate(R.layout.real_capital_contribution_item, null);
				final TextView tvRealCapiAmount = (TextView) realCapiChild.findViewById(R.id.tv_real_capi_amount);
				tvRealCapiAmount.setText(itemInfo.real_capi);
				final TextView tvRealCapiDate = (TextView) realCapiChild.findViewById(R.id.tv_real_capi_date);
				tvRealCapiDate.setText(itemInfo.real_capi_date);
				llRealCapiItems.addView(realCapiChild);
				
				tvRealCapiAmount.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							Util.showAlertDialog(mContext, tvRealCapiAmount, mId, mCorpName, 
									mContext.getResources().getString(R.string.real_capi_amount), 
									tvRealCapiAmount.getTextColors());
							return true;
						}
					});
				tvRealCapiDate.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Util.showAlertDialog(mContext, tvRealCapiDate, mId, mCorpName, 
								mContext.getResources().getString(R.string.real_capi_date), 
								tvRealCapiDate.getTextColors());
						return true;
					}
				});
			}
			
			llRealCapiItems.setVisibility(View.VISIBLE);
		}else{
			llRealCapiItems.setVisibility(View.GONE);
		}
		
		// The outer capital block hides only when both lists were hidden just above, so a partner
		// with neither list shows only its name row.
		if(llShouldCapiItems.getVisibility() == View.GONE && 
				llRealCapiItems.getVisibility() == View.GONE){
			llCapiItems.setVisibility(View.GONE);
		}else{
			llCapiItems.setVisibility(View.VISIBLE);
		}
		
		llPartnersInfoContent.addView(child);
	}
	
	/**
	 * 加载网站信息
	 * @param websiteData
	 * @param isLastItem
	 */
	private void addWebsiteItemToView(final WebsiteData websiteData, boolean isLastItem){
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		
		// Each website row takes the name and the URL straight from the data.
		View child = mInflater.inflate(R.layout.company_year_report_website_item, null);
		TextView tvWebName = (TextView) child.findViewById(R.id.tv_web_name);
		TextView tvWebUrl = (TextView) child.findViewById(R.id.tv_web_url);
		View dividerShort = child.findViewById(R.id.divider_short);
		View dividerLong = child.findViewById(R.id.divider_long);
		
		tvWebName.setText(websiteData.web_name);
		tvWebUrl.setText(websiteData.web_url);
		if(isLastItem){
			dividerShort.setVisibility(View.GONE);
			dividerLong.setVisibility(View.VISIBLE);
		}else{
			dividerShort.setVisibility(View.VISIBLE);
			dividerLong.setVisibility(View.GONE);
		}
		
		// The whole row opens the in-app web view with the site's URL. Unlike partner and
		// investment rows, a website row is always clickable.
		child.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanyYearReportDetailActivity.this, ShowWebDataActivity.class);
				intent.putExtra("key_web_url", websiteData.web_url);
				startActivity(intent);
			}
		});
		
		llWebsiteInfoContent.addView(child);
	}
	
	/**
	 * 加载投资信息
	 * @param investData
	 * @param isLastItem
	 */
	private void addInvestItemToView(final InvestData investData, boolean isLastItem){
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		
		View child = mInflater.inflate(R.layout.company_year_report_invest_item, null);
		TextView tvInvestName = (TextView) child.findViewById(R.id.tv_invest_name);
		TextView tvInvestRegNo = (TextView) child.findViewById(R.id.tv_invest_reg_no);
		View dividerShort = child.findViewById(R.id.divider_short);
		View dividerLong = child.findViewById(R.id.divider_long);
		final View ivGetinto = child.findViewById(R.id.iv_getinto);
		
		tvInvestName.setText(investData.invest_name);
		tvInvestRegNo.setText(investData.invest_reg_no);
		if(isLastItem){
			dividerShort.setVisibility(View.GONE);
			dividerLong.setVisibility(View.VISIBLE);
		}else{
			dividerShort.setVisibility(View.VISIBLE);
			dividerLong.setVisibility(View.GONE);
		}
		
		// Investments with a company id get an arrow and open the company detail screen, which
		// receives both the id and the name; the others are not clickable.
		if(!TextUtils.isEmpty(investData.eid)){
			ivGetinto.setVisibility(View.VISIBLE);
			child.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyYearReportDetailActivity.this, EnterpriseDetailActivity.class);
					intent.putExtra("key_corp_id", investData.eid);
					intent.putExtra("key_corp_name", investData.invest_name);
					startActivity(intent);
				}
			});
		}else{
			ivGetinto.setVisibility(View.GONE);
		}
		llInvestInfoContent.addView(child);
	}
	
	/**
	 * 加载对外担保信息
	 * @param guaranteeData
	 * @param isLastItem
	 */
	private void addGuaranteeItemToView(GuaranteeData guaranteeData, boolean isLastItem){
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		
		View child = mInflater.inflate(R.layout.company_year_report_guarantee_item, null);
		// These fields are reassigned for every guarantee row, so after updateView they point at
		// the last row's views. The long-click handler therefore works from the pressed view
		// rather than from these fields.
		tvGuaranteeDebitor = (TextView) child.findViewById(R.id.tv_guarantee_debitor);
		tvGuaranteeCreditor  = (TextView) child.findViewById(R.id.tv_guarantee_creditor);
		tvGuaranteeDebitType = (TextView) child.findViewById(R.id.tv_guarantee_debit_type);
		tvGuaranteeDebitAmount = (TextView) child.findViewById(R.id.tv_guarantee_debit_amount);
		tvGuaranteeDebitPeriod = (TextView) child.findViewById(R.id.tv_guarantee_debit_period);
		tvGuaranteeGuarantPeriod = (TextView) child.findViewById(R.id.tv_guarantee_guarant_period);
		tvGuaranteeGuarantMethod = (TextView) child.findViewById(R.id.tv_guarantee_guarant_method);
		tvGuaranteeGuarantScope = (TextView) child.findViewById(R.id.tv_guarantee_guarant_scope);
		View dividerShort = child.findViewById(R.id.divider_short);
		View dividerLong = child.findViewById(R.id.divider_long);
		
		tvGuaranteeDebitor.setText(guaranteeData.debitor);
		tvGuaranteeCreditor.setText(guaranteeData.creditor);
		tvGuaranteeDebitType.setText(guaranteeData.debit_type);
		tvGuaranteeDebitAmount.setText(guaranteeData.debit_amount);
		tvGuaranteeDebitPeriod.setText(guaranteeData.debit_period);
		tvGuaranteeGuarantPeriod.setText(guaranteeData.guarant_period);
		tvGuaranteeGuarantMethod.setText(guaranteeData.guarant_method);
		tvGuaranteeGuarantScope.setText(guaranteeData.guarant_scope);
		
		if(isLastItem){
			dividerShort.setVisibility(View.GONE);
			dividerLong.setVisibility(View.VISIBLE);
		}else{
			dividerShort.setVisibility(View.VISIBLE);
			dividerLong.setVisibility(View.GONE);
		}
		
		// These views are registered with the activity's shared long-click handler, which matches
		// these ids.
		tvGuaranteeDebitor.setOnLongClickListener(this);
		tvGuaranteeCreditor.setOnLongClickListener(this);
		tvGuaranteeDebitType.setOnLongClickListener(this);
		tvGuaranteeDebitAmount.setOnLongClickListener(this);
		tvGuaranteeDebitPeriod.setOnLongClickListener(this);
		tvGuaranteeGuarantPeriod.setOnLongClickListener(this);
		tvGuaranteeGuarantMethod.setOnLongClickListener(this);
		tvGuaranteeGuarantScope.setOnLongClickListener(this);
		
		llGuaranteeInfoContent.addView(child);
	}
	
	/**
	 * 加载股权变更信息
	 * @param stockChangesData
	 * @param isLastItem
	 */
	private void addStockChangeItemToView(StockChangesData stockChangesData, boolean isLastItem){
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		
		View child = mInflater.inflate(R.layout.company_year_report_stock_change_item, null);
		TextView tvStockName = (TextView) child.findViewById(R.id.tv_stock_name);
		TextView tvStockChangeDate = (TextView) child.findViewById(R.id.tv_stock_change_date);
		TextView tvStockChangeBeforeContent = (TextView) child.findViewById(R.id.tv_stock_change_before_content);
		TextView tvStockChangeAfterContent = (TextView) child.findViewById(R.id.tv_stock_change_after_content);
		View dividerShort = child.findViewById(R.id.divider_short);
		View dividerLong = child.findViewById(R.id.divider_long);
		
		// The name and date are shown as given; only the two content fields get copy dialogs.
		tvStockName.setText(stockChangesData.name);
		tvStockChangeDate.setText(stockChangesData.change_date);
		tvStockChangeBeforeContent.setText(stockChangesData.before_content);
		tvStockChangeAfterContent.setText(stockChangesData.after_content);
		// Uses the per-view helper because these ids repeat across rows; each dialog is labelled
		// with the before or after string.
		addLongClick(tvStockChangeBeforeContent, R.string.qxb_20_year_report_stock_change_before_content);
		addLongClick(tvStockChangeAfterContent, R.string.qxb_20_year_report_stock_change_after_content);
		if(isLastItem){
			dividerShort.setVisibility(View.GONE);
			dividerLong.setVisibility(View.VISIBLE);
		}else{
			dividerShort.setVisibility(View.VISIBLE);
			dividerLong.setVisibility(View.GONE);
		}
		
		llStockChangeInfoContent.addView(child);
	}
	
	/**
	 * 加载企业修改记录信息
	 * @param updateRecordsData
	 * @param isFirstItem
	 * @param isLastItem
	 */
	private void addUpdateRecordsItemToView(UpdateRecordsData updateRecordsData, boolean isFirstItem, boolean isLastItem){
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		
		View child = mInflater.inflate(R.layout.company_year_report_update_records_item, null);
		TextView tvChangeDate = (TextView) child.findViewById(R.id.tv_change_date);
		TextView tvChangeItem = (TextView) child.findViewById(R.id.tv_change_item);
		TextView tvBeforeContent = (TextView) child.findViewById(R.id.tv_before_content);
		TextView tvAfterContent = (TextView) child.findViewById(R.id.tv_after_content);
		View dividerShort = child.findViewById(R.id.divider_short);
		View dividerLong = child.findViewById(R.id.divider_long);
		View timelineTop = child.findViewById(R.id.timeline_top);
		
		tvChangeDate.setText(updateRecordsData.change_date);
		tvChangeItem.setText(updateRecordsData.change_item);
		tvBeforeContent.setText(updateRecordsData.before_content);
		tvAfterContent.setText(updateRecordsData.after_content);
		
		// The change item and both contents get long-press dialogs; the date does not.
		addLongClick(tvChangeItem, R.string.change_item);
		addLongClick(tvBeforeContent, R.string.before_change_content);
		addLongClick(tvAfterContent, R.string.after_change_content);
		if(isLastItem){
			dividerShort.setVisibility(View.GONE);
			dividerLong.setVisibility(View.VISIBLE);
		}else{
			dividerShort.setVisibility(View.VISIBLE);
			dividerLong.setVisibility(View.GONE);
		}
		
		// INVISIBLE rather than GONE keeps the segment's space, so the first row lines up with the
		// others while no line is drawn above the first entry.
		timelineTop.setVisibility(isFirstItem ? View.INVISIBLE : View.VISIBLE);
		llUpdateRecordsInfoContent.addView(child);
	}
	
	/**
	 * Attaches a long-press listener that opens the dialog for this exact view, labelled with the
	 * string resource res. Returning true consumes the press. Used for inflated rows, where an id
	 * switch cannot tell which row was pressed.
	 */
	private void addLongClick(final TextView tv, final int res){
		tv.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Util.showAlertDialog(mContext, tv, mId, mCorpName, 
						mContext.getResources().getString(res), 
						tv.getTextColors());
				return true;
			}
		});
	}
	
	/**
	 * Cached scroll step in pixels. -1 marks "not loaded yet", which works because a dimension
	 * pixel size is never negative.
	 */
	private int mMoveY = -1;
	
	/**
	 * Loads the step dimension on first use and reuses it. If it resolves to 96 px, an expansion
	 * scrolls by 96 px, and most sections use a closeness range of 144 px.
	 */
	private int getMoveYSize() {
		if (mMoveY == -1) {
			mMoveY = getResources().getDimensionPixelSize(
					R.dimen.trade_mark_detail_steps_height);
		}
		return mMoveY;
	}
	
	/**
	 * Toggles the tapped section. Collapse hides the content and shows the plus icon at once.
	 * Expand schedules the scroll check, starts the fade, shows the content and sets the minus
	 * icon. The flag flips after either branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_contact_title:
			if(isContactInfoExpand){
				// Collapsing needs no animation and no scroll adjustment.
				llContactInfoContent.setVisibility(View.GONE);
				ivContactInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				// Loaded once and then reused by every section.
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				// The scroll check is posted, not run inline. Its range is 1.5 times the step,
				// cast to int, so a 96 px step gives a range of 144.
				moveScrollViewBottomPosition(mScrollView, rlContactTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llContactInfoContent.startAnimation(animation);
				llContactInfoContent.setVisibility(View.VISIBLE);
				ivContactInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isContactInfoExpand = !isContactInfoExpand;
			break;
		case R.id.rl_partners_title:
			if(isPartnersInfoExpand){
				llPartnersInfoContent.setVisibility(View.GONE);
				ivPartnersInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				moveScrollViewBottomPosition(mScrollView, rlPartnersTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llPartnersInfoContent.startAnimation(animation);
				llPartnersInfoContent.setVisibility(View.VISIBLE);
				ivPartnersInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isPartnersInfoExpand = !isPartnersInfoExpand;
			break;
		case R.id.rl_website_title:
			if(isWebsiteInfoExpand){
				llWebsiteInfoContent.setVisibility(View.GONE);
				ivWebsiteInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				
				moveScrollViewBottomPosition(mScrollView, rlWebsiteTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llWebsiteInfoContent.startAnimation(animation);
				llWebsiteInfoContent.setVisibility(View.VISIBLE);
				ivWebsiteInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isWebsiteInfoExpand = !isWebsiteInfoExpand;
			break;
		case R.id.rl_invest_title:
			if(isInvestInfoExpand){
				llInvestInfoContent.setVisibility(View.GONE);
				ivInvestInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				moveScrollViewBottomPosition(mScrollView, rlInvestTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llInvestInfoContent.startAnimation(animation);
				llInvestInfoContent.setVisibility(View.VISIBLE);
				ivInvestInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isInvestInfoExpand = !isInvestInfoExpand;
			break;
		case R.id.rl_assets_title:
			if(isAssetsInfoExpand){
				llAssetsInfoContent.setVisibility(View.GONE);
				ivAssetsInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				moveScrollViewBottomPosition(mScrollView, rlAssetsTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llAssetsInfoContent.startAnimation(animation);
				llAssetsInfoContent.setVisibility(View.VISIBLE);
				ivAssetsInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isAssetsInfoExpand = !isAssetsInfoExpand;
			break;
		case R.id.rl_guarantee_title:
			if(isGuaranteeInfoExpand){
				llGuaranteeInfoContent.setVisibility(View.GONE);
				ivGuaranteeInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				moveScrollViewBottomPosition(mScrollView, rlGuaranteeTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llGuaranteeInfoContent.startAnimation(animation);
				llGuaranteeInfoContent.setVisibility(View.VISIBLE);
				ivGuaranteeInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isGuaranteeInfoExpand = !isGuaranteeInfoExpand;
			break;
		case R.id.rl_stock_change_title:
			if(isStockChangeInfoExpand){
				llStockChangeInfoContent.setVisibility(View.GONE);
				ivStockChangeInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(CompanyYearReportDetailActivity.this, 
							R.anim.animation_alpha_appear);
				}
				moveScrollViewBottomPosition(mScrollView, rlStockChangeTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1.5));
				llStockChangeInfoContent.startAnimation(animation);
				llStockChangeInfoContent.setVisibility(View.VISIBLE);
				ivStockChangeInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isStockChangeInfoExpand = !isStockChangeInfoExpand;
			break;
		case R.id.rl_update_records_title:
			if(isUpdateRecordsInfoExpand){
				llUpdateRecordsInfoContent.setVisibility(View.GONE);
				ivUpdateRecordsInfoCollapseOrExpand.setImageResource(R.drawable.icon_plus_spread);
			}else{
				if(animation == null){
					animation = AnimationUtils.loadAnimation(this, R.anim.animation_alpha_appear);
				}
				// Update records use a range of exactly one step, instead of 1.5 steps.
				moveScrollViewBottomPosition(mScrollView, rlUpdateRecordsTitle, mScreenHight, 
						getMoveYSize(), (int) (getMoveYSize() * 1));
				llUpdateRecordsInfoContent.startAnimation(animation);
				llUpdateRecordsInfoContent.setVisibility(View.VISIBLE);
				ivUpdateRecordsInfoCollapseOrExpand.setImageResource(R.drawable.icon_minus_close);
			}
			isUpdateRecordsInfoExpand = !isUpdateRecordsInfoExpand;
			break;
		}
	}
	
	/**
	 * Runs a scroll adjustment later on the main thread, not during the click. A null scroll view
	 * or target does nothing.
	 */
	public void moveScrollViewBottomPosition(final ScrollView scrollView, final View targeView,
			final int screenHight, final int shoulMove, final int Scope){
       if(scrollView != null && targeView != null){
    	   scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				int[] targetViewLocations = new int[2];
				// getLocationOnScreen fills in the title's top-left corner in screen pixels; index
				// 1 is the y coordinate.
				targeView.getLocationOnScreen(targetViewLocations);
				// Debug output of the screen height, title position and range used for the
				// decision below.
				Util.print("moveScrollViewBottomPosition mScreenHight : " + mScreenHight);
				Util.print("moveScrollViewBottomPosition targetViewLocations[1] : " + 
						targetViewLocations[1]);
				Util.print("moveScrollViewBottomPosition Scope : " + Scope);
				// scroll a bit when the expanded title sits close to the bottom of the screen
				if(Math.abs(targetViewLocations[1] - screenHight) < Scope){
					scrollView.scrollBy(0, shoulMove);
				}
			}
		});
       }
    }
	
	/**
	 * Shared handler for the fixed fields and the guarantee values. Each known id opens the dialog
	 * with the view, the company id, the company name, a field label and the view's text colours.
	 * Returning true consumes the press; any other id returns false, so the default long-press
	 * handling goes ahead.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean consume = true;
		switch (v.getId()) {
		case R.id.tv_year_report_reg_no:
			Util.showAlertDialog(mContext, tvYearReportRegNo, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_reg_no), 
					tvYearReportRegNo.getTextColors());
			break;
		case R.id.tv_year_report_name:
			Util.showAlertDialog(mContext, tvYearReportName, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_name), 
					tvYearReportName.getTextColors());
			break;
		case R.id.tv_year_report_status:
			Util.showAlertDialog(mContext, tvYearReportStatus, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_status), 
					tvYearReportStatus.getTextColors());
			break;
		case R.id.tv_year_report_collegues_num:
			Util.showAlertDialog(mContext, tvYearReportColleguesNum, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_collegues_num), 
					tvYearReportColleguesNum.getTextColors());
			break;
		case R.id.tv_year_report_if_invest:
			Util.showAlertDialog(mContext, tvYearReportIfInvest, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_if_invest), 
					tvYearReportIfInvest.getTextColors());
			break;
		case R.id.tv_year_report_if_equity:
			Util.showAlertDialog(mContext, tvYearReportIfEquity, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_if_equity), 
					tvYearReportIfEquity.getTextColors());
			break;
		case R.id.tv_year_report_contact_telephone:
			Util.showAlertDialog(mContext, tvYearReportContactTelephone, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_contact_telephone), 
					tvYearReportContactTelephone.getTextColors());
			break;
		case R.id.tv_year_report_contact_address:
			Util.showAlertDialog(mContext, tvYearReportContactAddress, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_contact_address), 
					tvYearReportContactAddress.getTextColors());
			break;
		case R.id.tv_year_report_contact_email:
			Util.showAlertDialog(mContext, tvYearReportContactEmail, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_contact_email), 
					tvYearReportContactEmail.getTextColors());
			break;
		case R.id.tv_year_report_assets_total_equity:
			Util.showAlertDialog(mContext, tvYearReportAssetsTotalEquity, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_total_equity), 
					tvYearReportAssetsTotalEquity.getTextColors());
			break;
		case R.id.tv_year_report_assets_profit_reta:
			Util.showAlertDialog(mContext, tvYearReportAssetsProfitReta, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_profit_reta), 
					tvYearReportAssetsProfitReta.getTextColors());
			break;
		case R.id.tv_year_report_assets_sale_income:
			Util.showAlertDialog(mContext, tvYearReportAssetsSaleIncome, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_sale_income), 
					tvYearReportAssetsSaleIncome.getTextColors());
			break;
		case R.id.tv_year_report_assets_profit_total:
			Util.showAlertDialog(mContext, tvYearReportAssetsProfitTotal, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_profit_total), 
					tvYearReportAssetsProfitTotal.getTextColors());
			break;
		case R.id.tv_year_report_assets_serv_fare_income:
			Util.showAlertDialog(mContext, tvYearReportAssetsServFareIncome, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_serv_fare_income), 
					tvYearReportAssetsServFareIncome.getTextColors());
			break;
		case R.id.tv_year_report_assets_net_amount:
			Util.showAlertDialog(mContext, tvYearReportAssetsNetAmount, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_net_amount), 
					tvYearReportAssetsNetAmount.getTextColors());
			break;
		case R.id.tv_year_report_assets_tax_total:
			Util.showAlertDialog(mContext, tvYearReportAssetsTaxTotal, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_tax_total), 
					tvYearReportAssetsTaxTotal.getTextColors());
			break;
		case R.id.tv_year_report_assets_debit_amount:
			Util.showAlertDialog(mContext, tvYearReportAssetsDebitAmount, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_assets_debit_amount), 
					tvYearReportAssetsDebitAmount.getTextColors());
			break;
		// guarantee items can repeat, so use the pressed view rather than the last inflated one
		case R.id.tv_guarantee_debitor:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_debitor), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_creditor:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_creditor), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_debit_type:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_debit_type), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_debit_amount:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_debit_amount), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_debit_period:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_debit_period), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_guarant_period:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_guarant_period), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_guarant_method:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_guarant_method), 
					((TextView) v).getTextColors());
			break;
		case R.id.tv_guarantee_guarant_scope:
			Util.showAlertDialog(mContext, (TextView) v, mId, mCorpName, 
					mContext.getResources().getString(R.string.qxb_20_year_report_guarantee_guarant_scope), 
					((TextView) v).getTextColors());
			break;
		default:
			consume = false;
		   break;
		}
		
		return consume;
	}
	
	/**
	 * Loads the report in the background. The Integer result is always null and unused; the data
	 * travels through mCompanyYearReportDetailInfo instead.
	 */
	private class GetCompanyYearReportDetailInfoTask extends AsyncTask<Void, Void, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				// The API call runs off the main thread. Only a non-null result that reports ok
				// replaces the data field.
				CompanyYearReportDetailResult companyYearReportDetailResult = QXBApplication.getQXBApi().getCompanyYearReportDetailData(mId, mReportYear);
				if(companyYearReportDetailResult != null && companyYearReportDetailResult.isOk()){
					mCompanyYearReportDetailInfo = companyYearReportDetailResult.data;
				}
			} catch (BaseException e) {
				// A BaseException is logged and leaves the data null, and updateView then changes
				// nothing.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			updateView();
		}
		
	}
}
