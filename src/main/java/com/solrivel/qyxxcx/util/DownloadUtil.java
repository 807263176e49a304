package com.solrivel.qyxxcx.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solrivel.qyxxcx.activity.DownLoadingActivity;

/**
 * Downloads the app's update APK with Android's DownloadManager and reports its progress.
 */
public class DownloadUtil {

	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

	private static DownloadUtil mInstance;

	private Context mContext;
	private DownloadManager mDownloadManager;
	private long mDownloadId = -1;
	private ContentObserver mContentObserver;

	private DownloadUtil(Context context) {
		mContext = context;
		mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static DownloadUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadUtil(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Opens the progress screen for the APK at url. With useDownloadManager false the screen
	 * opens the url in a browser instead. An update that is not forced closes the calling
	 * prompt; a forced one keeps it open.
	 */
	public static void go2DownloadApk(Context context, String url, boolean force, boolean useDownloadManager) {
		Intent intent = new Intent(context, DownLoadingActivity.class);
		intent.putExtra("EXTRA_DOWNLOAD_URI", useDownloadManager ? url : "");
		intent.putExtra("EXTRA_DOWNLOAD_ORINGIN_URI", url);
		context.startActivity(intent);
		if (!force && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Opens the url in a browser.
	 */
	public static void downloadApkByWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	public void startDownload(Uri uri) {
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setMimeType(APK_MIME_TYPE);
		mDownloadId = mDownloadManager.enqueue(request);
	}

	/**
	 * Reports the current download's bytes so far, total bytes and DownloadManager status to the
	 * callback each time the downloads change, until it ends.
	 */
	public void registerContentObserver(final onDownLoadCallBack callBack) {
		mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				if (mDownloadId == -1) {
					return;
				}
				Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
				if (cursor == null) {
					return;
				}
				if (cursor.moveToFirst()) {
					int downloaded = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					int total = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
						mDownloadId = -1;
					}
					callBack.onDownload(downloaded, total, status);
				}
				cursor.close();
			}
		};
		mContext.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, mContentObserver);
	}

	public void unregisterContentObserver() {
		if (mContentObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mContentObserver);
			mContentObserver = null;
		}
	}

	public interface onDownLoadCallBack {
		void onDownload(int downloadedsize, int totalsize, int status);
	}
}
