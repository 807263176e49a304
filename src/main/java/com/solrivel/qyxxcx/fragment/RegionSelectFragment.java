/*
 * Shows a two-list dialog for choosing a region: provinces come from the CodeInfoList singleton,
 * and the second list shows the cities of the checked province. Clicking a province swaps the city
 * adapter's array and clears the city checks; clicking a city records both positions and reports
 * the province and city to the listener given to getInstance. Three position fields remember the
 * last confirmed choice, so returning to that province, or showing the dialog again, restores its
 * city check. The dialog starts with the province at index 1 checked.
 */
package com.solrivel.qyxxcx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.entity.CodeInfoList;
import com.solrivel.qyxxcx.entity.CodeInfoList.ProvinceInfo;
import com.solrivel.qyxxcx.entity.CodeInfoList.ProvinceInfo.CityItem;

/**
 * 地区选择
 * 
 */
public class RegionSelectFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set only through getInstance; while it is null, a city click only updates the checks.
	 */
	private OnChooseRegionListener mListener;

	private ListView mProvinceListView;
	private ListView mCityListView;
	private CityAdapter mCityAdapter;
	private ProvinceAdapter mProvinceAdapter;
	/**
	 * Taken from the singleton's code list; mCityItems always points at the city array of one of
	 * these entries.
	 */
	private ProvinceInfo[] mProvinceInfos;
	private CityItem[] mCityItems;
	
	// 一级列表点击的位置
	private int mProvinceCheckedPosition = 1;
	// 记录上一次选中的省份位置
	private int mLastProvinceCheckedPosition = mProvinceCheckedPosition;
	// 记录点中的市
	private int mCityCheckedPostion = -1;
	
	public interface OnChooseRegionListener {
		public void onChooseRegion(ProvinceInfo provinceItem, CityItem cityItem);
	}

	/**
	 * The listener is stored on the instance directly, not in the arguments bundle.
	 */
	public static RegionSelectFragment getInstance(
			OnChooseRegionListener listener) {
		RegionSelectFragment fagment = new RegionSelectFragment();
		fagment.mListener = listener;
		return fagment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_region_select, null);
		
		mProvinceListView = (ListView) view.findViewById(R.id.lv_province);
		mCityListView = (ListView) view.findViewById(R.id.lv_city);
		
		mProvinceListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mCityListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		mProvinceListView.setOnItemClickListener(this);
		mCityListView.setOnItemClickListener(this);
		
		// Index 1 is used directly below, so the code list must hold at least two provinces.
		mProvinceInfos = CodeInfoList.getInstance().codeList;
		mProvinceAdapter = new ProvinceAdapter(getActivity(), mProvinceInfos);
		mProvinceListView.setAdapter(mProvinceAdapter);
		// Checks index 1, scrolls to it and loads its cities, in line with
		// mProvinceCheckedPosition's starting value of 1.
		mProvinceListView.setItemChecked(mProvinceCheckedPosition, true);
		mProvinceListView.setSelection(1);//默认选中第二个省份
		mCityItems = mProvinceInfos[1].city;
		mCityAdapter = new CityAdapter(getActivity(), mCityItems);
		mCityListView.setAdapter(mCityAdapter);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// One listener serves both lists; the parent's view id tells a province click from a city
		// click.
		int parentId = parent.getId();
		if (parentId == R.id.lv_province) {
			// 点击省
			mProvinceCheckedPosition = position;
			
			mProvinceListView.setItemChecked(position, true);
			mCityItems = mProvinceInfos[position].city;
			mCityAdapter.setCityItems(mCityItems);
			mCityAdapter.notifyDataSetChanged();
			
			// City checks are cleared before any restore, so a check from another province never
			// carries over.
			mCityListView.clearChoices();
			
			// Example: with no city chosen yet, clicking province 0 checks its first city.
			if(mCityCheckedPostion == -1 && position == 0) {
				// 尚未选过市且点击第一个省份时，默认选中第一个市
				mCityListView.setItemChecked(0, true);
			}
			
			// Example: after picking city 3 in province 5, last province is 5 and city is 3;
			// clicking province 7 clears the checks, and clicking 5 again rechecks city 3.
			if(mProvinceCheckedPosition == mLastProvinceCheckedPosition) {
				// 当前选中地区和上一次相同时
				mCityListView.setItemChecked(mCityCheckedPostion, true);
			}

		} else {
			// 点击市
			
			// 记录点击的省份位置
			mLastProvinceCheckedPosition = mProvinceCheckedPosition;
			
			// 记录当前点的市位置
			mCityCheckedPostion = position;
			// The province check needs no update here because the province click already checked
			// it.
			mCityListView.setItemChecked(mCityCheckedPostion, true);
			
			if(mListener != null) {
				// Both values are read back from the lists' checked positions, which match
				// mProvinceCheckedPosition and the clicked city.
				mListener.onChooseRegion(mProvinceInfos[mProvinceListView.getCheckedItemPosition()], mCityItems[mCityListView.getCheckedItemPosition()]);
			}
			
		}

	}

	/**
	 * Row views are reused through a ViewHolder stored as the view tag, so each row inflates its
	 * layout and looks up its TextView only once.
	 */
	private class ProvinceAdapter extends BaseAdapter {

		private Context mContext;
		private ProvinceInfo[] provinceInfos;

		public ProvinceAdapter(Context context, ProvinceInfo[] provinceInfos) {
			this.mContext = context;
			this.provinceInfos = provinceInfos;
		}

		@Override
		public int getCount() {
			return provinceInfos != null ? provinceInfos.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return provinceInfos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.choose_parent_list_item, null);

				holder = new ViewHolder();
				holder.tvProvince = (TextView) convertView
						.findViewById(R.id.tv_parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProvinceInfo info = provinceInfos[position];
			holder.tvProvince.setText(info.name);

			return convertView;
		}

		private class ViewHolder {
			public TextView tvProvince;
		}
	}

	private class CityAdapter extends BaseAdapter {

		private Context mContext;
		private CityItem[] cityItems;

		public CityAdapter(Context context, CityItem[] cityItems) {
			this.mContext = context;
			this.cityItems = cityItems;
		}

		/**
		 * Only replaces the array; the caller must call notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setCityItems(CityItem[] cityItems) {
			this.cityItems = cityItems;
		}

		@Override
		public int getCount() {
			// A null city array gives a count of zero, so the list shows empty rather than
			// throwing.
			return cityItems != null ? cityItems.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return cityItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.choose_child_list_item, null);

				holder = new ViewHolder();
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.tv_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CityItem info = cityItems[position];
			holder.tvCity.setText(info.name);

			return convertView;
		}

		private class ViewHolder {
			public TextView tvCity;
		}
	}

	/**
	 * When shown again, scrolls back to the checked province and rechecks the city only if that
	 * province is the one the last city was chosen in.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(!hidden) {
			mProvinceListView.setSelected(true);
			mProvinceListView.setSelection(mProvinceCheckedPosition);
			
			if(mLastProvinceCheckedPosition == mProvinceCheckedPosition) {
				// 当前选中地区和上一次相同时
				mCityListView.setItemChecked(mCityCheckedPostion, true);
			}
		}
	}
}
