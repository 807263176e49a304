/*
 * Grid adapter that shows one city name per cell. Tapping a name passes that city to the hosting
 * CityActivity through finishActivity, so the Context given to the constructor must be a
 * CityActivity or the cast fails when a name is tapped.
 */
package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.CityActivity;
import com.solrivel.qyxxcx.model.City;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<City> citys;
	private Context mContext;
	private City locCity;
	/**
	 * Both branches in getView set the same text, so type does not change what a cell shows.
	 */
	private int type;

	public HotCityAdapter(Context mContext, List<City> citys, int type) {
		this.mContext = mContext;
		this.type = type;
		inflater = LayoutInflater.from(mContext);
		this.citys = citys;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Hoder hoder;
		// Final so the click listener captures the city for this position.
		final City city = citys.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_textview, null);
			hoder = new Hoder();
			hoder.name = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(hoder);
		} else {
			hoder = (Hoder) convertView.getTag();
		}

		if (type == 1) {
			hoder.name.setText(city.getCityName());
		} else {
			hoder.name.setText(city.getCityName());
		}
		// The listener is replaced on every bind, so a recycled cell reports its current city, not
		// the one it first displayed.
		hoder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((CityActivity)mContext).finishActivity(city);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list and refreshes the grid; CityAdapter.update calls this to keep row 1 in
	 * step.
	 */
	public void update(List<City> citys) {
		this.citys = citys;
		notifyDataSetChanged();
	}

	public void setCity(City city) {
		this.locCity = city;
	}

	public class Hoder {
		public TextView name;
	}
}
