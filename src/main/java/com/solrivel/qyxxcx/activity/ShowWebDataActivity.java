/*
 * Loads a URL from the intent in a JavaScript-enabled WebView that keeps navigation inside itself,
 * under a title bar with a back arrow and an optional share button. The full-screen flag, URL and
 * title are read before initTitleBar runs, because it uses the title and URL.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.Util;

/**
 * Shows key_web_url in a WebView under the title key_web_url_title; key_webview_show_share adds the
 * share button, FLAG_FULL_SCREEN hides the status bar (the company graph pages).
 */
public class ShowWebDataActivity extends CalligraphyActionBarActivity {

	private WebView mWebView;
	private String mUrl;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		Intent intent = getIntent();
		if (intent.getBooleanExtra("FLAG_FULL_SCREEN", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.show_web_data_layout);
		mUrl = intent.getStringExtra("key_web_url");
		mTitle = intent.getStringExtra("key_web_url_title");
		initTitleBar();

		mWebView = (WebView) findViewById(R.id.wv_web_data);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to another app.
		mWebView.setWebViewClient(new WebViewClient());
		// EnterpriseBidActivity opens this screen without a URL: the page then stays blank.
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	private void initTitleBar() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title_name)).setText(mTitle);
		ImageView share = (ImageView) findViewById(R.id.iv_share);
		// The share button appears only when asked for and a URL exists, since the URL is what
		// gets shared.
		if (getIntent().getBooleanExtra("key_webview_show_share", false) && !TextUtils.isEmpty(mUrl)) {
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.OneKeyShare(ShowWebDataActivity.this, R.drawable.app_share_icon, mTitle, mTitle, mUrl, "1", "", "");
				}
			});
		} else {
			share.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView; nothing may use it after this point.
		mWebView.destroy();
		super.onDestroy();
	}
}
