package com.solrivel.qyxxcx.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box shown over a CropImageView. The box is kept in bitmap coordinates (mCropRect)
 * inside the image bounds; mMatrix maps it onto the view, where it is drawn and hit-tested.
 */
public class HighlightView {
	static final int GROW_NONE = 0;
	static final int GROW_LEFT_EDGE = 1;
	static final int GROW_RIGHT_EDGE = 1 << 1;
	static final int GROW_TOP_EDGE = 1 << 2;
	static final int GROW_BOTTOM_EDGE = 1 << 3;
	static final int MOVE = 1 << 5;

	/** Touch distance from an edge, in view pixels, that still grabs the edge. */
	private static final float HYSTERESIS = 20f;
	/** Smallest box side, in bitmap pixels. */
	private static final float MIN_SIZE = 25f;

	private final View mContext;
	Matrix mMatrix;
	private RectF mImageRect;
	RectF mCropRect;
	Rect mDrawRect;
	private boolean mMaintainAspectRatio;
	private float mInitialAspectRatio;
	private boolean mFocused;
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();

	public HighlightView(View context) {
		mContext = context;
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3f);
		mShadePaint.setColor(0x88000000);
	}

	/**
	 * @param m                   maps bitmap coordinates onto the view
	 * @param imageRect           the bitmap bounds the box must stay in
	 * @param cropRect            the initial box, in bitmap coordinates
	 * @param circle              not used: the app asks for no oval outline
	 * @param maintainAspectRatio keeps the initial width/height ratio when resizing
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		mMatrix = new Matrix(m);
		mImageRect = new RectF(imageRect);
		mCropRect = new RectF(cropRect);
		mMaintainAspectRatio = maintainAspectRatio;
		mInitialAspectRatio = mCropRect.width() / mCropRect.height();
		mDrawRect = computeLayout();
	}

	public void setFocus(boolean focused) {
		mFocused = focused;
	}

	/**
	 * The box in bitmap coordinates; a new Rect on each call.
	 */
	public Rect getCropRect() {
		return new Rect((int) mCropRect.left, (int) mCropRect.top,
				(int) mCropRect.right, (int) mCropRect.bottom);
	}

	/**
	 * Recomputes the on-screen box after mMatrix or mCropRect changed.
	 */
	void invalidate() {
		mDrawRect = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	void draw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		Rect r = mDrawRect;
		if (mFocused) {
			canvas.drawRect(0, 0, width, r.top, mShadePaint);
			canvas.drawRect(0, r.bottom, width, height, mShadePaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, mShadePaint);
			canvas.drawRect(r.right, r.top, width, r.bottom, mShadePaint);
		}
		mOutlinePaint.setColor(mFocused ? 0xffff8a00 : 0xffffffff);
		canvas.drawRect(r, mOutlinePaint);
	}

	/**
	 * Which edges (GROW_* flags), MOVE or GROW_NONE a touch at view point (x, y) grabs.
	 */
	int getHit(float x, float y) {
		Rect r = mDrawRect;
		boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int edges = GROW_NONE;
		if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
			edges |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
			edges |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizCheck) {
			edges |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizCheck) {
			edges |= GROW_BOTTOM_EDGE;
		}
		if (edges == GROW_NONE && r.contains((int) x, (int) y)) {
			edges = MOVE;
		}
		return edges;
	}

	/**
	 * Applies a finger move of (dx, dy) view pixels to the grabbed edges or to the whole box.
	 */
	void handleMotion(int edge, float dx, float dy) {
		float xScale = mCropRect.width() / mDrawRect.width();
		float yScale = mCropRect.height() / mDrawRect.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0;
		}
		if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			dy = 0;
		}
		float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
		float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
		growBy(xDelta, yDelta);
	}

	private void moveBy(float dx, float dy) {
		mCropRect.offset(dx, dy);
		mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left),
				Math.max(0, mImageRect.top - mCropRect.top));
		mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right),
				Math.min(0, mImageRect.bottom - mCropRect.bottom));
		invalidate();
		mContext.invalidate();
	}

	/**
	 * Grows (or shrinks) the box by dx on each side horizontally and dy vertically, keeping its
	 * centre, its aspect ratio if asked, a minimum size and the image bounds.
	 */
	private void growBy(float dx, float dy) {
		if (mMaintainAspectRatio) {
			if (dx != 0) {
				dy = dx / mInitialAspectRatio;
			} else if (dy != 0) {
				dx = dy * mInitialAspectRatio;
			}
		}
		RectF r = new RectF(mCropRect);
		if (dx > 0 && r.width() + 2 * dx > mImageRect.width()) {
			dx = (mImageRect.width() - r.width()) / 2;
			if (mMaintainAspectRatio) {
				dy = dx / mInitialAspectRatio;
			}
		}
		if (dy > 0 && r.height() + 2 * dy > mImageRect.height()) {
			dy = (mImageRect.height() - r.height()) / 2;
			if (mMaintainAspectRatio) {
				dx = dy * mInitialAspectRatio;
			}
		}
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
			return;
		}
		if (r.left < mImageRect.left) {
			r.offset(mImageRect.left - r.left, 0);
		} else if (r.right > mImageRect.right) {
			r.offset(mImageRect.right - r.right, 0);
		}
		if (r.top < mImageRect.top) {
			r.offset(0, mImageRect.top - r.top);
		} else if (r.bottom > mImageRect.bottom) {
			r.offset(0, mImageRect.bottom - r.bottom);
		}
		mCropRect.set(r);
		invalidate();
		mContext.invalidate();
	}
}
