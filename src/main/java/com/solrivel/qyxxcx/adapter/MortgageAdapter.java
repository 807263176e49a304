/*
 * Binds a list of mortgage items to rows of item_mortgage_list with the view-holder pattern: a new
 * row is inflated once, its four TextViews are looked up and kept in its tag, and recycled rows
 * reuse them. A null list counts as empty.
 */
package com.solrivel.qyxxcx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetMortgagesItems;

import java.util.ArrayList;

/**
 * Rows of a company's chattel mortgages: registration number, date, secured amount and status.
 * getItem returns the GetMortgagesItems itself, whose number opens the detail screen.
 */
public class MortgageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GetMortgagesItems> mMortgages;

	public MortgageAdapter(Context context, ArrayList<GetMortgagesItems> mortgages) {
		mContext = context;
		mMortgages = mortgages;
	}

	/**
	 * The list view shows the new rows only after the adapter is notified.
	 */
	public void setData(Context context, ArrayList<GetMortgagesItems> mortgages) {
		mContext = context;
		mMortgages = mortgages;
	}

	@Override
	public int getCount() {
		return mMortgages == null ? 0 : mMortgages.size();
	}

	@Override
	public Object getItem(int position) {
		// Called only for positions below getCount, so the list is non-null here.
		return mMortgages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setData.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, which is why the InflateParams lint warning is
			// suppressed above.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mortgage_list, null);
			holder = new ViewHolder();
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_mortgage_number);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_mortgage_date);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_mortgage_amount);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_mortgage_status);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its ViewHolder, so the four lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on each call, so a recycled row never keeps text from its
		// previous item.
		GetMortgagesItems item = mMortgages.get(position);
		holder.tvNumber.setText(item.number);
		holder.tvDate.setText(item.date);
		holder.tvAmount.setText(item.amount);
		holder.tvStatus.setText(item.status);
		return convertView;
	}

	private class ViewHolder {
		TextView tvNumber;
		TextView tvDate;
		TextView tvAmount;
		TextView tvStatus;
	}
}
