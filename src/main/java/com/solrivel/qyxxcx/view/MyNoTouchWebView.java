/*
 * A WebView that refuses touch input: its constructors only forward to WebView, and onTouchEvent
 * always returns false.
 */
package com.solrivel.qyxxcx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyNoTouchWebView extends WebView {

	public MyNoTouchWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	@SuppressLint("NewApi") public MyNoTouchWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyNoTouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNoTouchWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false without calling super skips WebView's own scrolling and clicking, and
		// reports the event as unhandled so it goes back to the parent.
		return false;
	}

}
