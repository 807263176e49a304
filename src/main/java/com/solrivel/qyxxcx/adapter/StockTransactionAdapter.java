/*
 * Adapts a list of equity pledge records to list rows showing registration number, pledgor and
 * pledgee. Rows are inflated once and their three TextViews cached in a ViewHolder kept in the
 * view tag, which later binds reuse. The list comes from the constructor or
 * setStockTransactionData and may be null, in which case the adapter reports no rows.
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
import com.solrivel.qyxxcx.api.GetEquityQualitiesItems;

import java.util.ArrayList;

public class StockTransactionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GetEquityQualitiesItems> mStockTransactionResult;

	public StockTransactionAdapter(Context context,
			ArrayList<GetEquityQualitiesItems> stockTransactionResult) {
		mContext = context;
		mStockTransactionResult = stockTransactionResult;
	}

	/**
	 * Swaps the context and data without notifying observers; call notifyDataSetChanged afterwards
	 * to refresh the rows.
	 */
	public void setStockTransactionData(Context context,
			ArrayList<GetEquityQualitiesItems> stockTransactionResult) {
		mContext = context;
		mStockTransactionResult = stockTransactionResult;
	}

	/**
	 * A null list counts as zero rows, so the list view has no positions to request from getView
	 * or getItem.
	 */
	@Override
	public int getCount() {
		return mStockTransactionResult == null ? 0 : mStockTransactionResult
				.size();
	}

	@Override
	public Object getItem(int position) {
		return mStockTransactionResult.get(position);
	}

	/**
	 * The position is used as the id, so ids are not tied to particular records.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GetEquityQualitiesItems item;
		// Only a freshly inflated row needs its views looked up; a recycled row already holds its
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_stock_transaction_list, null);
			holder = new ViewHolder();
			holder.tvStockTrasactionRegisterNumber = (TextView) convertView
					.findViewById(R.id.tv_stock_trasaction_register_number);
			holder.tvStockTrasactioner = (TextView) convertView
					.findViewById(R.id.tv_stock_trasactioner);
			holder.tvStockTrasactionPledgee = (TextView) convertView
					.findViewById(R.id.tv_stock_trasaction_pledgee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind rewrites all three fields, replacing values a recycled row kept from its
		// previous record.
		item = mStockTransactionResult.get(position);

		holder.tvStockTrasactionRegisterNumber.setText(item.number);
		holder.tvStockTrasactioner.setText(item.pledgor);
		holder.tvStockTrasactionPledgee.setText(item.pawnee);

		return convertView;
	}

	private class ViewHolder {
		TextView tvStockTrasactionRegisterNumber;
		TextView tvStockTrasactioner;
		TextView tvStockTrasactionPledgee;
	}
}
