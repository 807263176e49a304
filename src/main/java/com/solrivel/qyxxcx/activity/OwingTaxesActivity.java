/*
 * Shows the overdue-tax notices of one company, named by the eid passed in the launching intent,
 * as a paged list with pull-to-refresh and a tap-to-load-more footer. Every fetch runs in a
 * GetOverdueTaxListTask: onCreate starts the first one, and onRefresh and the footer start later
 * ones, each only when no earlier task is still running. The task shares mStart and listItems with
 * the activity. A refresh restarts mStart at 0 and a load-more continues from it, and
 * onPostExecute hands listItems to the adapter and decides whether the footer is shown. The
 * refresh spinner is switched through mHandler messages, and dwell time is reported in onPause.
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
import com.solrivel.qyxxcx.adapter.OwingTaxesAdapter;
import com.solrivel.qyxxcx.api.GetOverdueTaxListDataItems;
import com.solrivel.qyxxcx.api.GetOverdueTaxListResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * @description 欠税公告
 * 
 */
@SuppressLint("InflateParams")
public class OwingTaxesActivity extends CalligraphyActionBarActivity
	implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private ListView mOwingTaxesListView;
    private OwingTaxesAdapter mAdapter;
    
    private String mId; // 公司的eid
    private String mCorpName;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GetOverdueTaxListTask mGetOverdueTaxListTask; // 下拉刷新时查询结果详情的异步加载数据的任务
    
    private View mLvSearchResultFooterView; // 在ListView的末尾添加的自定义view
    private View mFootRootView; // 自定义footerView的根view
    private LinearLayout llFooter;
    /**
     * Offset of the next page; it grows by each page's item count and drops back to 0 on every
     * refresh.
     */
    private int mStart = 0; // 下刷新时接口的start参数
    
    private TextView mTvLoadMore;
    private ProgressBar mPbLoadMore;

    // 顶部标题栏
    private ImageView ivGoBack;
    private ImageView ivTitleBarShare; // 分享按钮
    private TextView tvTitleName; // 标题栏的标题

    private SharedPreferences mSharedPreferences;
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;
    
    /**
     * Rows backing the list; the task replaces this reference with a new list rather than adding
     * to it, and the adapter receives it only on a successful response.
     */
    private List<GetOverdueTaxListDataItems> listItems = new ArrayList<GetOverdueTaxListDataItems>();
    
    private long startTime = -1; // 用来记录打开/关闭当前Activity前页面停留的时长
    /**
     * Switches the swipe-refresh spinner on the main thread: REFRESH_START shows it,
     * REFRESH_COMPLETE hides it, and any other code is ignored.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owing_taxes);
        startTime = System.currentTimeMillis();
        mContext = this;
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("key_company_eid");
            mCorpName = getIntent().getStringExtra("key_corp_name");
        // A missing or empty eid closes the screen before any request is made, since every request
        // is keyed by it.
        if (android.text.TextUtils.isEmpty(mId)) {
            finish();
            return;
          }
        }
    
        initTitleBar(this);
        mOwingTaxesListView = (ListView) findViewById(R.id.lv_owing_taxes);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    
        // 初始化适配器
        mAdapter = new OwingTaxesAdapter(OwingTaxesActivity.this, listItems);
        mOwingTaxesListView.setAdapter(mAdapter);
    
        // Footer View
        mLvSearchResultFooterView = LayoutInflater.from(this).inflate(
          R.layout.search_result_footer, null);
        // Passing false for isSelectable keeps the footer from acting as a list item; its taps are
        // handled by the listener on llFooter instead.
        mOwingTaxesListView.addFooterView(mLvSearchResultFooterView, null, false);
        mFootRootView = mLvSearchResultFooterView.findViewById(R.id.rl_foot);
        llFooter = (LinearLayout) mLvSearchResultFooterView.findViewById(R.id.ll_footer);
        // Hidden until a response shows that more rows remain.
        mFootRootView.setVisibility(View.GONE);
        
        mTvLoadMore = (TextView) mLvSearchResultFooterView.findViewById(R.id.tv_load_more);
        mPbLoadMore = (ProgressBar) mLvSearchResultFooterView.findViewById(R.id.pb_load_more);
        // A tap starts a load-more task that continues from the current mStart, unless a task
        // still runs: a refresh that fails resets mStart but keeps the old rows.
        llFooter.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
            if (mGetOverdueTaxListTask == null
                    || mGetOverdueTaxListTask.getStatus() == AsyncTask.Status.FINISHED) {
                mGetOverdueTaxListTask = new GetOverdueTaxListTask(true);
                mGetOverdueTaxListTask.execute();
            }
            }
        });
    
        // 请求服务器，进行搜索
        mGetOverdueTaxListTask = new GetOverdueTaxListTask(false);
        mGetOverdueTaxListTask.execute();

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Dwell time is counted from startTime, which is set each time the screen resumes.
        long endTime = System.currentTimeMillis(); // 用来记录界面停留的时长
        // For example, resuming at 10,000 ms and pausing at 25,000 ms reports 15,000 ms.
        long dur = endTime - startTime;
        QXBApplication.calculateTime(mContext, dur); // 按照不同请求的更新界面停留的时长
        super.onPause();
    }
    
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(
          R.string.qxb_21_tv_owing_taxes_info));
    
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                // Logs the share tap as an analytics event before opening the share sheet.
                MobclickAgent.onEvent(mContext, "Q0042");
                // The share text combines the company name with the company-news label. The title
                // comes from the stored preference, falling back to the default share title, and
                // the target is formatted from the eid and the fixed type companynews.
                Util.OneKeyShare(
                OwingTaxesActivity.this,
                R.drawable.app_share_icon,
                String.format(
                    OwingTaxesActivity.this.getResources().getString(
                      R.string.qxb_corp_share_business_content),
                  mCorpName, getResources()
                      .getString(R.string.company_news)),
                mSharedPreferences.getString(
                  "key_share_friend_app_title",
                  getResources().getString(R.string.qxb_share_title)),
                  String.format(getResources().getString(
                    R.string.qxb_21_share_type),
                    mId, "companynews"),
                "1", "", "");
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
	// Ignored while a refresh or load-more is still running, so at most one task at a time updates
	// mStart and listItems.
	if (mGetOverdueTaxListTask == null
		|| mGetOverdueTaxListTask.getStatus() == AsyncTask.Status.FINISHED) {
	    mGetOverdueTaxListTask = new GetOverdueTaxListTask(false);
	    mGetOverdueTaxListTask.execute();
        }
    }
    
    /**
     * Loads one page of overdue-tax rows. isLoadMore selects between appending to the current rows
     * from mStart and replacing them from offset 0, and isCanLoadMore carries the paging decision
     * from the background step to onPostExecute.
     */
    private class GetOverdueTaxListTask extends AsyncTask<Void, Void, Integer> {

	private boolean isLoadMore;
	private boolean isCanLoadMore; // 判断是否能上拉加载

	public GetOverdueTaxListTask(boolean isLoadMore) {
	    this.isLoadMore = isLoadMore;
	    isCanLoadMore = false;
	}

        @Override
        protected void onPreExecute() {
    	  super.onPreExecute();
    	  // A load-more swaps the footer's text for its progress bar; a refresh shows the swipe
    	  // spinner instead.
    	  if (isLoadMore) { // 上拉加载数据
    	    mTvLoadMore.setVisibility(View.GONE);
    	    mPbLoadMore.setVisibility(View.VISIBLE);
    	  } else {
    	    mHandler.sendEmptyMessage(REFRESH_START);
    	  }
        }

        @Override
        protected Integer doInBackground(Void... params) {
    	  int resultCode = 0;
    	  if (!isLoadMore) { // 下拉刷新
    	    // A refresh always requests the first page, whatever offset earlier pages reached.
    	    mStart = 0;
    	  }
    	  try {
    	    // 根据公司的eid获取欠税列表
    	    GetOverdueTaxListResult result = QXBApplication.getQXBApi().getOverdueTaxList(mId, mStart);
    	    // A null result leaves resultCode at 0, which onPostExecute reports with the error
    	    // toast.
    	    if (null != result) {
    		  resultCode = result.status;
    		  if (result.data != null) {
    		    int curruntNum = result.data.num;
    		    int totalNum = result.data.total;
    		    mStart += curruntNum;
    		    // 判断是否可以上拉加载
    		    isCanLoadMore = (curruntNum > 0 && mStart < totalNum) ? true : false;
    		    GetOverdueTaxListDataItems[] items = result.data.items;
    		    // A load-more adds its page to the rows already shown.
    		    List<GetOverdueTaxListDataItems> rows = new ArrayList<GetOverdueTaxListDataItems>();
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
    	    // The exception's own code becomes the result, so onPostExecute shows the toast only
    	    // when that code is 0.
    	    resultCode = e.code;
    	    e.printStackTrace();
    	  }
          return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
    	  super.onPostExecute(resultCode);
    	  // Only status 1 pushes the rows to the adapter. Status 0 shows the generic error toast,
    	  // and any other code leaves the adapter's data as it was and shows nothing.
    	  if (resultCode == 1) { // 请求成功
    	    mAdapter.setOwingTaxesData(mContext, listItems);
    	    mAdapter.notifyDataSetChanged();
    	  } else if (resultCode == 0) {
    	    Toast.makeText(mContext.getApplicationContext(),
    	    getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT)
    		  .show();
    	  }
    
    	  // isCanLoadMore starts false and is set only when data arrives, so any failed request
    	  // hides the footer until a later response allows paging again.
    	  if (isCanLoadMore) {
    	    mFootRootView.setVisibility(View.VISIBLE);
    	    mTvLoadMore.setVisibility(View.VISIBLE);
    	    mPbLoadMore.setVisibility(View.GONE);
    	  } else {
    	    mFootRootView.setVisibility(View.GONE);
    	  }
    	  // Sent after load-mores too, so the swipe spinner ends hidden after every task.
    	  mHandler.sendEmptyMessage(REFRESH_COMPLETE);
        }
    }


}
