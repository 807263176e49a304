/*
 * Shows a company's related enterprises in two tabs over a ViewPager, one fragment built from the
 * company name and one from its id. onCreate checks both intent extras and starts a background
 * task that fetches the related-enterprise total and the partner list. It then builds the tabs
 * from whatever counts the fields hold at that moment, initially zero. When the partner count is
 * known, the task posts message 123 to the main-thread handler, which rewrites both tab labels.
 * onResume and onPause time each visible span and report the duration to the application.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.EnterpriseDetailResult;
import com.solrivel.qyxxcx.api.PartnerInfo;
import com.solrivel.qyxxcx.api.SearchRelatedETResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.fragment.MyInvestFragment;
import com.solrivel.qyxxcx.fragment.MyStockHolder;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RelatedEnterpriseActivity extends CalligraphyActionBarActivity {
	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName;

	private SharedPreferences mSharedPreferences;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Written on the task's background thread and read on the main thread, both by the handler and
	 * by the tab and adapter setup in onCreate.
	 */
	private int totalNumRelatedEnterprise;
	private int businessDetailNum;
	private static MyFragmentPagerAdapter mAdapter;
	private String mCorpName;
	private String mId;

	private SearchRelatedETResult.Data.RelatedEnterpriseInfo[] items;
	/**
	 * Static and set in onCreate; both the handler and the adapter's TITLES initializer read it,
	 * so it must be assigned before either runs.
	 */
	private static Context mContext;
	private EnterpriseDetailResult.Data mDataBusinessDetail;
	private GetRelatedEnterpriseTask mGetRelatedEnterpriseTask;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_START = 0X111;

	/**
	 * Reset on every onResume so that onPause measures a single visible span; for example, resumed
	 * at 10000 ms and paused at 12500 ms reports 2500.
	 */
	private long startTime = -1;



	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent by GetRelatedEnterpriseTask once both counts are known. It relies on both
				// tabs already existing in tabLayout.
				case 123:
					// The handler runs on the main thread and processes this message only after
					// onCreate returns, so mContext and both tabs are set by then.
					tabLayout.getTabAt(0).setText(String.format(mContext.getResources().getString(R.string.qxb_21_my_invest),totalNumRelatedEnterprise));
					tabLayout.getTabAt(1).setText(String.format(mContext.getResources().getString(R.string.qxb_21_my_stock),businessDetailNum));
					break;
				case REFRESH_COMPLETE:
					mSwipeRefreshLayout.setRefreshing(false);
					break;
				case REFRESH_START:
					mSwipeRefreshLayout.setRefreshing(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startTime = System.currentTimeMillis();

		mCorpName = getIntent().getStringExtra("key_corp_name");
		mId = getIntent().getStringExtra("key_corp_id");
		// Both extras are required; returning here happens before the task or the layout exist, so
		// nothing later sees a missing name or id.
		if (TextUtils.isEmpty(mCorpName) ||TextUtils.isEmpty(mId)) {
			finish();
			return;
		}

		// Started before the layout exists; its results reach the views only through the handler
		// message.
		mGetRelatedEnterpriseTask = new GetRelatedEnterpriseTask();
		mGetRelatedEnterpriseTask.execute();

		// The support action bar is hidden because the layout provides its own title bar.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
		setContentView(R.layout.related_enterprise_layout);
		initTitleBar(this);
		mContext = this;

		ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

		// The list order fixes the page order; it must stay invest at index 0 and stock holder at
		// index 1, which are the tab indexes the handler relabels.
		MyInvestFragment myInvestFragment = new MyInvestFragment(mCorpName);
		MyStockHolder myStockHolder = new MyStockHolder(mId);
		listFragment.add(myInvestFragment);
		listFragment.add(myStockHolder);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.addTab(tabLayout.newTab().setText(String.format(mContext.getResources().getString(R.string.qxb_21_my_invest),totalNumRelatedEnterprise)));
		tabLayout.addTab(tabLayout.newTab().setText(String.format(mContext.getResources().getString(R.string.qxb_21_my_stock),businessDetailNum)));

		// The adapter's TITLES initializer reads mContext and the two counts, so this must come
		// after mContext is set.
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragment);
		viewPager.setAdapter(mAdapter);

		tabLayout.setupWithViewPager(viewPager);
		// Rebuilds the tabs from the adapter's page titles, so the labels shown at first come from
		// TITLES rather than from the tabs added above.
		tabLayout.setTabsFromPagerAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		MyOnPageChangeListener mMyOnPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(mMyOnPageChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// The duration is reported before super.onPause.
		long endTime = System.currentTimeMillis();
		long dur = endTime - startTime;
		QXBApplication.calculateTime(this,dur);
		super.onPause();
	}

	/**
	 * Sets the company name as the title, wires the share and back buttons, and shows share only
	 * when the preference allows it.
	 */
	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(mCorpName);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the analytics event, then shares text formatted with the company name, a
				// title from preferences with a string-resource fallback, and a link formatted
				// from the id and "rt".
				MobclickAgent.onEvent(RelatedEnterpriseActivity.this, "Q0042");
				Util.OneKeyShare(RelatedEnterpriseActivity.this,
						R.drawable.app_share_icon,
						String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName,
								getResources().getString(R.string.outbound_investment)),
						mSharedPreferences.getString("key_share_friend_app_title",
								getResources().getString(R.string.qxb_share_title)),
						String.format(getResources().getString(R.string.qxb_21_share_type), mId,"rt"),
						"1", "", "");
				}
		});

		ivGoBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});

		// Hidden by default; shown only when "pref_share_enable" is stored as true, and an absent
		// key counts as false.
		ivTitleBarShare.setVisibility(View.GONE);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (sharedPreferences.getBoolean("pref_share_enable", false)) {
			ivTitleBarShare.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the related-enterprise total and items, then the enterprise detail. A BaseException
	 * from the first call also skips the second. A BaseException from either call returns -1,
	 * which shows the load-failure message; otherwise null is returned.
	 */
	private class GetRelatedEnterpriseTask  extends AsyncTask<Void, Void, Integer> {
		public GetRelatedEnterpriseTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			SearchRelatedETResult searchRelatedETResult = null;
			try {
				// Queried by company name, while the detail call below uses the id.
				searchRelatedETResult = QXBApplication.getQXBApi().searchRelatedET(mCorpName,0);

				if (searchRelatedETResult != null ) {
					SearchRelatedETResult.Data searchResultCompany = searchRelatedETResult.data;
					if (searchResultCompany != null ){
						// A null result or null data leaves the count and items unchanged, zero
						// and null at first, and raises no error.
						totalNumRelatedEnterprise = searchResultCompany.total;
						items = searchResultCompany.items;
					}
				}

				// Runs even when the first call returned null data.
				EnterpriseDetailResult enterpriseDetailResult = QXBApplication.getQXBApi().getEnterpriseDetail(mId);
				if (enterpriseDetailResult != null ) {
					EnterpriseDetailResult.Data DataBusinessDetail = enterpriseDetailResult.data;
					if (DataBusinessDetail != null && DataBusinessDetail.partners != null) {
						PartnerInfo[] partnerInfo = DataBusinessDetail.partners;
						// The stock tab shows the number of partners; for example, three partners
						// format the label with 3. When partners is null, no message is sent and
						// neither label is refreshed.
						businessDetailNum = partnerInfo.length;
						mHandler.sendEmptyMessage(123);
					}
				}

			} catch (BaseException e) {
				e.printStackTrace();
				return -1;
			}
			// A null return tells onPostExecute that no exception occurred.
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(RelatedEnterpriseActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Selecting an action-bar tab moves the pager to the page at the same index; reselecting and
	 * unselecting do nothing.
	 */
	class MyTabListener implements ActionBar.TabListener {
		public MyTabListener() {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			viewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {}
	}


	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Formatted once, when the adapter is constructed, from the counts at that time; later
		 * counts reach the tabs through the handler, and this array changes only through setTitle.
		 */
		private String[] TITLES = new String[]{String.format(String.format(mContext.getResources().getString(R.string.qxb_21_my_invest),totalNumRelatedEnterprise)),String.format(mContext.getResources().getString(R.string.qxb_21_my_stock),businessDetailNum)};
		private ArrayList<Fragment> listFragment;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment) {
			super(fm);
			this.listFragment = listFragment;
		}

		public void setTitle(String[] TITLES) {
			this.TITLES=TITLES;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// TITLES must have at least getCount() entries; with two fragments, positions 0 and 1
			// are valid.
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment instances from onCreate instead of creating new ones.
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the base behaviour, which reports every page as unchanged when the data set
			// changes.
			return super.getItemPosition(object);
		}

	}
}
