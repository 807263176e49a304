/*
 * Shows search results for a keyword, number and optional province read from the launching intent.
 * onCreate wires the views and starts a SearchDishonestList task. Pull-to-refresh reruns the task
 * from offset 0, and the footer button runs it in load-more mode, using the current list size as
 * the offset. The task fetches off the UI thread, then on the UI thread replaces or appends to
 * mSearchResult, which the adapter shares, and updates the count header and footer. The handler
 * toggles the swipe spinner, and the over-limit flag turns the footer button into a link to the
 * filter screen.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.solrivel.qyxxcx.api.ExecutionItem;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.api.SearchListResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.entity.ProvinceInfoList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DishonestSearchResultActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {
  private ListView mLvSearchResult;

  private TextView mTvSearchKeyword;
  private TextView mTvSearchResultNum;

  private SearchResultAdapter mSearchResultAdapter;
  private View mLvSearchResultFooterView;
  private TextView mTvLoadMore;
  private ProgressBar mPbLoadMore;

  /**
   * Set by the background task from the page size and total, and read in onPostExecute to decide
   * whether the footer offers another page.
   */
  private boolean isCanLoadMore = false;
  /**
   * The list the adapter shows. A refresh replaces this field with a new list object, so the
   * adapter must then be handed the new list through setSearchResult.
   */
  private ArrayList<ExecutionItem> mSearchResult = new ArrayList<ExecutionItem>();

  private String mKeywordStr;
  private ProvinceInfoList.ProvinceInfoNameAndCode mProvince;
  private String mNumber;
  /**
   * Written in doInBackground from the server response. While true, the footer click opens the
   * filter screen instead of loading more.
   */
  private boolean isOverSearchLimit;
  /**
   * The latest task. The null or FINISHED check before starting another keeps refresh and
   * load-more from overlapping with a running request.
   */
  private SearchDishonestList mSearchDishonestList;

  /**
   * The what values that mHandler understands, used to stop or start the swipe spinner.
   */
  private static final int REFRESH_COMPLETE = 0X110;
  private static final int REFRESH_START = 0X111;
  private SwipeRefreshLayout mSwipeRefreshLayout;

  private View mFootRootView;

  private ImageView ivGoBack;
  private ImageView ivTitleBarShare;
  private TextView tvTitleName;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }

    Intent intent = getIntent();
    mKeywordStr = intent.getStringExtra("key_dishonest_person_or_corp");
    mNumber = intent.getStringExtra("key_dishonest_idcard_or_organization");
    mProvince = (ProvinceInfoList.ProvinceInfoNameAndCode) intent.getSerializableExtra("key_dishonest_province");

    setContentView(R.layout.dishonest_search_result_layout);

    initTitleBar(this);
    mTvSearchKeyword = (TextView) findViewById(R.id.tv_search_keyword);
    mTvSearchResultNum = (TextView) findViewById(R.id.tv_search_result_num);
    // Hidden until a response arrives; onPostExecute makes it visible once results are set.
    mTvSearchResultNum.setVisibility(View.INVISIBLE);

    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
    mSwipeRefreshLayout.setOnRefreshListener(this);

    mLvSearchResult = (ListView) findViewById(R.id.lv_search_result_list);
    mLvSearchResultFooterView = LayoutInflater.from(this).inflate(R.layout.result_footer_232_1dp, null);
    // Added before setAdapter as a non-selectable footer, so taps on it never reach the item click
    // listener.
    mLvSearchResult.addFooterView(mLvSearchResultFooterView, null, false);
    mFootRootView = mLvSearchResultFooterView.findViewById(R.id.rl_foot);
    // The footer stays hidden until a response shows that more pages exist or that the search
    // limit was hit.
    mFootRootView.setVisibility(View.GONE);
    mTvLoadMore = (TextView) mLvSearchResultFooterView.findViewById(R.id.tv_load_more);
    mPbLoadMore = (ProgressBar) mLvSearchResultFooterView.findViewById(R.id.pb_load_more);
    mTvLoadMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isOverSearchLimit) {
          MobclickAgent.onEvent(DishonestSearchResultActivity.this, "Q0028");
          go2DishonestQueryFilter();
        } else if (mSearchDishonestList == null || mSearchDishonestList.getStatus() == AsyncTask.Status.FINISHED) {
          mSearchDishonestList = new SearchDishonestList(true);
          mSearchDishonestList.execute();
        }
      }
    });

    mSearchResultAdapter = new SearchResultAdapter(getApplicationContext(), mSearchResult);
    mLvSearchResult.setAdapter(mSearchResultAdapter);
    mLvSearchResult.setOnItemClickListener(mSearchResultItemClickListener);

    // The first load runs in refresh mode, so it requests offset 0 and shows the swipe spinner.
    mSearchDishonestList = new SearchDishonestList(false);
    mSearchDishonestList.execute();
  }
  
  private void initTitleBar(Context context) {
    ivGoBack = (ImageView) findViewById(R.id.iv_back);
    ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
    ivTitleBarShare.setImageResource(R.drawable.right_searchicon);
    tvTitleName = (TextView) findViewById(R.id.tv_title_name);
    tvTitleName.setText(getResources().getString(R.string.dishonesty_search));
    ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MobclickAgent.onEvent(DishonestSearchResultActivity.this, "Q0036");
        go2DishonestQueryFilter();
      }
    });
    ivGoBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onDestroy() {
    // Drops any pending spinner messages so the handler does not touch the layout after
    // destruction.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_dishonest_query, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
    } else if (id == R.id.menu_dishonest_query) {
      MobclickAgent.onEvent(this, "Q0035");
      go2DishonestQueryFilter();
    }

    // Both handled ids still fall through to the superclass, and its result is returned.
    return super.onOptionsItemSelected(item);
  }

  private void go2DishonestQueryFilter() {
    Intent intent = new Intent(this, DishonestQueryFilterActivity.class);
    intent.putExtra("key_dishonest_person_or_corp", mKeywordStr);
    intent.putExtra("key_dishonest_idcard_or_organization", mNumber);
    intent.putExtra("key_dishonest_province", mProvince);
    startActivity(intent);
  }

  /**
   * Created while the activity is constructed on the main thread, so its messages run on the UI
   * thread, where the swipe layout may be changed.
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
    // A refresh during a running task starts nothing new. The spinner the layout shows is still
    // cleared, because every task's onPostExecute sends REFRESH_COMPLETE.
    if (mSearchDishonestList == null || mSearchDishonestList.getStatus() == AsyncTask.Status.FINISHED) {
      mSearchDishonestList = new SearchDishonestList(false);
      mSearchDishonestList.execute();
    }
  }

  private class SearchDishonestList extends AsyncTask<Void, Void, Integer> {
    private boolean isLoadMore;
    /**
     * Stays null when the request fails or returns no items; onPostExecute takes null to mean the
     * shown list is left unchanged.
     */
    private ArrayList<ExecutionItem> searchResult;
    private int totalNum;

    public SearchDishonestList(boolean isLoadMore) {
      this.isLoadMore = isLoadMore;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (!isLoadMore) {
        mHandler.sendEmptyMessage(REFRESH_START);
      } else {
        mTvLoadMore.setVisibility(View.GONE);
        mPbLoadMore.setVisibility(View.VISIBLE);
      }
    }

    @Override
    protected Integer doInBackground(Void... params) {
      SearchListResult searchListResult = null;
      try {
        // With no province or the all-province entry, null is sent instead of a code.
        String provinceCode = null;
        if (mProvince != null && !mProvince.isAllProvince()) {
          provinceCode = mProvince.code;
        }
        // Load-more passes the number of items already shown as the offset, so with 20 loaded the
        // next request starts at 20. A refresh always passes 0.
        searchListResult = QXBApplication.getQXBApi().searchList(mKeywordStr, mNumber, provinceCode, QXBApi.TYPE.TYPE_ALL, isLoadMore ? mSearchResult.size() : 0);
      } catch (BaseException e) {
        // A failure is only logged. searchListResult stays null, so no fields change, but
        // onPostExecute still stops the spinner.
        e.printStackTrace();
      }

      if (searchListResult != null) {
        isOverSearchLimit = searchListResult.isOverLimit();
        SearchListResult.Data data = searchListResult.data;
        if (data != null) {
          int num = data.num;
          totalNum = data.total;

          if (isLoadMore) {
            // mSearchResult has not been appended to yet, so its size counts the already shown
            // items. With 20 shown, num 20 and total 45, 40 < 45 and more can load. On the next
            // page num is 5, 40 + 5 >= 45, and loading stops.
            isCanLoadMore = num <= 0 || mSearchResult.size() + num >= totalNum ? false : true;
          } else {
            // On a first page, num 20 with total 20 gives false, as does an empty page with num 0.
            isCanLoadMore = num <= 0 || num >= totalNum ? false : true;
          }

          ExecutionItem[] items = data.items;
          if (items != null) {
            if (searchResult == null) {
              searchResult = new ArrayList<ExecutionItem>();
            }
            for (ExecutionItem info : items) {
              searchResult.add(info);
            }
          }
        }
      }
      // The return value is unused; onPostExecute reads the task's fields instead.
      return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);
      // Sent on every completion, successful or not, so the spinner never stays on.
      mHandler.sendEmptyMessage(REFRESH_COMPLETE);
      if (searchResult != null) {
        if (isLoadMore) {
          mSearchResult.addAll(searchResult);
        } else {
          // Refresh swaps in the new list object, which is why the adapter is re-pointed at it
          // right after.
          mSearchResult = searchResult;
        }
        mSearchResultAdapter.setSearchResult(mSearchResult);
        mSearchResultAdapter.notifyDataSetChanged();
        mTvSearchKeyword.setText(mKeywordStr);
        String searchResultNumStr = getString(R.string.search_result_num, totalNum);
        SpannableStringBuilder spanBuidler = new SpannableStringBuilder(searchResultNumStr);
        ForegroundColorSpan textHeightLight = new ForegroundColorSpan(getResources().getColor(R.color.color_255_82_61));
        // Finds the first occurrence of the count's digits in the formatted text so only they are
        // colored. For a total of 45, the span covers the characters "45".
        int start = searchResultNumStr.indexOf("" + totalNum);
        int end = start + ("" + totalNum).length();
        spanBuidler.setSpan(textHeightLight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSearchResultNum.setText(spanBuidler);
        mTvSearchResultNum.setVisibility(View.VISIBLE);
      }

      // Resets the footer to the load-more prompt, with the progress bar hidden again after a
      // load-more run.
      if (isCanLoadMore) {
        mTvLoadMore.setText(R.string.click_load_more);
        mFootRootView.setVisibility(View.VISIBLE);
        mTvLoadMore.setVisibility(View.VISIBLE);
        mPbLoadMore.setVisibility(View.GONE);
      } else {
        mFootRootView.setVisibility(View.GONE);
      }

      // Checked after the load-more state, so the limit hint overrides it and keeps the footer
      // visible even when no more pages exist.
      if (isOverSearchLimit) {
        mTvLoadMore.setText(R.string.query_dishonest_beyond_limit_hint);
        mFootRootView.setVisibility(View.VISIBLE);
        mTvLoadMore.setVisibility(View.VISIBLE);
        mPbLoadMore.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), R.string.query_over_limit, Toast.LENGTH_SHORT).show();
      }
    }
  }

  private class SearchResultAdapter extends BaseAdapter {
    private ArrayList<ExecutionItem> searchResult = new ArrayList<ExecutionItem>();
    private Context mContext;
    private Typeface mTypeFace;

    public SearchResultAdapter(Context context, ArrayList<ExecutionItem> searchResult) {
      this.mContext = context;
      this.searchResult = searchResult;
      mTypeFace = QXBApplication.getMyTypeFace(mContext);
    }

    public void setSearchResult(ArrayList<ExecutionItem> searchResult) {
      this.searchResult = searchResult;
    }

    @Override
    public int getCount() {
      // Returns 0 for a null list, so the ListView renders empty rather than failing.
      return searchResult != null ? searchResult.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return searchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // Views are inflated only when none can be reused. The typeface is set once here, because
      // recycled rows keep it along with their cached ViewHolder.
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.dishonest_query_person_item, null);
        holder = new ViewHolder();
        holder.mDividerTop = convertView.findViewById(R.id.divider_top);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvName.setTypeface(mTypeFace);
        holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        holder.tvNumber.setTypeface(mTypeFace);
        holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tvDate.setTypeface(mTypeFace);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Set both ways because a recycled row may come from a different position; only the first
      // row shows the top divider.
      if (position == 0) {
        holder.mDividerTop.setVisibility(View.VISIBLE);
      } else {
        holder.mDividerTop.setVisibility(View.GONE);
      }
      ExecutionItem info = searchResult.get(position);
      // The item type "E" or "P" picks the icon drawn left of the number.
      if (TextUtils.equals(info.type, "E")) {
        holder.tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zzjgh_icon, 0, 0, 0);
      } else if (TextUtils.equals(info.type, "P")) {
        holder.tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.id_icon, 0, 0, 0);
      }

      holder.tvName.setText(info.name);
      holder.tvNumber.setText(info.number);
      holder.tvDate.setText(info.date);
      return convertView;
    }

    private class ViewHolder {
      private TextView tvName;
      private TextView tvNumber;
      private TextView tvDate;
      private View mDividerTop;
    }

  }

  private AdapterView.OnItemClickListener mSearchResultItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Reads the item through the ListView rather than the adapter; the non-selectable footer
      // never produces a click here.
      ExecutionItem executionItem = (ExecutionItem) mLvSearchResult.getItemAtPosition(position);
      Intent intent = new Intent(DishonestSearchResultActivity.this, DishonestDetailInfoActivity.class);
      // The detail screen receives only the item's id and type.
      intent.putExtra("key_dishonest_id", executionItem.id);
      intent.putExtra("key_dishonest_type", executionItem.type);
      startActivity(intent);
    }
  };
}
