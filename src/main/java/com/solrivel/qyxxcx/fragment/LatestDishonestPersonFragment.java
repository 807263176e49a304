/*
 * Lists the newest dishonest-execution records for individuals in a pull-to-refresh list, with
 * highlighted total and new counts shown above it. Creating the view starts a
 * GetLatestDishonestPersonTask, and pulling to refresh starts another only once the previous one
 * has finished. The task reads the count summary and the personal list in the background, keeps
 * the list in mLatestDishonestPersonItems, and then, on the main thread, gives it to the adapter
 * and writes the counts. mHandler messages drive the spinner. A tap on a row opens the detail
 * screen when an account is logged in, and otherwise the login screen.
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

public class LatestDishonestPersonFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mLatestDishonestPersonListView;
    private LatestDishonestPersonAdapter mLatestDishonestPersonAdapter;
    /**
     * Filled by the background task and read in onPostExecute. It is null until the first
     * successful fetch, which the adapter shows as an empty list.
     */
    private ExecutionItem[] mLatestDishonestPersonItems;
    private GetLatestDishonestPersonTask mGetLatestDishonestPersonTask;
    /**
     * Values returned by doInBackground and checked in onPostExecute.
     */
    private final int SUCCESS = 0;
    private final int FAILED = -1;
    private View mLlRecordsNum;
    private static final int REQUEST_CODE_TO_LOGIN = 1;
    private TextView mTvTotalNumRecords;
    private TextView mTvNewNumRecords;
    /**
     * Message codes handled by mHandler to start and stop the swipe spinner.
     */
    private static final int REFRESH_COMPLETE = 0X1110;
    private static final int REFRESH_START = 0X1111;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.latest_dishonest_person_layout, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLatestDishonestPersonListView = (ListView) rootView.findViewById(R.id.lv_latest_dishonest_person_list);
        // On first creation the array is still null; getCount maps that to zero rows.
        mLatestDishonestPersonAdapter = new LatestDishonestPersonAdapter(getActivity(), mLatestDishonestPersonItems);
        mLatestDishonestPersonListView.setAdapter(mLatestDishonestPersonAdapter);
        mLatestDishonestPersonListView.setOnItemClickListener(mDishonestPersonItemClickListener);
        mLlRecordsNum = rootView.findViewById(R.id.ll_records_num);
        // INVISIBLE rather than GONE, so the header keeps its height and the list does not move
        // when the counts appear.
        mLlRecordsNum.setVisibility(View.INVISIBLE);
        mTvTotalNumRecords = (TextView) rootView.findViewById(R.id.tv_total_records_num);
        mTvNewNumRecords = (TextView) rootView.findViewById(R.id.tv_new_records_num);
        // The first load starts immediately, without waiting for a pull.
        mGetLatestDishonestPersonTask = new GetLatestDishonestPersonTask();
        mGetLatestDishonestPersonTask.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears queued spinner messages and cancels the running fetch. After cancel, AsyncTask
        // does not call onPostExecute, so no views are touched after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mGetLatestDishonestPersonTask != null) {
            mGetLatestDishonestPersonTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the row opened by the most recent tap.
     */
    ExecutionItem executionItem;
    private AdapterView.OnItemClickListener mDishonestPersonItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The login state is read on each tap, not cached, so logging in takes effect on the
            // next tap.
            boolean isLogin = Util.isAccountLogin(getActivity());
            if (isLogin) {
                // Resolved through the adapter's getItem, giving the ExecutionItem at that index
                // of the current array.
                executionItem = (ExecutionItem) mLatestDishonestPersonListView.getItemAtPosition(position);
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
     * Builds the two count strings and colours the number inside each. For newP = 57, indexOf
     * finds "57" at start, and the span covers start to start + 2. The format string must produce
     * the number in its text, and indexOf colours the first run of those digits.
     */
    private void updateRecordCount(int totalP, int newP) {

        String totalRecordNumStr = getString(R.string.total_has_num_records,totalP);
        SpannableStringBuilder spanBuidler = new SpannableStringBuilder(totalRecordNumStr);
        ForegroundColorSpan textHeightLight = new ForegroundColorSpan(getResources().getColor(R.color.color_255_82_61));
        int start = totalRecordNumStr.indexOf("" + totalP);
        int end = start + ("" + totalP).length();
        spanBuidler.setSpan(textHeightLight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotalNumRecords.setText(spanBuidler);
        String newRecordNumStr = getString(R.string.new_has_num_records,newP);
        SpannableStringBuilder spanBuidler1 = new SpannableStringBuilder(newRecordNumStr);
        start = newRecordNumStr.indexOf("" + newP);
        end = start + ("" + newP).length();
        spanBuidler1.setSpan(textHeightLight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNewNumRecords.setText(spanBuidler1);
        // The counts header becomes visible only after a successful load.
        mLlRecordsNum.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A new task is made only when there is none or the last one is FINISHED. Pulls while a
        // task is pending or running are ignored, and that task's completion message stops the
        // spinner.
        if (mGetLatestDishonestPersonTask == null || mGetLatestDishonestPersonTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetLatestDishonestPersonTask = new GetLatestDishonestPersonTask();
            mGetLatestDishonestPersonTask.execute();
        }
    }

    private class GetLatestDishonestPersonTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Per-run counts. A fresh task is built each refresh, so they remain 0 when the summary or
         * its data is null.
         */
        private int totalP;
        private int newP;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Posts to the main-thread handler to show the spinner, which also covers the initial
            // load started from onCreateView.
            mHandler.sendEmptyMessage(REFRESH_START);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;
            try {
                // A BaseException from either call makes the run FAILED. Counts already read from
                // the summary are then not shown, because the FAILED branch does nothing.
                CountSummaryResult countSummaryResult = QXBApplication.getQXBApi().getCountSummary();
                if(countSummaryResult != null) {
                  CountSummaryResult.Data data = countSummaryResult.data;
                  if(data != null) {
                      totalP = data.totalP;
                      newP = data.newP;
                  }
                }
                SearchListByTypeResult searchListByTypeResult = QXBApplication.getQXBApi().searchListByType(QXBApi.TYPE.TYPE_PERSONAL);
                // If the list result is null, the earlier items stay and the run is still reported
                // as SUCCESS.
                if (searchListByTypeResult != null) {
                    mLatestDishonestPersonItems = searchListByTypeResult.data;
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
            // The fetch can outlive the fragment's attachment. Returning here avoids getString and
            // getResources on a detached fragment, and also skips the stop-spinner message.
            if (getActivity() == null || !isAdded() || isDetached()) {
                return;
            }
            // Sent on both outcomes so the spinner stops. A failure leaves the old rows and counts
            // on screen.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result == SUCCESS) {
                // The new array is bound first, and notifyDataSetChanged then redraws the list
                // from it.
                mLatestDishonestPersonAdapter.setItems(mLatestDishonestPersonItems);
                mLatestDishonestPersonAdapter.notifyDataSetChanged();
                updateRecordCount(totalP, newP);
            } else if (result == FAILED) {
            }
        }
    }

    /**
     * Serves rows directly from the array reference passed in. setItems replaces it, and the
     * caller then notifies the list.
     */
    private class LatestDishonestPersonAdapter extends BaseAdapter {

        private Context mContext;
        private ExecutionItem[] items;

        public LatestDishonestPersonAdapter(Context context, ExecutionItem[] items) {
            mContext = context;
            this.items = items;
        }

        public void setItems(ExecutionItem[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Null means nothing has loaded yet and is reported as zero rows.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; the detail screen gets the record id from the
            // ExecutionItem instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dishonest_query_person_item, null);
                holder = new ViewHolder();
                holder.mDividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                // Caching the holder in the tag means recycled rows need no further findViewById
                // calls.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is reset on every bind because a recycled view may have been row 0
            // before.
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
     * Uses the looper of the thread that constructs the fragment, so spinner changes run there.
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
