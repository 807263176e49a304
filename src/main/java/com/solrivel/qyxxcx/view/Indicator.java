/*
 * Draws a centered row of mCount dots with the one at mPosition marked as selected, using either
 * two drawables or colored circles. onSizeChanged turns the view width, dot diameter and spacing
 * into the first dot's origin, and onDraw steps across from there. setCount recomputes that origin
 * itself by calling onSizeChanged with the current size before redrawing.
 */
package com.solrivel.qyxxcx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

import com.solrivel.qyxxcx.R;

public class Indicator extends View {
	private int mPosition = 0; // 当前指示点的位置
	private int mCount = 1; // 指示点个数
	private float mSpace = 4.0f; // 指示点间的空格
	private int mColorOn, mColorOff; // 指示点颜色（即选中指示点颜色和未选中指示点颜色）
	private int mDiameter = 8; // 指示点直径
	private float diameter; // 指示点直径(px),mIndicatorOn/mIndicatorOff为null时使用该值
	private float x, y; // 画指示点所需参考坐标
	private Drawable mIndicatorOn, mIndicatorOff; // 选中指示点图标和未选中指示点图标
	/**
	 * One circle shape is reused for every dot, and onDraw resets its bounds and color on each
	 * pass.
	 */
	ShapeDrawable drawable = new ShapeDrawable(new ArcShape(0, 360));

	public Indicator(Context context) {
		super(context);
		mColorOn = 0xffffffff;
		mColorOff = 0xff666666;
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Indicator, defStyle, 0);
		mPosition = a.getInteger(1,
				0);
		mCount = a.getInteger(0,
				1);
		mSpace = a.getDimension(2,
				4.0f);
		mIndicatorOn = a
				.getDrawable(5);
		mIndicatorOff = a
				.getDrawable(6);
		// Bounds are set once here at the drawable's own size, so onDraw only translates the
		// canvas to place each icon.
		if (mIndicatorOn != null)
			mIndicatorOn.setBounds(0, 0, mIndicatorOn.getIntrinsicWidth(),
					mIndicatorOn.getIntrinsicHeight());
		if (mIndicatorOff != null)
			mIndicatorOff.setBounds(0, 0, mIndicatorOff.getIntrinsicWidth(),
					mIndicatorOff.getIntrinsicHeight());
		mColorOn = a.getInteger(3,
				0xffffffff);
		mColorOff = a.getInteger(4,
				0xff666666);
		mDiameter = a.getDimensionPixelOffset(7,
				8);
		a.recycle();
	}

	public Indicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** 获取当前指示点位置* */
	public int getPosition() {
		return mPosition;
	}

	/** 设置当前指示点位置 * */
	public void setPosition(int position) {
		if (position >= mCount || position < 0)
			return;
		mPosition = position;
		invalidate();
	}

	/** 获取指示点个数* */
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		// A negative count becomes 1. Zero is kept, and the position below then drops to -1, so no
		// dot is selected.
		mCount = (count < 0) ? 1 : count;
		if (mPosition >= mCount)
			mPosition = mCount - 1;
		int mWidth = getWidth();
		int mHeight = getHeight();
		onSizeChanged(mWidth, mHeight, mWidth, mHeight);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The icon path is taken only when both drawables exist, and the icon height then serves
		// as both diameter and step.
		if (mIndicatorOn != null && mIndicatorOff != null)
			diameter = mIndicatorOn.getIntrinsicHeight();
		else
			diameter = mDiameter;
		// 根据控件大小，选中点直径，间距，指示点个数，计算开始画指示点第一个点的坐标
		float width = (diameter + mSpace) * mCount;
		// Example: w=100, diameter 8, space 4 and count 3 give width 36 and x=34. The dots start
		// at 34, 46 and 58, and the last ends at 66, leaving 34 on each side.
		x = (w - width) / 2 + mSpace / 2;
		y = getPaddingTop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int startX = (int) x;
		int startY = (int) y;
		int d = (int) diameter;
		// Each unselected circle is inset by d/10 on every side. d=20 gives dff=2 and a 16px dot,
		// while d=8 gives dff=0 and no shrinking.
		int dff = d / 10; // 未选中点大小= 选中点大小*0.8
		if (mIndicatorOn != null && mIndicatorOff != null) { // 使用图标画指示点
			Drawable b;
			for (int i = 0; i < mCount; i++) { // 当i等于当前指定指示点位置时,使用选中指示点图标,否则使用未选中指示点图
				b = (i == mPosition) ? mIndicatorOn : mIndicatorOff;
				canvas.save();
				canvas.translate(startX,startY);
				b.draw(canvas);
				canvas.restore();
				startX += (d + mSpace);// 获取下一个点的位置
			}
		} else { // 使用ShapeDrawable绘制指示点
			for (int i = 0; i < mCount; i++) {
				if (i == mPosition) { // 选中指示点
					drawable.setBounds(startX, startY, startX + d, startY + d);
					drawable.getPaint().setColor(mColorOn);
				} else { // 未选中指示点
					drawable.setBounds(startX + dff, startY + dff, startX + d
							- dff, startY + d - dff);
					drawable.getPaint().setColor(mColorOff);
				}
				drawable.draw(canvas);
				startX += (d + mSpace); // 根据直径，间距计算下一个点的坐标
			}
		}
	}
}
