/*
 * Shows a company's court notices page by page, using the company id and name from the launching
 * intent and closing when the id is empty. One task class serves both a refresh, which resets the
 * offset to zero and replaces the rows, and a load-more, which keeps the offset and appends. The
 * task updates the shared offset and row list on its background thread, then hands the rows to the
 * adapter. A footer for loading more appears only when the last page reports that more remain.
 * Time between each resume and the next pause goes to QXBApplication.calculateTime, and a
 * preference controls whether the share button shows.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.adapter.OpenCourtAnnouncementAdapter;
import com.solrivel.qyxxcx.api.GetCourtNoticeListItems;
import com.solrivel.qyxxcx.api.GetCourtNoticeListResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenCourtAnnouncementActivity extends
		CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressBar mPbLoadMore;
	private TextView mTvLoadMore;
	private ListView mOpenCourtAnnouncementListView;
	private OpenCourtAnnouncementAdapter mAdapter;
	private LinearLayout llFooter;
	private ImageView ivGoBack, ivTitleBarShare;
	private TextView tvTitleName;
	private Context mContext;

	/** 公司ID */
	private String mId;
	private String mCorpName;
	private GetCourtNoticeListTask mGetCourtNoticeListTask;
	private SharedPreferences mSharedPreferences;
	/**
	 * Each page that carries data replaces this list in doInBackground instead of editing it; a
	 * load-more first copies the old rows into the new list.
	 */
	private List<GetCourtNoticeListItems> listItems = new ArrayList<GetCourtNoticeListItems>();
	/**
	 * Offset of the next page to request. A refresh sets it to 0, and each page advances it by its
	 * num.
	 */
	private int mStart = 0;
	/** 脚布局解析的View */
	private View mLvSearchResultFooterView;
	/** footer 里面主体的布局 */
	private View mFootRootView;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_court_announcement);
		mContext = this;
		// onResume resets this start time, so each pause measures from the latest resume.
		startTime = System.currentTimeMillis();
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}

		if (getIntent() != null) {
			mId = getIntent().getStringExtra("key_company_eid");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			// Without an id there is nothing to query, so the screen finishes before building any
			// views or starting a task.
			if (TextUtils.isEmpty(mId)) {
				finish();
				return;
			}
		}

		initTitleBar(this);
		mOpenCourtAnnouncementListView = (ListView) findViewById(R.id.lv_open_court_announce);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mAdapter = new OpenCourtAnnouncementAdapter(this, listItems);
		mOpenCourtAnnouncementListView.setAdapter(mAdapter);

		mLvSearchResultFooterView = LayoutInflater.from(this).inflate(
				R.layout.search_result_footer, null);

		// Added as non-selectable with no data, so a tap on it fires no list item click; the
		// ll_footer listener below handles the tap instead.
		mOpenCourtAnnouncementListView.addFooterView(
				mLvSearchResultFooterView, null, false);
		mFootRootView = mLvSearchResultFooterView
				.findViewById(R.id.rl_foot);
		llFooter = (LinearLayout) mLvSearchResultFooterView
				.findViewById(R.id.ll_footer);
		// Stays hidden until a task reports that more rows remain.
		mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = (TextView) mLvSearchResultFooterView
				.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvSearchResultFooterView
				.findViewById(R.id.pb_load_more);

		llFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A load-more task keeps the current offset, so it requests the page after the
				// last one received. Not while a task runs: a refresh that fails resets the
				// offset but keeps the old rows.
				if (mGetCourtNoticeListTask == null
						|| mGetCourtNoticeListTask.getStatus() == AsyncTask.Status.FINISHED) {
					mGetCourtNoticeListTask = new GetCourtNoticeListTask(true);
					mGetCourtNoticeListTask.execute();
				}
			}
		});
		// The first load is a refresh, so it starts from offset 0 and shows the swipe spinner.
		mGetCourtNoticeListTask = new GetCourtNoticeListTask(false);
		mGetCourtNoticeListTask.execute();
	}

	private long startTime = -1;

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		long endTime = System.currentTimeMillis();
		// dur covers only the span since the latest resume. For example, a resume at 1000 ms and a
		// pause at 4000 ms report 3000.
		long dur = endTime - startTime;
		QXBApplication.calculateTime(mContext, dur);
		super.onPause();
	}

	/***
	 * Initialize the title bar
	 */
	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(
				R.string.qxb_21_tv_open_court_announcement));
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(OpenCourtAnnouncementActivity.this,
						"Q0042");
				Util.OneKeyShare(
						OpenCourtAnnouncementActivity.this,
						R.drawable.app_share_icon,
						String.format(
								getResources().getString(
										R.string.qxb_corp_share_business_content),
								mCorpName,
								getResources()
										.getString(
												R.string.qxb_21_tv_open_court_announcement)),
						mSharedPreferences.getString(
								"key_share_friend_app_title",
								getResources().getString(R.string.qxb_share_title)),
						String.format(getResources().getString(
								R.string.qxb_21_share_type), mId,
								"announcementCourt"), "1", "", "");
			}
		});

		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The share button starts hidden. An unset preference reads as false, so the button shows
		// only when the preference was stored as true.
		ivTitleBarShare.setVisibility(View.GONE);
		// show the share function
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("pref_share_enable", false)) {
			ivTitleBarShare.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh is ignored while any task, including a load-more, is pending or running,
		// because the offset and row list are shared and an AsyncTask runs only once.
		if (mGetCourtNoticeListTask == null
				|| mGetCourtNoticeListTask.getStatus() == AsyncTask.Status.FINISHED) {
			mGetCourtNoticeListTask = new GetCourtNoticeListTask(false);
			mGetCourtNoticeListTask.execute();
		}
	}

	/**
	 * 刷新ListView 加载前先执行 onPreExecute();
	 */
	private class GetCourtNoticeListTask extends
			AsyncTask<Void, Void, Integer> {

		private boolean isLoadMore;
		// 默认没有更多数据加载
		boolean isCanLoadMore;

		public GetCourtNoticeListTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
			isCanLoadMore = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A load-more shows progress inside the footer instead of the swipe spinner;
			// onPostExecute sends REFRESH_COMPLETE in both cases.
			if (isLoadMore) {
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			} else {
				mHandler.sendEmptyMessage(REFRESH_START);
			}

		}

		@Override
		protected Integer doInBackground(Void... params) {
			int resultCode = 0;
			GetCourtNoticeListResult result;
			if (!isLoadMore) {
				mStart = 0;
			}
			try {
				result = QXBApplication.getQXBApi().getCourtNoticeList(mId,
						mStart);
				if (result != null) {
					resultCode = result.status;
					if (result.data != null) {
						// Example with total 25 and pages of 10: the refresh moves mStart from 0
						// to 10, and load-mores move it to 20 and then 25. At 25 the check 25 < 25
						// fails, so the footer hides. A page with num 0 also ends paging.
						int curruntNum = result.data.num;
						int totalNum = result.data.total;
						mStart += curruntNum;
						if (curruntNum > 0 && mStart < totalNum) {
							isCanLoadMore = true;
						}
						GetCourtNoticeListItems[] items = result.data.items;
						// A load-more adds this page to the rows already shown.
						List<GetCourtNoticeListItems> rows = new ArrayList<GetCourtNoticeListItems>();
						if (isLoadMore) {
							rows.addAll(listItems);
						}
						if (items != null) {
							rows.addAll(Arrays.asList(items));
						}
						listItems = rows;
					}
				}
			} catch (BaseException e) {
				// The exception's code is treated like a status in onPostExecute: 1 re-sends the
				// current rows, 0 shows the toast, and any other code does neither.
				resultCode = e.code;
				e.printStackTrace();
			}
			// resultCode stays 0 when the API returns null, which onPostExecute reports with the
			// error toast.
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// Only status 1 hands listItems to the adapter. Status 0 shows the error toast, and
			// other codes skip both.
			if (resultCode == 1) {
				mAdapter.setOpenCourtAnnouncementData(mContext, listItems);
				mAdapter.notifyDataSetChanged();
			} else if (resultCode == 0) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_code_hint_1),
						Toast.LENGTH_SHORT).show();
			}

			// isCanLoadMore stays false after a failure or on the last page, so the footer hides.
			// Otherwise the footer goes from its progress state back to the tap-to-load text.
			if (isCanLoadMore) {
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
		}

	}

	private static final int REFRESH_COMPLETE = 0X0110;
	private static final int REFRESH_START = 0X0111;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_START: {
				mSwipeRefreshLayout.setRefreshing(true);
				break;
			}
			case REFRESH_COMPLETE:
				mSwipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		}
	};

}
