/*
 * Shows the reviews of one company, named by the "key_corp_id" extra, and lets a logged-in user
 * post a new one. A GetCompanyEvaluationTask fetches the list off the main thread into
 * mCompanyEvaluationItems, then hands that array to CompanyEvaluationAdapter. Its start and end
 * switch both swipe-refresh spinners through mHandler. Pulling either layout calls onRefresh,
 * which starts a new fetch only when no earlier one is pending or running. Tapping the title-bar
 * icon opens the review dialog, going through LoginAccountActivity first when no account is logged
 * in, and a successful PostEvaluationTask triggers a fresh fetch.
 */
package com.solrivel.qyxxcx.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.EvaluateListResult;
import com.solrivel.qyxxcx.api.EvaluateListResult.Data;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.RoundRectImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/** 公司点评 */
public class CompanyEvaluationActivity extends CalligraphyActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Result codes from doInBackground: GetCompanyEvaluationTask returns FAILED or null, and
     * PostEvaluationTask returns FAILED or SUCCESS.
     */
    private final static int FAILED = -1;
    private final static int SUCCESS = 0;

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;

    /**
     * Refresh layout used as the list's empty view, so pull-to-refresh still works while there are
     * no reviews; mHandler keeps its spinner in step with mSwipeRefreshLayout.
     */
    private SwipeRefreshLayout mSwipeRefreshLayoutEmpty;
    /**
     * Request code for LoginAccountActivity; onActivityResult opens the review dialog only when
     * this code comes back with RESULT_OK.
     */
    private final static int GO_2_LOGIN_FOR_REVIEW = 20;

    /**
     * Listener for the empty-view layout that delegates to the activity's own onRefresh, so both
     * layouts share one guard against overlapping fetches.
     */
    private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            CompanyEvaluationActivity.this.onRefresh();
        }
    };

    private ListView mCompanyEvaluationListView;
    private CompanyEvaluationAdapter mAdapter;

    /**
     * Written by the fetch task on its background thread and read in onPostExecute. It stays null
     * until the first successful response, which the adapter shows as zero rows. A failed or null
     * response leaves the previous array in place.
     */
    private Data[] mCompanyEvaluationItems;

    /** 传递进来的主体ID */
    private String mId;

    /** refreshing related start */
    private final static int REFRESH_COMPLETE = 0X110;
    /**
     * Message codes for mHandler: REFRESH_START turns both spinners on and REFRESH_COMPLETE turns
     * them off.
     */
    private final static int REFRESH_START = 0X111;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The most recent fetch task; onRefresh checks its status so a second fetch is not started. A
     * new instance is created each time because an AsyncTask can execute only once.
     */
    private GetCompanyEvaluationTask mGetCompanyEvaluationTask;
    /** refreshing related end */

    /** 获取公司点评 */
    private class GetCompanyEvaluationTask extends AsyncTask<Void, Void, Integer> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Both spinners turn on when mHandler processes this message on the main thread.
            mHandler.sendEmptyMessage(REFRESH_START);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Runs on the background thread. A null response keeps the old items, and only a
                // BaseException counts as failure.
                EvaluateListResult evaluateListResult = QXBApplication.getQXBApi().getEvaluateList(mId);
                if (evaluateListResult != null) {
                    mCompanyEvaluationItems = evaluateListResult.data;
                }
            } catch (BaseException e) {
                e.printStackTrace();
                return FAILED;
            }
            // A non-null result marks a failed fetch, which shows the load-failure message.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the adapter can take the new array and redraw directly;
            // the spinners stop whether or not the fetch failed.
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            mAdapter.setCompanyEvaluationItems(mCompanyEvaluationItems);
            mAdapter.notifyDataSetChanged();
            if (result != null) {
                Toast.makeText(CompanyEvaluationActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the text passed as params[0] as a review of company mId by the logged-in account,
     * behind a non-cancelable progress dialog.
     */
    private class PostEvaluationTask extends AsyncTask<String, Void, Integer>{
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(CompanyEvaluationActivity.this, 0);
            }
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer integer;
            try {
                // The account id is read from the first row of the accounts content provider;
                // index 1 is account_id in the projection below.
                Uri uri = TableContracts.Accounts.CONTENT_URI;
                String[] projection = new String[]{"_id", "account_id"};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String userId = cursor.getString(1);
                    cursor.close();
                    QXBApplication.getQXBApi().postCompanyEvaluations(userId, mId, params[0], null);
                }
                integer = SUCCESS;
            } catch (BaseException e) {
                e.printStackTrace();
                integer = FAILED;
            }
            return integer;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            // On success a fresh GetCompanyEvaluationTask reloads this list. The static flag set
            // below is left for MyEvaluateListActivity to read.
            if(result == SUCCESS){
                mGetCompanyEvaluationTask = new GetCompanyEvaluationTask();
                mGetCompanyEvaluationTask.execute();

                MyEvaluateListActivity.isNeedRefreshEvaluate = true;

            }else {
                Toast.makeText(getApplicationContext(), R.string.post_review_failed, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Created on the main thread and drives the spinners of both refresh layouts; messages other
     * than the two refresh codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayoutEmpty.setRefreshing(false);
                    break;
                case REFRESH_START:
                    mSwipeRefreshLayout.setRefreshing(true);
                    mSwipeRefreshLayoutEmpty.setRefreshing(true);
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a company id there is nothing to load, so the activity closes before any view is
        // set up.
        mId = getIntent().getStringExtra("key_corp_id");
        if (TextUtils.isEmpty(mId)) {
            finish();
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setContentView(R.layout.company_evaluation_layout);
            // The layout must be set before initTitleBar and the findViewById calls below, which
            // look up its views.
            initTitleBar(this);

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh_empty);
            mSwipeRefreshLayoutEmpty.setOnRefreshListener(mEmptyOnRefreshListener);

            mCompanyEvaluationListView = (ListView) findViewById(R.id.lv_company_evaluation);
            // With no rows the list hides itself and shows the empty-view refresh layout instead.
            mCompanyEvaluationListView.setEmptyView(mSwipeRefreshLayoutEmpty);
            // mCompanyEvaluationItems is still null here, so the adapter starts with zero rows
            // until the first fetch completes.
            mAdapter = new CompanyEvaluationAdapter(this, mCompanyEvaluationItems);
            mCompanyEvaluationListView.setAdapter(mAdapter);

            // 获取公司点评列表
            mGetCompanyEvaluationTask = new GetCompanyEvaluationTask();
            mGetCompanyEvaluationTask.execute();
        }

    }

    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        // The title bar's share icon is reused as the button that opens the review dialog.
        ivTitleBarShare.setImageResource(R.drawable.reviews);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.company_rates));

        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users go to the login screen first; onActivityResult opens the dialog
                // once that login succeeds.
                if(Util.isAccountLogin(CompanyEvaluationActivity.this)){
                    showReviewDialog();
                }else{
                    Intent intent = new Intent(CompanyEvaluationActivity.this, LoginAccountActivity.class);
                    startActivityForResult(intent, GO_2_LOGIN_FOR_REVIEW);
                }


            }
        });

        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {

        // 清理所有消息
        mHandler.removeCallbacksAndMessages(null);
        // Pending refresh messages were dropped above, so no spinner update reaches the views
        // after the activity is destroyed.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login falls through to super without opening the dialog.
        if(resultCode == RESULT_OK){
            if(requestCode == GO_2_LOGIN_FOR_REVIEW) {
                showReviewDialog();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new review dialog on each call. Sending non-blank text starts a PostEvaluationTask
     * and closes the dialog; blank text only shows a hint.
     */
    private void showReviewDialog(){

        View reviewView = LayoutInflater.from(CompanyEvaluationActivity.this).inflate(R.layout.corp_comment_dialog, null);
        final EditText etReview = (EditText)reviewView.findViewById(R.id.et_comment);
        View reviewContainer = reviewView.findViewById(R.id.ll_comment_container);
        TextView tvSend = (TextView)reviewView.findViewById(R.id.tv_send);
        final AlertDialog dlg = new AlertDialog.Builder(CompanyEvaluationActivity.this)
                .setView(reviewView)
                .create();

        reviewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etReview.requestFocus();
                // Moves the cursor to the end of any text already typed, then shows the keyboard.
                etReview.setSelection(etReview.getText().toString().length());
                Util.showSoftKeyBoard(CompanyEvaluationActivity.this, etReview);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is trimmed, so input of only spaces counts as
                // empty.
                String content = etReview.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(getApplicationContext(), R.string.please_input_review_content, Toast.LENGTH_SHORT).show();
                }else {
                    MobclickAgent.onEvent(getApplicationContext(), "Q0034");
                    new PostEvaluationTask().execute(content);
                    dlg.dismiss();
                }

            }
        });

        etReview.requestFocus();
        // The keyboard is requested once, 300 ms after scheduling, by which time dlg.show below
        // has run. Cancelling the Timer inside its own task ends the Timer's thread after this
        // single run.
        final Timer timer  = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Util.showSoftKeyBoard(CompanyEvaluationActivity.this, etReview);
                timer.cancel();
            }
        }, 300);
        dlg.show();
    }

    @Override
    public void onRefresh() {
        // A task that is PENDING or RUNNING makes the gesture a no-op; the spinner it started is
        // cleared when that task completes.
        if (mGetCompanyEvaluationTask != null && mGetCompanyEvaluationTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        } else {
            // 获取公司点评列表
            mGetCompanyEvaluationTask = new GetCompanyEvaluationTask();
            mGetCompanyEvaluationTask.execute();
        }
    }

    /**
     * Renders one row per review from its own array reference. The activity replaces that
     * reference through setCompanyEvaluationItems and then calls notifyDataSetChanged.
     */
    private class CompanyEvaluationAdapter extends BaseAdapter {
        private Context mContext;
        private Data[] mCompanyEvaluationItems;

        private ImageDownLoader mImageDownLoader;

        public CompanyEvaluationAdapter(Context context, Data[] companyEvaluationItems) {
            mContext = context;
            mCompanyEvaluationItems = companyEvaluationItems;
            // The Handler is created on the thread running this constructor, which is the main
            // thread, since the adapter is built in onCreate.
            mImageDownLoader = ImageDownLoader.getInstance(new Handler());
        }

        public void setCompanyEvaluationItems(Data[] companyEvaluationItems) {
            mCompanyEvaluationItems = companyEvaluationItems;
        }

        @Override
        public int getCount() {
            // A null array, as before the first fetch, gives an empty list.
            return mCompanyEvaluationItems != null ? mCompanyEvaluationItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCompanyEvaluationItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.company_evaluation_item, null);
                holder = new ViewHolder();
                holder.dividerTop = convertView.findViewById(R.id.divider_top);
                holder.imgPhoto = (RoundRectImageView) convertView.findViewById(R.id.img_photo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the top divider; the visibility is set on every bind
            // because row views are recycled.
            if (position == 0) {
                holder.dividerTop.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.GONE);
            }
            EvaluateListResult.Data info = (EvaluateListResult.Data) mCompanyEvaluationItems[position];

            // Resetting to the default face first keeps a recycled row from showing the previous
            // review's avatar while the new one loads. Rows without a photo URL keep this image.
            holder.imgPhoto.setImageResource(R.drawable.myface);

            if(!TextUtils.isEmpty(info.photourl)){
                // The local cache path is the avatar directory plus the URL-encoded photo URL, so
                // each distinct URL maps to its own file name.
                String avatarPath = Const.DIR_AVATAR +  Util.urlEncode(info.photourl);
                mImageDownLoader.load(avatarPath, info.photourl, holder.imgPhoto, true, new ImageDownLoader.LoadCallback() {
                    @Override
                    public void onLoad(Bitmap bmp, View iv, int errorCode) {
                        // A failed download gives a null bitmap, and the row falls back to the
                        // default face.
                        if (bmp != null) {
                            ((ImageView) iv).setImageBitmap(bmp);
                        } else {
                            ((ImageView) iv).setImageResource(R.drawable.myface);
                        }
                    }
                });
            }

            holder.tvName.setText(info.name);
            holder.tvDate.setText(info.date);
            holder.tvContent.setText(info.content);

            return convertView;
        }

        private class ViewHolder {
            View dividerTop;
            RoundRectImageView imgPhoto;
            TextView tvName;
            TextView tvDate;
            TextView tvContent;

        }
    }

}
