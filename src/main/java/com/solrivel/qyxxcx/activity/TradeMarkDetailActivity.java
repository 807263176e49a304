/*
 * Shows the details of one trademark whose id arrives in the launching intent, and finishes at
 * once when that id is empty. onCreate sets up the title bar, binds the views and starts the
 * optional icon download, then runs QueryTradeMarkDeatailTask, which fetches the record off the
 * main thread and stores it in mDeatilData. When the task reports status 1 with data,
 * updateUIByResult copies the text fields into the views and builds one inflated row per
 * registration step and one per product. The Handler passed to the image loader is cleared in
 * onDestroy.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.TrademarkDetailResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

public class TradeMarkDetailActivity extends CalligraphyActionBarActivity {
    private String mId;
    private TextView mTvTradeName;
    private TextView mTvTradeType;
    private TextView mTvRegNum;
    private TextView mTvStatus;
    private TextView mTvApplyTime;
    private TextView mTvPeriodTime;

    private LinearLayout mLayoutSteps;
    private LinearLayout mLayoutProducts;

    private TextView mTvAgent;
    private View mStepParentView;
    private View mProductsParentView;
    private LayoutInflater mInflater;
    private String mImagePath;
    private String mImageUrl;
    private ImageView mIvImageIcon;

    /**
     * Written by the background task and read by updateUIByResult after onPostExecute; stays null
     * until a result that carries data arrives.
     */
    private TrademarkDetailResult.TrademarkDetail mDeatilData;
    /**
     * Created while the activity is constructed on the main thread, so work posted through it runs
     * on the UI thread; onDestroy drops whatever is still queued on it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_mark_detail);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        initTitleBar(this);
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra("EXTRA_KEY_ID_TRADE_MARK_DETAIL");
            mImagePath = intent.getStringExtra("EXTRA_KEY_ICON_PATH_TRADE_MARK_DETAIL");
            mImageUrl = intent.getStringExtra("EXTRA_KEY_URL_TRADE_MARK_DETAIL");
            // An empty or missing id finishes the activity and returns before any view lookup or
            // network call.
            if (TextUtils.isEmpty(mId)) {
                finish();
                return;
            }
        }
        // Views must be bound before the task starts, because onPostExecute writes straight into
        // them.
        initUIComponent();
        QueryTradeMarkDeatailTask syncTask = new QueryTradeMarkDeatailTask();
        syncTask.execute();
    }

    private void initUIComponent() {
        mIvImageIcon = (ImageView)findViewById(R.id.iv_trade_mark_image);
        loadImageIcon(mIvImageIcon);
        mTvTradeName = (TextView)findViewById(R.id.tv_trade_mark_name);
        mTvTradeType = (TextView)findViewById(R.id.tv_trade_mark_type);
        mTvRegNum = (TextView)findViewById(R.id.tv_trade_mark_regnum);
        mTvStatus = (TextView)findViewById(R.id.tv_trade_mark_status);
        mTvApplyTime = (TextView)findViewById(R.id.tv_trade_mark_apply_date);
        mTvPeriodTime = (TextView)findViewById(R.id.tv_trade_mark_period);
        mLayoutSteps = (LinearLayout)findViewById(R.id.ll_trade_mark_steps);
        mLayoutProducts = (LinearLayout)findViewById(R.id.ll_detail_trade_mark_products);
        mStepParentView = findViewById(R.id.ll_trade_mark_steps_parent);
        mProductsParentView = findViewById(R.id.ll_detail_trade_mark_products_parent);
        mTvAgent = (TextView)findViewById(R.id.tv_trade_mark_agent);
    }

    private void loadImageIcon(ImageView iv) {
        ImageDownLoader imageLoader = ImageDownLoader.getInstance(mHandler);
        // The icon is requested only when a path was passed in; otherwise the layout's own image
        // stays. The callback ignores errorCode and leaves the view untouched when no bitmap comes
        // back.
        if (!TextUtils.isEmpty(mImagePath)) {
            imageLoader.load(mImagePath, mImageUrl, iv, true, new ImageDownLoader.LoadCallback() {
                @Override
                public void onLoad(Bitmap bmp, View iv, int errorCode) {
                    if (bmp != null) {
                        ((ImageView) iv).setImageBitmap(bmp);
                    }
                }
            });
        }
    }

    private void initTitleBar(Context context) {
        SharedPreferences mSharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
        ImageView ivGoBack=(ImageView)findViewById(R.id.iv_back);
        final ImageView ivTitleBarShare=(ImageView)findViewById(R.id.iv_share);
        final TextView tvTitleName=(TextView)findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.trade_mark_detail_title));

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TradeMarkDetailActivity.this,"Q0042");
                // Share description and title come from default preferences under the two keys
                // below, and fall back to string resources when those keys are absent.
                Util.OneKeyShare(
                        TradeMarkDetailActivity.this,
                        R.drawable.app_share_icon,
                        mSharedPreferences.getString("key_share_friend_app_desc", context.getString(R.string.qxb_share_content)),
                        mSharedPreferences.getString("key_share_friend_app_title", context.getString(R.string.qxb_share_title)),
                        context.getString(R.string.qxb_share_url), "2","","");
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
     * Each text view is overwritten only when its field is non-empty, so empty fields keep
     * whatever the layout already shows. The type view is the exception: it is always set,
     * possibly to an empty string.
     */
    private void updateUIByResult() {
        if (!TextUtils.isEmpty(mDeatilData.name)) {
            mTvTradeName.setText(mDeatilData.name);
        }
        String typeName = "";
        if (TextUtils.isEmpty(mDeatilData.type_num)) {
            if (TextUtils.isEmpty(mDeatilData.type_name)) {
                typeName = "";
            } else {
                typeName = mDeatilData.type_name;
            }
        } else {
            // With a number the label is "number-name". For example, type_num "25" with type_name
            // "Clothing" gives "25-Clothing", while "25" with no name gives "25-". Without a
            // number the label is the bare name or an empty string.
            typeName = mDeatilData.type_num + "-" + (TextUtils.isEmpty(mDeatilData.type_name) ? "" : mDeatilData.type_name);
        }
        mTvTradeType.setText(typeName);
        if (!TextUtils.isEmpty(mDeatilData.reg_number)) {
            mTvRegNum.setText(mDeatilData.reg_number);
        }
        if (!TextUtils.isEmpty(mDeatilData.status)) {
            mTvStatus.setText(mDeatilData.status);
        }
        if (!TextUtils.isEmpty(mDeatilData.apply_date)) {
            mTvApplyTime.setText(mDeatilData.apply_date);
        }
        if (!TextUtils.isEmpty(mDeatilData.period)) {
            mTvPeriodTime.setText(mDeatilData.period);
        }
        if (!TextUtils.isEmpty(mDeatilData.agent)) {
            mTvAgent.setText(mDeatilData.agent);
        }

        // Rows are appended after any existing children, so calling this twice would duplicate
        // them; the task runs once per onCreate.
        addViewToSteps();
        addViewToProduct();
    }

    /**
     * Builds a vertical timeline with one inflated row per step, added to mLayoutSteps in array
     * order. A null or empty steps array adds nothing.
     */
    private void addViewToSteps() {
        if (mDeatilData.steps != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(this);
            }
            int length = mDeatilData.steps.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    TrademarkDetailResult.StepData info = mDeatilData.steps[i];
                    // Inflated with the parent for layout params but attachToRoot false, so the
                    // row is added explicitly at the end of the loop.
                    View childLLView = mInflater.inflate(R.layout.item_trade_mark_detail_progress, mLayoutSteps, false);
                    View line = childLLView.findViewById(R.id.id_time_line);
                    View marginLine = childLLView.findViewById(R.id.line_margin);
                    View matchLine = childLLView.findViewById(R.id.line_match);
                    TextView tvDate = (TextView) childLLView.findViewById(R.id.tv_step_date);
                    TextView tvStatus = (TextView) childLLView.findViewById(R.id.tv_step_status);
                    if (i == 0) {
                        // The first row hides its connecting line with INVISIBLE rather than GONE,
                        // so the line keeps its space and the rows stay aligned.
                        line.setVisibility(View.INVISIBLE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    // Every row but the last shows the inset divider. The last one shows the
                    // full-width divider instead. With a single step, that row both hides its line
                    // and uses the full-width divider.
                    if (i == (length - 1)) {
                        marginLine.setVisibility(View.GONE);
                        matchLine.setVisibility(View.VISIBLE);
                    } else {
                        marginLine.setVisibility(View.VISIBLE);
                        matchLine.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(info.date)) {
                        tvDate.setText(info.date);
                    }
                    if (!TextUtils.isEmpty(info.step)) {
                        tvStatus.setText(info.step);
                    }
                    mLayoutSteps.addView(childLLView);
                }
            }
        }
    }

    /**
     * Builds one row per product in mLayoutProducts, using the same inset-divider and
     * full-width-divider rule as the steps list. A null or empty products array adds nothing.
     */
    private void addViewToProduct() {
        if (mDeatilData.products != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(this);
            }
            int length = mDeatilData.products.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    View childLLView = mInflater.inflate(R.layout.item_trade_mark_detail_products, mLayoutProducts, false);
                    TextView tv = (TextView) childLLView.findViewById(R.id.tv_products_type_with_num);
                    View lineMargin = childLLView.findViewById(R.id.line_margin);
                    View lineMatch = childLLView.findViewById(R.id.line_match);
                    if (i == (length - 1)) {
                        lineMargin.setVisibility(View.GONE);
                        lineMatch.setVisibility(View.VISIBLE);
                    } else {
                        lineMargin.setVisibility(View.VISIBLE);
                        lineMatch.setVisibility(View.GONE);
                    }
                    TrademarkDetailResult.ProductsData info = mDeatilData.products[i];
                    String tempStr = "";
                    if (TextUtils.isEmpty(info.name)) {
                        tempStr = "";
                    } else {
                        tempStr = info.name;
                    }
                    // Name "Shoes" with num "2501" gives "Shoes ( 2501 )". A name with no num
                    // gives "Shoes (  )". No name with num "2501" gives "2501", and neither field
                    // gives an empty row text.
                    if (!TextUtils.isEmpty(tempStr)) {
                        tempStr = tempStr + " ( " + (TextUtils.isEmpty(info.num) ? "" : info.num) + " )";
                    } else {
                        if (TextUtils.isEmpty(info.num)) {
                            tempStr = "";
                        } else {
                            tempStr = info.num;
                        }
                    }

                    tv.setText(tempStr);
                    mLayoutProducts.addView(childLLView);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so queued work
        // does not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    class QueryTradeMarkDeatailTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays 0 when the API returns null, which onPostExecute turns into the error toast. A
            // BaseException replaces it with the exception's own code.
            int resultCode = 0;
            TrademarkDetailResult resultInfo = new TrademarkDetailResult(null);
            try {
                resultInfo =QXBApplication.getQXBApi().getTradeMarkDetailDataList(mId);
                if (resultInfo != null) {
                    resultCode = resultInfo.status;
                    mDeatilData = resultInfo.data;
                }
            } catch (BaseException e) {
                resultCode = e.code;
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            // Only 1 counts as success, and even then nothing is drawn without data. A code of 0
            // shows the generic error toast, and any other code, such as a non-zero one taken from
            // a BaseException, is ignored without feedback.
            if(resultCode == 1) {
                if (mDeatilData != null) {
                    updateUIByResult();
                }
            } else if (resultCode == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_code_hint_1), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
