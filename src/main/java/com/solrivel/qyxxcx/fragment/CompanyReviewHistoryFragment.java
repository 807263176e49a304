/*
 * Shows the stored list of previously viewed companies and opens one when it is tapped.
 * onCreateView takes the shared HistoryReviewFileUtil, registers itself as its change listener,
 * loads the list into an adapter and adds a footer row that clears the history. Opening a company
 * needs a logged-in account: the tapped id and name are kept in fields, and without a login the
 * login screen is started and the detail opened later from onActivityResult. onDestroy unregisters
 * from the shared util.
 */
package com.solrivel.qyxxcx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.list.HistoryReview;
import com.solrivel.qyxxcx.list.HistoryReviewFileUtil;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CompanyReviewHistoryFragment extends Fragment implements HistoryReviewFileUtil.IReviewHistoryChangeListener {
	/**
	 * Request code that marks the login screen started from a history tap, so onActivityResult
	 * opens the detail only for that result.
	 */
	private static final int GO_2_LOGIN_FOR_SUMMARY = 20;

	private HistoryReviewFileUtil mHistoryReviewFileUtil;
	private ArrayList<HistoryReview> mHistoryReviews = new ArrayList<HistoryReview>();
	private HistoryReviewAdapter mHistoryReviewAdapter;
	private ListView mHistoryReviewListView;
	private View mHistoryReviewFooterView;

	/**
	 * Id and name of the last tapped entry, kept across the login round trip; both stay null until
	 * an entry is tapped.
	 */
	private String mCorpId = null;
	private String mCorpName = null;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.company_review_history_layout, container, false);

		mHistoryReviewFileUtil = HistoryReviewFileUtil.getInstance();
		mHistoryReviewFileUtil.setReviewHistoryChangeListener(this);
		mHistoryReviewListView = (ListView) rootView.findViewById(R.id.list_history_review);
        mHistoryReviewFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.history_review_footer, null);
		// The footer is added before setAdapter, which older ListView versions require. Its data
		// object is null, which the click listener relies on to tell it apart from entries.
		mHistoryReviewListView.addFooterView(mHistoryReviewFooterView, null, true);
		// The adapter holds this same list object until onReviewHistoryChanged swaps in a new one.
		mHistoryReviews = mHistoryReviewFileUtil.getHistoryReview();
		mHistoryReviewAdapter = new HistoryReviewAdapter(getActivity().getApplicationContext(), mHistoryReviews);
		mHistoryReviewListView.setAdapter(mHistoryReviewAdapter);
		mHistoryReviewListView.setOnItemClickListener(mHistoryReviewListViewItemClickListener);
		return rootView;
	}

	private AdapterView.OnItemClickListener mHistoryReviewListViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MobclickAgent.onEvent(getActivity(), "Q0055");

			// For the footer row, getItemAtPosition returns the null data passed to addFooterView,
			// so only real entries pass the instanceof check.
			Object object = mHistoryReviewListView.getItemAtPosition(position);
			if(object != null && object instanceof HistoryReview){
				HistoryReview historyReview = (HistoryReview) object;
				mCorpId = historyReview.id;
				mCorpName = historyReview.name;
				if (Util.isAccountLogin(getActivity())) {
					go2EnterpriseDetail();
				}
				else {
					Intent loginIntent = new Intent(getActivity(), LoginAccountActivity.class);
					startActivityForResult(loginIntent, GO_2_LOGIN_FOR_SUMMARY);
				}
			}else{
				// the footer item clears the history
				mHistoryReviewFileUtil.clear();
				// The shown list is not refreshed here; it only changes when the util calls
				// onReviewHistoryChanged.
				mHistoryReviewFileUtil.commit();
			}
		}
	};

	private void go2EnterpriseDetail() {
		Intent detailIntent = new Intent(getActivity(), EnterpriseDetailActivity.class);
		detailIntent.putExtra("key_corp_id", mCorpId);
		detailIntent.putExtra("key_corp_name", mCorpName);
		startActivity(detailIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login with this fragment's request code opens the detail, using the id
		// and name saved at tap time. A cancelled login leaves the screen as it was.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == GO_2_LOGIN_FOR_SUMMARY){
				go2EnterpriseDetail();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Stops the shared singleton from calling back into this destroyed fragment and its views.
		mHistoryReviewFileUtil.removeReviewHistoryChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onReviewHistoryChanged() {
		// Reloads the list and hands the new reference to the adapter before notifying, so
		// getCount and getView read the new entries.
		mHistoryReviews = mHistoryReviewFileUtil.getHistoryReview();
		mHistoryReviewAdapter.setHistoryReviews(mHistoryReviews);
		mHistoryReviewAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws each HistoryReview name with the app typeface in a recycled row.
	 */
	private class HistoryReviewAdapter extends BaseAdapter{

		private Context mContext;
		private Typeface mTypeface;
		private ArrayList<HistoryReview> historyReviews = new ArrayList<HistoryReview>();

		public HistoryReviewAdapter(Context context, ArrayList<HistoryReview> historyReviews) {
			mContext = context;
			this.historyReviews = historyReviews;
			mTypeface = QXBApplication.getMyTypeFace(mContext);
		}

		public void setHistoryReviews(ArrayList<HistoryReview> historyReviews) {
			this.historyReviews = historyReviews;
		}

		@Override
		public int getCount() {
			int count = historyReviews.size();
			// Besides counting, this hides the whole list and footer when there are no entries and
			// shows them again once there are. It runs whenever the ListView asks for the count,
			// for example after notifyDataSetChanged.
			if(count > 0){
				mHistoryReviewListView.setVisibility(View.VISIBLE);
				mHistoryReviewFooterView.setVisibility(View.VISIBLE);
			}else{
				mHistoryReviewListView.setVisibility(View.GONE);
				mHistoryReviewFooterView.setVisibility(View.GONE);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return historyReviews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated and its TextView looked up once, then stored as the tag;
			// recycled rows reuse that holder instead of searching again.
			if(null == convertView){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.history_review_item, null);
				vh = new ViewHolder();
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tvName.setTypeface(mTypeface);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}

			HistoryReview info = historyReviews.get(position);

			vh.tvName.setText(info.name);

			return convertView;
		}

		private class ViewHolder{
			TextView tvName;
		}
	}
}
