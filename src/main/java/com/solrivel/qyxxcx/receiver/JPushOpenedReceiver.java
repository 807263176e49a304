/*
 * Turns the opening of a push notification into a start of MainActivity, marked by an extra so it
 * knows the receiver sent it.
 */
package com.solrivel.qyxxcx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrivel.qyxxcx.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * A push notification that the user opened brings MainActivity up on its messages tab.
 */
public class JPushOpenedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			main.putExtra("key_come_from_jpush_receiver", MainActivity.COME_FROM_RECEIVER);
			// NEW_TASK is needed because a receiver's context is not an activity; SINGLE_TOP
			// reuses a MainActivity already on top rather than stacking another.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(main);
		}
	}
}
