/*
 * Feeds a city-picker list with three kinds of row. Row 0 shows the located city, or a failure
 * message when location is null. Row 1 holds a grid of hot cities driven by a nested
 * HotCityAdapter. Every later row shows a city name, with a letter header above it. Row 0 reports
 * back by broadcasting "notify_location" or "location_success" intents, and update passes the new
 * hot list to the grid adapter before refreshing.
 */
package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.model.City;
import com.solrivel.qyxxcx.widget.ScrollViewGrid;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Adapter for the row-1 grid; the constructor and setCityAdapter create a new one, while
	 * update only hands it a new list.
	 */
	private HotCityAdapter	gridAdapter;
	private List<City> citys;
	private List<City> hotList = new ArrayList<City>();
	private Context mContext;
	/**
	 * Null means location failed, and row 0 then shows the failure text instead of a city name.
	 */
	private String location; // 城市定位
	/**
	 * These two fields are reassigned on every getView call, so they point at the views of
	 * whichever row was bound last.
	 */
	TextView tvLocationSuccess = null;
	TextView tvLocation = null;
	private SharedPreferences mSharedPreferences;

	public CityAdapter(Context mContext, List<City> citys, List<City> hotList,
			String location) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.citys = citys;
		gridAdapter = new HotCityAdapter(mContext, hotList, 0);
		this.hotList = hotList;
		this.location = location;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Repeats the constructor's setup on an existing adapter but does not call
	 * notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void setCityAdapter(Context mContext, List<City> citys,
			List<City> hotList, String location) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.citys = citys;
		gridAdapter = new HotCityAdapter(mContext, hotList, 0);
		this.hotList = hotList;
		this.location = location;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	public int getCount() {
		// The count includes rows 0 and 1, so the first two entries of citys take those rows'
		// places and are never displayed as names.
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Row 0 is disabled so the list's own item click never fires for it; its taps come only
		// through the text views' listeners.
		if (position == 0)
			return false;
		else
			return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hoder hoder;
		// Read for every row, so citys must have an entry at each position, including 0 and 1,
		// whose entries go unused.
		City city = citys.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, null);
			hoder = new Hoder();
			hoder.alpha = (TextView) convertView
					.findViewById(R.id.itemcity_alpha);
			hoder.mGrid = (ScrollViewGrid) convertView
					.findViewById(R.id.city_hotcity_grid);
			hoder.name = (TextView) convertView
					.findViewById(R.id.itemcity_textviewleft);
			convertView.setTag(hoder);
		} else {
			hoder = (Hoder) convertView.getTag();
		}

		/*
		 * 当前默认城市部分
		 */
		tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
		// Every optional view is hidden and the name background cleared here; the position
		// branches then show only what their row needs, so a recycled view from another row type
		// keeps no stale header or button.
		tvLocation.setVisibility(View.GONE);
		tvLocationSuccess = (TextView) convertView
				.findViewById(R.id.city_mycity_btn);
		tvLocationSuccess.setVisibility(View.GONE);
		hoder.alpha.setVisibility(View.GONE);
		hoder.name.setVisibility(View.GONE);
		hoder.name.setBackgroundResource(R.color.transparent);

		String currentStr = null;

		if (position == 0) {
			hoder.mGrid.setVisibility(View.GONE);
			hoder.alpha.setVisibility(View.VISIBLE);
			hoder.alpha.setText(mContext.getResources().getString(
					R.string.qxb_20_location_province));
			if (location == null) {
				tvLocation.setVisibility(View.VISIBLE);
				tvLocation.setText(mContext.getResources().getString(
						R.string.location_fail));

				// The preference defaults to false when absent, and then the broadcast waits for a
				// tap on the failure text; when true it is sent during binding, so each rebind of
				// row 0 sends it again.
				if(!mSharedPreferences.getBoolean("key_enable_search_location", false)) {
					tvLocation.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("notify_location");
							mContext.sendBroadcast(intent);
						}
					});
				} else {
					Intent intent = new Intent("notify_location");
					mContext.sendBroadcast(intent);
				}
				
				
			} else {
				tvLocation.setVisibility(View.GONE);
				// A tap on the located city name broadcasts location_success.
				tvLocationSuccess.setText(location);
				tvLocationSuccess.setVisibility(View.VISIBLE);
				tvLocationSuccess.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("location_success");
						mContext.sendBroadcast(intent);
					}
				});
			}
		} else if (position == 1) {
			hoder.mGrid.setVisibility(View.VISIBLE);
			// With an empty hot list the header is hidden, but the grid itself stays visible.
			if (hotList.size() == 0)
				hoder.alpha.setVisibility(View.GONE);
			else
				hoder.alpha.setVisibility(View.VISIBLE);

			hoder.alpha.setText(mContext.getResources().getString(
					R.string.qxb_20_hot_province));
			// Picking a city from the grid goes through the click listener HotCityAdapter sets on
			// each name.
			hoder.mGrid.setAdapter(gridAdapter);
			hoder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				    City city = (City)gridAdapter.getItem(position);
				}
			});
		} else {
			hoder.mGrid.setVisibility(View.GONE);
			hoder.name.setVisibility(View.VISIBLE);
			hoder.name.setText(city.getCityName());
			hoder.name.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.bg_city_item));
			currentStr = city.getChr();
			// The header shows when this row's getChr differs from the previous row's, with " "
			// used for position 2. Example: chr values "A","A","B" at positions 2,3,4 give headers
			// at 2 and 4 only.
			String previewStr = (position - 1) >= 2 ? citys.get(
					position - 1).getChr() : " ";
			if (!TextUtils.equals(previewStr, currentStr)) {
				hoder.alpha.setVisibility(View.VISIBLE);
				hoder.alpha.setText(currentStr);
			}
		}
		return convertView;
	}

	public void update(List<City> citys, List<City> hotList) {
		this.citys = citys;
		this.hotList = hotList;
		// The grid adapter gets the new hot list too, so row 1 reflects it after the refresh.
		gridAdapter.update(hotList);
		notifyDataSetChanged();
	}

	public void updateHot(List<City> citys) {
		// Only this field changes; the grid keeps the list gridAdapter last received, and the
		// field is read only for row 1's header visibility.
		this.hotList = citys;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's looked-up views; it is stored as the row view's tag so a recycled view skips
	 * findViewById.
	 */
	public class Hoder {
		public TextView alpha;
		public ScrollViewGrid mGrid;
		public TextView name;
		public TextView tvLocation;
		public TextView tvLocationSuccess;
	}
}
