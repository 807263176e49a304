/*
 * Shows a paged list of news items for one company, named by the id in the launching intent, with
 * pull to refresh and a tap-to-load-more footer. Each load runs in a GetCompanyNewsTask. A refresh
 * asks the API from offset 0 and replaces the list; a load more asks from the current list size
 * and appends. onPostExecute then updates the adapter and shows or hides the footer from the
 * shared isCanLoadMore flag. The swipe spinner is switched through mHandler messages sent at the
 * start and end of a task, tapping an item opens its url in ShowWebDataActivity, and the time from
 * resume to pause is passed to QXBApplication.calculateTime.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.CompanyNewsResult;
import com.solrivel.qyxxcx.api.CompanyNewsResult.Data;
import com.solrivel.qyxxcx.api.CompanyNewsResult.Data.CompanyItem;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CompanyNewsActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mCompanyNewsListView;

    private GetCompanyNewsTask mGetCompanyNewsTask;
    /**
     * Bound to the adapter. A refresh swaps in a new list object in onPostExecute, and a load more
     * reads its size on the background thread as the request offset.
     */
    private ArrayList<CompanyItem> mCompanyItems = new ArrayList<CompanyItem>();
    private CompanyNewsAdapter mAdapter;

    private View mLvCompanyNewsFooterView;
    private View mFootRootView;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;
    /**
     * Written in doInBackground and read in onPostExecute. It is true only when the last page had
     * items and the loaded count is still below the server's total.
     */
    private boolean isCanLoadMore = false;

    private String mId;
    private String mCorpName;

    /**
     * Used only as message codes for mHandler, so they only need to differ from each other.
     */
    private static final int REFRESH_START = 273;
    private static final int REFRESH_COMPLETE = 272;
    /**
     * Stays -1 unless onCreate gets a non-empty id; onPause reports the time since the last resume.
     */
    private long startTime = -1;

    /* 下拉刷新 */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView ivGoBack, ivTitleBarShare;
    private TextView tvTitleName;

    private SharedPreferences mSharedPreferences;

    private OnItemClickListener mCompanyNewsItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer was added as not selectable, so it does not reach this listener and every
            // position maps to a CompanyItem.
            CompanyItem info = (CompanyItem) mCompanyNewsListView.getItemAtPosition(position);
            Intent intent = new Intent(CompanyNewsActivity.this, ShowWebDataActivity.class);
            intent.putExtra("key_web_url", info.url);
            intent.putExtra("key_web_url_title", info.title);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getIntent().getStringExtra("key_corp_id");
        mCorpName = getIntent().getStringExtra("key_corp_name");

        // With no id the activity finishes before setContentView, so no views, adapter or task are
        // created.
        if (TextUtils.isEmpty(mId)) {

            finish();

        } else {

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setContentView(R.layout.company_news_layout);
            startTime = System.currentTimeMillis();
            // 标题
            initTitleBar(CompanyNewsActivity.this);

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            mCompanyNewsListView = (ListView) findViewById(R.id.lv_company_news);

            mLvCompanyNewsFooterView = LayoutInflater.from(this).inflate(
                    R.layout.result_footer_232_1dp, null);
            // The footer is added before setAdapter, which older platform versions require.
            // Passing false keeps it from being a clickable list item.
            mCompanyNewsListView.addFooterView(mLvCompanyNewsFooterView, null, false);

            mFootRootView = mLvCompanyNewsFooterView.findViewById(R.id.rl_foot);
            // Stays hidden until a load reports that more pages exist.
            mFootRootView.setVisibility(View.GONE);

            mTvLoadMore = mLvCompanyNewsFooterView.findViewById(R.id.tv_load_more);
            mPbLoadMore = (ProgressBar) mLvCompanyNewsFooterView.findViewById(R.id.pb_load_more);
            mTvLoadMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // onPreExecute hides this text while the task runs, so it cannot be tapped
                    // again until onPostExecute shows it. A running refresh leaves it shown, so
                    // the tap is skipped then, as its offset would be stale.
                    if (mGetCompanyNewsTask == null || mGetCompanyNewsTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mGetCompanyNewsTask = new GetCompanyNewsTask(true);
                        mGetCompanyNewsTask.execute();
                    }
                }
            });

            mAdapter = new CompanyNewsAdapter(this, mCompanyItems);

            mCompanyNewsListView.setAdapter(mAdapter);
            mCompanyNewsListView.setOnItemClickListener(mCompanyNewsItemClickListener);

            // The first load is a refresh from offset 0, so its onPreExecute starts the swipe
            // spinner.
            mGetCompanyNewsTask = new GetCompanyNewsTask(false);
            mGetCompanyNewsTask.execute();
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
        long dur = endTime - startTime;
        // dur is the number of milliseconds since the last onResume set startTime.
        QXBApplication.calculateTime(CompanyNewsActivity.this, dur);
        super.onPause();
    }

    private void initTitleBar(Context context) {

        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.company_news));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        ivTitleBarShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CompanyNewsActivity.this, "Q0042");

                // The share text joins the company name with the section title. The title comes
                // from the default preferences, falling back to a string resource, and the link
                // fills the share-type format with mId and "companynews".
                Util.OneKeyShare(
                        CompanyNewsActivity.this,
                        R.drawable.app_share_icon,
                        String.format(
                                getResources().getString(R.string.qxb_corp_share_business_content),
                                mCorpName, getResources().getString(R.string.company_news)),
                        mSharedPreferences.getString(
                                "key_share_friend_app_title",
                                getResources().getString(R.string.qxb_share_title)),
                        String.format(
                                getResources().getString(R.string.qxb_21_share_type), mId,
                                "companynews"), "1", "", "");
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
    public void onDestroy() {
        // Drops spinner messages still queued, so none is handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads whatever list reference it was last given, so setCompanyItems must follow any swap of
     * the activity's list, as a refresh does.
     */
    private class CompanyNewsAdapter extends BaseAdapter {

        private ArrayList<CompanyItem> mCompanyItems;
        private Context mContext;

        public CompanyNewsAdapter(Context context, ArrayList<CompanyItem> companyItems) {
            mContext = context;
            mCompanyItems = companyItems;
        }

        public void setCompanyItems(ArrayList<CompanyItem> companyItems) {
            this.mCompanyItems = companyItems;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows only the footer.
            return mCompanyItems != null ? mCompanyItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.mCompanyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.company_news_item,
                        null);
                holder = new ViewHolder();

                holder.dividerTop = convertView.findViewById(R.id.divider_top);
                holder.tvCompanyNewsTitle = (TextView) convertView
                        .findViewById(R.id.tv_company_news_title);
                holder.tvCompanyNewsSource = (TextView) convertView
                        .findViewById(R.id.tv_company_news_source);
                holder.tvCompanyNewsTime = (TextView) convertView
                        .findViewById(R.id.tv_company_news_time);
                holder.tvCompanyNewsContent = (TextView) convertView
                        .findViewById(R.id.tv_company_news_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, because a recycled row keeps the visibility of the position it
            // showed before.
            if (position == 0) {
                holder.dividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.GONE);
            }

            CompanyItem info = this.mCompanyItems.get(position);
            holder.tvCompanyNewsTitle.setText(info.title);
            holder.tvCompanyNewsSource.setText(info.source);
            holder.tvCompanyNewsTime.setText(info.time);
            holder.tvCompanyNewsContent.setText(info.content);

            return convertView;
        }

        private class ViewHolder {
            private View dividerTop;
            private TextView tvCompanyNewsTitle, tvCompanyNewsSource, tvCompanyNewsTime,
                    tvCompanyNewsContent;
        }
    }

    /**
     * One instance per load. isLoadMore selects both the request offset and whether the result is
     * appended or replaces the list.
     */
    private class GetCompanyNewsTask extends AsyncTask<Void, Void, Integer> {

        private boolean isLoadMore;
        private ArrayList<CompanyItem> searchResult;
        private int totalNum;

        public GetCompanyNewsTask(boolean isLoadMore) {
            super();
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!this.isLoadMore) {
                mHandler.sendEmptyMessage(REFRESH_START);
            } else {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Example: with 20 items shown, a load more requests offset 20, while a refresh
                // always requests 0.
                CompanyNewsResult companyNewsResult = QXBApplication.getQXBApi().getCompanyNews(
                        mId,
                        this.isLoadMore ? mCompanyItems.size() : 0);

                if (companyNewsResult != null && companyNewsResult.data != null) {
                    Data data = companyNewsResult.data;
                    totalNum = data.total;
                    int itemLength = 0;

                    CompanyItem[] items = data.items;
                    if (items != null) {
                        itemLength = items.length;
                    }

                    // Example: total 45 with 40 loaded and 5 returned gives 45 < 45, which is
                    // false, so the footer hides. A refresh that returns 20 of 45 sets it true. A
                    // page with no items always sets it false.
                    if (this.isLoadMore) {
                        isCanLoadMore = itemLength > 0
                                && mCompanyItems.size() + itemLength < totalNum ? true : false;
                    } else {
                        isCanLoadMore = itemLength > 0 && itemLength < totalNum ? true : false;
                    }

                    if (items != null) {
                        // Stays null when the response, its data or its items are null, and then
                        // onPostExecute leaves the shown list untouched.
                        if (searchResult == null) {
                            searchResult = new ArrayList<CompanyItem>();
                        }
                        for (CompanyItem info : items) {
                            searchResult.add(info);
                        }

                    }
                }
            } catch (BaseException e) {
                // onPostExecute shows the failure message. isCanLoadMore keeps its previous value,
                // so a failed load more shows the load-more text again for a retry.
                e.printStackTrace();
                return -1;
            }
            // A null result means success, and onPostExecute treats any non-null value as failure.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Sent after both kinds of load, so the spinner stops even when it was started by a
            // refresh that ran alongside nothing else.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (result != null) {
                Toast.makeText(CompanyNewsActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
            if (searchResult != null) {
                if (this.isLoadMore) {
                    mCompanyItems.addAll(searchResult);
                } else {
                    // The refresh result becomes the list itself, so the next load more counts its
                    // offset from this new page.
                    mCompanyItems = searchResult;
                }
                mAdapter.setCompanyItems(mCompanyItems);
                mAdapter.notifyDataSetChanged();
            }
            // When more pages exist, the footer is shown with the text restored and the progress
            // bar hidden, which undoes what a load-more onPreExecute set.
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
     * Created while the activity is built on the main thread, so its messages run there and can
     * touch the SwipeRefreshLayout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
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
        // A refresh is ignored while any load runs, including a load more, and the spinner stays
        // in the state the swipe gesture left.
        if (mGetCompanyNewsTask == null || mGetCompanyNewsTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetCompanyNewsTask = new GetCompanyNewsTask(false);
            mGetCompanyNewsTask.execute();
        }

    }
}
