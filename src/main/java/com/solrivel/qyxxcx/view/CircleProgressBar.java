package com.solrivel.qyxxcx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to progress / max. The max is 100.
 */
public class CircleProgressBar extends View {
	private int mMax = 100;
	private int mProgress = 0;
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float stroke = 3 * getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(stroke);
		mBackgroundPaint.setColor(0xffe5e5e5);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setColor(0xfff95f4d);
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * Values outside 0..max are drawn as an empty or a full ring.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	/**
	 * Sets the color of the filled part of the ring.
	 */
	public void setCricleProgressColor(int color) {
		mProgressPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mProgressPaint.getStrokeWidth() / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(mOval, 0, 360, false, mBackgroundPaint);
		float sweep = 360f * Math.max(0, Math.min(mProgress, mMax)) / mMax;
		canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
	}
}
