/*
 * Shows a company's mortgage records as a paged list, using the company id and name passed in the
 * launching intent. A background task fetches one page at a time from the application API. Pulling
 * to refresh reloads from offset zero and replaces the list, and tapping the list footer appends
 * the next page. The task shares the page offset and the more-to-load flag with the activity, and
 * its results go into the same list the adapter displays. Time spent on screen is reported on each
 * pause.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.adapter.MortgageAdapter;
import com.solrivel.qyxxcx.api.GetMortgagesItems;
import com.solrivel.qyxxcx.api.GetMortgagesResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MortgageActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	
	private SharedPreferences mSharedPreferences;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName;
	/**
	 * Company id from "key_company_eid"; it is required, and it is sent with every page request
	 * and passed on to the detail screen.
	 */
	private String mId;
	private String mCorpName;
	private ImageView ivGoBack;
	private ListView mMortgageListView;
	private MortgageAdapter mMortgageAdapter;
	/**
	 * Backing list handed to the adapter; results are cleared and added into this same instance,
	 * so the adapter always sees the current rows.
	 */
	private ArrayList<GetMortgagesItems> mMortgagesResult;

	/**
	 * Written in doInBackground after each successful response and read in onPostExecute to decide
	 * whether the footer is shown.
	 */
	private boolean isCanLoadMore = false;
	/**
	 * Offset of the next page, advanced by the number of items each response returns and reset to
	 * zero for any non-load-more task.
	 */
	private int mStart = 0;
	private static final int SUCCESS = 0;
	private static final int FAILED = -1;

	private View mLvSearchResultFooterView;
	private View mFootRootView;
	private TextView mTvLoadMore;
	private ProgressBar mPbLoadMore;

	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_START = 0X111;
	private GetMortgageDataTask mGetMortgageDataTask;
	private long startTime = -1;
	private boolean isOverSearchLimit;
	private LinearLayout llFooter;

	/**
	 * Turns the swipe spinner on or off through queued messages; onDestroy clears pending ones.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_COMPLETE:
					mSwipeRefreshLayout.setRefreshing(false);
					break;
				case REFRESH_START:
					mSwipeRefreshLayout.setRefreshing(true);
					break;
				default:
					break;
			}
		};
	};
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage);
		startTime = System.currentTimeMillis();
		mMortgagesResult = new ArrayList<GetMortgagesItems>();
		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.hide();
		}
		if(getIntent() != null){
			mId = getIntent().getStringExtra("key_company_eid");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			// A missing or empty id ends the activity before any view is set up or any request is
			// sent.
			if(TextUtils.isEmpty(mId) ){//invalid param
				finish();
				return ;
			}
		}
		initTitleBar(MortgageActivity.this);
		mMortgageListView = (ListView) findViewById(R.id.lv_mortgage);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id
				.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mMortgageListView.setOnItemClickListener(this);
		mMortgageAdapter = new MortgageAdapter(MortgageActivity.this,mMortgagesResult);
		mMortgageListView.setAdapter(mMortgageAdapter);


		mLvSearchResultFooterView = LayoutInflater.from(this).inflate(R.layout
				.search_result_footer, null);
		// The footer is added as non-selectable, so tapping it never reaches onItemClick. It stays
		// hidden until a response reports more data.
		mMortgageListView.addFooterView(mLvSearchResultFooterView, null, false);
		mFootRootView = mLvSearchResultFooterView.findViewById(R.id.rl_foot);
		llFooter = (LinearLayout) mLvSearchResultFooterView.findViewById(R.id.ll_footer);
		mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = (TextView) mLvSearchResultFooterView.findViewById(R.id
				.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvSearchResultFooterView.findViewById(R.id
				.pb_load_more);
		// A footer tap disables the footer once it shows the no-data text. Otherwise the tap
		// starts a load-more task that appends to the list.
		llFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 无更多数据
				if (TextUtils.equals(MortgageActivity.this.getResources()
						.getString(R.string.oper_or_stock_search_no_data), mTvLoadMore.getText().toString())) {
					llFooter.setEnabled(false);
				}
				if (isOverSearchLimit) {
					MobclickAgent.onEvent(MortgageActivity.this, "Q0028");
				} else {
					mGetMortgageDataTask = new GetMortgageDataTask(true);
					mGetMortgageDataTask.execute();
				}
			}
		});
		// The first load runs as a refresh, so it starts at offset zero and shows the swipe
		// spinner.
		mGetMortgageDataTask = new GetMortgageDataTask(false);
		mGetMortgageDataTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		long endTime = System.currentTimeMillis();
		// startTime is reset in onResume, so each pause reports the time since the last resume.
		long dur = endTime - startTime;
		QXBApplication.calculateTime(this, dur);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.qxb_21_mortgages));
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The shared text uses the company name and section title, and the share link is built
		// from the company id. The title comes from preferences and falls back to a string
		// resource.
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(MortgageActivity.this, "Q0042");
				// 分享
				Util.OneKeyShare(MortgageActivity.this, R.drawable.app_share_icon, String.format(getResources()
								.getString(R.string.qxb_corp_share_business_content), mCorpName,
						getResources().getString(R.string.qxb_21_mortgages)), mSharedPreferences.getString
						("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title)), String
						.format(getResources().getString(R.string.qxb_21_share_type), mId, "chattelmortgage")
						, "1", "", "");
			}
		});
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {

		// A new refresh starts only when no task has run or the last one has finished. Otherwise
		// the gesture is ignored, so two tasks never advance mStart at once.
		if (mGetMortgageDataTask == null || mGetMortgageDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			mGetMortgageDataTask = new GetMortgageDataTask(false);
			mGetMortgageDataTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The tapped record's number goes to the detail screen with the company id and name.
		GetMortgagesItems item = (GetMortgagesItems) mMortgageListView.getItemAtPosition(i);
		Intent intent = new Intent(this,MortgageDetailActivity.class);
		intent.putExtra("mortgage_number",item.number);
		intent.putExtra("key_corp_name",mCorpName);
		intent.putExtra("key_company_eid",mId);
		startActivity(intent);
	}

	/**
	 * isLoadMore selects the footer progress bar or the swipe spinner, decides whether the offset
	 * resets, and decides whether rows are appended or replace the list.
	 */
	private class GetMortgageDataTask extends AsyncTask<Void, Void, Integer> {

		private boolean isLoadMore;
		private List<GetMortgagesItems> mortgagesItemResult;
		private int totalNum;
		private boolean isOverSearchBeyondLimit;

		public GetMortgageDataTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isLoadMore) {
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			} else {
				mHandler.sendEmptyMessage(REFRESH_START);
			}
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			// Stays FAILED unless the response status or the exception's code replaces it.
			int resultCode = FAILED;
			if (!isLoadMore) {
				mStart = 0;
			}
			try {
				GetMortgagesResult mortgagesResult = QXBApplication.getQXBApi().getMortgages(mId, mStart);
				resultCode = mortgagesResult.status;
				if (mortgagesResult.data != null) {
					int curruntNum = mortgagesResult.data.num;
					int totalNum = mortgagesResult.data.total;
					// With mStart 0, num 10, total 25: mStart becomes 10 and more can load. The
					// next page makes it 20, still below 25. A final page of 5 makes it 25, and
					// loading stops. A page of 0 items also stops loading.
					mStart = mStart + curruntNum;
					isCanLoadMore = (curruntNum > 0 && mStart < totalNum);

					GetMortgagesItems[] items =  mortgagesResult.data.items;
					// Null items leave the result null, so onPostExecute keeps the current rows.
					// An empty array gives an empty list, which on a refresh clears the display.
					if (items != null) {
						if (items.length == 0) {
							mortgagesItemResult = new ArrayList<GetMortgagesItems>();
						} else {
							if (mortgagesItemResult == null) {
								mortgagesItemResult = new ArrayList<GetMortgagesItems>();
							}
							// Arrays.asList returns a fixed-size view over the array. That is
							// enough here because it is only read, through addAll.
							mortgagesItemResult = Arrays.asList(items);
						}
					}
				}
			} catch (BaseException e) {
				resultCode = e.code;
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
			// Status 1 counts as success. Any other code, or a missing item list, leaves the
			// displayed rows unchanged.
			if (integer == 1 && mortgagesItemResult != null) {
				if (isLoadMore) {
					mMortgagesResult.addAll(mortgagesItemResult);
				} else {
					mMortgagesResult.clear();
					mMortgagesResult.addAll(mortgagesItemResult);
				}
				if(mMortgageAdapter == null){
					mMortgageAdapter = new MortgageAdapter(MortgageActivity.this,mMortgagesResult);
					mMortgageListView.setAdapter(mMortgageAdapter);
				}else{
					// The adapter gets the same list again and is told to redraw.
					mMortgageAdapter.setData(MortgageActivity.this,mMortgagesResult);
					mMortgageAdapter.notifyDataSetChanged();
				}
				
			}
			// This runs whether or not the request succeeded. After an exception isCanLoadMore
			// keeps its previous value, so a failed load-more shows the "load more" text again for
			// a retry.
			if (isCanLoadMore) {
				mTvLoadMore.setText(R.string.click_load_more);
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}
		}
	}
}
