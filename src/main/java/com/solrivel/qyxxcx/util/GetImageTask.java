package com.solrivel.qyxxcx.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.solrivel.qyxxcx.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked image (a gallery URI) to a new file under Const.DIR_TEMP in the background,
 * then gives the file's path, or null when it could not be read, to the listener on the UI thread.
 */
public class GetImageTask extends AsyncTask<Uri, Void, String> {

	private Context mContext;
	private OnGetImageListener mOnGetImageListener;

	public GetImageTask(Context context) {
		mContext = context;
	}

	public void setOnGetImageListener(OnGetImageListener listener) {
		mOnGetImageListener = listener;
	}

	@Override
	protected String doInBackground(Uri... params) {
		File file = new File(Const.DIR_TEMP, Util.getDateAsName() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mContext.getContentResolver().openInputStream(params[0]);
			out = new FileOutputStream(file);
			Util.copy(in, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			Util.close(in);
			Util.close(out);
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (mOnGetImageListener != null) {
			mOnGetImageListener.onGet(path);
		}
	}

	public interface OnGetImageListener {
		void onGet(String path);
	}
}
