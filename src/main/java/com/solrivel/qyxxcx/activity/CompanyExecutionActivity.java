/*
 * Lists the dishonest-debtor records of one company, named by the "key_corp_id" and
 * "key_corp_name" extras, and opens DishonestDetailInfoActivity for a tapped record.
 * GetCompanyExecutionTask fetches the records off the main thread into mCompanyExecutionItems and
 * hands them to CompanyExecutionAdapter, while mHandler switches the swipe-refresh spinner on and
 * off. onResume and onPause bracket each visible period and report its length to
 * QXBApplication.calculateTime. A share button, shown only when the "pref_share_enable" preference
 * is true, passes text built from the company name and id to Util.OneKeyShare.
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
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.ExecutionResult;
import com.solrivel.qyxxcx.api.ExecutionResult.Data;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/** 失信被执行人 */
public class CompanyExecutionActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Default shared preferences, loaded in initTitleBar and read by the share button for its
     * title text.
     */
    private SharedPreferences mSharedPreferences;

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;

    private ListView mCompanyExecutionListView;
    private CompanyExecutionAdapter mAdapter;
    private Data[] mCompanyExecutionItems;

    /**
     * Stays -1 until onCreate sets it after the ID check, and is reset in onResume, so each pause
     * reports the time since the last resume.
     */
    private long startTime = -1L;

    /** 传递进来的主体ID */
    private String mId;
    /**
     * Company name from the intent, used only for the share text and the detail screen; it may be
     * null, since only mId is checked.
     */
    private String mCorpName;

    /** refreshing related start */
    private final static int REFRESH_COMPLETE = 0X110;
    private final static int REFRESH_START = 0X111;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Latest fetch task; onRefresh uses its status to prevent overlapping fetches. Each fetch
     * needs a new instance because an AsyncTask can execute only once.
     */
    private GetCompanyExecutionTask mGetCompanyExecutionTask;
    /** refreshing related end */

    private AdapterView.OnItemClickListener mCompanyExecutionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no header views added, getItemAtPosition returns the adapter's getItem, so
            // position indexes the array the adapter currently holds.
            Data info = (ExecutionResult.Data) mCompanyExecutionListView.getItemAtPosition(position);
            Intent intent = new Intent(CompanyExecutionActivity.this, DishonestDetailInfoActivity.class);
            // The detail screen gets the record id plus the company's name and id.
            intent.putExtra("key_dishonest_id", info.id);
            intent.putExtra("key_corp_name", mCorpName);
            intent.putExtra("key_corp_id", mId);
            startActivity(intent);
        }
    };

    /** 获取失信被执行信息 */
    private class GetCompanyExecutionTask extends AsyncTask<Void, Void, Integer> {

        protected void onPreExecute() {
            super.onPreExecute();
            mHandler.sendEmptyMessage(REFRESH_START);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Runs on the background thread. A null response leaves the previous records, and
                // only a BaseException is reported as failure with -1.
                ExecutionResult executionResult = QXBApplication.getQXBApi().getExecution(mId);
                if (executionResult != null) {
                    mCompanyExecutionItems = executionResult.data;
                }
            } catch (BaseException e) {
                e.printStackTrace();
                return -1;
            }
            // null here means success; onPostExecute shows the error toast only for a non-null
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner stops whether or not the fetch failed, and the adapter gets whatever
            // array the field holds.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);

            mAdapter.setCompanyExecution(mCompanyExecutionItems);
            mAdapter.notifyDataSetChanged();
            if (result != null) {
                Toast.makeText(CompanyExecutionActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread and turns the single refresh spinner on or off; onDestroy clears its
     * queue.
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
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCorpName = getIntent().getStringExtra("key_corp_name");
        mId = getIntent().getStringExtra("key_corp_id");
        // A missing or empty id closes the screen before any view or timing state is set up.
        if (TextUtils.isEmpty(mId)) {
            finish();
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setContentView(R.layout.company_execution_layout);
            // Marks the start of the first visible period; onResume runs next and sets it again.
            startTime = System.currentTimeMillis();
            initTitleBar(this);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            mCompanyExecutionListView = (ListView) findViewById(R.id.lv_company_execution);
            mAdapter = new CompanyExecutionAdapter(this, mCompanyExecutionItems);
            // The adapter starts empty because mCompanyExecutionItems is null until the first
            // fetch returns.
            mCompanyExecutionListView.setAdapter(mAdapter);
            mCompanyExecutionListView.setOnItemClickListener(mCompanyExecutionItemClickListener);
            // 获取失信被执行列表
            mGetCompanyExecutionTask = new GetCompanyExecutionTask();
            mGetCompanyExecutionTask.execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Time since the last onResume: resumed at 10,000 ms and paused at 13,500 ms reports 3,500
        // ms.
        long endTime = System.currentTimeMillis();
        long dur = endTime - startTime;
        QXBApplication.calculateTime(this, dur);
        super.onPause();
    }

    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.dishonesty_info));
        // Stored so the share click listener can read the title preference at click time.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CompanyExecutionActivity.this, "Q0042");
                // The shared text combines the company name with the dishonesty-info label. The
                // title comes from the "key_share_friend_app_title" preference, falling back to
                // the default share title. A further string is formatted from mId and "execution".
                Util.OneKeyShare(
                        CompanyExecutionActivity.this,
                        R.drawable.app_share_icon,
                        String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName,
                                getResources().getString(R.string.dishonesty_info)),
                        mSharedPreferences.getString("key_share_friend_app_title",
                                getResources().getString(R.string.qxb_share_title)),
                        String.format(getResources().getString(R.string.qxb_21_share_type), mId, "execution"),
                        "1", "", "");
            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden by default and shown only when "pref_share_enable" is true, so a missing
        // preference keeps the button hidden.
        ivTitleBarShare.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean("pref_share_enable", false)) {
            ivTitleBarShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {

        // 清理所有消息
        mHandler.removeCallbacksAndMessages(null);
        // Queued spinner messages were removed above, so none reach the views after destruction.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A PENDING or RUNNING task makes the pull a no-op; that task stops the spinner when it
        // completes.
        if (mGetCompanyExecutionTask != null && mGetCompanyExecutionTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        } else {
            // 获取失信被执行列表
            mGetCompanyExecutionTask = new GetCompanyExecutionTask();
            mGetCompanyExecutionTask.execute();
        }
    }

    /**
     * Holds its own reference to the records array, replaced through setCompanyExecution; the
     * caller must then call notifyDataSetChanged.
     */
    private class CompanyExecutionAdapter extends BaseAdapter {
        private Context mContext;
        private Data[] mCompanyExecutionItems;

        public CompanyExecutionAdapter(Context context, Data[] companyExecutionItems) {
            mContext = context;
            mCompanyExecutionItems = companyExecutionItems;
        }

        public void setCompanyExecution(Data[] companyExecutionItems) {
            mCompanyExecutionItems = companyExecutionItems;
        }

        @Override
        public int getCount() {
            // A null array gives zero rows, as before the first fetch.
            return mCompanyExecutionItems != null ? mCompanyExecutionItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCompanyExecutionItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.company_execution_item, null);
                holder = new ViewHolder();
                holder.mDividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvCompanyExecutionName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvCompanyExecutionNumber = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tvCompanyExecutionDate = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider's visibility is set on every bind because a recycled row may carry the
            // other setting.
            if (position == 0) {
                holder.mDividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.mDividerTop.setVisibility(View.GONE);
            }
            // Each row shows the record's name, number and publish date.
            Data info = (Data) mCompanyExecutionItems[position];
            holder.tvCompanyExecutionName.setText(info.name);
            holder.tvCompanyExecutionNumber.setText(info.number);
            holder.tvCompanyExecutionDate.setText(info.publish_date);
            return convertView;
        }

        private class ViewHolder {
            View mDividerTop;
            TextView tvCompanyExecutionName;
            TextView tvCompanyExecutionNumber;
            TextView tvCompanyExecutionDate;
        }
    }

}
