/*
 * Lists the annual reports of one company by year and publication date, with pull to refresh.
 * CompanyYearReportDataTask fetches the whole list for the id in the launching intent. Its
 * onPostExecute refills mDataList, which the ArrayAdapter holds, but only when the returned status
 * is 1. The swipe spinner is switched through mHandler messages. Tapping a row opens
 * CompanyYearReportDetailActivity with the id, the row's year and the company name, and the time
 * from resume to pause is passed to QXBApplication.calculateTime.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.CompanyYearReportListResult;
import com.solrivel.qyxxcx.api.CompanyYearReportListResult.CompanyYearReportData;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 企业年报列表界面，只显示年份，以及公布日期
 */
public class CompanyYearReportListActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener{

    private final String TAG = "ComanyYearReportListActivity";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mDataListView;
    private ArrayList<CompanyYearReportData> mDataList;

    private CompanyYearReportDataAdapter mAdapter;
    private CompanyYearReportDataTask mSyncTask;

    /**
     * Message codes for mHandler; the dismiss code differs from the show code by its lowest bit.
     */
    private static final int MSG_SHOW_REFRESH = 0x10;
    private static final int MSG_DISMISS_REFRESH = 0x10 | 0x01;

    private String mId;

    private String mCorpName;

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_refresh_with_listview_layout);
        // Set before the id check, so startTime already holds a time when an empty id finishes the
        // activity.
        startTime = System.currentTimeMillis();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getIntent() != null) {
            mId = getIntent().getStringExtra("key_company_eid");
            mCorpName = getIntent().getStringExtra("key_corp_name");

            if (TextUtils.isEmpty(mId)) {

                // Returning here skips all view and adapter setup, so mSwipeRefreshLayout stays
                // null, which mHandler checks for.
                finish();
                return;
            }
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDataListView = (ListView) findViewById(R.id.lv_data_list);
        // The adapter holds this exact list. Later loads clear and refill it rather than replace
        // it, so the adapter needs no new reference.
        mDataList = new ArrayList<CompanyYearReportData>();
        mAdapter = new CompanyYearReportDataAdapter(this, mDataList);
        mDataListView.setAdapter(mAdapter);
        mDataListView.setOnItemClickListener(mItemClickListener);

        initTitleBar(CompanyYearReportListActivity.this);
        mSyncTask = new CompanyYearReportDataTask();
        mSyncTask.execute();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CompanyYearReportData item = (CompanyYearReportData) mDataListView.getItemAtPosition(position);
            Intent intent = new Intent(CompanyYearReportListActivity.this, CompanyYearReportDetailActivity.class);
            // The detail screen gets the same company id this list was loaded with, plus the
            // tapped row's report_year.
            intent.putExtra("key_company_eid", mId);
            intent.putExtra("key_company_report_year", item.report_year);
            intent.putExtra("key_corp_name", mCorpName);
            startActivity(intent);
        }
    };

    private long startTime = -1;

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        long endTime = System.currentTimeMillis();
        long dur = endTime - startTime;
        QXBApplication.calculateTime(CompanyYearReportListActivity.this, dur);
        super.onPause();
    }

    private void initTitleBar(Context context) {

        // Final so the share listener can read it; the share title is looked up at click time, not
        // at setup.
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ImageView ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.enterp_annual_report));

        ivTitleBarShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CompanyYearReportListActivity.this, "Q0042");

                // Same share layout as other company sections, with the link filled from mId and
                // "annualreport".
                Util.OneKeyShare(
                        CompanyYearReportListActivity.this,
                        R.drawable.app_share_icon,
                        String.format(
                                getResources().getString(R.string.qxb_corp_share_business_content),
                                mCorpName, getResources().getString(R.string.enterp_annual_report)),
                        mSharedPreferences.getString(
                                "key_share_friend_app_title",
                                getResources().getString(R.string.qxb_share_title)),
                        String.format(
                                getResources().getString(R.string.qxb_21_share_type), mId,
                                "annualreport"), "1", "", "");
            }

        });

        ivGoBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a load is running.
        if(mSyncTask == null || mSyncTask.getStatus() == AsyncTask.Status.FINISHED){
            mSyncTask = new CompanyYearReportDataTask();
            mSyncTask.execute();
        }

    }

    private class CompanyYearReportDataAdapter extends ArrayAdapter<CompanyYearReportData> {

        private LayoutInflater mInflater;

        public CompanyYearReportDataAdapter(Context context, ArrayList<CompanyYearReportData> objects) {
            // The resource id is 0 because getView inflates its own row layout instead of relying
            // on ArrayAdapter's.
            super(context, 0, objects);
            if (mInflater == null) {
                mInflater = LayoutInflater.from(context);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_company_year_report, null);
                holder = new ViewHolder();
                holder.tvReportYear = (TextView) convertView.findViewById(R.id.tv_company_year_report_year);
                holder.tvReportDate = (TextView) convertView.findViewById(R.id.tv_company_year_report_data);
                holder.dividerShort = convertView.findViewById(R.id.divider_short);
                holder.dividerLong = convertView.findViewById(R.id.divider_long);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CompanyYearReportData data = (CompanyYearReportData) getItem(position);
            holder.tvReportYear.setText(data.report_year);
            holder.tvReportDate.setText(data.report_date);
            // Only the last row gets the long divider. Example: with 3 rows, positions 0 and 1
            // show the short one and position 2 shows the long one. Both are set on each bind
            // because rows are recycled.
            int count = getCount();
            if (count==0) { // 不应该出现
                holder.dividerShort.setVisibility(View.GONE);
                holder.dividerLong.setVisibility(View.VISIBLE);

            } else if (position < count -1 ) {
                holder.dividerShort.setVisibility(View.VISIBLE);
                holder.dividerLong.setVisibility(View.GONE);

            } else {
                holder.dividerShort.setVisibility(View.GONE);
                holder.dividerLong.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvReportYear;
        TextView tvReportDate;

        View dividerShort;
        View dividerLong;
    }

    private class CompanyYearReportDataTask extends AsyncTask<Void, Void, Integer> {

        private List<CompanyYearReportData> tempList;
        @Override
        protected void onPreExecute() {
            mHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays 0 when the API returns null. Otherwise it takes the server status, or the
            // exception's code on failure.
            int resultCode = 0;

            CompanyYearReportListResult companyYearReportListResult = new CompanyYearReportListResult(null);
            try {
                companyYearReportListResult = QXBApplication.getQXBApi().getCompanyYearReportDataList(mId);
                if (companyYearReportListResult != null) {
                    resultCode = companyYearReportListResult.status;

                    // Arrays.asList wraps the array without copying; the items are copied into
                    // mDataList only in onPostExecute, on the main thread.
                    if (companyYearReportListResult.data != null) {
                        // 复制数据之
                        tempList = Arrays.asList(companyYearReportListResult.data);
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
            super.onPostExecute(resultCode);
            mHandler.sendEmptyMessage(MSG_DISMISS_REFRESH);
            // Only status 1 updates the list, and 0 shows the error toast. Any other code, such as
            // one taken from an exception, just stops the spinner.
            if (resultCode == 1) {

                if (tempList != null) {
                    // 清除数据
                    mDataList.clear();
                    // Refilling the same list keeps the adapter's reference valid, and a null data
                    // array leaves the old rows in place.
                    mDataList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                }

            } else if (resultCode == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SHOW_REFRESH:
                    // Null when onCreate returned early for an empty id.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                    break;

                case MSG_DISMISS_REFRESH:
                    // Only cleared when it is showing, so a dismiss with no spinner changes
                    // nothing.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }

        }
    };
}
