package com.solrivel.qyxxcx.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid used inside the city list rows; the same as GridViewWithScrollView.
 */
public class ScrollViewGrid extends GridViewWithScrollView {

	public ScrollViewGrid(Context context) {
		super(context);
	}

	public ScrollViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
