/*
 * Lists the job postings of one company, named by the intent extras "key_corp_id" and
 * "key_corp_name", fetching them page by page through QXBApplication.getQXBApi().getJobsPaging.
 * Each fetch runs in a GetJobsPagingTask: the first load and pull-to-refresh request offset 0 and
 * replace the list, while the footer's load-more tap requests from the current item count and
 * appends. A new task starts only when none exists or the last one has finished, so at most one
 * fetch runs at a time. The swipe spinner is switched through mHandler messages, and the footer is
 * shown from the response's "islast" and over-limit flags. Time between each resume and pause is
 * reported to QXBApplication.calculateTime.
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
import com.solrivel.qyxxcx.api.JobItemInfo;
import com.solrivel.qyxxcx.api.JobsPagingResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;

import java.util.ArrayList;

/**
 * 招聘信息
 */
public class JobsPagingActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes handled by mHandler to stop or start the swipe-refresh spinner.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;

    /**
     * List backing the adapter; a refresh replaces this reference, so the adapter must be handed
     * the new list each time.
     */
    private ArrayList<JobItemInfo> mJobItems = new ArrayList<JobItemInfo>();


    private String mId, mCorpName;

    /**
     * Written on the background thread in doInBackground and read in onPostExecute; it keeps its
     * last value when a response carries no data.
     */
    private boolean isCanLoadMore = false;

    private GetJobsPagingTask mGetJobsPagingTask;

    private JobsPagingAdapter mAdapter;

    private View mFootRootView, mTvLoadMore, mLvJobsPagingFooterView;

    private ListView mJobsPagingListView;

    private ProgressBar mPbLoadMore;

    private ImageView ivGoBack;

    private TextView tvTitleName;

    private ImageView ivTitleBarShare;

    private SharedPreferences mSharedPreferences;

    private long startTime = -1;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");

        // Without a company id there is nothing to request, so the screen closes before any layout
        // is set.
        if (TextUtils.isEmpty(mId)) {
            finish();
            return;
        }

        // The support action bar is hidden because the layout supplies its own title bar.
        ActionBar ab = getSupportActionBar();
        if (ab != null){
            ab.hide();
        }

        setContentView(R.layout.jobs_paging_layout);

        // Timing starts here and again in onResume, so every onPause reports the time since the
        // last resume.
        startTime = System.currentTimeMillis();

        initTitleBar(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mJobsPagingListView = (ListView) findViewById(R.id.lv_jobs_paging);
        // The footer is added as non-selectable and stays hidden until a response says more pages
        // exist.
        mLvJobsPagingFooterView = LayoutInflater.from(this).inflate(R.layout.result_footer_232_1dp, null);
        mJobsPagingListView.addFooterView(mLvJobsPagingFooterView, null, false);
        mFootRootView = mLvJobsPagingFooterView.findViewById(R.id.rl_foot);
        mFootRootView.setVisibility(View.GONE);
        mTvLoadMore = mLvJobsPagingFooterView.findViewById(R.id.tv_load_more);
        mPbLoadMore = (ProgressBar) mLvJobsPagingFooterView.findViewById(R.id.pb_load_more);
        mTvLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AsyncTask instances run only once, so each tap needs a new task; taps while a
                // fetch is pending or running are ignored.
                if (mGetJobsPagingTask == null || mGetJobsPagingTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mGetJobsPagingTask = new GetJobsPagingTask(true);
                    mGetJobsPagingTask.execute();
                }
            }
        });

        mAdapter = new JobsPagingAdapter(this, mJobItems);
        mJobsPagingListView.setAdapter(mAdapter);

        // The first load is a refresh-type task: offset 0, with the swipe spinner shown.
        mGetJobsPagingTask = new GetJobsPagingTask(false);
        mGetJobsPagingTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {

        long endTime = System.currentTimeMillis();
        // For example, resumed at 10000 ms and paused at 25000 ms gives dur = 15000 ms.
        long dur = endTime - startTime;

        QXBApplication.calculateTime(this, dur);
        super.onPause();
    }


    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.recruitment_information));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The share text fills the corp name and the section title into a resource
                // template. The share title comes from "key_share_friend_app_title", or from a
                // resource when that key is missing, and the link template is filled with mId and
                // "job".
                Util.OneKeyShare(JobsPagingActivity.this, R.drawable.app_share_icon, String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName,

                        getResources().getString(R.string.recruitment_information)), mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title)), String.format(getResources().getString(R.string.qxb_21_share_type),

                        mId, "job"), "1", "", "");

            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button starts hidden and becomes visible only when "pref_share_enable" is true, as
        // set on the function settings screen.
        ivTitleBarShare.setVisibility(View.GONE);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_share_enable", false)) {
            ivTitleBarShare.setVisibility(View.VISIBLE);
        }
    }

    private class GetJobsPagingTask extends AsyncTask<Void, Void, Integer> {

        /**
         * isLoadMore is fixed when the task is built and picks offset, spinner and merge
         * behaviour; isOverSearchLimit is filled in from the response.
         */
        private boolean isLoadMore, isOverSearchLimit;

        /**
         * Task-owned results; they stay null when the call fails or the response has no items, and
         * null leaves the shown list untouched.
         */
        private ArrayList<JobItemInfo> jobItems;

        public GetJobsPagingTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // A refresh shows the swipe spinner, while a load-more swaps the footer's text for its
            // progress bar.
            if (!isLoadMore) {
                mHandler.sendEmptyMessage(REFRESH_START);
            } else {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {

            JobsPagingResult jobsPagingResult = null;
            try {
                // The offset is the number of items already shown: with 20 loaded, load-more asks
                // from 20, and a refresh always asks from 0.
                jobsPagingResult = QXBApplication.getQXBApi().getJobsPaging(mId, isLoadMore ? mJobItems.size() : 0);

                if (jobsPagingResult != null) {
                    // 判断是否到达次数
                    isOverSearchLimit = jobsPagingResult.isOverLimit();
                    if (jobsPagingResult.data != null) {
                        // If "data" is null, isCanLoadMore keeps whatever the previous fetch set.
                        isCanLoadMore = !jobsPagingResult.data.islast;
                        if (jobsPagingResult.data.items != null) {
                            if (jobItems == null) {
                                jobItems = new ArrayList<JobItemInfo>();
                            }
                            // Items are collected into the task's own list rather than mJobItems,
                            // which only the UI thread changes, in onPostExecute.
                            for (JobItemInfo jobItemInfo : jobsPagingResult.data.items) {
                                jobItems.add(jobItemInfo);
                            }
                        }
                    }
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // Any non-null return counts as failure; onPostExecute checks only for null, not
                // for the value.
                return -1;
            }
            // A non-null result marks a failed call. onPostExecute reads the task's fields for the
            // data.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The spinner is stopped after every task, load-more included; this also clears a
            // swipe that onRefresh ignored while this task was running.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result != null) {
                Toast.makeText(JobsPagingActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }

            // A refresh that returns an empty item list clears the screen, while a failed call or
            // a missing item list keeps the current rows.
            if (jobItems != null) {
                if (isLoadMore) {
                    mJobItems.addAll(jobItems);
                } else {
                    mJobItems = jobItems;
                }

                mAdapter.setJobItems(mJobItems);
                mAdapter.notifyDataSetChanged();
            }

            // With more pages, the footer is reset to show the load-more text; on the last page,
            // the whole footer is hidden.
            if (isCanLoadMore) {
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else {
                mFootRootView.setVisibility(View.GONE);
            }

            // Hitting the search limit hides the footer even when more pages exist, so no further
            // pages can be requested.
            if (isOverSearchLimit) {
                mFootRootView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Drops pending spinner messages so none reaches the refresh layout after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item closes the screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class JobsPagingAdapter extends BaseAdapter {

        private Context mContext;

        private ArrayList<JobItemInfo> mJobItems;

        public JobsPagingAdapter(Context context, ArrayList<JobItemInfo> jobItems) {
            mContext = context;
            mJobItems = jobItems;
        }

        public void setJobItems(ArrayList<JobItemInfo> jobItems) {
            mJobItems = jobItems;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mJobItems != null ? mJobItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mJobItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Views are inflated and their children looked up only when the list has no recycled
            // row to reuse; otherwise the cached ViewHolder is read from the tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.jobs_paging_item, null);

                holder = new ViewHolder();

                holder.dividerTop = convertView.findViewById(R.id.divider_top);

                holder.tvJobTitle = (TextView) convertView.findViewById(R.id.tv_job_title);

                holder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);

                holder.tvJobSalary = (TextView) convertView.findViewById(R.id.tv_job_salary);

                holder.tvJobLocation = (TextView) convertView.findViewById(R.id.tv_job_location);

                holder.tvJobQualification = (TextView) convertView.findViewById(R.id.tv_job_qualification);

                holder.tvJobEducation = (TextView) convertView.findViewById(R.id.tv_job_education);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the top divider. Both branches are needed because a
            // recycled row keeps the visibility from its last position.
            if (position == 0) {
                holder.dividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.GONE);
            }

            // 标题
            JobItemInfo info = mJobItems.get(position);
            holder.tvJobTitle.setText(info.title);
            // 日期
            holder.tvJobDate.setText(info.date);
            // 薪资
            holder.tvJobSalary.setText(getString(R.string.salary, info.salary));
            // 地点
            holder.tvJobLocation.setText(getString(R.string.location, info.location));
            // 经验
            holder.tvJobQualification.setText(getString(R.string.experience, info.years));
            // 学历
            holder.tvJobEducation.setText(getString(R.string.education_degree, info.education));

            return convertView;
        }

        private class ViewHolder {

            View dividerTop;

            TextView tvJobTitle, tvJobDate, tvJobSalary, tvJobLocation, tvJobQualification, tvJobEducation;
        }

    }

    /**
     * Created while the activity is being built on the main thread, so its messages run there and
     * may touch the views.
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

    @Override
    public void onRefresh() {
        // Uses the same guard as the load-more tap. A swipe during a running fetch starts nothing,
        // and the spinner the swipe turned on is cleared when that fetch completes.
        if (mGetJobsPagingTask == null || mGetJobsPagingTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetJobsPagingTask = new GetJobsPagingTask(false);
            mGetJobsPagingTask.execute();
        }
    }

}
