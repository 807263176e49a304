/*
 * Holds one shared, eagerly created instance whose scopes array lists five sort choices. Each
 * choice pairs a display label (default order, capital descending or ascending, founding date
 * descending or ascending) with an int code.
 */
package com.solrivel.qyxxcx.entity;

/**
 * 注册资金信息
 *
 */
public class RegisterCapiInfo{
	private static RegisterCapiInfo mInstance = new RegisterCapiInfo();
	private RegisterCapiInfo(){}
	public static RegisterCapiInfo getInstance(){
		return mInstance;
	}

	public static class RegisterCapiScope{

		/**
		 * Codes run 0 to 4 without gaps, in the same order as the entries of scopes, so each
		 * entry's index equals its checkedItem value as long as the array keeps this order.
		 */
		public static final int checkedItem_0 = 0;
		public static final int checkedItem_1 = 1;
		public static final int checkedItem_2 = 2;
		public static final int checkedItem_3 = 3;
		public static final int checkedItem_4 = 4;
		public String scope;
		public int checkedItem;
		public RegisterCapiScope(String scope, int checkedItem) {
			this.scope = scope;
			this.checkedItem = checkedItem;
		}
	}

	public RegisterCapiScope[] scopes = new RegisterCapiScope[]{
		new RegisterCapiScope("默认排序", RegisterCapiScope.checkedItem_0),
		new RegisterCapiScope("注册资金降序", RegisterCapiScope.checkedItem_1),
		new RegisterCapiScope("注册资金升序", RegisterCapiScope.checkedItem_2),
		new RegisterCapiScope("成立日期降序", RegisterCapiScope.checkedItem_3),
		new RegisterCapiScope("成立日期升序", RegisterCapiScope.checkedItem_4),
	};
}
