/*
 * Shows progress for a download handled by DownloadUtil and cannot be dismissed by back press or
 * by a touch outside. When no download URI is given, the original update URL is passed to
 * DownloadUtil.downloadApkByWeb and the process is killed. Otherwise DownloadUtil reports sizes
 * and status through onDownload, which forwards them to the Handler to update the bar and labels.
 * The activity closes once the status is successful or failed.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.DownloadUtil;
import com.umeng.analytics.MobclickAgent;

public class DownLoadingActivity extends CalligraphyActivity implements DownloadUtil.onDownLoadCallBack {

	private static final int MSG_UPDATE_DOWNLOAD = 100;
	
	private ProgressBar mProgressBar = null;
	
	private TextView mTVDownLoad = null;
	private TextView mTVPercent = null;
	
	private DownloadUtil mDownloadUtil = null;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_DOWNLOAD) {
				int downloadedsize = msg.arg1;
				int totalsize = msg.arg2;
				
				// Skips updates until both sizes are known and positive, which also keeps the
				// division below from dividing by zero.
				if (downloadedsize > 0 && totalsize > 0) {
					mProgressBar.setMax(totalsize);
					mProgressBar.setProgress(downloadedsize);

					// Example: 2,500,000 of 5,000,000 bytes shows "2500/5000K" and 50%.
					mTVDownLoad.setText(downloadedsize / 1000 + "/" + totalsize / 1000 + "K");
					// Widened to long because downloadedsize * 100 overflows int once more than
					// about 21 MB has been downloaded.
					mTVPercent.setText(((long)downloadedsize * 100 / totalsize) + "%");
				}
			}
		};
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setFinishOnTouchOutside exists only from API 11, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		
		setContentView(R.layout.ac_downloading);

		mProgressBar = (ProgressBar)findViewById(R.id.pb_downloading);
		mTVDownLoad = (TextView) findViewById(R.id.tv_download_size);
		mTVPercent = (TextView) findViewById(R.id.tv_percent_size);
		
		mDownloadUtil = DownloadUtil.getInstance(getApplicationContext());
		mDownloadUtil.registerContentObserver(this);
		
		String uri = getIntent().getStringExtra("EXTRA_DOWNLOAD_URI");
		String oriUpdateUrl = getIntent().getStringExtra("EXTRA_DOWNLOAD_ORINGIN_URI");
		if (TextUtils.isEmpty(uri)) {
			DownloadUtil.downloadApkByWeb(this, oriUpdateUrl);
			MobclickAgent.onKillProcess(this);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			mDownloadUtil.startDownload(Uri.parse(uri));
		}
	}

	@Override
	public void onDownload(int downloadedsize, int totalsize, int status) {
		// The sizes travel as arg1 and arg2 so the views are only touched inside handleMessage on
		// the main thread.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_DOWNLOAD, downloadedsize, totalsize));

		if ((status == DownloadManager.STATUS_SUCCESSFUL)||(status == DownloadManager.STATUS_FAILED)) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
		// Stops the progress callbacks that were registered in onCreate.
		mDownloadUtil.unregisterContentObserver();
	}
	
	@Override
	public void onBackPressed() {
		// 下载过程中屏蔽返回键
	}
}
