/*
 * Shows a company's court judgement list, which is fetched in pages, and opens each entry in
 * CourtJudgeDetailActivity. onCreate requires a company id extra, then builds the title bar, the
 * list and a load-more footer, and starts a first GetCourtJudgeTask. Pull-to-refresh runs the same
 * task from offset zero, and the footer button runs one that appends from the current item count.
 * Each trigger first checks that the previous task has finished, so at most one fetch runs at a
 * time. The task drives the swipe spinner through mHandler messages and decides whether the footer
 * shows from the page count and the server total.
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
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.LawsResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements OnRefreshListener so that the pull gesture on srl_swipe_refresh calls onRefresh.
 */
public class CourtJudgeActivity extends CalligraphyActionBarActivity implements
                SwipeRefreshLayout.OnRefreshListener {
    private View mLvCourtJudgeFooterView;
    private ListView mCourtJudgeListView;
    private ImageView ivGoBack, ivTitleBarShare;
    private TextView tvTitleName;
    private CourtJudgeAdapter mAdapter;
    /**
     * The activity owns this list and hands it to the adapter; a refresh replaces the reference,
     * so the adapter must be pointed at the new list afterwards.
     */
    private ArrayList<LawsResult.SimpleLawInfo> mCourtJudgeItems = new ArrayList<LawsResult.SimpleLawInfo>();
    private String mCorpName;
    private String companyId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;
    private View mFootRootView;
    /**
     * The task sets this from each successful response, and onPostExecute reads it to show or hide
     * the footer.
     */
    private boolean isCanLoadMore = false;
    /**
     * The latest fetch; its status keeps a second request from starting while one is still
     * running.
     */
    private GetCourtJudgeTask mGetCourtJudgeTask;
    private SharedPreferences mSharedPreferences;

    private long startTime = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        companyId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");

        // Without a company id there is nothing to query, so the screen closes before any layout
        // is set.
        if (TextUtils.isEmpty(companyId)) {
            finish();
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setContentView(R.layout.court_judge_layout);
            // Set here and reset on resume, so each onPause reports the time since the last
            // resume.
            startTime = System.currentTimeMillis();
            initTitleBar(this);
            mSwipeRefreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.srl_swipe_refresh);
            //设置刷新监听
            mSwipeRefreshLayout.setOnRefreshListener(CourtJudgeActivity.this);

            mCourtJudgeListView = (ListView)findViewById(R.id.lv_court_judge);
            mLvCourtJudgeFooterView = LayoutInflater.from(this).inflate(R.layout.result_footer_232_1dp, null);

            // The footer is added before setAdapter, which older ListView versions require.
            // Passing false makes it unselectable, so item clicks only reach data rows. The
            // footer's inner root stays hidden until a response shows that more pages exist.
            mCourtJudgeListView.addFooterView(mLvCourtJudgeFooterView, null, false);
            mFootRootView = mLvCourtJudgeFooterView.findViewById(R.id.rl_foot);
            mFootRootView.setVisibility(View.GONE);
            mTvLoadMore = mLvCourtJudgeFooterView.findViewById(R.id.tv_load_more);
            mPbLoadMore = (ProgressBar)mLvCourtJudgeFooterView.findViewById(R.id.pb_load_more);

            mTvLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true makes the request offset the current item count and appends the
                    // results. Skipped while a refresh runs, as that offset would be stale.
                    if (mGetCourtJudgeTask == null || mGetCourtJudgeTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mGetCourtJudgeTask = new GetCourtJudgeTask(true);
                        mGetCourtJudgeTask.execute();
                    }
                }
            });
            mAdapter = new CourtJudgeAdapter(CourtJudgeActivity.this, mCourtJudgeItems);
            mCourtJudgeListView.setAdapter(mAdapter);
            mCourtJudgeListView.setOnItemClickListener(mCourtJudgeItemClickListener);

            // Initial load from offset zero; it also shows the refresh spinner through
            // REFRESH_START.
            mGetCourtJudgeTask = new GetCourtJudgeTask(false);
            mGetCourtJudgeTask.execute();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Time on screen since the last onResume, handed to QXBApplication.calculateTime before
        // the activity pauses.
        long endTime = System.currentTimeMillis();
        long dur = endTime - startTime;
        QXBApplication.calculateTime(this, dur);
        super.onPause();
    }
    /**
     * Wires the back and share buttons. The share text fills in the company name and the court
     * judge label, and the link format receives companyId and the "lawsuit" type.
     */
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.court_judge));
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send umeng analysis info
                MobclickAgent.onEvent(CourtJudgeActivity.this, "Q0042");
                Util.OneKeyShare(CourtJudgeActivity.this, R.drawable.app_share_icon,
                        String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName, getResources().getString(R.string.court_judge)),
                        mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title)),
                        String.format(getResources().getString(R.string.qxb_21_share_type), companyId, "lawsuit"),"1", "", "");
            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //默认不显示分享按钮
        ivTitleBarShare.setVisibility(View.GONE);
        //是否支持分享
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of false keeps the share button hidden when the preference has never been
        // written.
        if (sharedPreferences.getBoolean("pref_share_enable", false)) {
            ivTitleBarShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending spinner messages so that none reach mSwipeRefreshLayout after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while any fetch, including a load-more, is still running; that fetch's
        // onPostExecute still sends REFRESH_COMPLETE, which stops the spinner the gesture started.
        if (mGetCourtJudgeTask == null || mGetCourtJudgeTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetCourtJudgeTask = new GetCourtJudgeTask(false);
            mGetCourtJudgeTask.execute();
        }
    }

    /**
     * One page request. isLoadMore selects the offset and whether results are appended or replace
     * the list. searchResult collects the page off the main thread and is merged into
     * mCourtJudgeItems only in onPostExecute.
     */
    private class GetCourtJudgeTask extends AsyncTask<Void, Void, Integer> {
        private ArrayList<LawsResult.SimpleLawInfo> searchResult;
        private int totalNum;
        private boolean isLoadMore;

        public GetCourtJudgeTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A refresh shows the swipe spinner; a load-more swaps the footer's button for its
            // progress bar instead.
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
                // The offset is the number of items already shown for a load-more, and 0 for a
                // refresh.
                LawsResult lawsResult = QXBApplication.getQXBApi().getLaws(companyId, isLoadMore ? mCourtJudgeItems.size() : 0);
                if (lawsResult != null) {
                    LawsResult.Data data = lawsResult.data;
                    if (data != null) {
                        int num = data.num;
                        totalNum = data.total;
                        // 处理是否还能刷新更多
                        if (isLoadMore) {
                            // Example with a total of 25 and pages of 10: the first refresh gets
                            // num 10, and 10 < 25, so more pages are allowed. A load-more at size
                            // 10 gets 10 more, and 20 < 25, so paging continues. The next
                            // load-more at size 20 gets 5, and 25 < 25 is false, so the footer is
                            // hidden. A page with num 0 always ends paging.
                            isCanLoadMore = num > 0 && (mCourtJudgeItems.size() + num) < totalNum;
                        } else {
                            isCanLoadMore = num > 0 && num < totalNum;
                        }
                        LawsResult.SimpleLawInfo[] items = data.items;
                        if (items != null) {
                            if (searchResult == null) {
                                searchResult = new ArrayList<LawsResult.SimpleLawInfo>();
                            }
                            for (LawsResult.SimpleLawInfo item:items) {
                                searchResult.add(item);
                            }
                        }
                    }
                }
            } catch (BaseException e) {
                e.printStackTrace();
                return -1;
            }
            // A non-null result marks a failed call.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner stops on both success and failure; the failure toast follows.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result != null) {
                Toast.makeText(CourtJudgeActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
            // searchResult stays null when the call threw or the response, its data or its items
            // array was null, and in that case the current list is left untouched.
            if (searchResult != null) {
                if (isLoadMore) {
                    mCourtJudgeItems.addAll(searchResult);
                } else {
                    // A refresh swaps in the new list rather than clearing the old one, so
                    // setCourtJudgeItems below keeps the adapter on the same list as the activity.
                    mCourtJudgeItems = searchResult;
                }

                mAdapter.setCourtJudgeItems(mCourtJudgeItems);
                mAdapter.notifyDataSetChanged();
            }
            // After a failed call isCanLoadMore keeps its previous value, so the footer button
            // comes back and the same page can be requested again.
            if (isCanLoadMore) {
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else {
                mFootRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The footer was added as unselectable, so position always indexes a data row. The detail
     * screen receives the law id plus the company id and name, which it uses for its own share
     * link.
     */
    private AdapterView.OnItemClickListener mCourtJudgeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            LawsResult.SimpleLawInfo simpleLawInfo = (LawsResult.SimpleLawInfo)mCourtJudgeListView.getItemAtPosition(position);
            Intent intent = new Intent(CourtJudgeActivity.this, CourtJudgeDetailActivity.class);
            intent.putExtra("key_law_id", simpleLawInfo._id);
            intent.putExtra("key_corp_id", companyId);
            intent.putExtra("key_corp_name", mCorpName);
            startActivity(intent);
        }
    };


    /**
     * Created on the main thread, so its messages run on the main looper; it only toggles the
     * swipe spinner.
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
    /**
     * The adapter reads rows by position from a list reference shared with the activity, not a
     * copy, so items appended there appear after notifyDataSetChanged.
     */
    private class CourtJudgeAdapter extends BaseAdapter {
        private ArrayList<LawsResult.SimpleLawInfo> mCourtJudgeItems = new ArrayList<LawsResult.SimpleLawInfo>();
        private Context mContext;

        public CourtJudgeAdapter(Context context, ArrayList<LawsResult.SimpleLawInfo> courtJudgeItems) {
            mContext = context;
            mCourtJudgeItems = courtJudgeItems;
        }

        public void setCourtJudgeItems(ArrayList<LawsResult.SimpleLawInfo> courtJudgeItems) {
            mCourtJudgeItems = courtJudgeItems;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mCourtJudgeItems != null ? mCourtJudgeItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCourtJudgeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; no stable ids are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, which avoids repeating
            // the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.company_court_judge_result_item, null);
                holder = new ViewHolder();
                holder.dividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The top divider appears only above the first row. Other rows reset it to GONE
            // because a recycled first-row view can come back at another position.
            if (position == 0) {
                holder.dividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.GONE);
            }

            LawsResult.SimpleLawInfo info = mCourtJudgeItems.get(position);
            holder.tvTitle.setText(info.title.trim());
            holder.tvType.setText(info.type);
            holder.tvDate.setText(info.date);

            return convertView;
        }

        private class ViewHolder {
            View dividerTop;
            TextView tvTitle;
            TextView tvType;
            TextView tvDate;
        }
    }

}
