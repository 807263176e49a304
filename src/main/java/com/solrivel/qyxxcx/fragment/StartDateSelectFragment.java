/*
 * Shows a dialog with a single-choice list of StartDateInfo.StartDateScope entries and hands the
 * one the user taps to a listener. getInstance stores the listener. onCreateView reads the scopes
 * from the StartDateInfo singleton, binds them through the inner adapter and checks the first row.
 * Each row click then looks up the scope at the list's checked position and passes it to the
 * listener.
 */
package com.solrivel.qyxxcx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.entity.StartDateInfo;

public class StartDateSelectFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	
	private ListView mStartDateListView;
	private StartDateScopeAdapter mStartDateScaopeAdapter;
	private StartDateInfo.StartDateScope[] mStartDateScopes;
	private OnChooseStartDateListener mListener;

	/**
	 * The listener is kept only in this field and never put in the arguments, so onItemClick
	 * checks it for null before calling it.
	 */
	public static StartDateSelectFragment getInstance(OnChooseStartDateListener listener) {
		StartDateSelectFragment fagment = new StartDateSelectFragment();
		fagment.mListener = listener;
		return fagment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_date_select, null);
		mStartDateListView = (ListView) view.findViewById(R.id.lv_start_date);
		// Single-choice mode keeps getCheckedItemPosition matched to the tapped row, and
		// onItemClick depends on that.
		mStartDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mStartDateListView.setOnItemClickListener(this);
		
		// The adapter holds this same array, so list position i shows mStartDateScopes[i].
		mStartDateScopes = StartDateInfo.getInstance().scopes;
		mStartDateScaopeAdapter = new StartDateScopeAdapter(
				getActivity(), mStartDateScopes);
		mStartDateListView.setAdapter(mStartDateScaopeAdapter);
		// Row 0 is checked first, so a selection is visible before any tap.
		mStartDateListView.setItemChecked(0, true);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list marks the tapped row as checked before calling this method, so
		// getCheckedItemPosition matches position. Tapping the first row gives index 0.
		if (mListener != null) {
			mListener.onChooseStartDateScope(
					mStartDateScopes[mStartDateListView.getCheckedItemPosition()]);
		}
	}
	
	public interface OnChooseStartDateListener {
		void onChooseStartDateScope(StartDateInfo.StartDateScope scope);
	}

	/**
	 * Adapts the scope array to list rows. An item's id is its index.
	 */
	private class StartDateScopeAdapter extends BaseAdapter {
		
		private Context mContext;
		private StartDateInfo.StartDateScope[] scopes;
		
		public StartDateScopeAdapter(Context context, StartDateInfo.StartDateScope[] scopes) {
			mContext = context;
			this.scopes = scopes;
		}

		@Override
		public int getCount() {
			// A null array gives an empty list rather than an exception.
			return scopes != null ? scopes.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return scopes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the TextView only for a new row. Recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_single_list_item, null);
				holder = new ViewHolder();
				holder.tvScope = (TextView) convertView.findViewById(R.id.tv_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StartDateInfo.StartDateScope info = scopes[position];
			// Each row shows just the entry's scope text.
			holder.tvScope.setText(info.scope);
			return convertView;
		}
		
		private class ViewHolder {
			public TextView tvScope;
		}
	}
}
