/*
 * Checks under Robolectric the quota reward that Util.OneKeyShare grants: a shadow replaces the
 * share service's postShare so every share reports success at once. The test then reads the
 * resulting quota from the app's preferences. Starting from a default of 10 and an increase of 5,
 * a completed share must leave 15.
 */
package com.solrivel.qyxxcx.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.AboutUsActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** Test code alone makes the share stand-in report a completed share. */
	@Implements(className = "com.umeng.socialize.controller.UMServiceFactory$SocialService", isInAndroidSdk = false)
	public static class CompletedShare {
		/**
		 * Calls the listener synchronously with the success code and an empty entity, so the
		 * completion handler runs inside the dialog's item click.
		 */
		@Implementation
		public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, new SocializeEntity());
		}
	}

	private int shareForChainQuota() {
		// The AboutUsActivity serves only as the activity context passed to OneKeyShare.
		Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("default_chain_number", "10").putString("increase_chain_number", "5").commit();
		Util.OneKeyShare(activity, R.drawable.app_share_icon, "content", "title", "http://127.0.0.1/", "10000", "save_chain_sp", "");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picking item 0 starts the share, which the shadow completes at once; idling the main
		// looper then runs any work that was posted to it.
		dialog.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences quotas = activity.getSharedPreferences("chain_clan_sharedpreferences", Context.MODE_PRIVATE);
		// The default of -1 shows the quota was never written; 10 plus 5 gives the 15 expected.
		return quotas.getInt("save_chain_sp", -1);
	}

	@Test
	@Config(shadows = CompletedShare.class)
	public void completedShareAddsTheRewardToTheQuota() {
		assertEquals(15, shareForChainQuota());
	}
}
