/*
 * Shows a company's change records in a paged list with pull-to-refresh and a "load more" footer.
 * onCreate finishes at once without a "key_corp_id" extra; otherwise it builds the views and
 * starts a first GetChangeRecordsTask. Each task fetches one page, at offset 0 for a refresh or at
 * the current list size for load-more, off the main thread. It then replaces or extends
 * mChangeRecords on the main thread, hands the list to the adapter, and shows or hides the footer
 * according to isCanLoadMore. Refresh spinners on both swipe layouts are toggled through mHandler
 * messages, and the time between onResume and onPause is passed to QXBApplication.calculateTime.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.ChangeRecord;
import com.solrivel.qyxxcx.api.GetChangeRecordsResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 企业的历史变更记录
 */
public class ChangeRecordsActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes handled only by mHandler; every task sends REFRESH_COMPLETE when it ends, and
     * only refresh tasks send REFRESH_START.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListView mChangeRecordsListView;
    private View mLvChangeRecordsFooterView;
    private View mFootRootView;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;
    private ImageView ivGoBack, ivTitleBarShare;
    private TextView tvTitleName;
    private ChangeRecordAdapter mAdapter;
    private ArrayList<ChangeRecord> mChangeRecords = new ArrayList<ChangeRecord>();
    /**
     * Written by the background fetch and read in onPostExecute to decide whether the footer
     * shows; it stays false until a page reports more records.
     */
    private boolean isCanLoadMore = false;

    // 企业的ID
    private String mId;
    // 企业名称
    private String mCorpName;
    private SharedPreferences mSharedPreferences;

    private SwipeRefreshLayout mSwipeRefreshLayoutEmpty;
    private GetChangeRecordsTask mGetChangeRecordsTask;

    /**
     * Reset in onCreate and onResume, so each onPause reports only the time since the screen last
     * became visible.
     */
    private long startTime = -1; // 开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        mId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");
        // Finishing before setContentView means no views or tasks are created for a missing
        // company id.
        if (TextUtils.isEmpty(mId)) {
            finish();
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            setContentView(R.layout.change_records_layout);
            initTitleBar();
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh_empty);
            mSwipeRefreshLayoutEmpty.setOnRefreshListener(mEmptyOnRefreshListener);

            mChangeRecordsListView = (ListView) findViewById(R.id.list_change_records);
            // The empty view is the second swipe layout, so the user can still pull to refresh
            // when the list has no rows; its listener forwards to the same onRefresh.
            mChangeRecordsListView.setEmptyView(mSwipeRefreshLayoutEmpty);
            mLvChangeRecordsFooterView = LayoutInflater.from(this).inflate(R.layout.result_footer_232_1dp, null);
            // Added as a non-selectable footer and kept hidden until a page says more records
            // exist.
            mChangeRecordsListView.addFooterView(mLvChangeRecordsFooterView, null, false);
            mFootRootView = mLvChangeRecordsFooterView.findViewById(R.id.rl_foot);
            mFootRootView.setVisibility(View.GONE);
            mTvLoadMore = mLvChangeRecordsFooterView.findViewById(R.id.tv_load_more);
            mPbLoadMore = (ProgressBar) mLvChangeRecordsFooterView.findViewById(R.id.pb_load_more);
            // While loading, onPreExecute hides this text view, so it cannot be tapped again until
            // onPostExecute shows it.
            mTvLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGetChangeRecordsTask = new GetChangeRecordsTask(true);
                    mGetChangeRecordsTask.execute();
                }
            });
            // The adapter starts with the same list reference; a refresh later swaps in a new list
            // through setChangeRecords.
            mAdapter = new ChangeRecordAdapter(this, mChangeRecords);
            mChangeRecordsListView.setAdapter(mAdapter);
            mGetChangeRecordsTask = new GetChangeRecordsTask(false);
            mGetChangeRecordsTask.execute();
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
        // For example, resuming at 1000 ms and pausing at 4500 ms reports 3500 ms.
        long dur = endTime - startTime;
        QXBApplication.calculateTime(this,dur);
        super.onPause();
    }

    private void initTitleBar() {
        this.ivGoBack = (ImageView) findViewById(R.id.iv_back);
        this.ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        this.tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        this.tvTitleName.setText(this.getResources().getString(R.string.change_records));
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(ChangeRecordsActivity.this, "Q0042");
                // The share text is formatted from the company name and the change_records label;
                // the fourth argument is formatted from qxb_21_share_type with mId and
                // "gs_change".
                Util.OneKeyShare(ChangeRecordsActivity.this, R.drawable.app_share_icon, String.format(
                        getResources().getString(R.string.qxb_corp_share_business_content), mCorpName, getResources()
                                .getString(R.string.change_records)), mSharedPreferences.getString(
                        "key_share_friend_app_title",
                        ChangeRecordsActivity.this.getResources().getString(R.string.qxb_share_title)), String.format(
                        getString(R.string.qxb_21_share_type), mId, "gs_change"), "1", "", "");
            }
        });
        this.ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share icon stays hidden unless the "pref_share_enable" preference is true.
        this.ivTitleBarShare.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean("pref_share_enable", false)) {
            this.ivTitleBarShare.setVisibility(View.VISIBLE);
        }
    }

    // 应用于正常的刷新
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both layouts are set together because either one may be on screen, depending on
            // whether the list is empty.
            switch (msg.what) {
            case REFRESH_COMPLETE:
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayoutEmpty.setRefreshing(false);
                break;
            case REFRESH_START:
                mSwipeRefreshLayout.setRefreshing(true);
                mSwipeRefreshLayoutEmpty.setRefreshing(true);
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops pending refresh messages so none reach the swipe layouts after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 应用于空白页面的刷新监听
    private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            ChangeRecordsActivity.this.onRefresh();
        }
    };

    @Override
    public void onRefresh() {
        // A pull starts a new refresh only when no task exists or the last one has finished;
        // otherwise the running task's REFRESH_COMPLETE stops the spinner the pull started.
        if (mGetChangeRecordsTask == null || mGetChangeRecordsTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetChangeRecordsTask = new GetChangeRecordsTask(false);
            mGetChangeRecordsTask.execute();
        }
    }

    private class GetChangeRecordsTask extends AsyncTask<Void, Void, Integer> {

        private ArrayList<ChangeRecord> searchResult;
        private int totalNum;
        private boolean isLoadMore;

        public GetChangeRecordsTask(boolean isLoadMore) {
            super();
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A refresh shows the spinners through the handler, while load-more swaps the footer
            // text for its progress bar.
            if (!isLoadMore) {
                mHandler.sendEmptyMessage(REFRESH_START);
            } else {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                GetChangeRecordsResult getChangeRecordsResult = QXBApplication.getQXBApi()
                        .getChangeRecords(mId, isLoadMore ? mChangeRecords.size() : 0);
                if (getChangeRecordsResult != null) {
                    GetChangeRecordsResult.Data data = getChangeRecordsResult.data;
                    if (data != null) {
                        int num = data.num;
                        totalNum = data.total;
                        if (isLoadMore) {
                            // The list is not yet extended here. For example, holding 40 records
                            // with num 5 and total 45 gives 40 + 5 = 45, which is not below 45, so
                            // loading stops. Holding 20 with num 20 and total 45 gives 40 < 45, so
                            // it continues.
                            isCanLoadMore = num > 0 && (mChangeRecords.size() + num < totalNum);
                        } else {
                            // For a refresh, a page of 20 out of 45 keeps the footer, while num 0
                            // or num equal to total hides it.
                            isCanLoadMore = num > 0 && num < totalNum;
                        }
                        ChangeRecord[] items = data.items;
                        if (items != null) {
                            // searchResult stays null when data or items are null, which tells
                            // onPostExecute to leave the current list untouched.
                            if (searchResult == null) {
                                searchResult = new ArrayList<ChangeRecord>();
                            }
                            int length = items.length;
                            for (int i = 0; i < length; i++) {
                                ChangeRecord info = items[i];
                                searchResult.add(info);
                            }
                        }
                    }
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // -1 marks a failed request; onPostExecute treats any non-null result as an error
                // and shows a toast.
                return -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result != null) {
                Toast.makeText(ChangeRecordsActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
            if (searchResult != null) {
                if (isLoadMore) {
                    mChangeRecords.addAll(searchResult);
                } else {
                    // A refresh replaces the activity's list reference with the new page, so the
                    // adapter has to be pointed at it again below.
                    mChangeRecords = searchResult;
                }
                mAdapter.setChangeRecords(mChangeRecords);
                mAdapter.notifyDataSetChanged();
            }

            // The footer's text is shown again and its progress bar hidden, undoing what a
            // load-more onPreExecute changed.
            if (isCanLoadMore) {
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else {
                mFootRootView.setVisibility(View.GONE);
            }
        }
    }

    private class ChangeRecordAdapter extends BaseAdapter {

        private ArrayList<ChangeRecord> mChangeRecords = new ArrayList<ChangeRecord>();
        private Context mContext;

        public ChangeRecordAdapter(Context context, ArrayList<ChangeRecord> changeRecords) {
            this.mContext = context;
            this.mChangeRecords = changeRecords;
        }

        public void setChangeRecords(ArrayList<ChangeRecord> mChangeRecords) {
            this.mChangeRecords = mChangeRecords;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mChangeRecords != null ? mChangeRecords.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mChangeRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.change_record_item, null);
                holder = new ViewHolder();
                holder.mDividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvChangeDate = (TextView) convertView.findViewById(R.id.tv_change_date);
                holder.tvChangeItem = (TextView) convertView.findViewById(R.id.tv_change_item);
                holder.tvAfterContent = (TextView) convertView.findViewById(R.id.tv_after_content);
                holder.tvBeforeContent = (TextView) convertView.findViewById(R.id.tv_before_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the top divider.
            if (position == 0) {
                holder.mDividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.mDividerTop.setVisibility(View.GONE);
            }
            ChangeRecord info = mChangeRecords.get(position);
            holder.tvChangeDate.setText(info.change_date);
            holder.tvChangeItem.setText(info.change_item);
            holder.tvAfterContent.setText(info.after_content);
            holder.tvBeforeContent.setText(info.before_content);
            // The long-press label joins the change item, the change_item string and the after- or
            // before-content string. Listeners are reset on every bind, so a recycled row always
            // carries the current record's label.
            addLongClick(holder.tvAfterContent, info.change_item
                    + mContext.getResources().getString(R.string.change_item)
                    + mContext.getResources().getString(R.string.after_change_content));
            
            addLongClick(holder.tvBeforeContent, info.change_item
                    + mContext.getResources().getString(R.string.change_item)
                    + mContext.getResources().getString(R.string.before_change_content));
            return convertView;
        }
        
        private void addLongClick(final TextView tv, final String res) {
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                	// The alert gets the pressed view, the company id and name, the label and the
                	// text's colours; returning true consumes the long press so no click follows.
                	Util.showAlertDialog(ChangeRecordsActivity.this, tv, mId, mCorpName, res, tv.getTextColors());
                    return true;
                }
            });
        }

        /**
         * Stored as the row's tag so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            // 头部顶部的分割线
            View mDividerTop;
            // 变更日期
            TextView tvChangeDate;

            // 变更事项
            TextView tvChangeItem;

            // 变更后内容
            TextView tvAfterContent;

            // 变更前内容
            TextView tvBeforeContent;
        }
    }
}
