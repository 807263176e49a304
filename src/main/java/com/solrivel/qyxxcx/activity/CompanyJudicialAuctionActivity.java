/*
 * Shows the judicial auction records of one company, whose id arrives as an intent extra, in a
 * pull-to-refresh list whose rows expand to show details. onCreate reads the id, builds the title
 * bar and an empty adapter, and starts GetCompanyJudicialAuctionTask. A pull-down starts a new
 * task only when none is pending or running. The task posts messages to mHandler to toggle the
 * spinner, stores fetched items in the activity field and passes them to the adapter on the main
 * thread. onResume and onPause time each visible period and report it to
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
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.SFPMResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.MyNoTouchWebView;
import com.umeng.analytics.MobclickAgent;

public class CompanyJudicialAuctionActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Message codes for mHandler; the only requirement is that the two values differ.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_START = 0X111;

	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mCompanyJudicialAuctionListView;
	private CompanyJudicialAuctionAdapter mAdapter;
	private TextView tvTitleName;
	private String mId;
	private String mCorpName;
	private SharedPreferences mSharedPreferences;
	private GetCompanyJudicialAuctionTask mGetCompanyJudicialAuctionTask;

	/**
	 * Null until the first fetch returns a response. It is written by the task on its background
	 * thread and read in onPostExecute on the main thread.
	 */
	private SFPMResult.Data[] mCompanyJudicialAuctionItems;

	/**
	 * Set in onCreate and reset in onResume, so each onPause reports the time since the last resume.
	 */
	private long startTime = -1;

	/**
	 * Because this Handler is created as the activity is constructed, it binds to the main looper,
	 * so handleMessage can touch the SwipeRefreshLayout safely.
	 */
	private Handler mHandler = new Handler() {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getIntent().getStringExtra("key_corp_id");
		mCorpName = getIntent().getStringExtra("key_corp_name");
		// A missing or empty id finishes at once and skips all setup, so no views, adapter or task
		// are created.
		if (TextUtils.isEmpty(mId)){
			finish();
		}else{
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.hide();
			}
			setContentView(R.layout.company_judicial_auction_layout);
			startTime = System.currentTimeMillis();
			initTitleBar(this);

			mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
			mSwipeRefreshLayout.setOnRefreshListener(this);

			mCompanyJudicialAuctionListView = (ListView) findViewById(R.id.lv_company_judicial_auction);
			// The items field is still null here, so the adapter starts with a count of 0 and no
			// expand flags until the task delivers data.
			mAdapter = new CompanyJudicialAuctionAdapter(this, mCompanyJudicialAuctionItems);
			mCompanyJudicialAuctionListView.setAdapter(mAdapter);

			mGetCompanyJudicialAuctionTask = new GetCompanyJudicialAuctionTask();
			mGetCompanyJudicialAuctionTask.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		long endTime = System.currentTimeMillis();
		// Milliseconds since the latest onResume, or since onCreate on the first pass.
		long dur = endTime - startTime;
		QXBApplication.calculateTime(CompanyJudicialAuctionActivity.this,dur);
		super.onPause();
	}

	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.judicial_auction));
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CompanyJudicialAuctionActivity.this, "Q0042");
				// The share body formats the company name with the section title. The share title
				// comes from a stored preference, falling back to a string resource. The link is
				// formatted with mId and the literal "auction".
				Util.OneKeyShare(CompanyJudicialAuctionActivity.this, R.drawable.app_share_icon, String.format(
						getResources().getString(R.string.qxb_corp_share_business_content), mCorpName,
						getResources().getString(R.string.judicial_auction)), mSharedPreferences.getString(
						"key_share_friend_app_title", getResources().getString(R.string.qxb_share_title)), String
						.format(getResources().getString(R.string.qxb_21_share_type), mId, "auction"), "1", "", "");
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
	public void onDestroy() {
		// Passing null removes every pending message, so a late refresh message cannot reach the
		// spinner after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Home finishes the screen, but the item is still passed to super, and super's result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		// While a task is pending or running, a pull is ignored. The spinner that the pull turned
		// on is cleared by that running task's REFRESH_COMPLETE.
		if (mGetCompanyJudicialAuctionTask == null || mGetCompanyJudicialAuctionTask.getStatus() == AsyncTask.Status.FINISHED) {
			mGetCompanyJudicialAuctionTask = new GetCompanyJudicialAuctionTask();
			mGetCompanyJudicialAuctionTask.execute();
		}
	}

	private class CompanyJudicialAuctionAdapter extends BaseAdapter {

		private SFPMResult.Data[] mCompanyJudicialAuctionItems;
		private Context mContext;
		/**
		 * One expanded flag per item, indexed by position. It is recreated as all false whenever a
		 * non-null array is set, so every row collapses on each refresh.
		 */
		private boolean[] mExpands;
		public CompanyJudicialAuctionAdapter(Context context, final SFPMResult.Data[] companyJudicialAuctionItems) {
			mContext = context;
			mCompanyJudicialAuctionItems = companyJudicialAuctionItems;
			if (mCompanyJudicialAuctionItems != null){
				mExpands = new boolean[mCompanyJudicialAuctionItems.length];
			}
		}

		public void setCompanyJudicialAuctionItems(SFPMResult.Data[] companyJudicialAuctionItems) {
			mCompanyJudicialAuctionItems = companyJudicialAuctionItems;
			// A null array leaves the old flags in place, but getCount then returns 0, so they are
			// never read.
			if (mCompanyJudicialAuctionItems != null){
				mExpands = new boolean[mCompanyJudicialAuctionItems.length];
			}
		}

		@Override
		public int getCount() {
			return mCompanyJudicialAuctionItems != null ? mCompanyJudicialAuctionItems.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// There is no bounds check; the list only asks for positions below getCount.
			return mCompanyJudicialAuctionItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				// A view is inflated only when none is recycled. Its child views are looked up
				// once and cached in a ViewHolder stored as the tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.company_judicial_auction_item, null);
				mHolder = new ViewHolder();
				mHolder.dividerTop = convertView.findViewById(R.id.divider_top);
				mHolder.rlContainer = convertView.findViewById(R.id.rl_container);
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.tvStartPrice = (TextView) convertView.findViewById(R.id.tv_start_price);
				mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				mHolder.tvCourt = (TextView) convertView.findViewById(R.id.tv_court);
				mHolder.llShrink = convertView.findViewById(R.id.ll_shrink);
				mHolder.tvBasis = (TextView) convertView.findViewById(R.id.tv_basis);
				mHolder.tvRestrict = (TextView) convertView.findViewById(R.id.tv_restrict);
				mHolder.webviewDescription = (MyNoTouchWebView) convertView.findViewById(R.id.webview_description);
				mHolder.ivExpand = (ImageView) convertView.findViewById(R.id.iv_expand);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.dividerTop.getLayoutParams();
			// Only the first row gets a 12dp top gap. The else branch matters because a recycled
			// view may still carry that margin; for example, a view used at position 0 and reused
			// at position 5 is set back to 0.
			if (position == 0){
				params.topMargin = Util.dip2px(mContext, 12);
			}else{
				params.topMargin = 0;
			}
			mHolder.dividerTop.setLayoutParams(params);

			final ViewHolder holder = mHolder;
			final SFPMResult.Data info = mCompanyJudicialAuctionItems[position];
			// name must be non-null because it is trimmed; the other fields go to setText
			// unchanged.
			holder.tvName.setText(info.name.trim());
			holder.tvStartPrice.setText(info.start_price);
			holder.tvDate.setText(info.date);
			holder.tvCourt.setText(info.court);
			holder.tvBasis.setText(info.basis);
			holder.tvRestrict.setText(info.restrict);
			// Expansion state comes from mExpands, not from the recycled view, so each row shows
			// the state of its own position.
			boolean isExpand = mExpands[position];
			if (isExpand) {
				holder.llShrink.setVisibility(View.VISIBLE);
				holder.ivExpand.setImageResource(R.drawable.select_up_icon);
				// The HTML description is loaded, with no base URL, only for expanded rows;
				// collapsed rows never load it.
				holder.webviewDescription.loadDataWithBaseURL(null, info.description, "text/html", "utf-8", null);
			} else {
				holder.llShrink.setVisibility(View.GONE);
				holder.ivExpand.setImageResource(R.drawable.select_down_icon);
			}

			// The listener is rebound on every getView so it captures this position, holder and
			// item. It flips the flag and updates the views directly, without
			// notifyDataSetChanged.
			holder.rlContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					boolean isExpand = mExpands[position];
					if (isExpand) {
						mExpands[position] = false;
						holder.llShrink.setVisibility(View.GONE);
						holder.ivExpand.setImageResource(R.drawable.select_down_icon);
					} else {
						mExpands[position] = true;
						holder.llShrink.setVisibility(View.VISIBLE);
						holder.ivExpand.setImageResource(R.drawable.select_up_icon);
						holder.webviewDescription.loadDataWithBaseURL(null, info.description, "text/html", "utf-8", null);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			View dividerTop;
			View rlContainer;
			TextView tvName;
			TextView tvStartPrice;
			TextView tvDate;
			TextView tvCourt;
			View llShrink;
			TextView tvBasis;
			TextView tvRestrict;
			MyNoTouchWebView webviewDescription;
			ImageView ivExpand;
		}

	}

	/**
	 * The Integer result acts only as a status flag for onPostExecute.
	 */
	private class GetCompanyJudicialAuctionTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the main thread. The spinner is turned on through a message rather than
			// by calling setRefreshing directly.
			mHandler.sendEmptyMessage(REFRESH_START);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// This network call runs off the main thread. A BaseException becomes the -1
				// failure result.
				SFPMResult sFPMResult = QXBApplication.getQXBApi().getSFPM(mId);
				if (sFPMResult != null) {
					// This field is only replaced on a non-null response. On a null response the
					// earlier items stay and are handed to the adapter again, which collapses all rows.
					mCompanyJudicialAuctionItems = sFPMResult.data;
				}
			} catch (BaseException e) {
				e.printStackTrace();
				return -1;
			}
			// onPostExecute treats a null result as success and a non-null one as a failed fetch.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The spinner is cleared on both success and failure.
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
			// On failure a toast is shown and the adapter is left untouched, so the rows shown
			// before stay visible.
			if (result != null) {
				Toast.makeText(CompanyJudicialAuctionActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
				return;
			}
			// The adapter receives the activity's own array reference, so both hold the same
			// items. Resetting it also rebuilds the expand flags.
			mAdapter.setCompanyJudicialAuctionItems(mCompanyJudicialAuctionItems);
			mAdapter.notifyDataSetChanged();
		}

	}

}
