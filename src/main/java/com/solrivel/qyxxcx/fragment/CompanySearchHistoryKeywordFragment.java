/*
 * Shows the stored list of past company search keywords. Tapping a keyword hands its text to a
 * host-supplied callback, and tapping the footer clears the list. onCreateView registers this
 * fragment with the shared CompanyHistoryKeywordFileUtil and loads its list into an adapter, and
 * onCompanyKeywordHistoryChanged reloads it whenever the util reports a change. The host must call
 * setGetKeywordCallback to receive taps, and onDestroy unregisters the listener.
 */
package com.solrivel.qyxxcx.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.list.CompanyHistoryKeywordFileUtil;
import com.solrivel.qyxxcx.list.HistoryKeyword;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CompanySearchHistoryKeywordFragment extends Fragment implements CompanyHistoryKeywordFileUtil.ICompanyKeywordHistoryChangeListener {
	
	private CompanyHistoryKeywordFileUtil mHistoryKeywordFileUtil;
	private ArrayList<HistoryKeyword> mHistoryKeywords = new ArrayList<HistoryKeyword>();
	private HistoryKeywordAdapter mHistoryKeywordAdapter;
	private ListView mHistoryKeywordListView;
	private View mHistoryKeywordFooterView;

	/**
	 * Null until setGetKeywordCallback is called; while null, tapping a keyword only logs the
	 * analytics event.
	 */
	private GetKeywordCallBack mGetKeywordCallback;
	
	/**
	 * Receives the text of the tapped keyword; it is called on the UI thread from the list's click
	 * listener.
	 */
	public interface GetKeywordCallBack{
		void getKeyword(String key);
	}
	
	public void setGetKeywordCallback(GetKeywordCallBack getKeywordCallback){
		mGetKeywordCallback = getKeywordCallback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.company_search_history_layout, container, false);
		
		mHistoryKeywordFileUtil = CompanyHistoryKeywordFileUtil.getInstance();
		mHistoryKeywordFileUtil.setCompanyKeywordHistoryChangeListener(this);
		mHistoryKeywordListView = (ListView) rootView.findViewById(R.id.list_history_keyword);
        mHistoryKeywordFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.history_keyword_footer, null);
		// Added before setAdapter so older ListView versions accept it. The footer's null data
		// object is what the click listener uses to recognise it.
		mHistoryKeywordListView.addFooterView(mHistoryKeywordFooterView, null, true);
		// The adapter shares this list object until onCompanyKeywordHistoryChanged replaces the
		// reference.
		mHistoryKeywords = mHistoryKeywordFileUtil.getHistoryKeyword();
		mHistoryKeywordAdapter = new HistoryKeywordAdapter(getActivity().getApplicationContext(), mHistoryKeywords);
		mHistoryKeywordListView.setAdapter(mHistoryKeywordAdapter);
		mHistoryKeywordListView.setOnItemClickListener(mHistoryKeywordListViewItemClickListener);
		return rootView;
	}
	
	private AdapterView.OnItemClickListener mHistoryKeywordListViewItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			MobclickAgent.onEvent(getActivity(), "Q0056");

			// The footer row yields null here, so it falls to the else branch; every
			// HistoryKeyword entry goes to the callback instead.
			Object object = mHistoryKeywordListView.getItemAtPosition(position);
			if(object != null && object instanceof HistoryKeyword){
				HistoryKeyword historyKeyword = (HistoryKeyword) object;
				if(mGetKeywordCallback != null){
					mGetKeywordCallback.getKeyword(historyKeyword.keyword);
				}
			}else{
				// the footer item clears the history
				mHistoryKeywordFileUtil.clear();
				// Nothing is redrawn here; the list updates only when the util calls
				// onCompanyKeywordHistoryChanged.
				mHistoryKeywordFileUtil.commit();
			}
		}
	};
	
	
	@Override
	public void onDestroy() {
		// Without this, the shared util would keep calling into a destroyed fragment whose views
		// are gone.
		mHistoryKeywordFileUtil.removeCompanyKeywordChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onCompanyKeywordHistoryChanged() {
		// The new list is set on the adapter before notifyDataSetChanged, so the redraw and the
		// next getCount read the fresh entries.
		mHistoryKeywords = mHistoryKeywordFileUtil.getHistoryKeyword();
		mHistoryKeywordAdapter.setHistoryKeywords(mHistoryKeywords);
		mHistoryKeywordAdapter.notifyDataSetChanged();
	}

	private class HistoryKeywordAdapter extends BaseAdapter{

		private Context mContext;
		private Typeface mTypeface;

		private ArrayList<HistoryKeyword> historyKeywords = new ArrayList<HistoryKeyword>();

		public HistoryKeywordAdapter(Context context, ArrayList<HistoryKeyword> historyKeywords) {
			mContext = context;
			this.historyKeywords = historyKeywords;
			mTypeface = QXBApplication.getMyTypeFace(mContext);
		}

		public void setHistoryKeywords(ArrayList<HistoryKeyword> historyKeywords) {
			this.historyKeywords = historyKeywords;
		}

		@Override
		public int getCount() {
			// Also toggles visibility: with zero keywords both the list and its clear footer are
			// hidden, and they reappear as soon as the count is above zero.
			int count = historyKeywords.size();
			if(count > 0){
				mHistoryKeywordListView.setVisibility(View.VISIBLE);
				mHistoryKeywordFooterView.setVisibility(View.VISIBLE);
			}else{
				mHistoryKeywordListView.setVisibility(View.GONE);
				mHistoryKeywordFooterView.setVisibility(View.GONE);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return historyKeywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row and caches its TextView in a holder tag only when no recycled view is
			// offered; otherwise the cached holder is reused.
			if(null == convertView){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.history_keyword_item, null);
				vh = new ViewHolder();
				vh.tvKeyword = (TextView) convertView.findViewById(R.id.tv_keyword);
				vh.tvKeyword.setTypeface(mTypeface);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}

			HistoryKeyword info = historyKeywords.get(position);
			
			vh.tvKeyword.setText(info.keyword);


			return convertView;
		}

		private class ViewHolder{
			TextView tvKeyword;
		}
	}
}
