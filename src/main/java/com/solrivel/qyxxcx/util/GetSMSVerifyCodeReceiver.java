/*
 * Scans incoming SMS text for a verification code and broadcasts the first one found to the
 * registration screen.
 */
package com.solrivel.qyxxcx.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.solrivel.qyxxcx.activity.RegisterAccountActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED, takes the 4 to 6 digit verification code out
 * of the message and hands it to RegisterAccountActivity's receiver.
 */
public class GetSMSVerifyCodeReceiver extends BroadcastReceiver {

	/**
	 * No digit may touch the match on either side, so a longer number gives nothing: "order
	 * 12345678" yields no code, while "code 4821." yields 4821.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		// A long message arrives in several parts; joining their bodies first lets a code split
		// across parts be found.
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			// setPackage keeps the broadcast inside this app.
			context.sendBroadcast(new Intent(RegisterAccountActivity.ACTION)
					.setPackage(context.getPackageName())
					.putExtra("verifyCode", matcher.group()));
		}
	}
}
