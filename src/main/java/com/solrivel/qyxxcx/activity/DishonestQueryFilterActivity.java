/*
 * Collects the filters for a dishonest-party search and passes them to
 * DishonestSearchResultActivity. onCreate prefills the keyword, the ID-card or organization number
 * and the province from Intent extras, so a caller can reopen the form with its earlier values.
 * Tapping the province row opens a single-choice dialog that updates mCurrentProvince. Tapping
 * query checks that the keyword is not empty, then starts the result screen with the three values
 * and closes this one.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.entity.ProvinceInfoList;

public class DishonestQueryFilterActivity extends CalligraphyActionBarActivity implements View.OnClickListener{

    private EditText mEtDishonestyPersonOrCorp;
    private EditText mEtIdcardOrOrganizationNumber;
    private TextView mTvProvince;

    private String mKeywordStr;
    private String mNumber;
    /**
     * Null until a province comes from the Intent or the dialog. It is passed on as it is, so a
     * query may carry no province.
     */
    private ProvinceInfoList.ProvinceInfoNameAndCode mCurrentProvince;
    /**
     * Fetched again each time the dialog opens. The dialog callback reads from it at the position
     * it reports.
     */
    private ProvinceInfoList.ProvinceInfoNameAndCode[] mProvinceArray;
    private TextView tvTitleName;
    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        setContentView(R.layout.dishonest_query_filter_layout);
        initTitleBar(this);
        Intent intent = getIntent();
        mKeywordStr = intent.getStringExtra("key_dishonest_person_or_corp");
        mNumber = intent.getStringExtra("key_dishonest_idcard_or_organization");
        mCurrentProvince = (ProvinceInfoList.ProvinceInfoNameAndCode) intent.getSerializableExtra("key_dishonest_province");

        mEtDishonestyPersonOrCorp = (EditText) findViewById(R.id.et_dishonesty_person_or_corp);
        mEtIdcardOrOrganizationNumber = (EditText) findViewById(R.id.et_idcard_or_organization_number);
        mTvProvince = (TextView) findViewById(R.id.tv_province);

        // setSelection puts the cursor after the restored text. Empty or missing extras leave the
        // fields blank.
        if (!TextUtils.isEmpty(mKeywordStr)) {
            mEtDishonestyPersonOrCorp.setText(mKeywordStr);
            mEtDishonestyPersonOrCorp.setSelection(mKeywordStr.length());
        }

        if (!TextUtils.isEmpty(mNumber)) {
            mEtIdcardOrOrganizationNumber.setText(mNumber);
            mEtIdcardOrOrganizationNumber.setSelection(mNumber.length());
        }

        if (mCurrentProvince != null) {
            mTvProvince.setText(mCurrentProvince.name);
        }

        findViewById(R.id.ll_select_province).setOnClickListener(this);
        findViewById(R.id.tv_query).setOnClickListener(this);

    }

    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.GONE);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.dishonesty_search));
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_province:
                showSelectProvinceDialog();
                break;
            case  R.id.tv_query:
                // Only the keyword is required. The number may be sent as an empty string and the
                // province as null.
                if (TextUtils.isEmpty(mEtDishonestyPersonOrCorp.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.dishonesty_person_or_corp_keyword_cannot_be_null, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, DishonestSearchResultActivity.class);
                    // If a DishonestSearchResultActivity is already in the task, CLEAR_TOP removes
                    // the activities above it before this search is delivered. finish then drops
                    // this form as well, so repeated searches do not stack screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_dishonest_person_or_corp", mEtDishonestyPersonOrCorp.getText().toString());
                    intent.putExtra("key_dishonest_idcard_or_organization", mEtIdcardOrOrganizationNumber.getText().toString());
                    intent.putExtra("key_dishonest_province", mCurrentProvince);
                    startActivity(intent);
                    finish();
                }

                break;
        }
    }
    /**
     * Preselects the current province by matching it with equals against the list. With no current
     * province or no match, checkedItem stays -1 and nothing is checked. provinceStrList must line
     * up index for index with provinceList, since the chosen position is read back from
     * mProvinceArray.
     */
    private void showSelectProvinceDialog() {
        mProvinceArray = ProvinceInfoList.getInstance().provinceList;
        int checkedItem = -1;
        if (mCurrentProvince != null) {
            for (int i = 0, len = mProvinceArray.length; i < len; i++) {
                if (mCurrentProvince.equals(mProvinceArray[i])) {
                    checkedItem = i;
                    break;
                }
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(ProvinceInfoList.getInstance().provinceStrList, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, picking position 3 stores mProvinceArray[3] and shows its
                        // name. The dialog closes on the first tap and has no confirm button.
                        mCurrentProvince = mProvinceArray[which];
                        mTvProvince.setText(mCurrentProvince.name);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

    }
}
