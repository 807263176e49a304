/*
 * Shows a paged, swipe-refreshable list of enterprises related to one company name, fetched
 * through QXBApplication.getQXBApi().searchRelatedET. Every fetch runs in a
 * GetRelatedEnterpriseTask. A refresh (on view creation or on a swipe) asks for offset 0 and
 * replaces the list, while load-more (the footer button) asks from the current row count and
 * appends. The fragment and RelatedEnterpriseAdapter share mRelatedEnterpriseItems, and after each
 * fetch the task hands the adapter the current list, then updates the footer, the no-data view and
 * the swipe spinner. Tapping a row opens EnterpriseDetailActivity for that enterprise.
 */
package com.solrivel.qyxxcx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.api.SearchRelatedETResult;
import com.solrivel.qyxxcx.api.exception.BaseException;

import java.util.ArrayList;

/**
 * Suppresses the lint check that flags a fragment constructor taking arguments. That constructor
 * keeps the company name in the arguments, where a fragment restored by the system finds it too.
 */
@SuppressLint("ValidFragment")
public class MyInvestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Company name read from the arguments in onCreateView and sent as the search term of every
     * request.
     */
    private String mCorpName;
    /**
     * Message codes for mHandler: REFRESH_COMPLETE hides the swipe spinner and REFRESH_START shows
     * it.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_START = 0X111;
    private View mLvRelatedEnterpriseFooterView;
    private View mFootRootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mRelatedEnterpriseListView;
    private RelatedEnterpriseAdapter mAdapter;
    /**
     * Rows the list shows. The adapter holds the same reference, which a refresh replaces with a
     * new list and a load-more appends to.
     */
    private ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo> mRelatedEnterpriseItems = new ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo>();
    /**
     * Set on the background thread by each fetch that gets a data block, and read in onPostExecute
     * to show or hide the load-more footer; a failed fetch leaves the previous value.
     */
    private boolean isCanLoadMore = false;
    private View mTvLoadMore;
    private ProgressBar mPbLoadMore;
    private RelativeLayout rlNoData;

    public MyInvestFragment() {
    }

    /**
     * Keeps the name in the arguments under key_corp_name, the key onCreateView reads it from.
     */
    public MyInvestFragment(String mCorp) {
        Bundle args = new Bundle();
        args.putString("key_corp_name", mCorp);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Needs arguments set by the one-argument constructor, because the no-argument constructor
        // sets none.
        mCorpName = getArguments().getString("key_corp_name");
        View view = inflater.inflate(R.layout.fragment_my_invest, null);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRelatedEnterpriseListView = (ListView) view.findViewById(R.id.lv_related_enterprise);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        rlNoData.setVisibility(View.GONE);

        mLvRelatedEnterpriseFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.result_footer_232_1dp, null);
        // Added with isSelectable false, so taps on the footer do not reach the item click
        // listener, and getItemAtPosition there only gets data rows.
        mRelatedEnterpriseListView.addFooterView(mLvRelatedEnterpriseFooterView, null, false);
        mFootRootView = mLvRelatedEnterpriseFooterView.findViewById(R.id.rl_foot);
        // The footer stays hidden until a fetch reports that more rows can be loaded.
        mFootRootView.setVisibility(View.GONE);
        mTvLoadMore = mLvRelatedEnterpriseFooterView.findViewById(R.id.tv_load_more);
        mPbLoadMore = (ProgressBar) mLvRelatedEnterpriseFooterView.findViewById(R.id.pb_load_more);
        // Loading more requests the next page, starting at the number of rows already shown.
        // Skipped while a refresh runs, as that offset would be stale.
        mTvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (mGetRelatedEnterpriseTask == null || mGetRelatedEnterpriseTask.getStatus() == AsyncTask.Status.FINISHED)
                {
                    mGetRelatedEnterpriseTask = new GetRelatedEnterpriseTask(true);
                    mGetRelatedEnterpriseTask.execute();
                }
            }
        });

        // The adapter starts with the same list object as mRelatedEnterpriseItems.
        mAdapter = new RelatedEnterpriseAdapter(getActivity(), mRelatedEnterpriseItems);
        mRelatedEnterpriseListView.setAdapter(mAdapter);
        mRelatedEnterpriseListView.setOnItemClickListener(mRelatedEnterpriseItemClickListener);

        // The first page loads as a refresh, so it shows the swipe spinner and starts at offset 0.
        mGetRelatedEnterpriseTask = new GetRelatedEnterpriseTask(false);
        mGetRelatedEnterpriseTask.execute();

        return view;
    }

    private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            MyInvestFragment.this.onRefresh();
        }
    };

    /**
     * 相关企业列表点击监听器
     */
    private AdapterView.OnItemClickListener mRelatedEnterpriseItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            SearchRelatedETResult.Data.RelatedEnterpriseInfo companyInfo = (SearchRelatedETResult.Data.RelatedEnterpriseInfo) mRelatedEnterpriseListView.getItemAtPosition(position);

            Intent intent = new Intent(getActivity(), EnterpriseDetailActivity.class);
            intent.putExtra("key_corp_id", companyInfo.id);
            intent.putExtra("key_corp_name", companyInfo.name);
            startActivity(intent);
        }
    };

    /**
     * Starts a refresh only when no fetch is running. A swipe made while a fetch runs is dropped,
     * but its spinner still goes away because every task, load-more too, sends REFRESH_COMPLETE
     * when it finishes.
     */
    @Override
    public void onRefresh()
    {
        if (mGetRelatedEnterpriseTask == null || mGetRelatedEnterpriseTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            mGetRelatedEnterpriseTask = new GetRelatedEnterpriseTask(false);
            mGetRelatedEnterpriseTask.execute();
        }
    }

    /**
     * Created on the main thread with the fragment, so the spinner changes it receives run on the
     * UI thread, on a later pass of its message loop.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_COMPLETE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                case REFRESH_START:
                    mSwipeRefreshLayout.setRefreshing(true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs one fetch. onPreExecute shows progress, doInBackground calls the API and collects the
     * page into searchResult, and onPostExecute merges that page into the list and updates the
     * footer and spinner. An AsyncTask can execute only once, so every fetch creates a new task.
     */
    private class GetRelatedEnterpriseTask extends AsyncTask<Void, Void, Integer>
    {
        private boolean isLoadMore = false;
        /**
         * Stays null when the request throws, returns null, or has no data or no items, and
         * onPostExecute then leaves the list as it was.
         */
        private ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo> searchResult;
        private int totalNum;
        /**
         * True when the response reports the search limit as reached; it hides the footer even if
         * more rows remain.
         */
        private boolean isOverSearchLimit;

        public GetRelatedEnterpriseTask(boolean isLoadMore)
        {
            super();
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // A refresh shows the swipe spinner, while a load-more swaps the footer's button for
            // its progress bar.
            if (!isLoadMore)
            {
                mHandler.sendEmptyMessage(REFRESH_START);
            } else
            {
                mTvLoadMore.setVisibility(View.GONE);
                mPbLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0)
        {
            try
            {
                // A refresh always asks from offset 0, whatever rows are already shown.
                SearchRelatedETResult searchRelatedETResult = QXBApplication.getQXBApi().searchRelatedET(mCorpName, isLoadMore ? mRelatedEnterpriseItems.size() : 0);
                if (searchRelatedETResult != null)
                {
                    isOverSearchLimit = searchRelatedETResult.isOverLimit();

                    SearchRelatedETResult.Data searchResultCompany = searchRelatedETResult.data;
                    if (searchResultCompany != null)
                    {
                        // 搜索结果条数
                        int num = searchResultCompany.num;

                        // 根据返回值是否为空，以及返回值长度，判断是否能上拉加载
                        totalNum = searchResultCompany.total;
                        if (isLoadMore)
                        {
                            // More can load unless the page was empty or the rows held after it
                            // reach total. With 20 shown, num 20 and total 45, 40 < 45 keeps it
                            // true; with total 40 it becomes false.
                            isCanLoadMore = !(num <= 0 || (mRelatedEnterpriseItems.size() + num) >= totalNum) ? true : false;
                        } else
                        {
                            // A first page alone is measured against total: num 20 of total 20
                            // gives false, and num 20 of total 55 gives true.
                            isCanLoadMore = !(num <= 0 || num >= totalNum) ? true : false;
                        }

                        SearchRelatedETResult.Data.RelatedEnterpriseInfo[] items = searchResultCompany.items;
                        if (items != null)
                        {
                            // Created only when an items array arrives, so an empty array still
                            // gives an empty, non-null list, which on a refresh clears the rows.
                            if (searchResult == null)
                            {
                                searchResult = new ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo>();
                            }
                            for (SearchRelatedETResult.Data.RelatedEnterpriseInfo info : items)
                            {
                                searchResult.add(info);
                            }
                        }
                    }
                }
            } catch (BaseException e)
            {
                // A failed request is only logged; searchResult stays null and isCanLoadMore keeps
                // its last value.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            // Sent for a load-more too; hiding a spinner that is not showing changes nothing.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            if (searchResult != null)
            {
                if (isLoadMore)
                {
                    // A load-more appends to the list the adapter already holds.
                    mRelatedEnterpriseItems.addAll(searchResult);
                } else
                {
                    // A refresh replaces the field with the new page's list, so the adapter must
                    // be given this new reference below, or it keeps showing the old rows.
                    mRelatedEnterpriseItems = searchResult;
                }
                mAdapter.setRelatedEnterpriseItems(mRelatedEnterpriseItems);

                mAdapter.notifyDataSetChanged();
            }
            // The no-data view is shown while a fetched page leaves the list empty, and hidden
            // once it has rows.
            if(searchResult != null) {
                rlNoData.setVisibility(mRelatedEnterpriseItems.size() == 0 ? View.VISIBLE : View.GONE);
            }

            // 根据isCanLoadMore，显示上拉加载可见与不可见
            if (isCanLoadMore)
            {
                // Puts the button back and hides the progress bar that onPreExecute showed for a
                // load-more.
                mFootRootView.setVisibility(View.VISIBLE);
                mTvLoadMore.setVisibility(View.VISIBLE);
                mPbLoadMore.setVisibility(View.GONE);
            } else
            {
                mFootRootView.setVisibility(View.GONE);
            }

            // Checked last, so that reaching the search limit overrides isCanLoadMore.
            if (isOverSearchLimit)
            {
                mFootRootView.setVisibility(View.GONE);
            }
        }
    }

    ;

    /**
     * Latest fetch task. The click and refresh handlers start a new one only when this is null or
     * FINISHED.
     */
    private GetRelatedEnterpriseTask mGetRelatedEnterpriseTask;


    /**
     * Turns the related-enterprise list into rows, one company_search_result_item per entry, with
     * the row index as its id.
     */
    private class RelatedEnterpriseAdapter extends BaseAdapter
    {
        private ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo> mRelatedEnterpriseItems = new ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo>();
        private Context mContext;

        public RelatedEnterpriseAdapter(Context context, ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo> relatedEnterpriseItems)
        {
            mContext = context;
            mRelatedEnterpriseItems = relatedEnterpriseItems;
        }

        /**
         * Only swaps the reference; the caller calls notifyDataSetChanged afterwards.
         */
        public void setRelatedEnterpriseItems(ArrayList<SearchRelatedETResult.Data.RelatedEnterpriseInfo> relatedEnterpriseItems)
        {
            mRelatedEnterpriseItems = relatedEnterpriseItems;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows.
            return mRelatedEnterpriseItems != null ? mRelatedEnterpriseItems.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return mRelatedEnterpriseItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled, and the holder caches their views along
            // with the status view's original look.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.company_search_result_item, null);
                holder = new ViewHolder();

                holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.tvCompanyStatus = (TextView) convertView.findViewById(R.id.tv_company_status);
                holder.statusBackground = holder.tvCompanyStatus.getBackground();
                holder.statusTextColors = holder.tvCompanyStatus.getTextColors();
                holder.tvOperName = (TextView) convertView.findViewById(R.id.tv_oper_name);
                holder.tvRegisterCapi = (TextView) convertView.findViewById(R.id.tv_register_capi);
                holder.tvStartDate = (TextView) convertView.findViewById(R.id.tv_start_date);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            SearchRelatedETResult.Data.RelatedEnterpriseInfo info = mRelatedEnterpriseItems.get(position);

            holder.tvCompanyName.setText(info.name);
            holder.tvCompanyStatus.setText(info.status);
            // Only status codes 0 and 1 set a style. Any other code restores the background and
            // text color the view had when inflated.
            if (info.status_code == 0)
            {
                holder.tvCompanyStatus.setBackgroundResource(R.drawable.bg_corner_stroke_214_72_55);
                holder.tvCompanyStatus.setTextColor(getResources().getColor(R.color.color_214_72_55));
            } else if (1 == info.status_code)
            {
                holder.tvCompanyStatus.setBackgroundResource(R.drawable.bg_corner_stroke_64_139_225);
                holder.tvCompanyStatus.setTextColor(getResources().getColor(R.color.color_64_139_225));
            } else
            {
                holder.tvCompanyStatus.setBackgroundDrawable(holder.statusBackground);
                holder.tvCompanyStatus.setTextColor(holder.statusTextColors);
            }
            holder.tvOperName.setText(info.oper_name);
            holder.tvRegisterCapi.setText(info.reg_capi);
            holder.tvStartDate.setText(info.start_date);
            return convertView;
        }

        /**
         * statusBackground and statusTextColors are captured at inflation, before any status style
         * is applied, so a recycled row can return to them.
         */
        private class ViewHolder
        {
            TextView tvCompanyName;
            TextView tvCompanyStatus;
            Drawable statusBackground;
            ColorStateList statusTextColors;
            TextView tvOperName;
            TextView tvRegisterCapi;
            TextView tvStartDate;
        }
    }
}
