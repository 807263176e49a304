/*
 * Runs the company search for SearchCompanyActivity and shows its pages in a list with a load-more
 * footer. The search conditions live in fields that the picker callbacks and the activity set
 * before calling triggerSearch. search() then starts a SearchTask, which reads those fields in the
 * background and replaces or extends mItems on the UI thread. The condition pickers are child
 * fragments sharing one panel. Each is added once under its tag and afterwards only hidden or
 * shown, and mShownPicker marks the visible one.
 */
package com.solrivel.qyxxcx.fragment;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.api.AdvanceSearchResult;
import com.solrivel.qyxxcx.api.AdvanceSearchResult.Data.SearchCompanyInfo;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.entity.CodeInfoList.ProvinceInfo;
import com.solrivel.qyxxcx.entity.CodeInfoList.ProvinceInfo.CityItem;
import com.solrivel.qyxxcx.entity.IndustryInfoList;
import com.solrivel.qyxxcx.entity.RegisterCapiInfo;
import com.solrivel.qyxxcx.entity.StartDateInfo;

/**
 * The company search of SearchCompanyActivity: the result list with load-more, and the condition
 * panel whose region, industry, sort and founding-date pickers narrow the search.
 */
public class SearchCompanyFragment extends Fragment implements View.OnClickListener,
		RegionSelectFragment.OnChooseRegionListener, IndustrySelectFragment.OnChooseIndustryListener,
		RegisterCapiSelectFragment.OnChooseRegisterCapiListener, StartDateSelectFragment.OnChooseStartDateListener {

	/**
	 * Indexed by RegisterCapiScope.checkedItem in onChooseRegisterCapiScope, so this order must
	 * match the order of the sort picker's entries.
	 */
	private static final QXBApi.SORT[] SORTS = { QXBApi.SORT.SORT_NONE, QXBApi.SORT.SORT_REG_CAPI_DES,
			QXBApi.SORT.SORT_REG_CAPI_INC, QXBApi.SORT.SORT_START_DATE_DES, QXBApi.SORT.SORT_START_DATE_INC };

	/**
	 * Conditions SearchTask passes to advanceSearch. A null region or industry means that filter
	 * is unset, as the choose callbacks show.
	 */
	private String mKeyword;
	private String mScope = "";
	private int mCapiMin = -1;
	private int mCapiMax = -1;
	private String mRegion;
	private String mIndustry;
	private int mStartDateLevel = StartDateInfo.StartDateScope.SCOPE_LEVEL_NO_LIMIT;
	private QXBApi.SORT mSortBy = QXBApi.SORT.SORT_NONE;

	/**
	 * Pages loaded so far. mTotal is the server's total for the query, and the footer shows while
	 * fewer than mTotal are held.
	 */
	private final List<SearchCompanyInfo> mItems = new ArrayList<SearchCompanyInfo>();
	private int mTotal;
	/**
	 * The latest task; search() cancels it before starting another.
	 */
	private SearchTask mSearchTask;

	private TextView mTvSearchKeyword;
	private TextView mTvResultCount;
	private TextView mTvLoadMore;
	private View mFlConditionPanel;
	/**
	 * The picker now visible in the condition panel, or null when the panel is closed;
	 * onBackPressed and togglePicker depend on it.
	 */
	private Fragment mShownPicker;
	private ResultAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_company_fragment_layout, container, false);
		// The entry from the home grid has seeded the scope keys by now.
		mScope = TextUtils.join("", SearchCompanyActivity.mFilterScopeKeyList);
		mTvSearchKeyword = (TextView) view.findViewById(R.id.tv_search_keyword);
		mTvResultCount = (TextView) view.findViewById(R.id.tv_result_count);
		mFlConditionPanel = view.findViewById(R.id.fl_condition_panel);
		view.findViewById(R.id.tv_condition_region).setOnClickListener(this);
		view.findViewById(R.id.tv_condition_industry).setOnClickListener(this);
		view.findViewById(R.id.tv_condition_sort).setOnClickListener(this);
		view.findViewById(R.id.tv_condition_start_date).setOnClickListener(this);

		ListView listView = (ListView) view.findViewById(R.id.lv_search_result);
		View footer = inflater.inflate(R.layout.search_company_footer, listView, false);
		mTvLoadMore = (TextView) footer.findViewById(R.id.tv_load_more);
		mTvLoadMore.setOnClickListener(this);
		// A non-selectable footer after the items, so list positions 0..n-1 equal mItems indices
		// and onItemClick can index mItems directly.
		listView.addFooterView(footer, null, false);
		mAdapter = new ResultAdapter(getActivity());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SearchCompanyInfo info = mItems.get(position);
				Intent intent = new Intent(getActivity(), EnterpriseDetailActivity.class);
				// Falls back to eid when the result has no id.
				intent.putExtra("key_corp_id", TextUtils.isEmpty(info.id) ? info.eid : info.id);
				intent.putExtra("key_corp_name", info.name);
				startActivity(intent);
			}
		});
		// Sets the footer from the current counts; before any result both are 0 and it stays
		// hidden.
		updateFooter();
		return view;
	}

	/**
	 * Only stores the keyword; nothing is searched until triggerSearch.
	 */
	public void setKeywordSearch(String keyword) {
		mKeyword = keyword;
	}

	public void setTvSearchKeywordText(CharSequence text) {
		// Before onCreateView there is no view, and the text is dropped.
		if (mTvSearchKeyword != null) {
			mTvSearchKeyword.setText(getString(R.string.search_company_keyword, text));
		}
	}

	/**
	 * Searches mKeyword from the first page with the current conditions; the keyboard's search key
	 * in SearchCompanyActivity records the keyword in the history, typing does not.
	 */
	public void triggerSearch() {
		// With no keyword nothing is searched, so a condition chosen earlier takes effect only
		// with the next search.
		if (TextUtils.isEmpty(mKeyword)) {
			return;
		}
		search(0);
	}

	/**
	 * capMin and capMax are unboxed into ints, so callers must pass non-null values.
	 */
	public void superFilter(String scopeKeys, Integer capMin, Integer capMax) {
		mScope = scopeKeys;
		mCapiMin = capMin;
		mCapiMax = capMax;
		triggerSearch();
	}

	public QXBApi.SORT getSortBy() {
		return mSortBy;
	}

	/**
	 * Changes the field only; no search starts.
	 */
	public void setSortBy(QXBApi.SORT sortBy) {
		mSortBy = sortBy;
	}

	public void hideConditionChoosePanel() {
		if (mShownPicker != null) {
			// commitAllowingStateLoss lets the panel close after the activity has saved its state,
			// where commit would throw.
			getChildFragmentManager().beginTransaction().hide(mShownPicker).commitAllowingStateLoss();
			mShownPicker = null;
		}
		if (mFlConditionPanel != null) {
			mFlConditionPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * True when the back press only closed the condition panel.
	 */
	public boolean onBackPressed() {
		if (mShownPicker == null) {
			return false;
		}
		hideConditionChoosePanel();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_condition_region:
			togglePicker("region");
			break;
		case R.id.tv_condition_industry:
			togglePicker("industry");
			break;
		case R.id.tv_condition_sort:
			togglePicker("sort");
			break;
		case R.id.tv_condition_start_date:
			togglePicker("start_date");
			break;
		case R.id.tv_load_more:
			// The offset is the count already loaded, so the next page is appended after them.
			search(mItems.size());
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the picker in the condition panel, each made once and then hidden and shown; tapping
	 * the shown one's condition again closes the panel.
	 */
	private void togglePicker(String tag) {
		Fragment picker = getChildFragmentManager().findFragmentByTag(tag);
		// Tapping the condition of the visible picker closes the panel instead of showing it
		// again.
		if (picker != null && picker == mShownPicker) {
			hideConditionChoosePanel();
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (mShownPicker != null) {
			transaction.hide(mShownPicker);
		}
		if (picker == null) {
			if ("region".equals(tag)) {
				picker = RegionSelectFragment.getInstance(this);
			} else if ("industry".equals(tag)) {
				// The industry picker alone receives the current choice, and only when first
				// created, since later taps reuse the tagged instance.
				picker = IndustrySelectFragment.getInstance(this, mIndustry);
			} else if ("sort".equals(tag)) {
				picker = RegisterCapiSelectFragment.getInstance(this);
			} else {
				picker = StartDateSelectFragment.getInstance(this);
			}
			transaction.add(R.id.fl_condition_panel, picker, tag);
		} else {
			transaction.show(picker);
		}
		// Hiding the old picker and showing or adding the new one go in one transaction, so the
		// panel never holds two visible pickers.
		transaction.commitAllowingStateLoss();
		mShownPicker = picker;
		mFlConditionPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onChooseRegion(ProvinceInfo provinceItem, CityItem cityItem) {
		// A whole province (its ALL_CITY item) searches by the province's code; ALL_PROVINCE means no
		// region.
		if (ProvinceInfo.ALL_PROVINCE_AREA_CODE.equals(provinceItem.code)) {
			mRegion = null;
		} else if (CityItem.ALL_CITY_AREA_CODE.equals(cityItem.area_code)) {
			mRegion = provinceItem.code;
		} else {
			mRegion = cityItem.area_code;
		}
		((TextView) getView().findViewById(R.id.tv_condition_region)).setText(mRegion == null ? provinceItem.name : cityItem.name);
		hideConditionChoosePanel();
		triggerSearch();
	}

	@Override
	public void onChooseIndustry(IndustryInfoList.IndustryInfo domainInfo, IndustryInfoList.IndustryInfo.SubDomain subDomain) {
		// The all-industries entry clears the filter; any other subdomain name is sent as it is.
		mIndustry = IndustryInfoList.IndustryInfo.ALL_INDUSTRY.equals(subDomain.name) ? null : subDomain.name;
		((TextView) getView().findViewById(R.id.tv_condition_industry)).setText(subDomain.name);
		hideConditionChoosePanel();
		triggerSearch();
	}

	@Override
	public void onChooseRegisterCapiScope(RegisterCapiInfo.RegisterCapiScope scope) {
		// e.g. checkedItem 2 selects SORTS[2], SORT_REG_CAPI_INC.
		mSortBy = SORTS[scope.checkedItem];
		((TextView) getView().findViewById(R.id.tv_condition_sort)).setText(scope.scope);
		hideConditionChoosePanel();
		triggerSearch();
	}

	@Override
	public void onChooseStartDateScope(StartDateInfo.StartDateScope scope) {
		// The level is stored as the picker gives it and passed straight to advanceSearch.
		mStartDateLevel = scope.scope_level;
		((TextView) getView().findViewById(R.id.tv_condition_start_date)).setText(scope.scope);
		hideConditionChoosePanel();
		triggerSearch();
	}

	private void search(int start) {
		if (mSearchTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so a slow earlier page cannot
			// overwrite or append to the new results.
			mSearchTask.cancel(true);
		}
		mSearchTask = new SearchTask(start);
		mSearchTask.execute();
	}

	private void updateFooter() {
		// e.g. 20 of 57 loaded shows the load-more footer; at 57 it hides.
		mTvLoadMore.setVisibility(mItems.size() < mTotal ? View.VISIBLE : View.GONE);
	}

	/**
	 * Loads one page from offset start; offset 0 replaces the list, a later one appends to it.
	 */
	private class SearchTask extends AsyncTask<Void, Void, AdvanceSearchResult> {
		private final int mStart;

		SearchTask(int start) {
			mStart = start;
		}

		@Override
		protected AdvanceSearchResult doInBackground(Void... params) {
			// A BaseException, whether an HTTP status or a URL or I/O failure, becomes null, which
			// onPostExecute reports as a network error.
			try {
				return QXBApplication.getQXBApi().advanceSearch(mKeyword, mScope, mCapiMin, mCapiMax, mRegion, mIndustry,
						mStartDateLevel, mSortBy, mStart);
			} catch (BaseException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(AdvanceSearchResult result) {
			// The fragment may have been detached while the request ran; getString and getActivity
			// cannot be used then.
			if (!isAdded()) {
				return;
			}
			// A failed call, a reply that is not ok, or one without data leaves the list
			// untouched. The toast shows the server's message when it has one.
			if (result == null || !result.isOk() || result.data == null) {
				Toast.makeText(getActivity(), result == null || TextUtils.isEmpty(result.message)
						? getString(R.string.network_error) : result.message, Toast.LENGTH_SHORT).show();
				return;
			}
			if (mStart == 0) {
				// Cleared only now, on success, so a failed first-page search keeps the previous
				// results on screen.
				mItems.clear();
			}
			if (result.data.items != null) {
				for (SearchCompanyInfo info : result.data.items) {
					mItems.add(info);
				}
			}
			// The total is taken from every page, so the count and the footer follow the latest
			// reply.
			mTotal = result.data.total;
			mTvResultCount.setText(getString(R.string.search_company_result_count, mTotal));
			mAdapter.notifyDataSetChanged();
			updateFooter();
		}
	}

	private class ResultAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		ResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.company_search_result_item, parent, false);
				holder = new ViewHolder();
				holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
				holder.tvCompanyStatus = (TextView) convertView.findViewById(R.id.tv_company_status);
				holder.tvOperName = (TextView) convertView.findViewById(R.id.tv_oper_name);
				holder.tvRegisterCapi = (TextView) convertView.findViewById(R.id.tv_register_capi);
				holder.tvStartDate = (TextView) convertView.findViewById(R.id.tv_start_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SearchCompanyInfo info = mItems.get(position);
			holder.tvCompanyName.setText(info.name);
			holder.tvCompanyStatus.setText(info.status);
			holder.tvOperName.setText(info.oper_name);
			holder.tvRegisterCapi.setText(info.reg_capi);
			holder.tvStartDate.setText(info.start_date);
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tvCompanyName;
		TextView tvCompanyStatus;
		TextView tvOperName;
		TextView tvRegisterCapi;
		TextView tvStartDate;
	}
}
