/*
 * Shows the details of one equity-pledge record, identified by the company id and the pledge
 * number passed in the intent. One GetEquityQualitiesTask fetches the record in the background and
 * stores it in mData. On success, inflateData fills the text views and adds one row per change
 * entry to the change container. The task is cancelled in onDestroy, and the share button builds
 * its link from the company id and the pledge number.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetEquityQualitiesChangeItems;
import com.solrivel.qyxxcx.api.GetEquityQualitiesDetail;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 股权质押详情页面
 */
public class StockTransactionDetailActivity extends CalligraphyActionBarActivity{
	private String mId;
	
	private String mCorpName;
	
	/**
	 * Written in doInBackground and read in inflateData on the main thread, and only after the
	 * task reports SUCCESS.
	 */
	private GetEquityQualitiesDetail.Data mData;
	
	/**
	 * The "mortgage_number" extra that the list screen passes from the tapped row; used in both
	 * the request and the share link.
	 */
	private String stockTransactionNumber;
	
	private LinearLayout llStockTransactionChangeContainer;
	private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;
    private TextView tvRegisterNumber;
    private TextView tvStockTransactionnRegisterDate;
    private TextView tvRegisterStatus;
    private TextView tvPledgor;
    private TextView tvPledgorIdNumber;
    private TextView tvPledgeStock;
    private TextView tvPledgee;
    private TextView tvPledgeeIdNumber;
    
    /**
     * Task result codes; only SUCCESS leads to the fields being filled.
     */
    private static final int SUCCESS = 0;
	private static final int FAILED = -1;
    private GetEquityQualitiesTask mGetEquityQualitiesTask;
    private SharedPreferences mSharedPreferences;
    
    private LayoutInflater mInflater;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_trasaction_detail);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();// 隐藏ActionBar
		}
		
		if (null != getIntent()) {
			mId = getIntent().getStringExtra("key_company_eid");
			stockTransactionNumber = getIntent().getStringExtra("mortgage_number");
			mCorpName = getIntent().getStringExtra("key_corp_name");
			// Both the company id and the pledge number are needed for the request, so the screen
			// closes if either is missing.
			if(TextUtils.isEmpty(mId) || TextUtils.isEmpty(stockTransactionNumber)){
				finish();
				return;
			}
		}
		
		initTitleBar(this);
		
		llStockTransactionChangeContainer = (LinearLayout) findViewById(R.id.ll_stock_transaction_change);
		
		tvRegisterNumber = (TextView) findViewById(R.id.tv_register_number);
		tvRegisterStatus = (TextView) findViewById(R.id.tv_register_status);
		tvPledgor = (TextView) findViewById(R.id.tv_pledgor);
		tvPledgorIdNumber = (TextView) findViewById(R.id.tv_pledgor_id_number);
		tvPledgeStock = (TextView) findViewById(R.id.tv_pledge_stock);
		tvPledgee = (TextView) findViewById(R.id.tv_pledgee);
		tvPledgeeIdNumber = (TextView) findViewById(R.id.tv_pledgee_id_number);
		tvStockTransactionnRegisterDate = (TextView) findViewById(R.id.tv_stock_transactionn_register_date);
		
		// Started only after all views are looked up, because onPostExecute writes into them.
		mGetEquityQualitiesTask = new GetEquityQualitiesTask();
    	mGetEquityQualitiesTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		if (mGetEquityQualitiesTask != null) {
			// Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
			// inflateData does not run on a destroyed screen.
			mGetEquityQualitiesTask.cancel(true);
		}
		super.onDestroy();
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
                MobclickAgent.onEvent(StockTransactionDetailActivity.this, "Q0042");
                Util.OneKeyShare(StockTransactionDetailActivity.this
                        , R.drawable.app_share_icon
                        , String.format(
                				getResources().getString(R.string.qxb_corp_share_business_content)
                                , mCorpName
                                ,  getResources().getString(R.string.qxb_21_equity_qualities))
                        , mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title))
                        , String.format(getResources().getString(R.string.qxb_21_share_type_dtl_id), mId, "companynews", stockTransactionNumber)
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
    
	@SuppressLint("InflateParams") 
    private void addStockTransactionItemView(GetEquityQualitiesChangeItems changeItems){
		// The inflater is created on first use and reused for every change row.
		if(mInflater == null){
			mInflater = LayoutInflater.from(this);
		}
		// Inflated without a parent, so the container's addView supplies the row's layout params.
		View child = mInflater.inflate(R.layout.item_stock_transaction_change, null);
		
		TextView tvChangeDate = (TextView) child.findViewById(R.id.tv_change_date);
		TextView tvChangeItem = (TextView) child.findViewById(R.id.tv_change_item);
		
		tvChangeDate.setText(changeItems.change_date);
		tvChangeItem.setText(changeItems.change_content);
		llStockTransactionChangeContainer.addView(child);
    }
    
    /**
     * Needs mData to be non-null; the only caller runs after SUCCESS.
     */
    private void inflateData(){
    	tvRegisterNumber.setText(mData.number);
    	tvRegisterStatus.setText(mData.status);
    	tvPledgor.setText(mData.pledgor);
    	tvPledgorIdNumber.setText(mData.pledgor_identify_no);
    	tvPledgeStock.setText(mData.pledgor_amount);
    	tvPledgee.setText(mData.pawnee);
    	tvPledgeeIdNumber.setText(mData.pawnee_identify_no);
    	tvStockTransactionnRegisterDate.setText(mData.date);
    	
    	GetEquityQualitiesChangeItems[] items = mData.change_items;
    	// A null or empty change list hides the container. Otherwise rows are appended without
    	// clearing, so each call adds another full set.
    	if(items!=null&&items.length>0){
    		for(int i = 0; i < items.length;i++){
    	    	addStockTransactionItemView(items[i]);
    	    }	
    		llStockTransactionChangeContainer.setVisibility(View.VISIBLE);	
    	}else{
    		llStockTransactionChangeContainer.setVisibility(View.GONE);
    	}
    }
    
    /**
     * 异步任务，获取股权质押信息
     */
    private class GetEquityQualitiesTask extends AsyncTask<Void, Void, Integer> {
	    public GetEquityQualitiesTask() {}

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected Integer doInBackground(Void... params) {
	        GetEquityQualitiesDetail result;
	        try {
	            result = QXBApplication.getQXBApi().getEquityQualitieDetail(mId, stockTransactionNumber);
	            // A response without data counts as failure, the same as an exception.
	            if (result != null && result.data != null) {
	                mData = result.data;
	                return SUCCESS;
	            }
	        } catch (BaseException e) {
	            e.printStackTrace();
	        }
	        return FAILED;
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
	    	// On failure the layout keeps its empty fields and no message is shown.
	    	if (result == SUCCESS) {
	    		inflateData();
	    	}
	        super.onPostExecute(result);
	    }
	}
    
}
