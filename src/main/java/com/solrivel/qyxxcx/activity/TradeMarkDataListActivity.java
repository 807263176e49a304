/*
 * Shows a paged list of trademark records for one company, whose id comes from the launching
 * intent; an empty id closes the screen at once. A QueryTradeMarkDataTask fetches each page in the
 * background and the adapter draws the shared mDataList. The initial load and pull-to-refresh
 * restart at offset zero, while a tap on the footer appends the next page. Task and adapter share
 * mIndex and mIsShowFlag; the flag from the latest response decides whether rows show a detail
 * arrow and open TradeMarkDetailActivity when tapped. Spinner changes go through mHandler, and the
 * time between resume and pause is reported to the application.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.TradeMarkDataResult;
import com.solrivel.qyxxcx.api.TradeMarkDataResult.TradeMarkContent;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TradeMarkDataListActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Message codes handled by mHandler: one turns the pull-to-refresh spinner on, the other turns
     * it off.
     */
    private static final int MSG_SHOW_REFRESH = 16;
    private static final int MSG_DISMISS_REFRESH = 17;

    private final String TAG = TradeMarkDataListActivity.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mDataListView;
    private TradeMarkDataAdapter mAdapter;
    private ArrayList<TradeMarkContent> mDataList;
    private QueryTradeMarkDataTask mSyncTask;

    private LayoutInflater mInflater;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;
    private View mFootRootView;

    private String mId;
    private String mCorpName;

    // offset of the next page to request
    private int mIndex = 0;

    /**
     * Set from show_flag of the most recent response, where 1 means true. The adapter reads it for
     * every row, so a later page can change it for all rows already loaded.
     */
    private boolean mIsShowFlag = false;

    private ImageDownLoader mImageLoader;

    /**
     * Both cases check the layout for null, so a message that arrives before the views exist does
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_REFRESH:
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                    break;
                case MSG_DISMISS_REFRESH:
                    // Turns the spinner off only if it is showing, so footer loads that never
                    // started it are not affected.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    /**
     * Stays -1 until onCreate sets it; onResume resets it on each resume.
     */
    private long startTime = -1;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		setContentView(R.layout.activity_base_refresh_with_listview_layout);

        startTime = System.currentTimeMillis();
		// A missing or empty company id finishes the activity and returns before any view or task
		// is set up.
		if(getIntent() != null){
			mId = getIntent().getStringExtra("key_company_eid");
            mCorpName = getIntent().getStringExtra("key_corp_name");
			if(TextUtils.isEmpty(mId)){
                finish();
				return;
			}
		}
        // The image loader gets the same handler that carries the spinner messages.
        mImageLoader = ImageDownLoader.getInstance(mHandler);

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mDataListView = (ListView)findViewById(R.id.lv_data_list);
        mDataList = new ArrayList<>();
        mAdapter = new TradeMarkDataAdapter(this, mDataList);
        mDataListView.setAdapter(mAdapter);
        mDataListView.setOnItemClickListener(this);

        initTitleBar(this);

        mInflater = LayoutInflater.from(this);
        // The footer is added as not selectable, so it never reaches onItemClick as a data row.
        // Its root stays hidden until a response reports that more items exist.
        View mLvRelatedEnterpriseFooterView = mInflater.inflate(R.layout.result_footer_232_1dp, null);
        mDataListView.addFooterView(mLvRelatedEnterpriseFooterView, null, false);
        mFootRootView = mLvRelatedEnterpriseFooterView.findViewById(R.id.rl_foot);
        mFootRootView.setVisibility(View.GONE);
        mTvLoadMore = mLvRelatedEnterpriseFooterView.findViewById(R.id.tv_load_more);
        mPbLoadMore = (ProgressBar)mLvRelatedEnterpriseFooterView.findViewById(R.id.pb_load_more);
        // A footer tap appends the next page from the current mIndex. onPreExecute hides this text
        // while the page loads, so it cannot be tapped again until the footer is shown again.
        mTvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSyncTask = new QueryTradeMarkDataTask(true);
                mSyncTask.execute();
            }
        });

        // The first load runs in refresh mode: it resets mIndex to 0 and shows the spinner.
        mSyncTask = new QueryTradeMarkDataTask(false);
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
        // The time is measured from onResume, so each pause reports the time since the last resume.
        long dur = endTime - startTime;
        QXBApplication.calculateTime(this, dur);
        super.onPause();
    }

    /**
     * Wires the back and share buttons. The share text combines the company name with the
     * trademark title. The share title is read from preferences, with a string resource as
     * fallback. The share link is formatted from mId and the type "trademark".
     */
    private void initTitleBar(Context context) {
			final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
			ImageView ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
			TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
			tvTitleName.setText(getResources().getString(R.string.enterp_corp_logo));
			ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records an analytics event with MobclickAgent before opening the share
					// sheet.
					MobclickAgent.onEvent(TradeMarkDataListActivity.this, "Q0042");
					Util.OneKeyShare(TradeMarkDataListActivity.this, R.drawable.app_share_icon,
							String.format(
									getResources().getString(
											R.string.qxb_corp_share_business_content),
                                    mCorpName,
                                    getResources().getString(R.string.enterp_corp_logo)),
							mSharedPreferences.getString("key_share_friend_app_title", 
									getResources().getString(R.string.qxb_share_title)),
							String.format(
								getResources().getString(
							    R.string.qxb_21_share_type),
							    mId, 
							    "trademark"),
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
        // Starts a new refresh only when no task exists or the last one has finished. A refresh
        // pulled while any load is running, footer loads included, is ignored.
        if (mSyncTask == null || mSyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mSyncTask = new QueryTradeMarkDataTask(false);
            mSyncTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending spinner messages so the handler does not touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows can only be clicked while isEnabled returns true, that is while mIsShowFlag is set.
        // A row without an id opens nothing.
        TradeMarkContent data = mAdapter.getItem(position);
        if (data != null && !TextUtils.isEmpty(data.id)) {
            Intent intent = new Intent(this, TradeMarkDetailActivity.class);
            intent.putExtra("EXTRA_KEY_ID_TRADE_MARK_DETAIL", data.id);
            intent.putExtra("EXTRA_KEY_ICON_PATH_TRADE_MARK_DETAIL", data.getImagePath());
            intent.putExtra("EXTRA_KEY_URL_TRADE_MARK_DETAIL", data.image_name);
            startActivity(intent);
        }
    }

    /**
     * Loads one page: it resets or keeps the offset, calls the API off the main thread, then
     * merges the items into mDataList and updates the footer on the main thread.
     */
    class QueryTradeMarkDataTask extends AsyncTask<Void, Void, Integer> {

        boolean isByFooterLoadMore;
        boolean isCanLoadMore;

        private List<TradeMarkContent> tempList;

        /**
         * isCanLoadMore starts false, so a failed or empty response hides the footer.
         */
        QueryTradeMarkDataTask(boolean isOptionByFooterLoadMore) {
            isByFooterLoadMore = isOptionByFooterLoadMore;
            isCanLoadMore = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Refresh mode shows the spinner through the handler; footer mode swaps the "load
            // more" text for the progress bar.
            if (!isByFooterLoadMore) {
                mHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
            } else {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The code stays 0 if the API returns null, which makes onPostExecute show the generic
            // error toast. A BaseException replaces it with the exception's code.
            int resultCode = 0;
            TradeMarkDataResult result = new TradeMarkDataResult(null);
            try {

                // Resets the offset here, on the background thread, just before the request uses
                // it.
                if (!isByFooterLoadMore) {
                    mIndex = 0;
                }
                result = QXBApplication.getQXBApi().getTradeMarkDataList(mId, mIndex);
                if (result != null) {
                    resultCode = result.status;
                    if (result.data != null) {
                        final int currentItemsNum = result.data.num;
                        final int totalNum = result.data.total;
                        mIsShowFlag = (result.data.show_flag == 1);
                        // For example, with mIndex 20, num 20 and total 45, mIndex becomes 40 and
                        // 40 < 45 keeps the footer. A following page with num 5 makes it 45, which
                        // is not below 45, so the footer hides. A page with num 0 also stops
                        // paging.
                        mIndex += currentItemsNum;
                        isCanLoadMore = (currentItemsNum > 0 && mIndex < totalNum);

                        if (result.data.items != null) {
                            for(TradeMarkContent info: result.data.items) {
                                if (!TextUtils.isEmpty(info.image_name)) {
                                    // The local cache path is the trademark directory plus the MD5
                                    // of the image name. Items with no image name get no path and
                                    // keep the placeholder icon.
                                    String path = Const.DIR_TRADE_MARK + Util.encodeByMD5(info.image_name);
                                    info.setImagePath(path);
                                }
                            }
                            // tempList stays null when items is null, and then onPostExecute
                            // leaves the list unchanged.
                            tempList = Arrays.asList(result.data.items);
                        }
                    }
                }
            } catch (BaseException e) {
                resultCode = e.code;
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            // Status 1 is success: a refresh replaces the list and a footer load appends to it.
            // Other nonzero codes change only the footer and spinner.
            if (resultCode == 1) {
                if (tempList != null) {
                    if (!isByFooterLoadMore) {
                        mDataList.clear();
                    }
                    mDataList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                }

            } else if (resultCode == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT).show();
            }

            // The footer is updated whatever the result code was, so an error hides it because
            // isCanLoadMore is still false.
            if (isCanLoadMore) {
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else {
                mFootRootView.setVisibility(View.GONE);
            }
            // The spinner is dismissed after every load, whatever the result.
            mHandler.sendEmptyMessage(MSG_DISMISS_REFRESH);

        }
    }

    class TradeMarkDataAdapter extends ArrayAdapter<TradeMarkContent> {

        public TradeMarkDataAdapter(Context context, ArrayList<TradeMarkContent> objects) {
            // Passes 0 as the resource because getView inflates its own layout. onCreate builds
            // this adapter before it assigns mInflater, so the inflater is first created here.
            super(context, 0, objects);

            if (mInflater == null) {
                mInflater = LayoutInflater.from(context);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows keep their child views in a ViewHolder tag; recycled rows reuse that
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_trade_mark_list, null);
                holder.ivTradeIcon = (ImageView)convertView.findViewById(R.id.iv_trade_mark_icon);
                holder.tvTradeMarkName = (TextView)convertView.findViewById(R.id.tv_trade_mark_name);
                holder.tvTradeMarkType = (TextView)convertView.findViewById(R.id.tv_trade_mark_type);
                holder.getIntoView = convertView.findViewById(R.id.iv_trade_mark_has_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            TradeMarkContent data = this.getItem(position);
            holder.tvTradeMarkName.setText(data.name);
            // Fills the type line from a format string with the type number and the type name.
            holder.tvTradeMarkType.setText(getString(R.string.trade_mark_type_content, data.type_num, data.type_name));

            if (mIsShowFlag) {
                holder.getIntoView.setVisibility(View.VISIBLE);
            } else {
                holder.getIntoView.setVisibility(View.GONE);
            }

            // Resets the icon first, so a recycled row does not keep the previous item's image
            // while the new one loads.
            holder.ivTradeIcon.setImageResource(R.drawable.nocompanylogo);

            if (!TextUtils.isEmpty(data.getImagePath())) {
                // The loader gets the cache path, the image name and the target view. The callback
                // sets the returned bitmap on the view it receives, or the placeholder when no
                // bitmap comes back.
                mImageLoader.load(data.getImagePath(), data.image_name, holder.ivTradeIcon,
                        true, new ImageDownLoader.LoadCallback() {

                                @Override
                                public void onLoad(Bitmap bmp, View iv, int errorCode) {
                                    if (bmp != null) {
                                        ((ImageView) iv).setImageBitmap(bmp);
                                    } else {
                                        ((ImageView) iv).setImageResource(R.drawable.nocompanylogo);
                                    }
                                }
                            });
            } else {
                holder.ivTradeIcon.setImageResource(R.drawable.nocompanylogo);
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return mIsShowFlag;
        }
    }

    /**
     * Caches a row's child views in its tag so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        ImageView ivTradeIcon;
        TextView tvTradeMarkName;
        TextView tvTradeMarkType;
        View getIntoView;
    }
}
