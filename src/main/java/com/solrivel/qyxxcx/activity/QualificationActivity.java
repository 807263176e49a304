/*
 * Shows a paged list of certificate records for one company, filtered by one certificate type, and
 * lets the user switch the type or load further pages. onCreate reads the company id and
 * certificate types from the intent and starts a GetCertificateListTask. Each task fetches one
 * page from QXBApplication's API in the background. On the main thread it then replaces or extends
 * mListItems, which the adapter displays. mStart is the paging offset that every task reads and
 * advances, and mHandler toggles the pull-to-refresh spinner around each request.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import com.solrivel.qyxxcx.adapter.QualificationAuthenticationAdapter;
import com.solrivel.qyxxcx.api.Certificate;
import com.solrivel.qyxxcx.api.GetCertificateListItems;
import com.solrivel.qyxxcx.api.GetCertificateListResult;
import com.solrivel.qyxxcx.api.exception.BaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("InflateParams")
public class QualificationActivity extends CalligraphyActionBarActivity
		implements SwipeRefreshLayout.OnRefreshListener{
	
	private Context mContext;
	
	/**
	 * Message codes for mHandler: REFRESH_START turns the swipe spinner on and REFRESH_COMPLETE
	 * turns it off.
	 */
	private static final int REFRESH_COMPLETE = 0X110;

	private static final int REFRESH_START = 0X111;
	
	private View mLvSearchResultFooterView;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private QualificationAuthenticationAdapter mAdapter;

	private TextView mTvLoadMore;

	private ProgressBar mPbLoadMore;

	private LinearLayout llFooter;

	private View mFootRootView;

	private GetCertificateListTask mGetCertificateListTask;

	/**
	 * The adapter is built on this list, so results are cleared and added into this same instance
	 * rather than assigned as a new list.
	 */
	private List<GetCertificateListItems> mListItems = new ArrayList<GetCertificateListItems>();

	private String mId;
	
	private String mCorpName;

	private String mCertificate;

	/**
	 * Offset of the next page to request. A refresh resets it to 0, and each successful response
	 * adds the number of items it returned.
	 */
	private int mStart = 0;
	
	private ListView mCompanyJudicialAuctionListView;

	private ImageView ivGoBack;
	
	private TextView tvTitleName;

	private ImageView ivTitleBarShare;

	private SharedPreferences mSharedPreferences;	
	
	private long startTime = -1;
	
	/**
	 * The certificate types passed in the intent. The first one's name is the initial filter, and
	 * all of them become the choices in showSortDialog.
	 */
	private Certificate[] mCertificateItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualification);
		
		startTime = System.currentTimeMillis();
		mContext = this;
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
		
		// The eid and at least one certificate name are required. An empty certificates list
		// leaves mCertificate null, which also closes the screen before any view is set up.
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			mId = bundle.getString("key_company_eid");
			mCorpName = bundle.getString("key_corp_name");
			List<Certificate> list = (List<Certificate>) bundle.get("certificates");
			mCertificateItems = new Certificate[list.size()];
			for (int i=0; i< list.size(); i++){
				mCertificateItems[i] = list.get(i);
			}
			mCertificate = mCertificateItems.length > 0 ? mCertificateItems[0].name : null;
			if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCertificate)) {
				finish();
				return;
			}
		}
		
		initTitleBar(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mCompanyJudicialAuctionListView = (ListView) findViewById(R.id.lv_qualification_authentication);
		mAdapter = new QualificationAuthenticationAdapter(this, mListItems);
		mCompanyJudicialAuctionListView.setAdapter(mAdapter);

		// The footer is added as non-selectable and starts hidden. onPostExecute shows it only
		// when the last page reported more items.
		mLvSearchResultFooterView = LayoutInflater.from(this).inflate(R.layout.search_result_footer, null);
		mCompanyJudicialAuctionListView.addFooterView(mLvSearchResultFooterView, null, false);
		
		mFootRootView = mLvSearchResultFooterView.findViewById(R.id.rl_foot);
		llFooter = (LinearLayout) mLvSearchResultFooterView.findViewById(R.id.ll_footer);
		mFootRootView.setVisibility(View.GONE);
		
		mTvLoadMore = (TextView) mLvSearchResultFooterView.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvSearchResultFooterView.findViewById(R.id.pb_load_more);

		llFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGetCertificateListTask = (GetCertificateListTask) new GetCertificateListTask(true).execute();
			}
		});

		// The first load runs as a refresh, so it requests from offset 0 and shows the swipe
		// spinner instead of the footer progress bar.
		mGetCertificateListTask = (GetCertificateListTask) new GetCertificateListTask(false).execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarting the timer here makes each onPause report the time since the latest resume,
		// not since creation.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// startTime is reset in onResume, so each pause reports the time since the last resume.
		long endTime = System.currentTimeMillis();
		long dur = endTime - startTime;
		QXBApplication.calculateTime(mContext, dur);
		super.onPause();
	}

	private void initTitleBar(Context context) {
		// 常规按钮
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);

		tvTitleName = (TextView) findViewById(R.id.tv_title_name);

		tvTitleName.setText(getResources().getString(R.string.qxb_21_qualification));

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		ivTitleBarShare.setImageResource(R.drawable.query_type_icon);
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSortDialog();
			}
		});

		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QualificationActivity.this.finish();
			}
		});
	}
	
	private void showSortDialog() {
		// The dialog preselects the current filter by matching names, and falls back to the first
		// entry if none matches.
		int checkedItem = 0;
		final int itemsSize = mCertificateItems.length;
		
        final String[] choiceItems = new String[itemsSize];
        for (int i=0; i<itemsSize; i++){
        	choiceItems[i] = mCertificateItems[i].name;
        	if (TextUtils.equals(mCertificateItems[i].name, mCertificate)) checkedItem = i;
        }
		AlertDialog sortDialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(choiceItems, checkedItem,  
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	// which indexes choiceItems, which was filled in the same order as
                        	// mCertificateItems, so it picks the matching certificate.
                        	String item = mCertificateItems[which].name;
                            reLoad(item);
                            dialog.dismiss();
                        }
                    } 
                ).create();
		sortDialog.show();

	}
	
	/**
	 * Switching the filter cancels any running task. An AsyncTask cancelled this way still
	 * finishes doInBackground but skips onPostExecute, so its page is never merged. Clearing the
	 * reference lets onRefresh start a new task at once.
	 */
	private void reLoad(String str){
		mCertificate = str;
		if (mGetCertificateListTask != null) {
			mGetCertificateListTask.cancel(false);
			mGetCertificateListTask = null;
		}
		onRefresh();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				mSwipeRefreshLayout.setRefreshing(false);
				break;
			case REFRESH_START:
				mSwipeRefreshLayout.setRefreshing(true);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A pull or reLoad is ignored while an earlier task is still pending or running. Otherwise
		// a new non-load-more task restarts paging from 0.
		if (mGetCertificateListTask == null || mGetCertificateListTask.getStatus() == GetCertificateListTask.Status.FINISHED) {
			mGetCertificateListTask = (GetCertificateListTask) new GetCertificateListTask(false).execute();
		}
	}

	private class GetCertificateListTask extends AsyncTask<Void, Void, Integer> {

		private boolean isLoadMore;

		/**
		 * Starts false, so a failed or empty response hides the footer.
		 */
		private boolean isCanLoadMore;

		private List<GetCertificateListItems> listItems;

		public GetCertificateListTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
			this.isCanLoadMore = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isLoadMore) {
				// 显示进度
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			} else {
				// 显示更新动画
				mHandler.sendEmptyMessage(REFRESH_START);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {

			int resultCode = 0;
			// This task's own page, so an overlapping task cannot swap it before onPostExecute.
			listItems = new ArrayList<GetCertificateListItems>();
			
			// Only a refresh resets the shared offset. A load-more continues from where the
			// previous page ended.
			if (!isLoadMore) {
				mStart = 0;
			}

			try {
				// 通过api获取
				GetCertificateListResult result = QXBApplication.getQXBApi().getCertificateList(mId, mCertificate, mStart);
				if (result != null) {
					resultCode = result.status;
					if (result.data != null) {
						int curruntNum = result.data.num;
						int totalNum = result.data.total;
						// Example: with mStart 0, num 20 and total 45, mStart becomes 20 and more
						// can load. The next page brings it to 40, still more. A final num of 5
						// reaches 45, which stops loading.
						mStart += curruntNum;

						// Requiring curruntNum > 0 stops endless load-more attempts when the
						// server returns an empty page while total is still larger.
						isCanLoadMore = curruntNum > 0 && mStart < totalNum;
						GetCertificateListItems[] items = result.data.items;
						if (items != null) {
							// Arrays.asList gives a fixed-size view of the array. It is only read
							// through addAll in onPostExecute.
							listItems = Arrays.asList(items);
						}
					}
				}
			}catch (BaseException e) {
				// The exception's code becomes the task result, so onPostExecute treats it like a
				// server status: 1 shows data, 0 shows the error toast, anything else changes
				// nothing.
				resultCode = e.code;
				e.printStackTrace();
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);

			// 设置数据源
			if (resultCode == 1) {
				// 查询成功
				if (isLoadMore) {
					mListItems.addAll(listItems);
				} else {
					mListItems.clear();
					mListItems.addAll(listItems);
				}

				// mAdapter is already set in onCreate, so the notify branch is the usual path.
				if (mAdapter == null) {
					mAdapter = new QualificationAuthenticationAdapter(mContext, mListItems);
					mCompanyJudicialAuctionListView.setAdapter(mAdapter);
				} else {
					mAdapter.setQualificationAuthentication(mContext, mListItems);
					mAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == 0) {
				// Only status 0 produces a message; other non-success codes leave the list as it
				// was without feedback.
				Toast.makeText(getApplicationContext(), getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT).show();
			}

			// 是否可以继续加载
			if (isCanLoadMore) {
				// The load-more text is shown again and the progress bar hidden, undoing what
				// onPreExecute did for a load-more.
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}

			// 停止刷新
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}
}
