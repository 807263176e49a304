/*
 * A LinearLayout that keeps its own checked flag and mirrors it onto two child views found by id.
 * The text view switches between two color resources. The optional check box is shown and ticked
 * only while the panel is checked. toggle goes through setChecked, and isChecked reports the
 * stored flag rather than the check box.
 */
package com.solrivel.qyxxcx.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;

/**
 * 一个拥有子复选框的分组
 */
public class CheckableSubPanel extends LinearLayout implements Checkable {
	/**
	 * Cached children stay null until setChecked first finds them, and a lookup that misses is
	 * retried on the next call.
	 */
	CheckBox checkBox;
	TextView mTextView;

	/**
	 * 被选中时候的字体颜色
	 */
	private int checked_color = R.color.color_228_127_8;

	/**
	 * 未被选中时候的字体颜色
	 */
	private int unChecked_color = R.color.color_font_dark_gray;

	boolean isChecked = false;

	private Resources mResources;

	public CheckableSubPanel(Context context) {
		super(context);
		mResources = context.getResources();
	}

	public CheckableSubPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResources = context.getResources();
	}

	@TargetApi(11)
	public CheckableSubPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mResources = context.getResources();
	}

	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;

		// Looked up here rather than in the constructors, since the children of an inflated layout
		// are added after the constructor runs.
		if (mTextView == null) {// 获取文本框对象
			mTextView = (TextView) this.findViewById(R.id.tv_child);
		}

		if (checkBox == null) {// 获取复选框对象
			checkBox = (CheckBox) this.findViewById(R.id.cb_checked);
		}

		if (checkBox != null) {// 如果子项含有复选框
			if (checked) {// 如果选中
				if (mTextView != null) {// 判断文本不为空
					mTextView.setTextColor(mResources.getColor(checked_color));
				}
				checkBox.setVisibility(VISIBLE);
			} else {// 未选中
				if (mTextView != null) {
					mTextView.setTextColor(mResources
							.getColor(unChecked_color));
				}
				checkBox.setVisibility(GONE);
			}
			// Keeps the check box state equal to the panel's, even while the box is hidden.
			checkBox.setChecked(isChecked);

		} else {// 子项不含复选框就没有必要隐藏和显示复选框
			if (mTextView != null) {// 判断文本不为空
				if (checked) {// 被选中
					if (mTextView != null) {// 判断文本不为空
						mTextView.setTextColor(mResources
								.getColor(checked_color));
					}
				} else {// 未被选中
					if (mTextView != null) {
						mTextView.setTextColor(mResources
								.getColor(unChecked_color));
					}
				}
			}
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}

}
