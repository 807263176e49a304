/*
 * Stand-in for Umeng analytics' MobclickAgent. The served jar sends to fixed outside hosts, so
 * this stand-in is used instead. Written from this app's calls only; it is not the vendor's code.
 * It sends nothing: it keeps the events it is given in memory.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps each event id with its attributes (null when none were given). */
public class MobclickAgent {

	private static final List<Map.Entry<String, Map<String, String>>> sEvents =
			Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

	public static void onEvent(Context context, String eventId) {
		sEvents.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, null));
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		sEvents.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId,
				new HashMap<String, String>(map)));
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
