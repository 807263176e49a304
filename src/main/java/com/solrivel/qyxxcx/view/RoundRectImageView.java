package com.solrivel.qyxxcx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rounded rectangle. The corner radius is half the
 * shorter side, so a square view (an avatar) shows a circle.
 */
public class RoundRectImageView extends ImageView {
	private final Path mClipPath = new Path();
	private final RectF mClipRect = new RectF();

	public RoundRectImageView(Context context) {
		super(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipRect.set(0, 0, getWidth(), getHeight());
		mClipPath.addRoundRect(mClipRect, radius, radius, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
