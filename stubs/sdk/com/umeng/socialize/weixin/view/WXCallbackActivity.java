/*
 * Stand-in for Umeng social's WXCallbackActivity (the Umeng social SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** The WeChat callback screen: there is no WeChat answer to hand on here, so it just closes. */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
