/*
 * Binds decision-report items to rows showing title, description, a link to a sample preview and a
 * radio-style check image. Check state is recomputed on every bind. An image is checked when it is
 * the only item or when selected holds its position. Otherwise the drawable and tag the layout
 * inflated with are restored, so a recycled row never keeps another row's check. A checked image
 * carries the tag "selected".
 */
package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.api.GetDecisionReportListResult;

import java.util.ArrayList;
import java.util.Map;

public class DecisionReportAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GetDecisionReportListResult.Data.DecisionReportItem> items;
    // The screen's selected rows, keyed by position, so a recycled row shows its own state.
    public Map<Integer, String> selected;

    public DecisionReportAdapter(Context mContext,
                                 ArrayList<GetDecisionReportListResult.Data.DecisionReportItem> items) {
        this.mContext = mContext;
        this.items = items;
    }

    public void setDecisionReportList(ArrayList<GetDecisionReportListResult.Data.DecisionReportItem> items) {
        // Does not call notifyDataSetChanged; the caller must refresh the list after swapping
        // items.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
                    R.layout.item_decision_report, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.ivChecked = (ImageView) convertView
                    .findViewById(R.id.iv_check_radio);
            // The layout's original drawable and tag are captured once per inflated row, so later
            // binds can restore the unchecked look without knowing the resource.
            holder.defaultCheckDrawable = holder.ivChecked.getDrawable();
            holder.defaultCheckTag = holder.ivChecked.getTag();
            holder.rlSelected = (RelativeLayout) convertView
                    .findViewById(R.id.rl_selected);
            holder.tvClick2Detail = (TextView) convertView
                    .findViewById(R.id.tv_click_to_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's item rather than whatever the
        // recycled view shows next.
        final GetDecisionReportListResult.Data.DecisionReportItem info = items
                .get(position);

        holder.tvTitle.setText(info.title);
        holder.tvContent.setText(info.desc);

        // The listener is set again on every bind, so a recycled row opens its current item's
        // sample_link. The extras carry the URL, a title from the sample_preview string and share
        // turned off.
        holder.tvClick2Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        ShowWebDataActivity.class);
                intent.putExtra("key_web_url",
                        info.sample_link);
                intent.putExtra("key_web_url_title",
                        mContext.getResources().getString(
                                R.string.sample_preview));
                intent.putExtra("key_webview_show_share",
                        false);
                mContext.startActivity(intent);
            }
        });

		/*
		 * 如果购买清单大小为1， 直接选中
		 */
        if (items.size() == 1 || (selected != null && selected.containsKey(position))) {
            // Checked when the list has exactly one item or selected has this position as a key;
            // the map's values are not read here.
            holder.ivChecked
                    .setImageResource(R.drawable.selectchecked_radio);
            holder.ivChecked.setTag("selected");
        } else {
            // Restores the unchecked state captured at inflation, undoing a check left by an
            // earlier binding of this view.
            holder.ivChecked.setImageDrawable(holder.defaultCheckDrawable);
            holder.ivChecked.setTag(holder.defaultCheckTag);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvClick2Detail;
        // 用来显示是否选中状态
        ImageView ivChecked;
        android.graphics.drawable.Drawable defaultCheckDrawable;
        Object defaultCheckTag;
        RelativeLayout rlSelected;
    }
}
