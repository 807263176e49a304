package com.solrivel.qyxxcx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows one bitmap fitted and centred in the view. The image matrix is a base
 * matrix (the fit) followed by a supplementary one (extra translation, see center). A bitmap that
 * is replaced or cleared is handed to the Recycler, if one is set.
 */
public class ImageViewTouchBase extends ImageView {

	/**
	 * Receives each bitmap that the view stops showing.
	 */
	public interface Recycler {
		void recycle(Bitmap b);
	}

	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	protected Bitmap mBitmap;
	private Recycler mRecycler;
	private Runnable mOnLayoutRunnable;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.MATRIX);
	}

	public void setRecycler(Recycler recycler) {
		mRecycler = recycler;
	}

	/**
	 * Shows the bitmap fitted to the view. Before the view has a size the call is kept and run
	 * from onLayout. resetSupp also drops any translation made by center.
	 */
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
		mBaseMatrix.reset();
		if (bitmap != null) {
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f,
					(viewHeight - bitmap.getHeight() * scale) / 2f);
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		Bitmap old = mBitmap;
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		if (old != null && old != bitmap && mRecycler != null) {
			mRecycler.recycle(old);
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Drops the current bitmap (it goes to the Recycler).
	 */
	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	/**
	 * Moves the image so that it is centred in the view along the given axes where it is smaller
	 * than the view, or so that it leaves no empty edge where it is larger.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			return (viewSize - size) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		}
	}
}
