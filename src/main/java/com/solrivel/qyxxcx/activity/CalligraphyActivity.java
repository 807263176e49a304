package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The base of every activity: Calligraphy fonts (configured in QXBApplication) and the analytics
 * session.
 */
public class CalligraphyActivity extends AppCompatActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
