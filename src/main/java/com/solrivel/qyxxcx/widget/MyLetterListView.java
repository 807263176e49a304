/*
 * The 27 labels share the height in equal slots, and onDraw and onTouchEvent use the same slot
 * arithmetic, so the letter drawn at a point is the one reported for a touch there. mTouchedIndex
 * holds the last reported slot for the length of one gesture, so a drag that stays within one slot
 * reports only once.
 */
package com.solrivel.qyxxcx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar of "#" and the letters A to Z. Touching or dragging over it reports each
 * newly touched letter to the listener.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 matches no slot, so the first touch of each gesture always reports.
	 */
	private int mTouchedIndex = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setColor(0xff666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		// Centres each letter vertically in its slot.
		float baseline = slot / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], x, slot * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Example: a height of 540 gives 20 px slots; y = 45 gives 45 / 540 * 27 = 2.25,
				// so index 2, "B". A drag far enough past either end yields an index outside
				// 0..26, which is ignored.
				int index = (int) (event.getY() / getHeight() * LETTERS.length);
				if (index != mTouchedIndex && index >= 0 && index < LETTERS.length) {
					mTouchedIndex = index;
					if (mListener != null) {
						mListener.onTouchingLetterChanged(LETTERS[index]);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Resetting lets the next gesture report the same letter again.
				mTouchedIndex = -1;
				break;
		}
		return true;
	}
}
