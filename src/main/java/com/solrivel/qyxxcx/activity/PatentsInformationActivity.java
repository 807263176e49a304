/*
 * Shows a company's patent list in a pull-to-refresh list, with a filter dialog for patent type
 * and paged "load more" loading. The corp name and EId from the launching intent drive every query
 * and are forwarded to the detail screen when a row is tapped. Each load runs in one
 * GetPatentsInformationTask: a refresh replaces mPatentItems, while a load-more appends to it
 * using the current list size as the offset. mPatentItems is the list the adapter renders, and
 * isCanLoadMore decides whether the footer offers another page. Time spent on screen is measured
 * from onResume to onPause and reported to the application.
 */
package com.solrivel.qyxxcx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.solrivel.qyxxcx.api.GetPatentsResult;
import com.solrivel.qyxxcx.api.exception.BaseException;

import java.util.ArrayList;

/**
 * 专利信息界面
 *
 */
public class PatentsInformationActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes for mHandler; both turn the spinner on or off in the two swipe layouts
     * together.
     */
    private static final int MSG_START_REFRESH = 17;
    private static final int MSG_END_REFRESH = 18;

    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout mSwipeRefreshLayoutEmpty;
    private ListView mListView;
    private TextView tvTitleName;
    private ImageView ivTitleBarShare;
    private ImageView ivGoBack;
    private View mLvPatentsInformationFooterView;
    private View mFootRootView;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;
    private PatentsInformationAdapter mPatentsInformationAdapter;
    private GetPatentsInformationTask mGetPatentsInformationTask;
    private String mCorpName;

    /**
     * 专利类型
     */
    private GetPatentsResult.Data.PatentItem.PATENT_TYPE mType = GetPatentsResult.Data.PatentItem.PATENT_TYPE.ALL;

    /**
     * Holds the loaded rows; after a refresh this reference is replaced, and the same list object
     * is then handed to the adapter.
     */
    private ArrayList<GetPatentsResult.Data.PatentItem> mPatentItems = new ArrayList<>();
    /**
     * Set during each load from the server's num and total; read afterwards to show or hide the
     * load-more footer.
     */
    private boolean isCanLoadMore = false;
    private SharedPreferences mSharedPreferences;

    /**
     * 搜索EId
     */
    private String mId;

    /**
     * Toggles both layouts because the list swaps to the empty-view layout when it has no rows, so
     * whichever one is visible shows the spinner.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_START_REFRESH:
                    mSwipeRefreshLayout.setRefreshing(true);
                    mSwipeRefreshLayoutEmpty.setRefreshing(true);
                    break;
                case MSG_END_REFRESH:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayoutEmpty.setRefreshing(false);
                    break;
            }
        };
    };

    private long startTime = -1;// 记录界面停留时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras come from the caller; the corp name is the query key for every request.
        mCorpName = getIntent().getStringExtra("key_corp_name");
        mId = getIntent().getStringExtra("key_company_eid");

        // Without a corp name there is nothing to query, so the screen closes before any view is
        // built.
        if (TextUtils.isEmpty(mCorpName)) {
            finish();
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setContentView(R.layout.patents_information_activity);

            mContext = this;
            // Set here as well as in onResume; onPause measures from the later of the two.
            startTime = System.currentTimeMillis();
            initTitleBar(this);

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh_patents_information);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh_patents_information_empty);
            mSwipeRefreshLayoutEmpty.setOnRefreshListener(mEmptyOnRefreshListener);

            mListView = (ListView) findViewById(R.id.lv_patents_information);
            mListView.setOnItemClickListener(mPatentItemClickListener);
            // With no rows, the list is hidden and the second swipe layout is shown instead, so
            // pull-to-refresh still works on an empty screen.
            mListView.setEmptyView(mSwipeRefreshLayoutEmpty);

            mLvPatentsInformationFooterView = LayoutInflater.from(this).inflate(R.layout.result_footer_232_1dp, null);
            // Passing false makes the footer unselectable, so item clicks only come from data
            // rows.
            mListView.addFooterView(mLvPatentsInformationFooterView, null, false);
            mFootRootView = mLvPatentsInformationFooterView.findViewById(R.id.rl_foot);
            // Hidden until a load reports more pages.
            mFootRootView.setVisibility(View.GONE);

            mTvLoadMore = mLvPatentsInformationFooterView.findViewById(R.id.tv_load_more);
            mPbLoadMore = (ProgressBar) mLvPatentsInformationFooterView.findViewById(R.id.pb_load_more);
            mTvLoadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A new page starts only when no task is running; two overlapping loads would
                    // both compute their offset from the same list size.
                    if (mGetPatentsInformationTask == null || mGetPatentsInformationTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mGetPatentsInformationTask = new GetPatentsInformationTask(true);
                        mGetPatentsInformationTask.execute();
                    }
                }
            });

            mPatentsInformationAdapter = new PatentsInformationAdapter();
            mListView.setAdapter(mPatentsInformationAdapter);

            // Initial load is a refresh: offset 0, and the result replaces the list.
            mGetPatentsInformationTask = new GetPatentsInformationTask(false);
            mGetPatentsInformationTask.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Dwell time runs from the startTime set in onResume.
        long endTime = System.currentTimeMillis();
        long dur = endTime - startTime;
        // Reports the dwell time in milliseconds to the application.
        QXBApplication.calculateTime(mContext, dur);
        super.onPause();
    }

    // 标题栏实现过程
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setImageResource(R.drawable.query_type_icon);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.company_patent));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPatentTypeFilterDialog();
            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PatentsInformationActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops any pending refresh messages so none reach the views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Index of the last chosen filter label, used to preselect it when the dialog reopens.
     */
    private int checkedItem = 0;
    private final String[] mPatentFilterArray = new String[] { "所有类型", "实用新型", "发明公布", "发明授权", "外观设计" };

    private void showPatentTypeFilterDialog() {
        AlertDialog filterDialog = new AlertDialog.Builder(this).setSingleChoiceItems(mPatentFilterArray, checkedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label is turned into a patent type through PATENT_TYPE_MAP;
                        // picking the current type again skips the reload.
                        GetPatentsResult.Data.PatentItem.PATENT_TYPE type = GetPatentsResult.Data.PatentItem.PATENT_TYPE_MAP.get(mPatentFilterArray[which]);
                        if (type != mType) {
                            mType = type;
                            // A running task must be cancelled and the field cleared first,
                            // otherwise onRefresh sees an unfinished task and starts nothing for
                            // the new type.
                            if (mGetPatentsInformationTask != null) {
                                mGetPatentsInformationTask.cancel(false);
                                mGetPatentsInformationTask = null;
                            }
                            onRefresh();
                        }
                        // Stored even when the type is unchanged, so the dialog reflects the last
                        // pick.
                        checkedItem = which;
                        dialog.dismiss();
                    }
                }).create();
        filterDialog.show();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Starts a full reload only when no task is running, so repeated pulls during a load are
        // ignored.
        if (mGetPatentsInformationTask == null || mGetPatentsInformationTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetPatentsInformationTask = new GetPatentsInformationTask(false);
            mGetPatentsInformationTask.execute();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The empty-state layout shares the same refresh path as the list.
            PatentsInformationActivity.this.onRefresh();
        }
    };

    /**
     * 列表项点击事件
     */
    private AdapterView.OnItemClickListener mPatentItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer is not selectable, so position always maps to a PatentItem here.
            GetPatentsResult.Data.PatentItem patentItem = (GetPatentsResult.Data.PatentItem) mListView
                    .getItemAtPosition(position);
            Intent intent = new Intent(PatentsInformationActivity.this, PatentDetailInfoActivity.class);
            intent.putExtra("key_patent_id", patentItem.id);
            intent.putExtra("key_company_eid", mId);
            intent.putExtra("key_corp_name", mCorpName);
            startActivity(intent);
        }
    };

    // 获取专利信息任务
    private class GetPatentsInformationTask extends AsyncTask<Void, Void, Integer> {

        private ArrayList<GetPatentsResult.Data.PatentItem> searchResult;
        /**
         * True for a footer load-more (appends, offset equals current size); false for a refresh
         * (replaces, offset 0).
         */
        private boolean isLoadMore = false;
        private int totalNum;

        public GetPatentsInformationTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A refresh shows the pull spinner through the handler; a load-more swaps the footer
            // text for its progress bar.
            if (!isLoadMore) {
                mHandler.sendEmptyMessage(MSG_START_REFRESH);
            } else {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // The third argument is the paging offset: with 20 rows loaded a load-more asks
                // from 20, a refresh always from 0.
                GetPatentsResult getPatentsResult = QXBApplication.getQXBApi().getPatents(mCorpName, mType,
                        isLoadMore ? mPatentItems.size() : 0);
                if (getPatentsResult != null && getPatentsResult.isOk()) {
                    GetPatentsResult.Data data = getPatentsResult.data;
                    if (data != null) {
                        int num = data.num;
                        totalNum = data.total;

                        if (isLoadMore) {
                            // More pages remain if this page was non-empty and the rows held
                            // afterwards fall short of the total. Example: 20 held, num 20, total
                            // 45 gives 40 < 45, true; next time 40 held, num 5 gives 45 < 45,
                            // false and the footer hides.
                            isCanLoadMore = num > 0 && (mPatentItems.size() + num < totalNum);
                        } else {
                            // For a first page, num 20 with total 45 leaves more to fetch; num
                            // equal to total, or num 0, leaves none.
                            isCanLoadMore = num > 0 && num < totalNum;
                        }

                        GetPatentsResult.Data.PatentItem[] items = data.items;
                        if (items != null) {
                            // Stays null when the response has no items, is not ok, or fails;
                            // onPostExecute then leaves the shown list unchanged.
                            if (searchResult == null) {
                                searchResult = new ArrayList<GetPatentsResult.Data.PatentItem>();
                            }
                            for (GetPatentsResult.Data.PatentItem info : items) {
                                searchResult.add(info);
                            }
                        }
                    }
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // Only an API exception yields -1 and the error toast; a non-ok response returns 0
                // with no message.
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner is stopped on every outcome, including failure.
            mHandler.sendEmptyMessage(MSG_END_REFRESH);
            if (result == -1) {
                Toast.makeText(PatentsInformationActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }

            // Nothing is replaced or appended when no items came back.
            if (searchResult != null) {
                if (isLoadMore) {
                    mPatentItems.addAll(searchResult);
                } else {
                    // The task's own list becomes the shared list, and the adapter is pointed at
                    // it on the next line.
                    mPatentItems = searchResult;
                }
                mPatentsInformationAdapter.setPatentsInformationItems(mPatentItems);
                mPatentsInformationAdapter.notifyDataSetChanged();
            }
            // The footer's text and progress bar are reset here, since onPreExecute hid the text
            // for a load-more.
            if (isCanLoadMore) {
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else {
                mFootRootView.setVisibility(View.GONE);
            }
        }
    }

    // 专利信息BaseAdapter
    private class PatentsInformationAdapter extends BaseAdapter {
        /**
         * Points at the activity's mPatentItems once a load completes; until then it is an empty
         * list, so getCount is 0.
         */
        private ArrayList<GetPatentsResult.Data.PatentItem> mPatentItem = new ArrayList<GetPatentsResult.Data.PatentItem>();

        /**
         * Keeps the caller's list rather than a copy, so later appends to mPatentItems show after
         * notifyDataSetChanged.
         */
        public void setPatentsInformationItems(ArrayList<GetPatentsResult.Data.PatentItem> items) {
            this.mPatentItem = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
            return mPatentItem == null ? 0 : mPatentItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mPatentItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.patents_information_item, null);
                holder = new ViewHolder();
                holder.dividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_patent_title);
                holder.tvApplyDate = (TextView) convertView.findViewById(R.id.tv_patent_apply_date);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_patent_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the top divider; recycled views must be reset to GONE or a
            // reused first-row view would keep it.
            if (position == 0) {
                holder.dividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.GONE);
            }

            GetPatentsResult.Data.PatentItem info = mPatentItem.get(position);
            holder.tvTitle.setText(info.patent_name);
            // Both lines format the raw field into a string resource, so the label text comes from
            // resources and only the value from the item.
            holder.tvApplyDate.setText(getString(R.string.patent_information_outhor_date, info.outhor_date));
            holder.tvType.setText(getString(R.string.patent_information_type_name, info.type_name));
            return convertView;
        }

        private class ViewHolder {
            View dividerTop;
            TextView tvTitle;
            TextView tvApplyDate;
            TextView tvType;
        }
    }
}
