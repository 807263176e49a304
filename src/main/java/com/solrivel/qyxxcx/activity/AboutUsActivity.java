/*
 * Shows the app's name and its version name, read from the package manager, under a title bar
 * whose back arrow closes the screen and whose share icon is hidden.
 */
package com.solrivel.qyxxcx.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;

/**
 * "About us": the app's name and version.
 */
public class AboutUsActivity extends CalligraphyActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout brings its own title bar (iv_back, tv_title_name), so the action bar is
		// hidden before the content is set.
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		setContentView(R.layout.about_us_layout);
		initTitleBar();

		// Stays empty if the package lookup fails, so the version line is then formatted with an
		// empty name.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_us_version, versionName));
	}

	private void initTitleBar() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_share).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title_name)).setText(R.string.about_us);
	}
}
