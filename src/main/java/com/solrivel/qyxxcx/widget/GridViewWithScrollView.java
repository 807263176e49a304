package com.solrivel.qyxxcx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so it can sit inside a ScrollView (or a list row)
 * without scrolling on its own.
 */
public class GridViewWithScrollView extends GridView {

	public GridViewWithScrollView(Context context) {
		super(context);
	}

	public GridViewWithScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold makes the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
