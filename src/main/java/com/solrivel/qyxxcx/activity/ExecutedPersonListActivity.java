/*
 * Lists case records for one company (case number, date, court, amount and status), fetched a page
 * at a time by QueryExcutePersonDataTask and drawn by the inner ArrayAdapter over mDataList. The
 * first load and every swipe refresh reset the offset mIndex to 0 and replace mDataList. The
 * footer's load-more text fetches the next page at the offset built up so far and appends it. Each
 * task shows progress with the swipe spinner (through mHandler) or the footer progress bar, then
 * decides whether the footer stays. Time between the last resume and each pause goes to
 * QXBApplication.calculateTime.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.ExecutedPersonDataResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 被执行人列表
 */
public class ExecutedPersonListActivity extends CalligraphyActionBarActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Company id from "key_company_eid"; it is sent with every page request and put in the share
	 * link, and an empty value finishes the activity in onCreate.
	 */
	private String mId;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private QueryExcutePersonDataTask mSyncTask;
	private ListView mPersonListView;
	private ExcutePersonDataAdapter mAdapter;
	private final String TAG = "ExecutedPersonListActivity";
	/**
	 * Used both for footer inflation and by the adapter for rows; the adapter constructor fills it
	 * first, because onCreate builds the adapter before assigning it.
	 */
	private LayoutInflater mInflater;
	private View mTvLoadMore;
	/**
	 * Backing list handed to ExcutePersonDataAdapter; tasks clear or append it in place and then
	 * call notifyDataSetChanged.
	 */
	private ArrayList<ExecutedPersonDataResult.ExcutedPersonInfo> mDataList;
	/**
	 * Offset of the next page; pages of 20 are requested at 0, 20, 40, and a refresh resets it to
	 * 0.
	 */
	private int mIndex = 0;
	private View mFootRootView;
	private ProgressBar mPbLoadMore;
	private String mCorpName;
	private static final int MSG_SHOW_REFRESH = 0x10;
	private static final int MSG_DISMISS_REFRESH = 0x11;
	/**
	 * Both cases check the layout for null; dismiss changes the spinner only while it is
	 * refreshing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS_REFRESH:
				if (mSwipeRefreshLayout != null) {
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
				break;
			case MSG_SHOW_REFRESH:
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setRefreshing(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending spinner messages so none are handled after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Stamped in onCreate and again in onResume, so each onPause reports time since the last resume.
	 */
	private long startTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_refresh_with_listview_layout);
		startTime = System.currentTimeMillis();
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		if (getIntent() != null) {
			mId = getIntent().getStringExtra("key_company_eid");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			if (TextUtils.isEmpty(mId)) {
				finish();
				return;
			}
		}
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPersonListView = (ListView) findViewById(R.id.lv_data_list);
		mDataList = new ArrayList<ExecutedPersonDataResult.ExcutedPersonInfo>();
		mAdapter = new ExcutePersonDataAdapter(this, mDataList);
		mPersonListView.setAdapter(mAdapter);
		initTitleBar(this);
		mInflater = LayoutInflater.from(this);
		View mLvRelatedEnterpriseFooterView = mInflater
				.inflate(R.layout.result_footer_232_1dp, null);
		// The footer is not selectable and stays hidden until a task reports more rows.
		mPersonListView.addFooterView(mLvRelatedEnterpriseFooterView, null, false);
		mFootRootView = mLvRelatedEnterpriseFooterView.findViewById(R.id.rl_foot);
		mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = mLvRelatedEnterpriseFooterView.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvRelatedEnterpriseFooterView.findViewById(R.id.pb_load_more);
		// Only the load-more text is clickable; onPreExecute hides it and onPostExecute shows it
		// again only when more rows remain, so it can't start a second load while one runs.
		mTvLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSyncTask = new QueryExcutePersonDataTask(true);
				mSyncTask.execute();
			}
		});

		mSyncTask = new QueryExcutePersonDataTask(false);
		mSyncTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		long endTime = System.currentTimeMillis();
		long dur = endTime - startTime;
		QXBApplication.calculateTime(this, dur);
		super.onPause();
	}

	/*** 初始化标题栏 ***/
	private void initTitleBar(Context context) {
		// Holds the optional share title under "key_share_friend_app_title", with qxb_share_title
		// as the fallback.
		final SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ImageView ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.enterp_transactor_info));
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share text joins the company name with the section title, and the link
				// formats mId with the "executed" type.
				Util.OneKeyShare(
						ExecutedPersonListActivity.this,
						R.drawable.app_share_icon,
						String.format(
								getResources().getString(R.string.qxb_corp_share_business_content),
								mCorpName, getResources().getString(R.string.enterp_transactor_info)),
						mSharedPreferences.getString("key_share_friend_app_title",
								getResources().getString(R.string.qxb_share_title)), String.format(
								getResources().getString(R.string.qxb_21_share_type), mId,
								"executed"), "1", "", "");
			}
		});
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The share button stays hidden unless the boolean preference "pref_share_enable" is true.
		ivTitleBarShare.setVisibility(View.GONE);
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_share_enable",
				false)) {
			ivTitleBarShare.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefresh() {
		// A new first-page load starts only when no task exists or the previous one has finished;
		// pulls during any running task are ignored.
		if (mSyncTask == null || mSyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mSyncTask = new QueryExcutePersonDataTask(false);
			mSyncTask.execute();
		}
	}

	private class ExcutePersonDataAdapter extends
			ArrayAdapter<ExecutedPersonDataResult.ExcutedPersonInfo> {

		public ExcutePersonDataAdapter(Context context,
				ArrayList<ExecutedPersonDataResult.ExcutedPersonInfo> mDataList) {
			// Passes layout id 0 because getView inflates item_excute_person_data itself and never
			// relies on the base class layout.
			super(context, 0, mDataList);
			if (mInflater == null) {
				mInflater = LayoutInflater.from(context);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows cache their child views in a ViewHolder tag; recycled rows read it back and
			// skip the findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_excute_person_data, null);
				holder = new ViewHolder();
				holder.tvCaseNum = (TextView) convertView.findViewById(R.id.tv_case_num);
				holder.tvCaseDate = (TextView) convertView.findViewById(R.id.tv_case_date);
				holder.tvCaseCourt = (TextView) convertView.findViewById(R.id.tv_case_court);
				holder.tvCaseBiao = (TextView) convertView.findViewById(R.id.tv_case_biao);
				holder.tvCaseState = (TextView) convertView.findViewById(R.id.tv_case_case_state);
				holder.marginLine = convertView.findViewById(R.id.view_margin_line);
				holder.matchLine = convertView.findViewById(R.id.view_match_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ExecutedPersonDataResult.ExcutedPersonInfo data = getItem(position);// 获取当前项的实例
			holder.tvCaseNum.setText(data.case_number);
			holder.tvCaseDate.setText(data.case_date);
			holder.tvCaseCourt.setText(data.court);
			// The amount is filled into the excute_person_data_amount format string.
			holder.tvCaseBiao.setText(getString(R.string.excute_person_data_amount, data.amount));
			holder.tvCaseState.setText(data.status);
			// Only the last row shows matchLine and hides marginLine; every other row does the
			// reverse, so with 3 rows only position 2 gets matchLine.
			if (position == getCount() - 1) {
				holder.marginLine.setVisibility(View.GONE);
				holder.matchLine.setVisibility(View.VISIBLE);
			} else {
				holder.marginLine.setVisibility(View.VISIBLE);
				holder.matchLine.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Child views of one row, stored in that row's tag by getView.
	 */
	class ViewHolder {
		TextView tvCaseNum;
		TextView tvCaseDate;
		TextView tvCaseCourt;
		TextView tvCaseBiao;
		TextView tvCaseState;
		View matchLine;
		View marginLine;
	}

	/**
	 * Fetches one page: isByFooterLoadMore chooses append or replace, isCanLoadMore drives the
	 * footer, and tempList carries the page to onPostExecute.
	 */
	private class QueryExcutePersonDataTask extends AsyncTask<Void, Void, Integer> {
		private List<ExecutedPersonDataResult.ExcutedPersonInfo> tempList;
		boolean isByFooterLoadMore;
		boolean isCanLoadMore;

		QueryExcutePersonDataTask(boolean isByFooterLoadMore) {
			this.isByFooterLoadMore = isByFooterLoadMore;
			this.isCanLoadMore = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A refresh shows the swipe spinner; a load-more swaps the footer text for its
			// progress bar.
			if (!isByFooterLoadMore) {
				mHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
			} else {
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// It stays 0 if the API returns null, which onPostExecute reports with the error
			// toast.
			int resultCode = 0;
			ExecutedPersonDataResult datas = new ExecutedPersonDataResult(null);
			try {
				if (!isByFooterLoadMore) { // 不是脚‘加载更多’造成的数据加载
					mIndex = 0;
				}
				datas = QXBApplication.getQXBApi().getExcutePersonDataList(mId, mIndex);
				if (datas != null) {
					resultCode = datas.status;
					if (datas.data != null) {
						int currentItemsNum = datas.data.num;
						int allItemsNum = datas.data.total;
						mIndex += currentItemsNum;
						// Example: mIndex 20 before the call with num 20 and total 45 gives 40 and
						// more can load; the next reply of num 5 gives 45, not below 45, so paging
						// stops. A page with num 0 also stops it.
						isCanLoadMore = (currentItemsNum > 0 && mIndex < allItemsNum) ? true : false;
						if (datas.data.items != null) {
							// tempList stays null when the response has no items; onPostExecute
							// then leaves mDataList as it is, even after a successful refresh.
							tempList = Arrays.asList(datas.data.items);
						}
					}
				}

			} catch (BaseException e) {
				// The exception's code becomes the result; only 0 shows the toast, and any other
				// non-1 code leaves the list unchanged with no message.
				resultCode = e.code;
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			// Status 1 means success; a refresh clears the old rows before adding the new page,
			// while a load-more keeps them.
			if (resultCode == 1) {
				if (tempList != null) {
					if (!isByFooterLoadMore) {
						mDataList.clear();
					}
					mDataList.addAll(tempList);
					mAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_code_hint_1),
						Toast.LENGTH_SHORT).show();
			}

			// The footer is updated after every result; on failure isCanLoadMore is still false,
			// so the footer hides.
			if (isCanLoadMore) {
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}
			// Sent after both kinds of task; after a load-more with no spinner showing, the
			// handler leaves the layout unchanged.
			mHandler.sendEmptyMessage(MSG_DISMISS_REFRESH);
		}
	}
}
