/*
 * Shows the detail of one patent, whose id, owning company eid and company name come from the
 * launching intent. With a non-empty patent id, onCreate hides the action bar, binds the title bar
 * and the ten detail fields, then starts a GetPatentDetailInfoTask; with an empty one the screen
 * just closes. The task fetches the detail in the background, and onPostExecute passes it to
 * updateView, which fills the fields only when detail data arrived. The share button builds its
 * target from the company eid and patent id, and the back button closes the screen.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetPatentDetailResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @description 专利信息详情界面
 * 
 */
public class PatentDetailInfoActivity extends CalligraphyActionBarActivity {

    private String mId; // 专利的id
    private String mCompanyId; // 对应公司的eid
    private String mCorpName; // 公司的名称
    private TextView mTvName; // 专利名称
    private TextView mTvRequestNumber; // 申请号
    private TextView mTvRequestDate; // 申请日期
    private TextView mTvOuthorNum; // 发布号
    private TextView mTvOuthorDate; // 发布时间
    private TextView mTvCategoryNum; // 分类号
    private TextView mTvTypeName; // 专利类型
    private TextView mTvPatentPerson; // 专利权利人
    private TextView mTvPatentDesigner; // 设计人
    private TextView mTvPatentBrief;

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare; // 分享按钮
    private TextView tvTitleName; // 标题栏的标题

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	mId = getIntent().getStringExtra("key_patent_id");
	mCompanyId = getIntent().getStringExtra("key_company_eid");
	mCorpName = getIntent().getStringExtra("key_corp_name");
	// Without a patent id the layout is never set and no task starts.
	if (TextUtils.isEmpty(mId)) {
	    finish();
	} else {
	    ActionBar ab = getSupportActionBar();
	    if (ab != null) {
		ab.hide();
	    }
	    setContentView(R.layout.patent_detail_info_layout);
	    initTitleBar(this);
	    mTvName = (TextView) findViewById(R.id.tv_name);
	    mTvRequestNumber = (TextView) findViewById(R.id.tv_request_number);
	    mTvRequestDate = (TextView) findViewById(R.id.tv_request_date);
	    mTvOuthorNum = (TextView) findViewById(R.id.tv_outhor_num);
	    mTvOuthorDate = (TextView) findViewById(R.id.tv_outhor_date);
	    mTvCategoryNum = (TextView) findViewById(R.id.tv_category_num);
	    mTvTypeName = (TextView) findViewById(R.id.tv_type_name);
	    mTvPatentPerson = (TextView) findViewById(R.id.tv_patent_person);
	    mTvPatentDesigner = (TextView) findViewById(R.id.tv_patent_designer);
	    mTvPatentBrief = (TextView) findViewById(R.id.tv_patent_brief);

	    // 获取专利详情数据
	    GetPatentDetailInfoTask getPatentDetailInfoTask = new GetPatentDetailInfoTask();
	    getPatentDetailInfoTask.execute();
	}

    }

    private void initTitleBar(Context context) {
	ivGoBack = (ImageView) findViewById(R.id.iv_back);
	ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
	tvTitleName = (TextView) findViewById(R.id.tv_title_name);
	tvTitleName.setText(getResources().getString(R.string.patent_detail));

	mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Records the share tap as an analytics event, then opens the share sheet.
		MobclickAgent.onEvent(PatentDetailInfoActivity.this,
			"Q0042");
		// The share text pairs the company name with the patent-detail label. The title falls back
		// to the default share title when the preference is unset, and the target is formatted
		// from the company eid, the type patent and the patent id.
		Util.OneKeyShare(
			PatentDetailInfoActivity.this,
			R.drawable.app_share_icon,
			String.format(PatentDetailInfoActivity.this.getResources()
				.getString(R.string.qxb_corp_share_business_content), mCorpName,
				getResources().getString(R.string.patent_detail)),
			mSharedPreferences.getString("key_share_friend_app_title",
				getResources().getString(R.string.qxb_share_title)), String.format(
				PatentDetailInfoActivity.this.getResources().getString(
					R.string.qxb_21_share_type_dtl_id), mCompanyId, "patent", mId),
				"1", "", "");

	    }
	});

	ivGoBack.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
    }

    /**
     * The detail is fetched off the main thread and passed through the patentDetailInfo field. The
     * Integer result is -1 after a BaseException, which shows the load-failure message, and null
     * otherwise.
     */
    private class GetPatentDetailInfoTask extends
            AsyncTask<Void, Void, Integer> {
        private GetPatentDetailResult.PatentDetailInfo patentDetailInfo;
    
        @Override
        protected Integer doInBackground(Void... params) {
            try {
        	GetPatentDetailResult getPatentDetailResult = QXBApplication.getQXBApi()
        			.getPatentDetail(mId);
        	// A null response leaves patentDetailInfo null and the method returns null, so the
        	// fields stay empty and no message appears.
        	if (getPatentDetailResult != null) {
        	    patentDetailInfo = getPatentDetailResult.data;
        	}
            } catch (BaseException e) {
        	// On an exception patentDetailInfo stays null, so the screen keeps its empty fields and
        	// onPostExecute shows the load-failure message.
        	e.printStackTrace();
        	return -1;
            }
            // Null here means only that no exception was thrown, even if no detail came back.
            return null;
        }
    
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Called before the result check, so after a failure updateView receives the null
            // detail and changes nothing.
            updateView(patentDetailInfo);
            if (result != null) {
                Toast.makeText(PatentDetailInfoActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateView(GetPatentDetailResult.PatentDetailInfo patentDetailInfo) {
	// Each field is set directly from the response; a null detail leaves every field as the layout
	// defined it.
	if (patentDetailInfo != null) {
        mTvName.setText(patentDetailInfo.patent_name);
        mTvRequestNumber.setText(patentDetailInfo.request_num);
        mTvRequestDate.setText(patentDetailInfo.request_date);
        mTvOuthorNum.setText(patentDetailInfo.outhor_num);
        mTvOuthorDate.setText(patentDetailInfo.outhor_date);
        mTvCategoryNum.setText(patentDetailInfo.category_num);
        mTvTypeName.setText(patentDetailInfo.type_name);
        mTvPatentPerson.setText(patentDetailInfo.patent_person);
        mTvPatentDesigner.setText(patentDetailInfo.designer);
        mTvPatentBrief.setText(patentDetailInfo.brief);
      }
    }
}
