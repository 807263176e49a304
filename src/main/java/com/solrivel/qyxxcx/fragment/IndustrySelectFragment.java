/*
 * A dialog for picking an industry in two levels, with a list of domains and a list of the
 * sub-domains of the checked domain, both taken from IndustryInfoList's domainList. When the
 * dialog is created, the keyword given to getInstance is matched against every sub-domain name to
 * preselect a domain and sub-domain, and if nothing matches, the first domain is checked. Tapping
 * a domain swaps the sub-domain adapter's array and clears its choice. Tapping a sub-domain passes
 * the checked pair to the listener.
 */
package com.solrivel.qyxxcx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.entity.IndustryInfoList;

public class IndustrySelectFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private ListView mDomainListView;
    private ListView mSubDomainListView;

    private DomainAdapter mDomainAdapter;
    private SubDomainAdapter mSubDomainAdapter;

    private IndustryInfoList.IndustryInfo[] mDomainInfos;
    private IndustryInfoList.IndustryInfo.SubDomain[] mSubDomainItems;

    private OnChooseIndustryListener mListener;

    private String mIndustryKeyword;

    /**
     * The listener and keyword are stored straight into fields before the dialog is shown, and
     * onCreateView reads the keyword through getIndustryIndex. Choosing an item does not dismiss
     * the dialog.
     */
    public static IndustrySelectFragment getInstance(OnChooseIndustryListener listener, String keyword) {
        IndustrySelectFragment futureDialog = new IndustrySelectFragment();
        futureDialog.mListener = listener;
        futureDialog.mIndustryKeyword = keyword;
        return futureDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_industry_select, null);
        mDomainListView = (ListView) view.findViewById(R.id.lv_domain);
        mSubDomainListView = (ListView) view.findViewById(R.id.lv_subdomain);
        mDomainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSubDomainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDomainListView.setOnItemClickListener(this);
        mSubDomainListView.setOnItemClickListener(this);
        mDomainInfos = IndustryInfoList.getInstance().domainList;

        // This must run after mDomainInfos is assigned, because the search scans that array.
        IndexAndSubIndex indexAndSubIndex = getIndustryIndex();

        mDomainAdapter = new DomainAdapter(getActivity(), mDomainInfos);
        mDomainListView.setAdapter(mDomainAdapter);
        // When no keyword matches, index is 0, so the first domain is checked and scrolled into
        // view.
        mDomainListView.setItemChecked(indexAndSubIndex.index, true);
        mDomainListView.setSelection(indexAndSubIndex.index);

        // The sub-domain list starts with the children of the preselected domain, and this same
        // array is later indexed when reporting a choice.
        mSubDomainItems = mDomainInfos[indexAndSubIndex.index].subdomain;

        mSubDomainAdapter = new SubDomainAdapter(getActivity(), mSubDomainItems);
        mSubDomainListView.setAdapter(mSubDomainAdapter);
        // subIndex stays -1 when nothing matched; in that case the first sub-domain is checked but
        // the list is not scrolled.
        if (indexAndSubIndex.subIndex >= 0) {
            mSubDomainListView.setItemChecked(indexAndSubIndex.subIndex, true);
            mSubDomainListView.setSelection(indexAndSubIndex.subIndex);
        } else {
            mSubDomainListView.setItemChecked(0, true);
        }

        return view;
    }

    /**
     * Scans domains in order and, within each, their sub-domains, and returns on the first exact
     * name match from TextUtils.equals. For example, a keyword equal to the third sub-domain name
     * of the second domain gives index 1 and subIndex 2, while a null or empty keyword gives index
     * 0 and subIndex -1.
     */
    private IndexAndSubIndex getIndustryIndex() {
        IndexAndSubIndex indexAndSubIndex = new IndexAndSubIndex();
        // index is moved from its -1 default to 0 so that a failed search still selects a domain,
        // while subIndex keeps -1 to signal that no sub-domain matched.
        indexAndSubIndex.index = 0;
        if (!TextUtils.isEmpty(mIndustryKeyword)) {
            for (int i = 0; i < mDomainInfos.length; i++) {
                IndustryInfoList.IndustryInfo industryInfo = mDomainInfos[i];
                IndustryInfoList.IndustryInfo.SubDomain[] subDomains = industryInfo.subdomain;
                for (int j = 0; j < subDomains.length; j++) {
                    IndustryInfoList.IndustryInfo.SubDomain subDomain = subDomains[j];
                    if (TextUtils.equals(mIndustryKeyword, subDomain.name)) {
                        indexAndSubIndex.index = i;
                        indexAndSubIndex.subIndex = j;
                        return indexAndSubIndex;
                    }
                }
            }
        }

        return indexAndSubIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, and the view id tells them apart.
        int parentId = parent.getId();
        if (parentId == R.id.lv_domain) {
            mSubDomainItems = mDomainInfos[position].subdomain;
            mSubDomainAdapter.setSubDomainItems(mSubDomainItems);
            mSubDomainAdapter.notifyDataSetChanged();
            // Clearing the choices stops the previous list's checked position from carrying over
            // into the new domain's sub-domains.
            mSubDomainListView.clearChoices();
        } else {
            if (mListener != null) {
                // In single-choice mode, ListView updates the checked position before calling this
                // listener, so the sub-domain position is the row just tapped and the domain
                // position is the last domain checked.
                mListener.onChooseIndustry(mDomainInfos[mDomainListView.getCheckedItemPosition()], mSubDomainItems[mSubDomainListView.getCheckedItemPosition()]);
            }
        }
    }

    /**
     * Shows each domain's name. getView reuses convertView and caches its TextView in a ViewHolder
     * tag, which avoids a findViewById call for every row.
     */
    private class DomainAdapter extends BaseAdapter {
        private Context mContext;
        private IndustryInfoList.IndustryInfo[] domainInfos;

        public DomainAdapter(Context context, IndustryInfoList.IndustryInfo[] domainInfos) {
            this.mContext = context;
            this.domainInfos = domainInfos;
        }

        @Override
        public int getCount() {
            // A null array is shown as an empty list and is not treated as an error.
            return domainInfos != null ? domainInfos.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return domainInfos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_parent_list_item, null);
                holder = new ViewHolder();
                holder.tvDomain = (TextView) convertView.findViewById(R.id.tv_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndustryInfoList.IndustryInfo info = domainInfos[position];
            holder.tvDomain.setText(info.name);
            return convertView;
        }

        private class ViewHolder {
            TextView tvDomain;
        }
    }

    private class SubDomainAdapter extends BaseAdapter {
        private Context mContext;
        private IndustryInfoList.IndustryInfo.SubDomain[] subDomainItems;

        public SubDomainAdapter(Context context, IndustryInfoList.IndustryInfo.SubDomain[] subDomainItems) {
            this.mContext = context;
            this.subDomainItems = subDomainItems;
        }

        /**
         * This only swaps the array reference, so the caller must call notifyDataSetChanged
         * afterwards, as onItemClick does.
         */
        public void setSubDomainItems(IndustryInfoList.IndustryInfo.SubDomain[] subDomainItems) {
            this.subDomainItems = subDomainItems;
        }

        @Override
        public int getCount() {
            return subDomainItems != null ? subDomainItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return subDomainItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_child_list_item, null);
                holder = new ViewHolder();
                holder.tvSubDomain = (TextView) convertView.findViewById(R.id.tv_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndustryInfoList.IndustryInfo.SubDomain info = subDomainItems[position];
            holder.tvSubDomain.setText(info.name);
            return convertView;
        }

        private class ViewHolder {
            TextView tvSubDomain;
        }
    }

    /**
     * Receives the checked domain together with the sub-domain chosen inside it.
     */
    public interface OnChooseIndustryListener {
        void onChooseIndustry(IndustryInfoList.IndustryInfo domainInfo, IndustryInfoList.IndustryInfo.SubDomain subDomain);
    }

    /**
     * Both fields default to -1, meaning not found, and getIndustryIndex overrides index to 0
     * before it searches.
     */
    private class IndexAndSubIndex {
        public int index = -1;
        public int subIndex = -1;
    }
}
