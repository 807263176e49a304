package com.solrivel.qyxxcx.view;

import android.widget.Checkable;

/**
 * 扩展出2个方法获取check的背景色
 */
public interface Checkable2 extends Checkable {

	/**
	 * @return 获取check状态下的背景资源
	 */
	public int getCheckRes();

	/**
	 * @return 获取uncheck的背景资源
	 */
	public int getUncheckRes();

}
