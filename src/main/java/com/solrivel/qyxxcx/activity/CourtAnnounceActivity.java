/*
 * Lists a company's court announcements in a paged ListView with pull-to-refresh and a load-more
 * footer. The company id and name come from the launching intent, and a missing id ends the
 * activity at once. Each load runs a GetCourtAnnounceTask that fetches one page at an offset: 0
 * for the first load and for refreshes, the current list size for load-more. The task then
 * replaces or extends the shared item list and decides whether the footer shows. A new task starts
 * only when none exists or the last one has finished, and the refresh spinner is toggled through
 * mHandler messages.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.CompanyNoticesResult;
import com.solrivel.qyxxcx.api.CompanyNoticesResult.Data.CompanyNoticesItem;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CourtAnnounceActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private View mLvCourtAnnounceFooterView;
    private View mFootRootView;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;

    private ImageView ivGoBack;
    private TextView tvTitleName;
    private ImageView ivTitleBarShare;
    /**
     * Written by each task's doInBackground and read in that task's onPostExecute; a failed call
     * or one with no data leaves the previous value in place.
     */
    private boolean isCanLoadMore = false;
    private ListView mCompanyCourtAnnounceListView;

    private CompanyCourtAnnounceAdapter mAdapter;
    /**
     * Replaced by a new list object on every successful refresh, so the adapter's reference is
     * updated through setCompanyCourtAnnounceItems.
     */
    private ArrayList<CompanyNoticesItem> mCompanyCourtAnnounceItems = new ArrayList<CompanyNoticesItem>();
    private SharedPreferences mSharedPreferences;
    private String companyId;
    private String mCorpName;
    private GetCourtAnnounceTask mGetCourtAnnounceTask;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;
    /**
     * Tasks post REFRESH_START and REFRESH_COMPLETE here instead of calling the layout directly;
     * messages still queued at destroy are removed in onDestroy.
     */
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
    private long startTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");

        // Returning before setContentView leaves every view field null; after finish in onCreate
        // the activity goes straight to onDestroy, which only touches mHandler.
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.hide();
        setContentView(R.layout.company_court_announce_layout);
        startTime = System.currentTimeMillis();
        initTitleBar(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mCompanyCourtAnnounceListView = (ListView) findViewById(R.id.lv_company_court_announce);

        mLvCourtAnnounceFooterView = LayoutInflater.from(this).inflate(R.layout.result_footer_232_1dp, null);
        // Added before setAdapter, as older ListView versions require; the false flag makes the
        // footer unselectable.
        mCompanyCourtAnnounceListView.addFooterView(mLvCourtAnnounceFooterView, null, false);
        mFootRootView = mLvCourtAnnounceFooterView.findViewById(R.id.rl_foot);
        // The footer stays hidden until a load reports that more items remain.
        mFootRootView.setVisibility(View.GONE);
        mTvLoadMore = mLvCourtAnnounceFooterView.findViewById(R.id.tv_load_more);
        mPbLoadMore = (ProgressBar) mLvCourtAnnounceFooterView.findViewById(R.id.pb_load_more);
        mTvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a task runs, so two tasks cannot both use the same list size
                // as their offset and append the same page twice.
                if (mGetCourtAnnounceTask == null || mGetCourtAnnounceTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mGetCourtAnnounceTask = new GetCourtAnnounceTask(true);
                    mGetCourtAnnounceTask.execute();
                }
            }
        });

        mAdapter = new CompanyCourtAnnounceAdapter(this, mCompanyCourtAnnounceItems);
        mCompanyCourtAnnounceListView.setAdapter(mAdapter);
        mGetCourtAnnounceTask = new GetCourtAnnounceTask(false);
        mGetCourtAnnounceTask.execute();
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

    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.court_announce));
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CourtAnnounceActivity.this, "Q0042");
                Util.OneKeyShare(CourtAnnounceActivity.this,
                        R.drawable.app_share_icon,
                        String.format(
                                getResources().getString(
                                        R.string.qxb_corp_share_business_content),
                                mCorpName,
                                getResources().getString(
                                        R.string.court_announce)),
                        mSharedPreferences.getString("key_share_friend_app_title",
                                getResources().getString(R.string.qxb_share_title)),
                        String.format(getResources().getString(R.string.qxb_21_share_type), companyId, "courtannouncement"),
                        "1", "", "");
            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden by default and shown only when the boolean preference pref_share_enable is true;
        // the preference is read once, when the title bar is set up.
        ivTitleBarShare.setVisibility(View.GONE);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_share_enable", false)) {
            ivTitleBarShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A pull while any task runs starts nothing; the spinner the gesture showed is cleared
        // when the running task posts REFRESH_COMPLETE.
        if (mGetCourtAnnounceTask == null || mGetCourtAnnounceTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetCourtAnnounceTask = new GetCourtAnnounceTask(false);
            mGetCourtAnnounceTask.execute();
        }
    }

    private class GetCourtAnnounceTask extends AsyncTask<Void, Void, Integer> {

        private boolean isLoadMore;
        private ArrayList<CompanyNoticesItem> searchResult;
        private int totalNum;

        public GetCourtAnnounceTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A refresh shows the swipe spinner; a load-more instead swaps the footer's button for
            // its progress bar.
            if (!isLoadMore)
                CourtAnnounceActivity.this.mHandler.sendEmptyMessage(REFRESH_START);
            else {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // For load-more the offset is the number of items already held, for example 10
                // after a first page of 10, so the request asks for the items after them.
                CompanyNoticesResult companyNoticesResult = QXBApplication.getQXBApi().getCompanyNotices(companyId, isLoadMore ? mCompanyCourtAnnounceItems.size() : 0);
                // When the response or its data is null, nothing here runs: the list stays as it
                // was, isCanLoadMore keeps its old value, and no error toast appears.
                if (companyNoticesResult != null && (companyNoticesResult.data != null)) {
                    totalNum = companyNoticesResult.data.total;
                    CompanyNoticesResult.Data.CompanyNoticesItem[] items = companyNoticesResult.data.result;
                    int itemLength = items != null ? items.length : 0;
                    // With a total of 25, a first page of 10 gives 10 < 25, so more can load. A
                    // later page of 10 with 10 held gives 20 < 25, still true. A final page of 5
                    // with 20 held gives 25 < 25, which is false. An empty page always sets false.
                    if (isLoadMore) isCanLoadMore = itemLength > 0 && (mCompanyCourtAnnounceItems.size() + itemLength < totalNum) ? true : false;
                    else isCanLoadMore = itemLength > 0 && (itemLength < totalNum) ? true : false;
                    // With null items searchResult stays null, and onPostExecute leaves the list
                    // untouched.
                    if (items != null) {
                        if (searchResult == null) {
                            searchResult = new ArrayList<CompanyNoticesItem>();
                        }
                        for (CompanyNoticesResult.Data.CompanyNoticesItem info : items) {
                            searchResult.add(info);
                        }
                    }

                }
            } catch (BaseException e) {
                // The exception skips the isCanLoadMore update, so a failed load-more brings the
                // footer button back when the previous page allowed more, letting the user retry.
                e.printStackTrace();
                return -1;
            }
            // A non-null result marks a failed call; the data travels in searchResult and
            // isCanLoadMore.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Sent for both kinds of load, so it also ends a spinner started by a pull that was
            // ignored while this task ran.
            CourtAnnounceActivity.this.mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result != null) {
                Toast.makeText(CourtAnnounceActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
            if (searchResult != null) {
                if (isLoadMore) {
                    mCompanyCourtAnnounceItems.addAll(searchResult);
                } else {
                    // A refresh swaps in the new list object rather than clearing and refilling
                    // the old one, so the adapter must be pointed at it on the next line.
                    mCompanyCourtAnnounceItems = searchResult;
                }
                mAdapter.setCompanyCourtAnnounceItems(mCompanyCourtAnnounceItems);
                mAdapter.notifyDataSetChanged();
            }
            if (isCanLoadMore) {
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else {
                // Hiding the whole footer removes both the button and the progress bar that
                // onPreExecute showed.
                mFootRootView.setVisibility(View.GONE);
            }

        }
    }

    private class CompanyCourtAnnounceAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<CompanyNoticesItem> mCompanyCourtAnnounceItems;

        public CompanyCourtAnnounceAdapter(Context context, ArrayList<CompanyNoticesItem> companyCourtAnnounceItems) {
            mContext = context;
            mCompanyCourtAnnounceItems = companyCourtAnnounceItems;
        }

        public void setCompanyCourtAnnounceItems(
                ArrayList<CompanyNoticesItem> companyCourtAnnounceItems) {
            this.mCompanyCourtAnnounceItems = companyCourtAnnounceItems;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return mCompanyCourtAnnounceItems != null ? mCompanyCourtAnnounceItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCompanyCourtAnnounceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are only positions, so they change when a refresh replaces the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // ViewHolder stored in their tag and skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.company_court_announce_item, null);
                holder = new ViewHolder();
                holder.dividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tvCourt = (TextView) convertView.findViewById(R.id.tv_court);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows its top divider; the else branch is needed because a
            // recycled row may still carry the visible divider from position 0.
            if (position == 0)
                holder.dividerTop.setVisibility(View.VISIBLE);
            else
                holder.dividerTop.setVisibility(View.GONE);

            final CompanyNoticesResult.Data.CompanyNoticesItem info = mCompanyCourtAnnounceItems.get(position);
            holder.tvPeople.setText(info.people);
            holder.tvType.setText(info.type);
            holder.tvDate.setText(info.date);
            // Content is trimmed of leading and trailing whitespace before display; the other
            // fields are shown as received.
            holder.tvContent.setText(info.content.trim());
            holder.tvCourt.setText(info.court);
            return convertView;
        }

        private class ViewHolder {
            private View dividerTop;
            private TextView tvPeople;
            private TextView tvType;
            private TextView tvDate;
            private TextView tvContent;
            private TextView tvCourt;

        }

    }
}
