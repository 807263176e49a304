/*
 * A title-less dialog that builds a WebView in onCreate, sizes it from the screen, enables
 * JavaScript and loads the URL given to the two-argument constructor. The page reports back
 * through the object exposed as "JSInterface". Its calls are forwarded to the GtListener set with
 * setGtListener, and are skipped when none is set.
 */
package com.solrivel.qyxxcx.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solrivel.qyxxcx.util.Util;

public class WebviewDialog extends Dialog {
	private WebView mWebView;
	private String mUrl;
	private GtListener mGtListener;

	public WebviewDialog(Context context, String url) {
		super(context);
		mUrl = url;
	}

	protected WebviewDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public WebviewDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setGtListener(GtListener gtListener) {
		this.mGtListener = gtListener;
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(getContext());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		this.setContentView(mWebView);
		ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
		int screenHight = Util.getScreenHightOrWidth(Util.SCREEN_HIGHT,
				getContext());
		int screenWidth = Util.getScreenHightOrWidth(Util.SCREEN_WIDTH,
				getContext());
		float density = getContext().getResources().getDisplayMetrics().density;
		// Example: a portrait screen 1080px wide at density 3 gives 1080, then 864 after the 4/5
		// scale. 864px is 288dp, which is under 290, so the width becomes 868 and the height
		// 868*2/3-2 = 576.
		int temWidth = (screenHight < screenWidth) ? screenHight * 3 / 4
				: screenWidth;
		temWidth = temWidth * 4 / 5;
		if ((int) (temWidth / density + 0.5f) < 290) {// 宽度不小于290dp
			// 289.5dp rounds to 290 in the check above.
			temWidth = (int) (289.5f * density);
		}
		layoutParams.width = temWidth;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = (temWidth * 2) / 3 - 2;// 宽高比3:2
		mWebView.setLayoutParams(layoutParams);
		WebSettings settings = mWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
		loadUrl(mUrl);
	}

	private void loadUrl(String url) {
		// Does nothing before onCreate or when no URL was given, as with the constructors that
		// take none.
		if (mWebView != null && !TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	public interface GtListener {
		/**
		 * @param status
		 *            验证结果 true 为验证成功，false为失败
		 * @param result
		 *            验证返回的结果
		 */
		public void gtResult(boolean status, String result);

		/**
		 * 窗口关闭的回调
		 */
		public void closeGt();
	}

	public class JSInterface {

		@JavascriptInterface public void gtCallBack(String gt_p1, String gt_p2,
				String gt_da) {
			if (mGtListener != null) {
				// Only a trimmed first argument equal to "1" counts as success, and the second
				// argument is passed on as the result.
				boolean status = ("1".equals(gt_p1.trim()));
				mGtListener.gtResult(status, gt_p2);
			}
		}

		@JavascriptInterface public void gtCloseWindow() {
			// The dialog is closed before the listener is told.
			dismiss();
			if (mGtListener != null) {
				mGtListener.closeGt();
			}
		}
	}
}
