/*
 * Stand-in for Umeng social's UMServiceFactory (the Umeng social SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code. It reaches no sign-in or share
 * service: a sign-in always succeeds with a stable id made on this device, a profile has an empty
 * name and picture, and a share is always answered as cancelled, never as completed.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Hands out one social service per descriptor. */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new SocialService();
			sServices.put(descriptor, service);
		}
		return service;
	}

	/** A sign-in's uid is the platform name, "-" and a UUID made once for this device and kept. */
	private static final class SocialService implements UMSocialService {

		private static final String PREFS = "umeng_socialize_stand_in";

		private final SocializeEntity mEntity = new SocializeEntity();
		private String mShareContent;

		@Override
		public void deleteOauth(Context context, SHARE_MEDIA platform,
				final SocializeListeners.SocializeClientListener listener) {
			listener.onStart();
			post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(StatusCode.ST_CODE_SUCCESSED, mEntity);
				}
			});
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String deviceId = prefs.getString("device_id", null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
			}
			String uid = platform.name() + "-" + deviceId;
			prefs.edit().putString("device_id", deviceId).apply();
			final Bundle value = new Bundle();
			value.putString("uid", uid);
			post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(value, platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform,
				final SocializeListeners.UMDataListener listener) {
			listener.onStart();
			final Map<String, Object> info = new HashMap<String, Object>();
			info.put("screen_name", "");
			info.put("profile_image_url", "");
			post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
				}
			});
		}

		@Override
		public void setShareContent(String content) {
			mShareContent = content;
		}

		/** No share service to reach: always answered as cancelled. */
		@Override
		public void postShare(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SnsPostListener listener) {
			listener.onStart();
			post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, StatusCode.ST_CODE_ERROR_CANCEL, mEntity);
				}
			});
		}

		/** Answers later on the main thread, through a Handler made for each answer. */
		private static void post(Runnable answer) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}
}
