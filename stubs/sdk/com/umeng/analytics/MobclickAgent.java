/*
 * Stand-in for Umeng analytics' MobclickAgent. The served jar sends to fixed outside hosts, so
 * this stand-in is used instead. Written from this app's calls only; it is not the vendor's code.
 * It sends and keeps nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Events go nowhere. */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	/** Nothing to flush: nothing is sent. */
	public static void onKillProcess(Context context) {
	}

	/** Page timing is not kept. */
	public static void onResume(Context context) {
	}

	/** Page timing is not kept. */
	public static void onPause(Context context) {
	}
}
