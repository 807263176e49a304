/*
 * Binds a list of court notice records to list rows, one row per record with eight text fields.
 * The owner supplies the list at construction or later through setOpenCourtAnnouncementData, and
 * the list view then calls getCount and getView. Each getView call either inflates a new row or
 * reuses a recycled one. A new row has its eight TextViews cached in a ViewHolder stored as the
 * view tag, and in both cases the record's strings are then copied into those views.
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
import com.solrivel.qyxxcx.api.GetCourtNoticeListItems;

import java.util.List;

public class OpenCourtAnnouncementAdapter extends BaseAdapter {
	private Context mContext;
	private List<GetCourtNoticeListItems> mList;

	public OpenCourtAnnouncementAdapter(Context context,
			List<GetCourtNoticeListItems> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Swaps the context and list without notifying observers, so the caller must call
	 * notifyDataSetChanged for the rows to refresh.
	 */
	public void setOpenCourtAnnouncementData(Context context,
			List<GetCourtNoticeListItems> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * The list must be non-null, because size is called on it directly.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The row position doubles as the id, so ids shift whenever the list is replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GetCourtNoticeListItems item;
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_open_court_announcement, null);
			holder.tvCourtName = (TextView) convertView
					.findViewById(R.id.tv_court_name);
			holder.tvCaseNumber = (TextView) convertView
					.findViewById(R.id.tv_case_number);
			holder.tvCaseReason = (TextView) convertView
					.findViewById(R.id.tv_case_reason);
			holder.tvCourtAnnouncementDate = (TextView) convertView
					.findViewById(R.id.tv_court_announcement_date);
			holder.tvDepartment = (TextView) convertView
					.findViewById(R.id.tv_department);
			holder.tvPrimary = (TextView) convertView
					.findViewById(R.id.tv_primary);
			holder.tvIndictor = (TextView) convertView
					.findViewById(R.id.tv_indictor);
			holder.tvDefendant = (TextView) convertView
					.findViewById(R.id.tv_defendant);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each bind, which overwrites text a reused row kept from an earlier
		// record.
		item = mList.get(position);

		holder.tvCourtName.setText(item.court);
		holder.tvCaseNumber.setText(item.case_no);
		holder.tvCaseReason.setText(item.case_reason);
		holder.tvCourtAnnouncementDate.setText(item.hearing_date);
		holder.tvDepartment.setText(item.department);
		holder.tvPrimary.setText(item.judge);
		holder.tvIndictor.setText(item.plaintiff);
		holder.tvDefendant.setText(item.defendant);

		return convertView;
	}

	private class ViewHolder {
		TextView tvCourtName;
		TextView tvCaseNumber;
		TextView tvCaseReason;
		TextView tvCourtAnnouncementDate;
		TextView tvDepartment;
		TextView tvPrimary;
		TextView tvIndictor;
		TextView tvDefendant;

	}
}
