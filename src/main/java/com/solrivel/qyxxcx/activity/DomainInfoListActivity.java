/*
 * Shows the web-domain registration records of one company, whose id arrives in the launching
 * Intent; the activity closes at once if that id is empty. Every load runs through
 * QueryDomainDataTask. A swipe refresh or the first load resets the shared paging offset mIndex to
 * 0 and replaces the list, while a tap on the footer appends the next page. Each response moves
 * mIndex forward by the number of rows returned and decides whether the footer is shown. The
 * Handler starts and stops the refresh spinner, and DomainDataAdapter binds each record to a row
 * that opens the site's home URL.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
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
import com.solrivel.qyxxcx.api.DomainDataListResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网站备案信息界面
 */
public class DomainInfoListActivity extends CalligraphyActionBarActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	
	private final String TAG = DomainInfoListActivity.class.getSimpleName();
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private static final int MSG_SHOW_REFRESH = 16;
	private static final int MSG_DISMISS_REFRESH = 17;
	
	private ListView mDataListView;
	private DomainDataAdapter mAdapter;
	private ArrayList<DomainDataListResult.DomainContent> mDataList;
	/**
	 * Count of rows already fetched, sent as the offset of the next request; it is written on the
	 * background thread in doInBackground.
	 */
	private int mIndex = 0; // 分页下标
	private LayoutInflater mInflater;
	
	private View mFootRootView;
	private View mTvLoadMore;
	private ProgressBar mPbLoadMore;
	
	private String mId;
	private String mCorpName;
	
	private QueryDomainDataTask mSyncTask;
	
	/**
	 * Runs on the main thread; the swipe spinner is only ever started or stopped through these two
	 * messages, never directly from the task.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_REFRESH:
				if(mSwipeRefreshLayout != null){
					mSwipeRefreshLayout.setRefreshing(true);
				}
				break;
			case MSG_DISMISS_REFRESH:
				if(mSwipeRefreshLayout != null){
					if(mSwipeRefreshLayout.isRefreshing()){
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// Drops queued spinner messages so none reaches the layout after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getSupportActionBar() != null){
			getSupportActionBar().hide();
		}
		setContentView(R.layout.activity_base_refresh_with_listview_layout);
		// Set here as well as in onResume, so the first pause measures from creation.
		startTime = System.currentTimeMillis();
		
		if(getIntent() != null){
			mId = getIntent().getStringExtra("key_company_eid");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			// Without a company id there is nothing to query, so the activity closes before any
			// view is set up.
			if(TextUtils.isEmpty(mId)){
				finish();
				return;
			}
 		}
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		mDataListView = (ListView)findViewById(R.id.lv_data_list);
		mDataList = new ArrayList<DomainDataListResult.DomainContent>();
		// The adapter is built before mInflater is assigned below, so its constructor is what
		// first fills mInflater.
		mAdapter = new DomainDataAdapter(this, mDataList);
		mDataListView.setAdapter(mAdapter);
		
		initTitleBar(this);

		mInflater = LayoutInflater.from(this);
		
		View mLvRelatedEnterpriseFooterView = mInflater.inflate(R.layout.result_footer_232_1dp, null);
		// Added as not selectable; it stays hidden until a response reports that more rows remain.
		mDataListView.addFooterView(mLvRelatedEnterpriseFooterView, null, false);
		mFootRootView = mLvRelatedEnterpriseFooterView.findViewById(R.id.rl_foot);
		mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = mLvRelatedEnterpriseFooterView.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar)mLvRelatedEnterpriseFooterView.findViewById(R.id.pb_load_more);
		
		mTvLoadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A footer load keeps mIndex and appends rows to the list instead of replacing
				// them.
				mSyncTask = new QueryDomainDataTask(true);
				mSyncTask.execute();
			}
		});
		
		mSyncTask = new QueryDomainDataTask(false);
		mSyncTask.execute();
	}
	
	private long startTime = -1l;
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// startTime is reset in onResume, so each pause reports the time since the last resume.
		long endTime = System.currentTimeMillis();
		long dur = endTime - startTime;
		QXBApplication.calculateTime(this, dur);
		super.onPause();
	}
	
	private void initTitleBar(Context context) {
		// Used in the share click to read a stored share title, falling back to a string resource
		// when none is saved.
		final SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ImageView ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.enterp_corp_url_info));
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(DomainInfoListActivity.this, "Q0042");
				Util.OneKeyShare(DomainInfoListActivity.this,
						R.drawable.app_share_icon, String.format(
								getResources().getString(
										R.string.qxb_corp_share_business_content),
								mCorpName,
								getResources().getString(R.string.enterp_corp_url_info)),
						mSharedPreferences.getString(
								"key_share_friend_app_title",
								getResources()
										.getString(R.string.qxb_share_title)),
						String.format(getResources().getString(
								R.string.qxb_21_share_type), mId,
								"domain"), "1", "", "");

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
	public void onRefresh() {
		// A refresh is ignored while an earlier task is still pending or running; that task's
		// onPostExecute still clears the spinner.
		if((mSyncTask == null)||(mSyncTask.getStatus() == AsyncTask.Status.FINISHED)){
			mSyncTask = new QueryDomainDataTask(false);
			mSyncTask.execute();
		}
	}
	
	class QueryDomainDataTask extends AsyncTask<Void, Void, Integer> {
		
		/**
		 * Chooses the UI feedback (spinner or footer progress bar) and whether results append or
		 * replace.
		 */
		boolean isByFooterLoadMore;
		/**
		 * Starts false, so a failed or empty response hides the footer.
		 */
		boolean isCanLoadMore;
		private List<DomainDataListResult.DomainContent> tempList;
		
		QueryDomainDataTask(boolean isOptionByFooterLoadMore){
			this.isByFooterLoadMore = isOptionByFooterLoadMore;
			this.isCanLoadMore = false;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(!this.isByFooterLoadMore){
				mHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
			}else{
				// Footer loads show progress in the footer itself instead of the swipe spinner.
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			DomainDataListResult listResult = new DomainDataListResult(null);
			try {
				if(!isByFooterLoadMore){
					// A full refresh always asks for the first page.
					mIndex = 0;
				}
				listResult = QXBApplication.getQXBApi().getDomainDataList(mId, mIndex);
				if ((listResult != null)) {
					// The response status is returned to onPostExecute; a null response leaves it
					// at 0.
					result = listResult.status;
					if(listResult.data != null){
						int currentItemsNum = listResult.data.num; // 本次返回的列表项数
						int totalNum = listResult.data.total; // 获得总列表项数
						// 更新分页坐标并判断能否加载更多
						mIndex += currentItemsNum;
						// Example: total 25 with pages of 10 gives mIndex 10, then 20, both with
						// more to load; the third page returns 5, mIndex becomes 25, and 25 < 25
						// is false, so the footer is hidden. A page of 0 rows also stops paging.
						isCanLoadMore = (currentItemsNum > 0)&&(mIndex<totalNum);
	
						if (listResult.data.items != null) {
							tempList = Arrays.asList(listResult.data.items);
						}
					}
				}
			} catch (BaseException e) {
				e.printStackTrace();
				// The exception's code becomes the result, so only status 1 shows data and only
				// status 0 shows the generic error toast. Other codes are silent.
				result = e.code;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				if (tempList != null) {
					// A refresh replaces the old rows; a footer load keeps them and appends.
					if(!isByFooterLoadMore){
						mDataList.clear();
					}
					mDataList.addAll(tempList);
					mAdapter.notifyDataSetChanged();
				}
			} else if (result == 0) {					
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT).show();
			}
			if (isCanLoadMore) {
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}
			
			// Sent after footer loads too; the handler only stops the spinner if it is running.
			mHandler.sendEmptyMessage(MSG_DISMISS_REFRESH);
		}
	}
	
	class ViewHolder {
		TextView tvHomeUrl;
		TextView tvSiteNumber;
		TextView tvSiteName;
		TextView tvExamineTime;
		View marginLine;
		View matchLine;
	}
	
	class DomainDataAdapter extends ArrayAdapter<DomainDataListResult.DomainContent>{

		public DomainDataAdapter(Context context,
				ArrayList<DomainDataListResult.DomainContent> objects) {
			// Passes 0 as the layout resource because getView inflates item_domain_data itself.
			super(context, 0, objects);
			if(mInflater == null){
				mInflater = LayoutInflater.from(context);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_domain_data, null);
				holder.tvHomeUrl = (TextView) convertView.findViewById(R.id.tv_home_url);
				holder.tvSiteNumber = (TextView) convertView.findViewById(R.id.tv_domain_number);
				holder.tvSiteName = (TextView) convertView.findViewById(R.id.tv_site_name);
				holder.tvExamineTime = (TextView) convertView.findViewById(R.id.tv_domain_examine_time);
				holder.marginLine = convertView.findViewById(R.id.view_margin_line);
				holder.matchLine = convertView.findViewById(R.id.view_match_line);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The last row shows matchLine and hides marginLine; every other row does the
			// opposite. Both are set each time because recycled views keep the old state.
			if (position == getCount() - 1) {
				holder.marginLine.setVisibility(View.GONE);
				holder.matchLine.setVisibility(View.VISIBLE);
			} else {
				holder.marginLine.setVisibility(View.VISIBLE);
				holder.matchLine.setVisibility(View.GONE);
			}
			final DomainDataListResult.DomainContent data = getItem(position);
			holder.tvHomeUrl.setText(data.home_url);
			holder.tvSiteNumber.setText(data.number);
			holder.tvSiteName.setText(data.site_name);
			holder.tvExamineTime.setText(data.check_date);
			// Set again on every bind so a recycled view opens the URL of its current item, not
			// the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击打开网站首页
					Intent intent = new Intent(DomainInfoListActivity.this, ShowWebDataActivity.class);
					intent.putExtra("key_web_url", data.home_url);
					startActivity(intent);
				}
			});
			convertView.setBackgroundResource(R.drawable.normal_item_pressed_bg_3);
			return convertView;
		}
	}
}
