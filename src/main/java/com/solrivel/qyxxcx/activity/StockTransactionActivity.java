/*
 * Shows a paged list of equity-pledge records for the company whose id arrives in the intent, with
 * pull-to-refresh, a footer that loads the next page, row taps that open the detail screen, and a
 * share button. Each load runs a GetEquityQualitiesTask that fetches one page from offset mStart
 * on a background thread and advances mStart and isCanLoadMore. Its onPostExecute then either
 * replaces or extends mStockTransactionResult, the list the adapter displays. The footer's
 * visibility follows isCanLoadMore, and the pull spinner is switched through messages to mHandler.
 * Time between resume and pause is reported to QXBApplication.calculateTime.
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
import com.solrivel.qyxxcx.adapter.StockTransactionAdapter;
import com.solrivel.qyxxcx.api.GetEquityQualitiesItems;
import com.solrivel.qyxxcx.api.GetEquityQualitiesResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 股权质押列表页面
 */
@SuppressLint("InflateParams")
public class StockTransactionActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	/**
	 * Set by each task whose response carries data: true only when the last page had rows and the
	 * offset is still below the total. It decides whether the footer is shown.
	 */
	private boolean isCanLoadMore = false;

	/**
	 * When true, a footer click only logs an analytics event instead of loading another page.
	 */
	private boolean isOverSearchLimit;

	private String mId;
	
	private String mCorpName;
	
	// 当前用户请求到的数据偏移量
	private int mStart = 0;
	
	/**
	 * The one list the adapter shows: cleared and refilled on a refresh, extended on load-more.
	 */
	private ArrayList<GetEquityQualitiesItems> mStockTransactionResult = new ArrayList<GetEquityQualitiesItems>();
	
	private StockTransactionAdapter mStockTransactionAdapter;
	
	/**
	 * Footer views: mFootRootView stays hidden until a response reports more pages, and the text
	 * and progress bar take turns while a page loads.
	 */
	private View mFootRootView;
	private LinearLayout llFooter;
	private View mLvSearchResultFooterView;
	private TextView mTvLoadMore;
	private ProgressBar mPbLoadMore;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mStockTransactionListView;
	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName;
	
	/**
	 * Message codes for mHandler that turn the pull-to-refresh spinner on or off.
	 */
	private static final int REFRESH_START = 0x111;
	private static final int REFRESH_COMPLETE = 0x110;
	
    private GetEquityQualitiesTask mGetEquityQualitiesTask;
    
    private SharedPreferences mSharedPreferences;
    
    /**
     * Set in onCreate and reset in onResume, so every onPause reports the time since the last
     * resume.
     */
    private long startTime = -1;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_transaction);
		startTime = System.currentTimeMillis();
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();// 隐藏ActionBar
		}
		if (null != getIntent()) {
			mId = getIntent().getStringExtra("key_company_eid");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			// Without a company id no request can be made, so the screen closes, and the return
			// stops the rest of setup.
			if(TextUtils.isEmpty(mId)){
				finish();
				return;
			}
		}
		initTitleBar(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mStockTransactionListView = (ListView) this.findViewById(R.id.lv_stock_transaction);
		
		mStockTransactionListView.setOnItemClickListener(this);

        // The adapter is bound to the same list object before any data arrives, so later loads
        // only refresh it.
        mStockTransactionAdapter = new StockTransactionAdapter(StockTransactionActivity.this, mStockTransactionResult);
		mStockTransactionListView.setAdapter(mStockTransactionAdapter);

		mLvSearchResultFooterView = LayoutInflater.from(this).inflate(R.layout.search_result_footer, null);
		// Added as not selectable, so a footer tap goes to llFooter's click listener rather than
		// onItemClick.
		mStockTransactionListView.addFooterView(mLvSearchResultFooterView, null, false);
		mFootRootView = mLvSearchResultFooterView.findViewById(R.id.rl_foot);
		llFooter = (LinearLayout) mLvSearchResultFooterView.findViewById(R.id.ll_footer);
        mFootRootView.setVisibility(View.GONE);
		mTvLoadMore = (TextView) mLvSearchResultFooterView.findViewById(R.id.tv_load_more);
		mPbLoadMore = (ProgressBar) mLvSearchResultFooterView.findViewById(R.id.pb_load_more);
		

        // A footer click fetches the next page from the current mStart and appends it.
        llFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOverSearchLimit) {
                    MobclickAgent.onEvent(StockTransactionActivity.this, "Q0028");
                } else {
                	mGetEquityQualitiesTask = new GetEquityQualitiesTask(true);
                	mGetEquityQualitiesTask.execute();
                }
            }
        });
        
        // First load: isLoadMore false resets the offset to 0 and shows the pull spinner.
        mGetEquityQualitiesTask = new GetEquityQualitiesTask(false);
    	mGetEquityQualitiesTask.execute();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Duration is measured from the last onResume, or from onCreate before the first resume.
        long endTime = System.currentTimeMillis();
        long dur = (endTime - startTime);
        QXBApplication.calculateTime(this, dur);
        super.onPause();
    }
	
	/**
     * 初始化标题栏
     *
     * @param context
     */
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.qxb_21_equity_qualities));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(StockTransactionActivity.this, "Q0042");
                // Share text is built from the company name and section title, and the link from
                // the company id and the "qeuitypledge" type string; the title comes from
                // preferences, with a resource string as fallback.
                Util.OneKeyShare(StockTransactionActivity.this
                        , R.drawable.app_share_icon
                        , String.format(
                				getResources().getString(R.string.qxb_corp_share_business_content)
                                , mCorpName
                                ,  getResources().getString(R.string.qxb_21_equity_qualities))
                        , mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title))
                        , String.format(getResources().getString(R.string.qxb_21_share_type), mId, "qeuitypledge")
                        , "1"
                        , ""
                        , "");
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
		// A pull while a task is still running starts nothing; that task's onPostExecute stops the
		// spinner.
		if(mGetEquityQualitiesTask == null || mGetEquityQualitiesTask.getStatus() == AsyncTask.Status.FINISHED){
        	mGetEquityQualitiesTask = new GetEquityQualitiesTask(false);
        	mGetEquityQualitiesTask.execute();
        }
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen keyed by this row's number together with the company id and
		// name.
		GetEquityQualitiesItems item = (GetEquityQualitiesItems) mStockTransactionListView.getItemAtPosition(position);
		Intent intent = new Intent(StockTransactionActivity.this, StockTransactionDetailActivity.class);
		intent.putExtra("mortgage_number", item.number);
		intent.putExtra("key_company_eid", mId);
		intent.putExtra("key_corp_name", mCorpName);
		startActivity(intent);
    }
    
	/**
	 * Created while the activity is being built, so it runs on the main thread; spinner changes
	 * are queued here instead of being made directly.
	 */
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
                default:
                    break;
            }
        }
    };
    
    /**
     * 获取股权质押数据
     */
    private class GetEquityQualitiesTask extends AsyncTask<Void, Void, Integer> {
	    /**
	     * True appends the next page; false restarts from offset 0 and replaces the list.
	     */
	    private boolean isLoadMore;	
	    /**
	     * Filled on the background thread and read in onPostExecute; it stays null when the
	     * response has no items.
	     */
	    private List<GetEquityQualitiesItems> equityQualitiesItems = null;
	    
	    public GetEquityQualitiesTask(boolean isLoadMore) {
	        this.isLoadMore = isLoadMore;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // Load-more swaps the footer text for a progress bar; a refresh shows the pull
	        // spinner.
	        if(isLoadMore){
	        	 mTvLoadMore.setVisibility(View.GONE);
	     		mPbLoadMore.setVisibility(View.VISIBLE);
	        }else{
	        	mHandler.sendEmptyMessage(REFRESH_START);
	        }
	    }

	    @Override
	    protected Integer doInBackground(Void... params) {
	        // Stays 0 unless a server status or an exception code replaces it; onPostExecute
	        // treats only 1 as success.
	        int resultCode = 0;
	        
	        if (!isLoadMore) {
	        	mStart = 0;
	        }
	        
	        try {
	        	GetEquityQualitiesResult equityQualitiesResult = QXBApplication.getQXBApi().getEquityQualities(mId, mStart);

	            if (equityQualitiesResult != null) {
	            	resultCode = equityQualitiesResult.status;
	                if (equityQualitiesResult.data != null) {
	                    int curruntNum = equityQualitiesResult.data.num;  //当前数据条数
	                    int totalNum = equityQualitiesResult.data.total;  //该公司总共多少条数据
	                    // Example with total 25 and pages of 10: mStart goes 10, then 20, and more
	                    // stays true; the third page of 5 brings it to 25, which is not below 25,
	                    // so more becomes false. A page of 0 rows also stops paging.
	                    mStart += curruntNum;
	                    isCanLoadMore = curruntNum > 0 && mStart < totalNum ? true : false;
	                    if (equityQualitiesResult.data.items != null) {
	                        // Wraps the response array as a fixed-size list; onPostExecute copies
	                        // it into the shared list with addAll.
	                        equityQualitiesItems = Arrays.asList(equityQualitiesResult.data.items);
	                    }
	                }
	            }
	        } catch (BaseException e) {
	            // A failed request returns the exception's code, so the shown rows stay unchanged.
	            resultCode = e.code;
	            e.printStackTrace();
	        }

	        return resultCode;
	    }

	    @Override
	    protected void onPostExecute(Integer resultCode) {
	        super.onPostExecute(resultCode);
	        // The spinner is stopped whatever the result.
	        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
	        // Only status 1 with data changes the list; otherwise the shown rows stay as they were.
	        if (resultCode == 1 && equityQualitiesItems != null) {
	            if (isLoadMore) {
	            	mStockTransactionResult.addAll(equityQualitiesItems);
	            } else {
	            	mStockTransactionResult.clear();
	            	mStockTransactionResult.addAll(equityQualitiesItems);
	            }
	            // The adapter is already created in onCreate, so updates normally take the else
	            // branch.
	            if (mStockTransactionAdapter == null) {
	            	mStockTransactionAdapter = new StockTransactionAdapter(StockTransactionActivity.this, mStockTransactionResult);
	                mStockTransactionListView.setAdapter(mStockTransactionAdapter);
	            } else {
	            	// The adapter is handed the same list again, then told to redraw.
	            	mStockTransactionAdapter.setStockTransactionData(StockTransactionActivity.this, mStockTransactionResult);
	            	mStockTransactionAdapter.notifyDataSetChanged();
	            }
	        }
	        
			// isCanLoadMore changes only when a response carries data. After a failed load-more it
			// keeps its earlier value, so the footer comes back showing the load-more text and can
			// be tapped again.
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
