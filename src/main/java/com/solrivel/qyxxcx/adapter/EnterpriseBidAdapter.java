/*
 * Shows bidding list items as rows of title, area, issue time and type, reusing recycled rows
 * through a ViewHolder stored as the view's tag.
 */
package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetBiddingListItems;

import java.util.List;

/**
 * 新商机招投标列表适配器
 *
 */
public class EnterpriseBidAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetBiddingListItems> listItems;

    public EnterpriseBidAdapter(Context mContext, List<GetBiddingListItems> listItems) {
        this.mContext = mContext;
        this.listItems = listItems;
    }

    /**
     * Swaps context and list without calling notifyDataSetChanged, so the caller must refresh the
     * list itself.
     */
    public void setEnterpriseBidData(Context mContext, List<GetBiddingListItems> listItems) {
        this.mContext = mContext;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_enterprise_bid, null);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_bid_title);
            holder.tvArea = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_bid_area);
            holder.tvReleaseDate = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_bid_release_date);
            holder.tvItemCategory = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_bid_item_category);
            // Tagging the holder lets later binds of this recycled view skip the four findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetBiddingListItems info = listItems.get(position);

        // Each field goes straight into its TextView on every bind, overwriting whatever a
        // recycled row showed before.
        holder.tvTitle.setText(info.title);
        holder.tvArea.setText(info.area);
        holder.tvReleaseDate.setText(info.issue_time);
        holder.tvItemCategory.setText(info.type);

        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvArea;
        TextView tvReleaseDate;
        TextView tvItemCategory;
    }
}
