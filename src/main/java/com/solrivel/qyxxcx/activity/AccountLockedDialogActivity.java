/*
 * Shows an account-locked message in a dialog-style screen and offers two exits. The message comes
 * from the EXTRA_ACCOUNT_LOCKED_MESSAGE extra. The feedback button opens FeedbackActivity and the
 * cancel button closes this screen.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;

/**
 * 描述: 账号被锁定的提示框.
 */
public class AccountLockedDialogActivity extends CalligraphyActivity implements View.OnClickListener {
    /**
     * Key callers must use to pass the message text; it is read once in onCreate.
     */
    public static final String EXTRA_ACCOUNT_LOCKED_MESSAGE = "EXTRA_ACCOUNT_LOCKED_MESSAGE";

    private String mAccountLockedMessage;

    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);// 点击Activity之外时Activity不关闭
        setContentView(R.layout.account_locked_dialog_activity);

        // 获取数据
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, this stays null and tvMessage is given null text.
            mAccountLockedMessage = intent.getStringExtra(EXTRA_ACCOUNT_LOCKED_MESSAGE);
        }

        initView();
    }

    private void initView() {
        tvMessage = (TextView) findViewById(R.id.tv_message);       // 信息
        tvMessage.setText(mAccountLockedMessage);
        findViewById(R.id.tv_go_2_feedback).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_go_2_feedback) {
            Intent intent = new Intent(AccountLockedDialogActivity.this, FeedbackActivity.class);
            // Adds a boolean flag to the feedback intent; the receiver has to read it under this
            // exact literal key.
            intent.putExtra("EXTRA_FROM_ACCOUNT_LOCKED_DIALOG_ACTIVITY", true);
            startActivity(intent);

            // Finishing after the launch means going back from the feedback screen does not return
            // to this dialog.
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }
}
