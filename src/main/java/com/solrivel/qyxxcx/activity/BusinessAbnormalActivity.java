/*
 * Loads and lists a company's business-abnormal records, selected by the key_corp_id extra. A
 * worker thread fetches them from QXBApplication's API and hands the outcome to the main thread
 * through mHandler: message 0 shows the data and 1 shows an error toast. AbnormalInfoAdapter turns
 * each record into a row whose four text fields open a detail dialog on long press. Visible time
 * between onResume and onPause is reported to QXBApplication.calculateTime.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetAbnormalsResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;

/**
 * 描述: 经营异常.
 */
public class BusinessAbnormalActivity extends CalligraphyActivity {

    /**
     * Set in onCreate and reset in onResume, so each onPause reports the time since the last
     * resume.
     */
    private long startTime = -1;

    private ImageView ivGoBack;

    private ImageView ivTitleBarShare;

    private TextView tvTitleName;

    private ListView mAbnormalListView;

    private AbnormalInfoAdapter mAdapter;

    private String mId;

    private String mCorpName;

    /**
     * Written by the worker thread just before it posts message 0; the handler then reads it on
     * the main thread.
     */
    private GetAbnormalsResult.Data[] mData;

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views. Message 0 means data loaded and 1 means the request failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updateView(mData);
                    break;
                case 1:
                    Toast.makeText(BusinessAbnormalActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_abnormal_layout);
        startTime = System.currentTimeMillis();
        mAbnormalListView = (ListView) findViewById(R.id.list_abnormal_info);
        mAbnormalListView.setEmptyView(findViewById(R.id.emptyview));
        // mData is still null here, so getCount returns 0 and the empty view shows until data
        // arrives.
        mAdapter = new AbnormalInfoAdapter(this, mData);
        mAbnormalListView.setAdapter(mAdapter);

        mId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");
        // Without a company id there is nothing to load, so the screen closes without starting the
        // thread or the title bar.
        if (!TextUtils.isEmpty(mId)) {
            new Thread(new GetBusinessDetailRunnable()).start();
            initTitleBar(this);
        } else {
            finish();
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
        // For example, a resume at 1000 ms and a pause at 4000 ms report 3000 ms.
        long dur = endTime - startTime;
        QXBApplication.calculateTime(this, dur);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued result so updateView cannot run after destroy; a fetch still in
        // progress can still post a message later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initTitleBar(Context context) {
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.VISIBLE);
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text fills the corporation name and the section title into a format
                // string; the link fills in mId and the gs_abnormal type.
                Util.OneKeyShare(BusinessAbnormalActivity.this, R.drawable.app_share_icon,
                        String.format(getResources().getString(R.string.qxb_corp_share_business_content), mCorpName,
                                getResources().getString(R.string.business_exception)),
                        mSharedPreferences.getString("key_share_friend_app_title", getResources().getString(R.string.qxb_share_title)),
                        String.format(getResources().getString(R.string.qxb_21_share_type), mId, "gs_abnormal"), "1", "", "");
            }
        });
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.business_exception));
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessAbnormalActivity.this.finish();
            }
        });
    }

    private class GetBusinessDetailRunnable implements Runnable {
        @Override
        public void run() {
            try {
                GetAbnormalsResult getAbnormalsResult = QXBApplication.getQXBApi().getAbnormals(mId);
                // A null result sends no message, so the empty view stays. A BaseException sends
                // message 1, which shows the load-failure message over the empty view.
                if (getAbnormalsResult != null) {
                    mData = getAbnormalsResult.data;
                    mHandler.sendEmptyMessage(0);
                }
            } catch (BaseException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    public void updateView(GetAbnormalsResult.Data[] data) {
        // A null or empty array returns early, so the adapter keeps its current items and an empty
        // list still shows the empty view.
        if (data == null || data.length <= 0) {
            return;
        }

        // onCreate always creates the adapter, so this branch normally just swaps the array and
        // refreshes; the else branch only covers a null adapter.
        if (mAdapter != null) {
            mAdapter.setAbnormalItems(data);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AbnormalInfoAdapter(this, data);
            mAbnormalListView.setAdapter(mAdapter);
        }
    }

    private class AbnormalInfoAdapter extends BaseAdapter {
        private Context mContext;

        private GetAbnormalsResult.Data[] mAbnormalItems;

        public AbnormalInfoAdapter(Context context, GetAbnormalsResult.Data[] abnormalItems) {
            mContext = context;
            mAbnormalItems = abnormalItems;
        }

        public void setAbnormalItems(GetAbnormalsResult.Data[] abnormalItems) {
            mAbnormalItems = abnormalItems;
        }

        @Override
        public int getCount() {
            // Guards the initial null array so the list starts with zero rows.
            return mAbnormalItems != null ? mAbnormalItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAbnormalItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // once, and later binds reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.abnormal_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.mDividerTop = convertView.findViewById(R.id.divider_top);
                viewHolder.tvInAbnormalReason = (TextView) convertView.findViewById(R.id.tv_in_abnormal_reason);
                viewHolder.tvInAbnormalDate = (TextView) convertView.findViewById(R.id.tv_in_abnormal_date);
                viewHolder.tvOutAbnormalDate = (TextView) convertView.findViewById(R.id.tv_out_abnormal_date);
                viewHolder.tvOutAbnormalReason = (TextView) convertView.findViewById(R.id.tv_out_abnormal_reason);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches are needed because a recycled row that once was row 0 would otherwise
            // keep its top divider.
            if (position == 0) {
                viewHolder.mDividerTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDividerTop.setVisibility(View.GONE);
            }

            GetAbnormalsResult.Data abnormalItem = mAbnormalItems[position];
            viewHolder.tvInAbnormalReason.setText(abnormalItem.in_reason);
            viewHolder.tvInAbnormalDate.setText(abnormalItem.in_date);
            viewHolder.tvOutAbnormalDate.setText(abnormalItem.out_date);
            viewHolder.tvOutAbnormalReason.setText(abnormalItem.out_reason);
            // Listeners are set again on every bind so a recycled row gets the labels of its
            // current fields. Both date labels are prefixed with the business-exception title.
            addLongClick(viewHolder.tvInAbnormalReason, mContext.getResources().getString(R.string.in_abnormal_reason));
            addLongClick(viewHolder.tvInAbnormalDate, mContext.getResources().getString(R.string.business_exception) +
                    mContext.getResources().getString(R.string.in_abnormal_date));
            addLongClick(viewHolder.tvOutAbnormalReason, mContext.getResources().getString(R.string.out_abnormal_reason));
            addLongClick(viewHolder.tvOutAbnormalDate, mContext.getResources().getString(R.string.business_exception) +
                    mContext.getResources().getString(R.string.out_abnormal_date));
            return convertView;
        }

        private class ViewHolder {
            View mDividerTop;
            TextView tvInAbnormalReason;
            TextView tvInAbnormalDate;
            TextView tvOutAbnormalReason;
            TextView tvOutAbnormalDate;
        }

        private void addLongClick(final TextView tv, final String res) {
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Passes the activity's mId and mCorpName along with the field label and the
                    // view's current text colours.
                    Util.showAlertDialog(mContext, tv, mId, mCorpName, res, tv.getTextColors());
                    return true;
                }
            });
        }
    }


}
