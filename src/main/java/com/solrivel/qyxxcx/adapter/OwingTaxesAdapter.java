/*
 * Fills list rows with overdue tax records, showing publish date, taxpayer number, overdue type
 * and current overdue amount for each. Rows are created or recycled in getView, with their four
 * TextViews cached in a ViewHolder kept as the view tag. Data comes from the list given to the
 * constructor or to setOwingTaxesData.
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
import com.solrivel.qyxxcx.api.GetOverdueTaxListDataItems;

import java.util.List;

public class OwingTaxesAdapter extends BaseAdapter {
	private Context mContext;
	private List<GetOverdueTaxListDataItems> mList;

	public OwingTaxesAdapter(Context context,
			List<GetOverdueTaxListDataItems> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Replaces only the context and list; the caller needs notifyDataSetChanged afterwards for the
	 * view to redraw.
	 */
	public void setOwingTaxesData(Context context,
			List<GetOverdueTaxListDataItems> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * The size is read without a null check, so the list must be non-null.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GetOverdueTaxListDataItems item;
		// New rows are inflated and their lookups cached once; recycled rows go straight to
		// reading the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_owing_taxes, null);
			holder.tvPublishDate = (TextView) convertView
					.findViewById(R.id.tv_publish_date);
			holder.tvTaxPayerNumber = (TextView) convertView
					.findViewById(R.id.tv_tax_payer_number);
			holder.tvOwingTaxesType = (TextView) convertView
					.findViewById(R.id.tv_owing_taxes_type);
			holder.tvOwingTaxesBalance = (TextView) convertView
					.findViewById(R.id.tv_owing_taxes_balance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All four fields are rewritten on each bind, so a reused row never shows values from the
		// record it held before.
		item = mList.get(position);

		holder.tvPublishDate.setText(item.pub_date);
		holder.tvTaxPayerNumber.setText(item.taxpayer_num);
		holder.tvOwingTaxesType.setText(item.overdue_type);
		holder.tvOwingTaxesBalance.setText(item.curr_overdue_amount);

		return convertView;
	}

	private class ViewHolder {
		TextView tvPublishDate;
		TextView tvTaxPayerNumber;
		TextView tvOwingTaxesType;
		TextView tvOwingTaxesBalance;
	}
}
