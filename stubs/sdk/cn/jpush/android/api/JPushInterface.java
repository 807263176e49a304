/*
 * Stand-in for JPush's JPushInterface (the JPush Android SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code. There is no push service
 * behind it: nothing is registered and no message ever arrives through it.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The push client's entry points. */
public class JPushInterface {

	/** Broadcast when the user opens a push notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static boolean sStopped;

	/** No log to switch. */
	public static void setDebugMode(boolean debugMode) {
	}

	/** Nothing to set up without a push service. */
	public static void init(Context context) {
	}

	/** Answers code 0 (success) with the alias and no tags, later, on the main thread. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	/** Cancels all of this app's notifications. */
	public static void clearAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
