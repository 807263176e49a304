/*
 * Shows a paged list of bidding records for one company whose id arrives in the launching intent,
 * fetching each page in the background with GetEnterpriseBidTask. The first load and every swipe
 * refresh reset the offset mStart to 0 and replace the list. A tap on the list footer appends the
 * next page, starting at the offset built up so far. All tasks share mStart, mListItems and the
 * adapter that wraps mListItems, and each task's onPostExecute decides whether the footer stays
 * visible. Time between the last resume and each pause is reported to
 * QXBApplication.calculateTime.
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
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.adapter.EnterpriseBidAdapter;
import com.solrivel.qyxxcx.api.GetBiddingListItems;
import com.solrivel.qyxxcx.api.GetBiddingListResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnterpriseBidActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Company id from the "key_company_eid" extra; it goes into every page request and the share
	 * link, and an empty value closes the screen in onCreate.
	 */
	private String mId;
	private String mCorpName;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private GetEnterpriseBidTask mGetEnterpriseBidTask;
	/**
	 * Message codes for mHandler: REFRESH_COMPLETE hides the swipe spinner and REFRESH_START shows
	 * it.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_START = 0X111;
	private ListView mEnterpriseBidListView;
	private View mLvSearchResultFooterView;
	private View mFootRootView;
	private TextView mTvLoadMore;
	private ProgressBar mPbLoadMore;
	private LinearLayout llFooter;
	/**
	 * Offset of the next page to request; a non-load-more task resets it to 0 and each response
	 * adds its item count, so pages of 10 are requested at 0, 10, 20.
	 */
	private int mStart = 0;
	/**
	 * Backing list shared by reference with mAdapter, so tasks change it in place and then notify
	 * the adapter.
	 */
	private List<GetBiddingListItems> mListItems = new ArrayList<GetBiddingListItems>();
	private EnterpriseBidAdapter mAdapter;
	private Context mContext;
	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private SharedPreferences mSharedPreferences;
	private TextView tvTitleName;
	/**
	 * Stamped in onCreate and again in onResume, so each onPause reports time since the last
	 * resume.
	 */
	private long startTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_bid);
		mContext = this;
		startTime = System.currentTimeMillis();
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
		// Without a company id the activity finishes before any view lookup or task start, so
		// nothing below runs with an empty mId.
		if (getIntent() != null) {
			mId = getIntent().getStringExtra("key_company_eid");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			if (TextUtils.isEmpty(mId)) {
				finish();
				return;
			}
		}
		initTitleBar(this);
		mEnterpriseBidListView = (ListView) findViewById(R.id.lv_enterprise_bid);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mEnterpriseBidListView.setOnItemClickListener(this);
		mAdapter = new EnterpriseBidAdapter(this, mListItems);
		mEnterpriseBidListView.setAdapter(mAdapter);
		mLvSearchResultFooterView = LayoutInflater.from(this).inflate(R.layout.search_result_footer, null);
		// The footer is added as not selectable, so tapping it never reaches onItemClick; it
		// starts hidden and appears only when a task reports more rows.
		mEnterpriseBidListView.addFooterView(mLvSearchResultFooterView, null, false);
		mFootRootView = mLvSearchResultFooterView.findViewById(R.id.rl_foot);
		llFooter = (LinearLayout) mLvSearchResultFooterView.findViewById(R.id.ll_footer);
		mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = (TextView) mLvSearchResultFooterView.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvSearchResultFooterView.findViewById(R.id.pb_load_more);
		// A footer tap loads the next page by appending; unlike onRefresh it does not check for a
		// task already running.
		llFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGetEnterpriseBidTask = new GetEnterpriseBidTask(true);
				mGetEnterpriseBidTask.execute();
			}
		});
		// The initial load runs as a refresh, so the swipe spinner shows while the first page is
		// fetched.
		mGetEnterpriseBidTask = new GetEnterpriseBidTask(false);
		mGetEnterpriseBidTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// Elapsed time since the last stamp from onCreate or onResume is reported before the pause
		// completes.
		long endTime = System.currentTimeMillis();
		long dur = endTime - startTime;
		QXBApplication.calculateTime(mContext, dur);
		super.onPause();
	}

	/*** 初始化标题栏 ***/
	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.qxb_21_enterprise_bid));
		// Preferences may hold a share title under "key_share_friend_app_title"; otherwise the
		// qxb_share_title string is used.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "Q0042");
				// The share text combines the company name with the section title, and the link
				// formats mId with the "share_type_bidding" type.
				Util.OneKeyShare(EnterpriseBidActivity.this, R.drawable.app_share_icon,
						String.format(
								getResources().getString(R.string.qxb_corp_share_business_content),
								mCorpName, getResources().getString(R.string.qxb_21_enterprise_bid)),
						mSharedPreferences.getString("key_share_friend_app_title",
								getResources().getString(R.string.qxb_share_title)), String.format(
								getResources().getString(R.string.qxb_21_share_type), mId,
								"share_type_bidding"), "1", "", "");
			}
		});
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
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
		}
	};

	/**
	 * Starts a fresh first-page load only when no task exists or the last one has finished; a pull
	 * during a running refresh or load-more is ignored.
	 */
	@Override
	public void onRefresh() {
		if (mGetEnterpriseBidTask == null
				|| mGetEnterpriseBidTask.getStatus() == AsyncTask.Status.FINISHED) {
			mGetEnterpriseBidTask = new GetEnterpriseBidTask(false);
			mGetEnterpriseBidTask.execute();
		}
	}

	/**
	 * Fetches one page: isLoadMore chooses append or replace, isCanLoadMore is computed from the
	 * response to drive the footer, and listItems holds this page for onPostExecute.
	 */
	private class GetEnterpriseBidTask extends AsyncTask<Void, Void, Integer> {
		private boolean isLoadMore;
		private boolean isCanLoadMore;
		private List<GetBiddingListItems> listItems;

		public GetEnterpriseBidTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
			isCanLoadMore = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Load-more swaps the footer text for its progress bar; a refresh shows the swipe
			// spinner instead.
			if (isLoadMore) {
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			} else {
				mHandler.sendEmptyMessage(REFRESH_START);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// resultCode stays 0 when the API returns null, and onPostExecute reports 0 with the
			// error toast.
			int resultCode = 0;
			listItems = new ArrayList<GetBiddingListItems>();
			if (!isLoadMore) {
				mStart = 0;
			}
			try {
				GetBiddingListResult result = QXBApplication.getQXBApi().getBiddingList(mId, mStart);
				if (result != null) {
					resultCode = result.status;
					if (result.data != null) {
						int curruntNum = result.data.num; // 本次返回条数
						int totalNum = result.data.total; // 可返回的总条数

						// 判断是否需要加载更多
						mStart += curruntNum;
						// Example: with mStart 10 before the call, num 10 and total 25 give mStart
						// 20 and more can load; a next reply of num 5 gives 25, not below 25, so
						// paging stops. A page with num 0 also stops it.
						isCanLoadMore = curruntNum > 0 && mStart < totalNum ? true : false;

						GetBiddingListItems[] items = result.data.items;

						// Kept in this task's field so onPostExecute can read this page.
						// Arrays.asList wraps the returned array.
						if (items != null) {
							listItems = Arrays.asList(items);
						}
					}
				}
			} catch (BaseException e) {
				// On BaseException its code becomes the result; only a code of 0 shows the toast,
				// and any other non-1 code skips the list update silently.
				resultCode = e.code;
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Status 1 means success; if the response had no items, listItems is still the empty
			// list from the start of doInBackground, so a refresh then empties the list.
			if (result == 1) {
				if (isLoadMore) {
					mListItems.addAll(listItems);
				} else {
					mListItems.clear();
					mListItems.addAll(listItems);
				}

				// onCreate already creates the adapter, so normally the else branch runs and hands
				// the same mListItems back before notifying.
				if (mAdapter == null) {
					mAdapter = new EnterpriseBidAdapter(mContext, mListItems);
					mEnterpriseBidListView.setAdapter(mAdapter);
				} else {
					mAdapter.setEnterpriseBidData(mContext, mListItems);
					mAdapter.notifyDataSetChanged();
				}
			} else if (result == 0) {
				Toast.makeText(mContext, getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT)
						.show();
			}

			// Footer visibility is set after every result; on failure isCanLoadMore is still
			// false, so the footer hides.
			if (isCanLoadMore) {
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}
			// The spinner is stopped after both refresh and load-more tasks.
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}

	/**
	 * A row tap opens ShowWebDataActivity titled with the bidding section name and with its share
	 * button turned off.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GetBiddingListItems    itemAtPosition = (GetBiddingListItems) mEnterpriseBidListView.getItemAtPosition(position);
		Intent intent = new Intent(mContext, ShowWebDataActivity.class);
		Util.showShortToast(mContext, "跳转到webview， url还没给");
		intent.putExtra("key_web_url_title",
				getResources().getString(R.string.qxb_21_enterprise_bid));
		intent.putExtra("key_webview_show_share", false);
		startActivity(intent);
	}
}
