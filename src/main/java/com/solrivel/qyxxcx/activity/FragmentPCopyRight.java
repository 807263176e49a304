/*
 * Lists the PCopyrightData records of the company whose id arrives in the fragment arguments,
 * loaded page by page through the application API into a ListView with pull to refresh and a
 * load-more footer. Every load runs in a QueryPCopyRightDataTask: a refresh resets the shared
 * offset mIndex to 0 and replaces the rows, while a footer load appends the page that starts at
 * mIndex. The task's pre and post steps post messages to mHandler, which turns the spinners of
 * both SwipeRefreshLayouts on and off together. The footer is shown only while the latest response
 * reports items beyond mIndex.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.PCopyrightListDataResult;
import com.solrivel.qyxxcx.api.exception.BaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 企业详情--作品著作权
 *
 */
public class FragmentPCopyRight extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Message codes read only by mHandler: the first turns both refresh spinners on, the second
	 * turns them off.
	 */
	private static final int MSG_SHOW_REFRESH = 18;
	private static final int MSG_DISMISS_REFRESH = 19;

	private static final String TAG = "FragmentSCopyRight";

	/**
	 * Latest task started; onRefresh checks its status and onDestroy cancels it.
	 */
	private QueryPCopyRightDataTask mSyncTask;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Used as the list's empty view, so the user can still pull to refresh when there are no rows.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayoutEmpty;

	private ListView mDataListView;
	private ArrayList<PCopyrightListDataResult.PCopyrightData> mDataList;
	private PCopyRightDataAdapter mAdapter;

	private View mFootRootView;
	private View mTvLoadMore;
	private ProgressBar mPbLoadMore;

	private String mId;
	
	@Override
	public void onRefresh() {
		// A refresh starts only when no task exists or the last one has finished; a swipe while a
		// task is pending or running is ignored and leaves mSyncTask as it is.
		if (mSyncTask == null || mSyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mSyncTask = new QueryPCopyRightDataTask(false);
			mSyncTask.execute();
		}
	}
	
	@Override
    public void onDestroy() {
        // Drops pending spinner messages and cancels the current task with interruption allowed; a
        // cancelled AsyncTask does not run onPostExecute, so its result is not applied to the
        // list.
        mHandler.removeCallbacksAndMessages(null);
		if (mSyncTask != null) {
			mSyncTask.cancel(true);
		}
		super.onDestroy();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
        	 // Without arguments mId stays null and is passed unchanged to the API call.
        	 mId = bundle.getString("key_company_eid");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_base_refresh_with_listview_layout, container, false);
		

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout)  rootView.findViewById(R.id.srl_swipe_refresh_empty);
		mSwipeRefreshLayoutEmpty.setOnRefreshListener(mEmptyOnRefreshListener);
    	
    	
    	
    	
    	mDataListView = (ListView) rootView.findViewById(R.id.lv_data_list);
		// While the adapter has no rows the ListView shows the second SwipeRefreshLayout instead,
		// whose listener forwards to onRefresh.
		mDataListView.setEmptyView(mSwipeRefreshLayoutEmpty);
		mDataList = new ArrayList<PCopyrightListDataResult.PCopyrightData>();
		mAdapter = new PCopyRightDataAdapter(getActivity(), mDataList);
		mDataListView.setAdapter(mAdapter);
		
		View mLvRelatedEnterpriseFooterView = inflater.inflate(R.layout.result_footer_232_1dp, null);
		// Added with null data and not selectable; its root stays GONE until a response reports
		// that more items can be loaded.
		mDataListView.addFooterView(mLvRelatedEnterpriseFooterView, null, false);
		mFootRootView = mLvRelatedEnterpriseFooterView.findViewById(R.id.rl_foot);
		mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = mLvRelatedEnterpriseFooterView.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvRelatedEnterpriseFooterView.findViewById(R.id.pb_load_more);
		mTvLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the next page: the task keeps mIndex and swaps the footer text for its
				// progress bar.
				mSyncTask = new QueryPCopyRightDataTask(true);
				mSyncTask.execute();
			}
		});

		// The first load is a refresh, so mIndex starts at 0 and the spinners are shown.
		mSyncTask = new QueryPCopyRightDataTask(false);
		mSyncTask.execute();
		
		return rootView;
	}

	/**
	 * One page fetch; isByFooterLoadMore chooses refresh or append, and isCanLoadMore and tempList
	 * carry the response from the background thread to onPostExecute.
	 */
	private class QueryPCopyRightDataTask extends AsyncTask<Void, Void, Integer> {
		boolean isByFooterLoadMore;
		boolean isCanLoadMore;
		private List<PCopyrightListDataResult.PCopyrightData> tempList;

		QueryPCopyRightDataTask(boolean isOptionByFooterLoadMore) {
			isByFooterLoadMore = isOptionByFooterLoadMore;
			isCanLoadMore = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A refresh shows the swipe spinners through mHandler; a footer load shows only the
			// footer progress bar.
			if (!isByFooterLoadMore) {
				mHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
			} else {
				mTvLoadMore.setVisibility(View.GONE);
				mPbLoadMore.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 when the API returns null, which onPostExecute reports with a toast.
			int resultCode = 0;
			PCopyrightListDataResult data = new PCopyrightListDataResult(null);
			try {
				if (!isByFooterLoadMore) {
					mIndex = 0;
				}
				// mIndex is the offset of the first item to fetch; this call runs on the
				// background thread.
				data = QXBApplication.getQXBApi().getPCopyrightDataList(mId, mIndex);
				if (data != null) {
					resultCode = data.status;
					if (data.data != null) {
						int currentItemsNum = data.data.num;
						int totalNum = data.data.total;
						// Advances the offset by the page size and allows another load while items
						// remain. Example: total 45 with pages of 20, 20 and 5 gives mIndex 20,
						// 40, 45; after the third page 45 < 45 is false and the footer hides. A
						// page with num 0 also stops paging whatever total says.
						mIndex += currentItemsNum;
						isCanLoadMore = currentItemsNum > 0 && (mIndex < totalNum);
						if (data.data.items != null) {
							// Arrays.asList wraps the response array; onPostExecute copies its
							// elements into mDataList.
							tempList = Arrays.asList(data.data.items);
						}
					}
				}
			} catch (BaseException e) {
				// The exception's code replaces the status and goes through the same status
				// handling in onPostExecute.
				resultCode = e.code;
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			// Status 1 is success. A null tempList means the response had no data block or no
			// items, so the list is left as it was. 0 shows a toast, and any other code is only
			// logged.
			if (resultCode == 1) {
				if (tempList != null) {
					if (!isByFooterLoadMore) {
						mDataList.clear();
					}
					mDataList.addAll(tempList);
					mAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == 0) {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT).show();
			} else {
				Log.e(TAG, "Error Code: + " + resultCode);
			}

			// isCanLoadMore stays false after an exception or a missing data block, so the footer
			// hides then; when it is shown, the text returns and the progress bar hides.
			if (isCanLoadMore) {
				mFootRootView.setVisibility(View.VISIBLE);
				mTvLoadMore.setVisibility(View.VISIBLE);
				mPbLoadMore.setVisibility(View.GONE);
			} else {
				mFootRootView.setVisibility(View.GONE);
			}

			// Sent for footer loads as well; the handler only turns off spinners that are
			// currently refreshing.
			mHandler.sendEmptyMessage(MSG_DISMISS_REFRESH);
		}

	}

	/**
	 * Offset for the next request; written in doInBackground and kept between tasks, so footer
	 * loads continue where the last page ended.
	 */
	private int mIndex = 0;
	
	 /**
	  * A no-argument Handler binds to the looper of the thread that built the fragment; the null
	  * checks cover messages handled before onCreateView has set the layouts.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case MSG_SHOW_REFRESH: {
	                	if (mSwipeRefreshLayout != null) {
	                		mSwipeRefreshLayout.setRefreshing(true);
	                	}
	                	if (mSwipeRefreshLayoutEmpty != null) {
	                		mSwipeRefreshLayoutEmpty.setRefreshing(true);
	                	}
	                }
                    break;
	                
	                case MSG_DISMISS_REFRESH: {
	                	if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
	                		mSwipeRefreshLayout.setRefreshing(false);
	                	}
	                	if (mSwipeRefreshLayoutEmpty != null && mSwipeRefreshLayoutEmpty.isRefreshing()) {
	                		mSwipeRefreshLayoutEmpty.setRefreshing(false);
	                	}
	                }
                    break;
	            }
	        }
	    };
	    
	    /**
	     * Gives the empty-view layout the same start guard as the main layout.
	     */
	    private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				FragmentPCopyRight.this.onRefresh();
			}
		};
	
	/**
	 * Binds mDataList rows; the resource id 0 passed to ArrayAdapter goes unused because getView
	 * inflates its own item layout.
	 */
	private class PCopyRightDataAdapter extends ArrayAdapter<PCopyrightListDataResult.PCopyrightData> {
		private LayoutInflater mInflater;

		public PCopyRightDataAdapter(Context context, ArrayList<PCopyrightListDataResult.PCopyrightData> list) {
			super(context, 0, list);
			if (mInflater == null) {
				mInflater = LayoutInflater.from(context);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views cached in a ViewHolder tag; recycled rows reuse
			// the cached views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_p_copy_right_data, null);
				holder = new ViewHolder();
				holder.tvCopyRightName = (TextView) convertView.findViewById(R.id.tv_p_copy_right_name);
				holder.tvCopyRightTypeName = (TextView) convertView.findViewById(R.id.tv_p_copy_right_type_name);
				holder.tvCopyRightNum = (TextView) convertView.findViewById(R.id.tv_p_copy_right_number);
				holder.tvCopyRightApprovalDate = (TextView) convertView.findViewById(R.id.tv_p_copy_right_approval_date);
				holder.tvCopyRightFirstDate = (TextView) convertView.findViewById(R.id.tv_p_copy_right_first_date);
				holder.tvCopyRightSuccessDate = (TextView) convertView.findViewById(R.id.tv_p_copy_right_success_date);
				
				holder.marginLine = convertView.findViewById(R.id.view_margin_line);
				holder.matchLine = convertView.findViewById(R.id.view_match_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both lines are set on every bind because a recycled row keeps the visibility from
			// its previous position. With 3 items, only position 2 shows matchLine.
			if(position == (getCount()-1)){
				holder.marginLine.setVisibility(View.GONE);
				holder.matchLine.setVisibility(View.VISIBLE);
			} else {
				holder.marginLine.setVisibility(View.VISIBLE);
				holder.matchLine.setVisibility(View.GONE);
			}
			
			PCopyrightListDataResult.PCopyrightData tempData = getItem(position);
			holder.tvCopyRightName.setText(tempData.name) ;
			holder.tvCopyRightTypeName.setText(tempData.type_name)  ;
			holder.tvCopyRightNum.setText(tempData.number)  ;
			holder.tvCopyRightApprovalDate.setText(tempData.approval_date)  ;
			holder.tvCopyRightFirstDate.setText(tempData.first_date)  ;
			holder.tvCopyRightSuccessDate.setText(tempData.success_date)  ;
			
			return convertView;
		}
	}

	/**
	 * Holds one row's views so getView skips the findViewById lookups on recycled rows.
	 */
	class ViewHolder {
		TextView tvCopyRightName;
		TextView tvCopyRightTypeName;
		TextView tvCopyRightNum;
		TextView tvCopyRightApprovalDate;
		TextView tvCopyRightFirstDate;
		TextView tvCopyRightSuccessDate;
		
		View marginLine;
		View matchLine;
	}
}
