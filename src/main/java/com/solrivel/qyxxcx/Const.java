package com.solrivel.qyxxcx;

import java.io.File;

import android.content.Context;

/**
 * The app's folders, all under its own files folder. Each path ends with a separator; initDir sets
 * and creates them when the application starts.
 */
public class Const {

	public static String DIR_ROOT;
	public static String DIR_AVATAR;
	public static String DIR_HOME_PAGE_IMAGE;
	public static String DIR_LIST;
	public static String DIR_TEMP;
	public static String DIR_TRADE_MARK;

	public static void initDir(Context context) {
		DIR_ROOT = context.getFilesDir().getAbsolutePath() + File.separator + "qxb" + File.separator;
		DIR_AVATAR = makeDir("avatar");
		DIR_HOME_PAGE_IMAGE = makeDir("home_page_image");
		DIR_LIST = makeDir("list");
		DIR_TEMP = makeDir("temp");
		DIR_TRADE_MARK = makeDir("trade_mark");
	}

	private static String makeDir(String name) {
		String path = DIR_ROOT + name + File.separator;
		new File(path).mkdirs();
		return path;
	}

	/**
	 * The local copy of a user's avatar; a null user id gives the file of no one's avatar.
	 */
	public static String getNativeAvatarImageAddress(String userId) {
		return DIR_AVATAR + "avatar_" + userId + ".jpg";
	}
}
