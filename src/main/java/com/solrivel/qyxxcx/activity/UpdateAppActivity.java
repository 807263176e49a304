/*
 * Shows an app update prompt built entirely from values stored in default SharedPreferences: the
 * forced flag, the download URL and the change log. showUpdate reads them once in onCreate and
 * chooses between the forced and the optional button layouts; the forced flag also disables the
 * back key. Either update control re-enables the system download provider if it is off, then hands
 * the URL to DownloadUtil. The cancel control just finishes.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.DownloadUtil;

public class UpdateAppActivity extends CalligraphyActivity implements View.OnClickListener {
    private TextView mTvUpdateNote;
    private TextView mTvCancel;
    private TextView mTvUpdateNow;
    private TextView mTvUpdate;
    private LinearLayout mLlForceUpdate;
    private LinearLayout mLlSelectUpdate;
    private boolean mUpdateForce;
    private String mUpdateUrl;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists from API 11 on; turning it off keeps a touch outside the
        // window from closing the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.app_update);
        mTvUpdateNote = (TextView)findViewById(R.id.tv_update_note);
        mTvCancel = (TextView)findViewById(R.id.btn_cancel);
        mTvUpdateNow = (TextView)findViewById(R.id.tv_force_update);
        mTvUpdate = (TextView)findViewById(R.id.btn_update);
        mLlForceUpdate = (LinearLayout)findViewById(R.id.ll_force_update);
        mLlSelectUpdate = (LinearLayout)findViewById(R.id.ll_select_update);

        mTvCancel.setOnClickListener(this);
        mTvUpdateNow.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
        showUpdate();
    }

    private void showUpdate() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing keys fall back to an optional update, an empty URL and an empty change log.
        mUpdateForce = sp.getBoolean("key_update_force_update", false);
        mUpdateUrl = sp.getString("key_update_url", "");
        String changeLog = sp.getString("key_update_change_log", "");
        if (mUpdateForce) {
            mLlForceUpdate.setVisibility(View.VISIBLE);
            mLlSelectUpdate.setVisibility(View.GONE);
        } else {
            mLlForceUpdate.setVisibility(View.GONE);
            mLlSelectUpdate.setVisibility(View.VISIBLE);
        }
        mTvUpdateNote.setText(changeLog);
    }

    @Override
    public void onBackPressed() {
        // In forced mode the back key does nothing, so the prompt cannot be dismissed that way.
        if (! mUpdateForce) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_update || id == R.id.tv_force_update) {
            // With an empty URL, tapping either update control does nothing.
            if (!TextUtils.isEmpty(mUpdateUrl)) {
                try {
                    // An active package reports ENABLED or DEFAULT. Any other state, such as
                    // disabled, is reset to DEFAULT with flags 0 before downloading. Exceptions,
                    // for example when the package is missing or this app may not change it, are
                    // only logged, and the download is still attempted.
                    int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                    if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
                    getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadUtil.go2DownloadApk(this, mUpdateUrl, mUpdateForce, true);
            }
        }
    }
}
