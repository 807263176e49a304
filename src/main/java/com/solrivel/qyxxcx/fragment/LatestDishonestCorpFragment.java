/*
 * Shows the newest dishonest-execution records for companies in a pull-to-refresh list, with a
 * highlighted total and new-record count above it. onCreateView builds the views and starts a
 * GetLatestDishonestCorpTask, and onRefresh starts another one once the previous task has
 * finished. The task fetches the count summary and then the company list off the main thread,
 * stores the list in mLatestDishonestCorpItems, and on the main thread hands it to the adapter and
 * fills in the counts. The spinner is switched on and off through mHandler messages. Tapping a row
 * opens the detail screen for a logged-in account, and otherwise opens the login screen.
 */
package com.solrivel.qyxxcx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.DishonestDetailInfoActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.api.CountSummaryResult;
import com.solrivel.qyxxcx.api.ExecutionItem;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.api.SearchListByTypeResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;

public class LatestDishonestCorpFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mLatestDishonestCorpListView;
    private LatestDishonestCorpAdapter mLatestDishonestCorpAdapter;
    /**
     * Written by the background task and read in onPostExecute. It starts null, so the adapter
     * shows zero rows until the first successful fetch.
     */
    private ExecutionItem[] mLatestDishonestCorpItems;
    private GetLatestDishonestCorpTask mGetLatestDishonestCorpTask;
    /**
     * Result codes returned by doInBackground and compared in onPostExecute.
     */
    private final int SUCCESS = 0;
    private final int FAILED = -1;
    private View mLlRecordsNum;
    private TextView mTvTotalNumRecords;
    private TextView mTvNewNumRecords;
    public static final int REQUEST_CODE_TO_LOGIN = 1;
    /**
     * Message codes for mHandler: REFRESH_START turns the swipe spinner on and REFRESH_COMPLETE
     * turns it off.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.latest_dishonest_corp_layout, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLatestDishonestCorpListView = (ListView) rootView.findViewById(R.id.lv_latest_dishonest_corp_list);
        // The item array is still null on first creation, which the adapter's getCount treats as
        // an empty list.
        mLatestDishonestCorpAdapter = new LatestDishonestCorpAdapter(getActivity(), mLatestDishonestCorpItems);
        mLatestDishonestCorpListView.setAdapter(mLatestDishonestCorpAdapter);
        mLatestDishonestCorpListView.setOnItemClickListener(mDishonestCorpItemClickListener);
        mLlRecordsNum = rootView.findViewById(R.id.ll_records_num);
        // Stays hidden until updateRecordCount has numbers to show. INVISIBLE keeps the row's
        // space, so the list does not shift when it appears.
        mLlRecordsNum.setVisibility(View.INVISIBLE);
        mTvTotalNumRecords = (TextView) rootView.findViewById(R.id.tv_total_records_num);
        mTvNewNumRecords = (TextView) rootView.findViewById(R.id.tv_new_records_num);
        // Loading starts as soon as the view exists, so the first load needs no pull from the
        // user.
        mGetLatestDishonestCorpTask = new GetLatestDishonestCorpTask();
        mGetLatestDishonestCorpTask.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops pending spinner messages and cancels the fetch. A cancelled AsyncTask skips
        // onPostExecute, so no result reaches the views of a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        if (mGetLatestDishonestCorpTask != null) {
            mGetLatestDishonestCorpTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the row most recently opened by the click listener.
     */
    ExecutionItem executionItem;
    private AdapterView.OnItemClickListener mDishonestCorpItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Login is checked on every tap, so a user who logs in later can open details without
            // reloading the list.
            boolean isLogin = Util.isAccountLogin(getActivity());
            if (isLogin) {
                // getItemAtPosition goes through the adapter's getItem, which returns the
                // ExecutionItem at that index of the current array.
                executionItem = (ExecutionItem) mLatestDishonestCorpListView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), DishonestDetailInfoActivity.class);
                intent.putExtra("key_dishonest_id", executionItem.id);
                intent.putExtra("key_dishonest_type", executionItem.type);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginAccountActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TO_LOGIN);
            }
        }
    };

    /**
     * Formats both counts into their strings and colours only the digits. For totalE = 1234,
     * indexOf finds "1234" at start, and the span runs from start to start + 4. The formatted text
     * must contain the number, and indexOf takes the first run of those digits in the text.
     */
    private void updateRecordCount(int totalE, int newE) {
        String totalRecordNumStr = getString(R.string.total_has_num_records,totalE);
        SpannableStringBuilder spanBuidler = new SpannableStringBuilder(totalRecordNumStr);
        ForegroundColorSpan textHeightLight = new ForegroundColorSpan(getResources().getColor(R.color.color_255_82_61));
        int start = totalRecordNumStr.indexOf("" + totalE);
        int end = start + ("" + totalE).length();
        spanBuidler.setSpan(textHeightLight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotalNumRecords.setText(spanBuidler);
        String newRecordNumStr = getString(R.string.new_has_num_records,newE);
        SpannableStringBuilder spanBuidler1 = new SpannableStringBuilder(newRecordNumStr);
        start = newRecordNumStr.indexOf("" + newE);
        end = start + ("" + newE).length();
        spanBuidler1.setSpan(textHeightLight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNewNumRecords.setText(spanBuidler1);
        // The count row is only shown once a load has succeeded.
        mLlRecordsNum.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Starts a new fetch only when no task exists or the last one has finished. A pull while a
        // task is pending or running is ignored, and that task's REFRESH_COMPLETE then ends the
        // spinner.
        if (mGetLatestDishonestCorpTask == null || mGetLatestDishonestCorpTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetLatestDishonestCorpTask = new GetLatestDishonestCorpTask();
            mGetLatestDishonestCorpTask.execute();
        }
    }

    private class GetLatestDishonestCorpTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Counts for this run only. Each refresh creates a new task, so these stay 0 if the
         * summary or its data comes back null.
         */
        private int totalE;
        private int newE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Queued to the main-thread handler, which turns the spinner on. This also covers the
            // first load, which no pull started.
            mHandler.sendEmptyMessage(REFRESH_START);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;
            try {
                // Both calls share one try block, so a BaseException from either makes the whole
                // run FAILED. If the list call fails after the summary succeeded, the counts are
                // discarded as well.
                CountSummaryResult countSummaryResult = QXBApplication.getQXBApi().getCountSummary();
                if(countSummaryResult != null) {
                    CountSummaryResult.Data data = countSummaryResult.data;
                    if(data != null) {
                        totalE = data.totalE;
                        newE = data.newE;
                    }
                }
                SearchListByTypeResult searchListByTypeResult = QXBApplication.getQXBApi().searchListByType(QXBApi.TYPE.TYPE_CORP);
                // A null list result leaves the previous items in place and still counts as
                // SUCCESS.
                if (searchListByTypeResult != null) {
                    mLatestDishonestCorpItems = searchListByTypeResult.data;
                }
                result = SUCCESS;
            } catch (BaseException e) {
                e.printStackTrace();
                result = FAILED;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The fragment may have left its activity while the fetch ran. In that case getString
            // and getResources in updateRecordCount cannot be used, so everything, including
            // stopping the spinner, is skipped.
            if (getActivity() == null || !isAdded() || isDetached()) {
                return;
            }
            // Sent for both results, so the spinner also stops on failure. On FAILED, the list and
            // counts keep their previous content.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result == SUCCESS) {
                mLatestDishonestCorpAdapter.setItems(mLatestDishonestCorpItems);
                mLatestDishonestCorpAdapter.notifyDataSetChanged();
                updateRecordCount(totalE, newE);
            } else if (result == FAILED) {

            }
        }
    }

    /**
     * Reads rows directly from the array reference it is given. The fragment swaps in a new array
     * with setItems, then calls notifyDataSetChanged to redraw.
     */
    private class LatestDishonestCorpAdapter extends BaseAdapter {

        private Context mContext;
        private ExecutionItem[] items;

        public LatestDishonestCorpAdapter(Context context, ExecutionItem[] items) {
            mContext = context;
            this.items = items;
        }

        public void setItems(ExecutionItem[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, which is the state before the first load.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not record ids; the click listener reads the record id
            // from the item itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dishonest_query_corp_item, null);
                holder = new ViewHolder();
                holder.mDividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                // The holder stored in the tag lets recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is set on every bind, not only on inflate, because a recycled row that
            // was first can be reused at another position.
            if (position == 0) {
                holder.mDividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.mDividerTop.setVisibility(View.GONE);
            }
            ExecutionItem item = items[position];
            holder.tvName.setText(item.name);
            holder.tvNumber.setText(item.number);
            holder.tvDate.setText(item.date);
            return convertView;
        }

        private class ViewHolder {
            View mDividerTop;
            TextView tvName;
            TextView tvNumber;
            TextView tvDate;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so setRefreshing runs on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_START:
                    mSwipeRefreshLayout.setRefreshing(true);
                    break;
                case REFRESH_COMPLETE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;

            }
        }
    };
}
