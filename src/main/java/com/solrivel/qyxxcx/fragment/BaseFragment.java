package com.solrivel.qyxxcx.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Keeps the hosting activity for subclasses, set when the fragment is attached.
 */
public class BaseFragment extends Fragment {

	protected FragmentActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}
}
