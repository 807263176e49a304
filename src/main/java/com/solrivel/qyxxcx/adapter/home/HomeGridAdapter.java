/*
 * Feeds a grid view from a list of GridItem entries, each pairing a label with an image resource
 * id. getCount and getItem guard against a null list, and getView inflates grid_home_item only
 * when no recycled view is passed in, then fills that view's text and image views.
 */
package com.solrivel.qyxxcx.adapter.home;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;

import java.io.Serializable;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

	/**
	 * icon holds a resource id that goes straight to setImageResource, so it must name a drawable.
	 */
	public static class GridItem implements Serializable {
		public String text;
		public int icon;
		public GridItem(String text, int icon) {
			this.text = text;
			this.icon = icon;
		}
	}
	
	private FragmentActivity mActivity;
	private List<GridItem> mItemList;
	
	public HomeGridAdapter(FragmentActivity activity, List<GridItem> itemList) {
		mActivity = activity;
		mItemList = itemList;
	}
	
	@Override
	public int getCount() {
		return (mItemList == null) ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int index) {
		return (mItemList == null) ? null : mItemList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are just positions, so an item's id changes whenever the list is reordered.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mItemList != null) {
			GridItem gridItem = mItemList.get(position);
			if (convertView == null) {
				// attachToRoot is false because the adapter view adds the returned child itself.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_home_item, parent, false);
			}
			TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			tvText.setText(gridItem.text);
			ivImage.setImageResource(gridItem.icon);
		}
		return convertView;
	}

}
