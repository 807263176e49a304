package com.solrivel.qyxxcx.util;

import android.content.Context;
import android.os.AsyncTask;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.api.GetMessageCountResult;
import com.solrivel.qyxxcx.api.exception.BaseException;

/**
 * Fetches the unread message count of a user (userId may be null when logged out) and gives it,
 * or 0 when the request fails, to the callback on the UI thread.
 */
public class GetMessageCountTask extends AsyncTask<Void, Void, Integer> {

	private String mUserId;
	private OnGetMessageCountFinishCallback mCallback;

	/** context is the caller's screen; the request goes through the app's one QXBApi. */
	public GetMessageCountTask(Context context, String userId, OnGetMessageCountFinishCallback callback) {
		mUserId = userId;
		mCallback = callback;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			GetMessageCountResult result = QXBApplication.getQXBApi().getMessageCount(mUserId);
			if (result != null && result.isOk() && result.data != null) {
				return result.data.count;
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer count) {
		mCallback.getMessageCountFinish(count);
	}

	public interface OnGetMessageCountFinishCallback {
		void getMessageCountFinish(int count);
	}
}
