/*
 * Shows a dialog with a single-choice list of RegisterCapiInfo.RegisterCapiScope entries and hands
 * the one the user taps to a listener. getInstance stores the listener. onCreateView reads the
 * scopes from the RegisterCapiInfo singleton, binds them through the inner adapter and checks the
 * first row. Each row click then looks up the scope at the list's checked position and passes it
 * to the listener.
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
import com.solrivel.qyxxcx.entity.RegisterCapiInfo;

public class RegisterCapiSelectFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	
	private ListView mRegisterCapiListView;
	private RegisterCapiScopeAdapter mRegisterCapiScaopeAdapter;
	private RegisterCapiInfo.RegisterCapiScope[] mRegisterCapiScopes;
	private OnChooseRegisterCapiListener mListener;

	/**
	 * The listener lives only in this field and is not put in the fragment's arguments, which is
	 * why onItemClick checks it for null before calling it.
	 */
	public static RegisterCapiSelectFragment getInstance(OnChooseRegisterCapiListener listener) {
		RegisterCapiSelectFragment fagment = new RegisterCapiSelectFragment();
		fagment.mListener = listener;
		return fagment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_capi_select, null);
		mRegisterCapiListView = (ListView) view.findViewById(R.id.lv_register_capi);
		// Single-choice mode keeps getCheckedItemPosition in step with the tapped row, and
		// onItemClick relies on that to pick the scope.
		mRegisterCapiListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mRegisterCapiListView.setOnItemClickListener(this);
		
		// The adapter shares this same array, so list position i and mRegisterCapiScopes[i] always
		// refer to the same scope.
		mRegisterCapiScopes = RegisterCapiInfo.getInstance().scopes;
		mRegisterCapiScaopeAdapter = new RegisterCapiScopeAdapter(
				getActivity(), mRegisterCapiScopes);
		mRegisterCapiListView.setAdapter(mRegisterCapiScaopeAdapter);
		// Row 0 starts out checked, so the list shows a selection before the user taps anything.
		mRegisterCapiListView.setItemChecked(0, true);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list updates its checked row before it calls this listener, so
		// getCheckedItemPosition equals position here. For example, tapping the third row gives
		// index 2.
		if (mListener != null) {
			mListener.onChooseRegisterCapiScope(
					mRegisterCapiScopes[mRegisterCapiListView.getCheckedItemPosition()]);
		}
	}
	
	public interface OnChooseRegisterCapiListener {
		void onChooseRegisterCapiScope(RegisterCapiInfo.RegisterCapiScope scope);
	}

	/**
	 * Exposes the scope array as list rows. An item's id is its index.
	 */
	private class RegisterCapiScopeAdapter extends BaseAdapter {
		
		private Context mContext;
		private RegisterCapiInfo.RegisterCapiScope[] scopes;
		
		public RegisterCapiScopeAdapter(Context context, RegisterCapiInfo.RegisterCapiScope[] scopes) {
			mContext = context;
			this.scopes = scopes;
		}

		@Override
		public int getCount() {
			// A null array yields zero rows instead of throwing.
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
			// A recycled row already holds its TextView in the tag, so choose_single_list_item is
			// inflated and searched only when no view is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_single_list_item, null);
				holder = new ViewHolder();
				holder.tvScope = (TextView) convertView.findViewById(R.id.tv_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RegisterCapiInfo.RegisterCapiScope info = scopes[position];
			// Only the scope text of each entry is shown.
			holder.tvScope.setText(info.scope);
			return convertView;
		}
		
		private class ViewHolder {
			public TextView tvScope;
		}
	}
}
