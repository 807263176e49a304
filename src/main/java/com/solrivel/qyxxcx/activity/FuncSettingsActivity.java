/*
 * Shows a settings screen with one checkable row that stores its state as the boolean
 * "pref_share_enable" in the default shared preferences, which JobsPagingActivity reads to decide
 * whether to show its share button. onCreate sets up the title bar and the row's starting state
 * from the preference, and onStart attaches the click handler that flips the row and the stored
 * value together.
 */
package com.solrivel.qyxxcx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;

public class FuncSettingsActivity extends CalligraphyActionBarActivity {

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;
    private CheckedTextView mCtvShare;

    /**
     * Static helper so callers can open this screen from any activity without building the Intent
     * themselves.
     */
    public static void actionFuncSettings(Activity activity) {

        Intent intent = new Intent(activity, FuncSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_func_settings);

        initTitleBar(this);
        initView();
    }

    @Override
    protected void onStart() {

        super.onStart();

        setListener();
    }

    private void initView() {

        mCtvShare = (CheckedTextView) findViewById(R.id.ctv_share);

        // A missing key reads as false, so sharing stays off until the user turns it on here.
        mCtvShare.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("pref_share_enable", false));
    }

    private void setListener() {

        mCtvShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Takes the current state from the view rather than the preference, then writes
                // the inverse to both. commit() writes synchronously, so the next screen to open
                // sees the new value.
                boolean isChecked = mCtvShare.isChecked();
                mCtvShare.setChecked(!isChecked);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("pref_share_enable", !isChecked).commit();
            }

        });
    }

    private void initTitleBar(Context context) {

        ivGoBack = (ImageView) findViewById(R.id.iv_back);

        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        // The share icon is hidden on this screen.
        ivTitleBarShare.setVisibility(View.GONE);

        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("\u529f\u80fd\u8bbe\u7f6e");
    }

}
