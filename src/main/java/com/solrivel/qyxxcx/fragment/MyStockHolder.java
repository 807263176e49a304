/*
 * Shows the shareholders of one enterprise, identified by the id in the arguments. onCreateView
 * starts a plain thread that fetches the enterprise detail through
 * getQXBApi().getEnterpriseDetail, stores its data in mData and posts MSG_UPDATE_DATA to mHandler.
 * On the main thread, updateData then adds one stock_info_item card per partner to
 * llStockInfoContent, each with its should_capi_items and real_capi_items rows. When there are no
 * partners, it shows the no-data view instead.
 */
package com.solrivel.qyxxcx.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.api.EnterpriseDetailResult;
import com.solrivel.qyxxcx.api.PartnerInfo;
import com.solrivel.qyxxcx.api.RealCapiItemInfo;
import com.solrivel.qyxxcx.api.ShouldCapiItemInfo;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;

/**
 * Suppresses the lint check that flags a fragment constructor taking arguments. The id arrives
 * through that constructor, which keeps it in the arguments for a fragment restored by the system.
 */
@SuppressLint("ValidFragment")
public class MyStockHolder extends Fragment {

    /**
     * Enterprise id from the arguments, the only input to the detail request.
     */
    private String mId;
    private LinearLayout llStockInfoContent;
    private static final int MSG_UPDATE_DATA = 0x10;

    /**
     * Written by the worker thread before it sends MSG_UPDATE_DATA, and read by updateData on the
     * main thread.
     */
    private EnterpriseDetailResult.Data mData;
    private RelativeLayout rlNoData;

    public MyStockHolder() {
    }

    /**
     * Stores the id under key_corp_id, the key onCreateView reads.
     */
    public MyStockHolder(String mId) {
        Bundle args = new Bundle();
        args.putString("key_corp_id", mId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Needs arguments from the one-argument constructor, because the no-argument one sets
        // none.
        mId = getArguments().getString("key_corp_id");
        View view = inflater.inflate(R.layout.my_stockholder, null);

        llStockInfoContent = (LinearLayout) view.findViewById(R.id.ll_stock_info_content);

        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        rlNoData.setVisibility(View.GONE);

        // Each call of onCreateView starts its own fetch, and the cards are built when that
        // fetch's message arrives.
        new Thread(new GetBusinessDetailRunnable()).start();

        return view;
    }

    private class GetBusinessDetailRunnable implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                EnterpriseDetailResult enterpriseDetailResult = QXBApplication.getQXBApi().getEnterpriseDetail(mId);
                // With a null result or a BaseException no message is sent, so neither the cards
                // nor the no-data view appear.
                if (enterpriseDetailResult != null)
                {
                    mData = enterpriseDetailResult.data;

                    mHandler.sendEmptyMessage(MSG_UPDATE_DATA);
                }
            } catch (BaseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is created on the main thread with the fragment, so updateData runs on the UI
     * thread, and only while the fragment is still attached to its activity.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UPDATE_DATA:
                    if (isAdded()) {
                        updateData();
                    }
                    break;
            }
        }

        ;
    };

    private void updateData()
    {
        PartnerInfo[] partners = mData.partners;
        // A null or empty partners array shows the no-data view; otherwise the cards are added in
        // array order.
        if (partners != null && partners.length > 0)
        {
            for (int i = 0, len = partners.length; i < len; i++)
            {
                if (i == 0)
                {
                    addPartnersItemToView(partners[i], true);
                } else
                {
                    addPartnersItemToView(partners[i], false);
                }
            }
        } else {
            rlNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created from the activity for the first card and reused for every card and row after it.
     */
    private LayoutInflater mInflater;

    private void addPartnersItemToView(PartnerInfo partnerInfo, boolean isFirstItem)
    {
        if (mInflater == null)
        {
            mInflater = LayoutInflater.from(getActivity());
        }

        // Inflated with no parent; it is attached to llStockInfoContent at the end of this method.
        View child = mInflater.inflate(R.layout.stock_info_item, null);
        View rlBaseInfo = child.findViewById(R.id.rl_base_info);
        TextView tvStockName = (TextView) child.findViewById(R.id.tv_stock_name);
        TextView tvStockType = (TextView) child.findViewById(R.id.tv_stock_type);
        View ivViewSummary = child.findViewById(R.id.iv_view_summary);

        LinearLayout llCapiItems = (LinearLayout) child.findViewById(R.id.ll_capi_items);
        LinearLayout llShouldCapiItems = (LinearLayout) child.findViewById(R.id.ll_should_capi_items);
        LinearLayout llRealCapiItems = (LinearLayout) child.findViewById(R.id.ll_real_capi_items);

        View dividerTop = child.findViewById(R.id.divider_top);

        tvStockName.setText(partnerInfo.stock_name);
        tvStockType.setText(partnerInfo.stock_type);

        // 隐藏顶部分隔线
        dividerTop.setVisibility(View.GONE);

        /** ***********股东卡片槽*************** */

        final String eid = partnerInfo.eid;
        // Without an eid the card shows no view-summary icon and has no click. With one, tapping
        // the base info opens EnterpriseDetailActivity for that eid, with no name extra.
        if (TextUtils.isEmpty(eid))
        {
            ivViewSummary.setVisibility(View.GONE);
        } else
        {
            ivViewSummary.setVisibility(View.VISIBLE);
            rlBaseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(), EnterpriseDetailActivity.class);
                    intent.putExtra("key_corp_id", eid);
                    startActivity(intent);
                }
            });
        }

        // 股东详情
        ShouldCapiItemInfo[] shouldCapiItems = partnerInfo.should_capi_items;
        // Each should_capi item gets a row with its amount and date, and the section is hidden
        // when there are none.
        if (shouldCapiItems != null && shouldCapiItems.length > 0)
        {
            llShouldCapiItems.setVisibility(View.VISIBLE);
            for (int i = 0, len = shouldCapiItems.length; i < len; i++)
            {
                ShouldCapiItemInfo itemInfo = shouldCapiItems[i];

                View shouldCapiChild = mInflater.inflate(R.layout.should_capital_contribution_item, null);
                LinearLayout llShouldCapiItem = (LinearLayout) shouldCapiChild.findViewById(R.id.ll_should_capi_item);

                // Only the first row has no top margin; every later row gets the value Util.dip2px
                // returns for 21.0F.
                int themargin = 0;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llShouldCapiItem.getLayoutParams();
                themargin = i == 0 ? 0 : Util.dip2px(getActivity(), 21.0F);
                params.topMargin = themargin;
                llShouldCapiItem.setLayoutParams(params);

                TextView tvShoudCapiAmount = (TextView) shouldCapiChild.findViewById(R.id.tv_shoud_capi_amount);
                tvShoudCapiAmount.setText(itemInfo.shoud_capi);

                TextView tvShouldCapiDate = (TextView) shouldCapiChild.findViewById(R.id.tv_should_capi_date);
                tvShouldCapiDate.setText(itemInfo.should_capi_date);

                llShouldCapiItems.addView(shouldCapiChild);
            }
        } else
        {
            llShouldCapiItems.setVisibility(View.GONE);
        }

        RealCapiItemInfo[] realCapiItems = partnerInfo.real_capi_items;
        // real_capi rows are added the same way but without a top margin, and the section is made
        // visible only after they are in.
        if (realCapiItems != null && realCapiItems.length > 0)
        {
            for (RealCapiItemInfo itemInfo : realCapiItems)
            {

                View realCapiChild = mInflater.inflate(R.layout.real_capital_contribution_item, null);
                TextView tvRealCapiAmount = (TextView) realCapiChild.findViewById(R.id.tv_real_capi_amount);
                tvRealCapiAmount.setText(itemInfo.real_capi);

                TextView tvRealCapiDate = (TextView) realCapiChild.findViewById(R.id.tv_real_capi_date);
                tvRealCapiDate.setText(itemInfo.real_capi_date);

                llRealCapiItems.addView(realCapiChild);
            }

            llRealCapiItems.setVisibility(View.VISIBLE);
        } else
        {
            llRealCapiItems.setVisibility(View.GONE);
        }

        // The whole capital block is hidden only when the partner has neither kind of row.
        if (llShouldCapiItems.getVisibility() == View.GONE && llRealCapiItems.getVisibility() == View.GONE)
        {
            llCapiItems.setVisibility(View.GONE);
        } else
        {
            llCapiItems.setVisibility(View.VISIBLE);
        }

        // Cards stack in the order this method is called.
        llStockInfoContent.addView(child);
    }
}
