/*
 * Shows certificate records as expandable list rows, each with a tappable container that toggles a
 * collapsible detail block, plus six text fields. Expansion state is kept in mExpands, one flag
 * per list index, rather than in the views, because ListView recycles rows across positions.
 * getView reads the flag to set visibility and the arrow icon. The click listener on the row
 * container flips the flag and updates the same views at once. Replacing the list through the
 * setter reallocates the flags, so every row starts collapsed again.
 */
package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetCertificateListItems;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.MyNoTouchWebView;

import java.util.List;

public class QualificationAuthenticationAdapter extends BaseAdapter {
	private Context mContext;
	private List<GetCertificateListItems> mListItems;
	/**
	 * One flag per item index, true meaning expanded. It is sized from the list at construction
	 * and on each replacement, and every flag starts false.
	 */
	private boolean[] mExpands;

	public QualificationAuthenticationAdapter(Context context,
			List<GetCertificateListItems> listItems) {
		mContext = context;
		mListItems = listItems;
		mExpands = new boolean[mListItems.size()];
	}

	/**
	 * Besides swapping the data, this discards all previous expansion state; notifyDataSetChanged
	 * is still needed for the view to redraw.
	 */
	public void setQualificationAuthentication(Context context,
			List<GetCertificateListItems> listItems) {
		mContext = context;
		mListItems = listItems;
		mExpands = new boolean[mListItems.size()];
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_qualification_authentication, null);
			holder = new ViewHolder();

			holder.dividerTop = convertView.findViewById(R.id.divider_top);
			holder.ivExpand = (ImageView) convertView
					.findViewById(R.id.iv_expand);
			holder.llShrink = convertView.findViewById(R.id.ll_shrink);
			holder.rlContainer = convertView.findViewById(R.id.rl_container);

			holder.certType = (TextView) convertView
					.findViewById(R.id.tv_qualification_cert_type);
			holder.certDate = (TextView) convertView
					.findViewById(R.id.tv_date_issue);
			holder.certOverDate = (TextView) convertView
					.findViewById(R.id.tv_over_date);
			holder.certNo = (TextView) convertView
					.findViewById(R.id.tv_cert_no);
			holder.certStatus = (TextView) convertView
					.findViewById(R.id.tv_cert_status);
			holder.certRemark = (TextView) convertView
					.findViewById(R.id.tv_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetCertificateListItems info = mListItems.get(position);

		// The cast requires the divider to sit in a LinearLayout. Position 0 gets a 12 dp top
		// margin converted by Util.dip2px, and every other position is set back to 0, since a
		// recycled row that once showed position 0 would otherwise keep the gap.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.dividerTop
				.getLayoutParams();
		if (position == 0) {
			params.topMargin = Util.dip2px(mContext, 12);
		} else {
			params.topMargin = 0;
		}
		holder.dividerTop.setLayoutParams(params);

		holder.certType.setText(info.type);
		holder.certDate.setText(info.issue_date);
		holder.certOverDate.setText(info.validity_end);
		holder.certNo.setText(info.num);
		holder.certStatus.setText(info.status);
		holder.certRemark.setText(info.remarks);

		// Visibility and icon are set from the stored flag on every bind, so a recycled row does
		// not keep the expanded look of the item it showed before.
		boolean isExpand = mExpands[position];
		if (isExpand) {
			holder.llShrink.setVisibility(View.VISIBLE);
			holder.ivExpand.setImageResource(R.drawable.select_up_icon);
		} else {
			holder.llShrink.setVisibility(View.GONE);
			holder.ivExpand.setImageResource(R.drawable.select_down_icon);
		}
		// A fresh listener is attached on each bind, so it captures the current position and
		// holder. For example, tapping a row bound to position 3 flips mExpands[3] and changes
		// only that row's views.
		holder.rlContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read again at click time rather than taken from bind time, so
				// repeated taps alternate between expanded and collapsed.
				boolean isExpand = mExpands[position];
				if (isExpand) {
					mExpands[position] = false;
					holder.llShrink.setVisibility(View.GONE);
					holder.ivExpand
							.setImageResource(R.drawable.select_down_icon);
				} else {
					mExpands[position] = true;
					holder.llShrink.setVisibility(View.VISIBLE);
					holder.ivExpand.setImageResource(R.drawable.select_up_icon);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		View dividerTop;
		ImageView ivExpand;
		View llShrink;
		View rlContainer;

		TextView certType;
		TextView certDate;
		TextView certOverDate;
		TextView certNo;
		TextView certStatus;
		TextView certRemark;

		MyNoTouchWebView webviewDescription;
	}
}
