/*
 * Provides one shared instance whose scopes array lists ten founding-age ranges, each a display
 * label paired with a level code. Two scopes compare equal by level alone, so a scope built from
 * just a level code matches the array entry with that code.
 */
package com.solrivel.qyxxcx.entity;

/**
 * 成立年限范围
 *
 */
public class StartDateInfo {
	private static StartDateInfo mInstance = new StartDateInfo();
	private StartDateInfo(){}
	public static StartDateInfo getInstance(){
		return mInstance;
	}

	public static class StartDateScope {

		/**
		 * Each range's level is its upper bound in years, and the open-ended last range uses 16 to
		 * stay distinct from the 10-15 range coded 15. Codes jump from 5 to 8, 10 and 15, so they
		 * are not array indices.
		 */
		public static final int SCOPE_LEVEL_NO_LIMIT = 0;		//不限
		public static final int SCOPE_LEVEL_IN_1 = 1;			//0-1
		public static final int SCOPE_LEVEL_IN_2 = 2;			//1-2
		public static final int SCOPE_LEVEL_IN_3 = 3;			//2-3
		public static final int SCOPE_LEVEL_IN_4 = 4;			//3-4
		public static final int SCOPE_LEVEL_IN_5 = 5;			//4-5
		public static final int SCOPE_LEVEL_IN_8 = 8;			//5-8
		public static final int SCOPE_LEVEL_IN_10 = 10;		//8-10
		public static final int SCOPE_LEVEL_IN_15 = 15; 		//10-15
		public static final int SCOPE_LEVEL_BEYOND_15 = 16; 	//15年以上

		public String scope;
		public int scope_level;

		public StartDateScope(String scope, int scope_level) {
			this.scope = scope;
			this.scope_level = scope_level;
		}

		/**
		 * Returns true only for another StartDateScope with the same scope_level; null or any
		 * other type gives false. For example, scopes labelled differently but both at level 8 are
		 * equal.
		 */
		@Override
		public boolean equals(Object object){
			boolean ret = false;
			if(object != null && object instanceof StartDateScope){
				if(this.scope_level == ((StartDateScope)object).scope_level){
					ret = true;
				}else{
					ret = false;
				}
			}
			return ret;
		}
	}

	public StartDateScope[] scopes = new StartDateScope[]{
		new StartDateScope("不限年限", StartDateScope.SCOPE_LEVEL_NO_LIMIT),
		new StartDateScope("成立0-1年", StartDateScope.SCOPE_LEVEL_IN_1),
		new StartDateScope("成立1-2年", StartDateScope.SCOPE_LEVEL_IN_2),
		new StartDateScope("成立2-3年", StartDateScope.SCOPE_LEVEL_IN_3),
		new StartDateScope("成立3-4年", StartDateScope.SCOPE_LEVEL_IN_4),
		new StartDateScope("成立4-5年", StartDateScope.SCOPE_LEVEL_IN_5),
		new StartDateScope("成立5-8年", StartDateScope.SCOPE_LEVEL_IN_8),
		new StartDateScope("成立8-10年", StartDateScope.SCOPE_LEVEL_IN_10),
		new StartDateScope("成立10-15年", StartDateScope.SCOPE_LEVEL_IN_15),
		new StartDateScope("成立15年以上", StartDateScope.SCOPE_LEVEL_BEYOND_15),
	};
}
