package com.solrivel.qyxxcx.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval until
 * stopAutoScroll. After the last page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 5000;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Milliseconds between two pages; applies from the next page change.
	 */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	/**
	 * Starts (or restarts) the timer; calling it while running does not add a second timer.
	 */
	public void startAutoScroll() {
		removeCallbacks(mScrollRunnable);
		postDelayed(mScrollRunnable, mInterval);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollRunnable);
	}
}
