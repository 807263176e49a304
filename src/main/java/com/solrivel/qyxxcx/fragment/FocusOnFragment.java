/*
 * Lists the enterprises the logged-in account has collected and lets the user open one or remove
 * it from the collection. On each resume that needs a refresh, the account table is read through a
 * loader; its account id is stored in mUserId and starts a fetch task. The fetch task gets the
 * list from the API, writes the joined ids back into the account row and hands the array to the
 * adapter. The click listeners and getView share one boolean array of per-row cancel-button flags,
 * which the adapter rebuilds whenever it gets a new list. A successful removal restarts the
 * account loader, which runs the fetch again.
 */
package com.solrivel.qyxxcx.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.api.CollectEnterpriseResult;
import com.solrivel.qyxxcx.api.GetMyCollectedEnterprisesResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

public class FocusOnFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so one value is shared by every instance; other code can set it to true to make the
     * next onResume reload, and onResume sets it back to false after each check.
     */
    public static boolean isNeedRefresh = true;

    private FrameLayout mFlLoginContent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout mSwipeRefreshLayoutEmpty;
    private View mLlLoginHint;
    private ListView mLvCollectedEnterprise;

    private AccountLoaderCallbacks mAccountLoaderCallbacks;
    private GetMyCollectedEnterprisesTask mGetMyCollectedEnterprisesTask;
    private RemoveCollectEnterpriseTask mRemoveCollectEnterpriseTask;
    private String mUserId;

    /**
     * One loader id serves initLoader, restartLoader and destroyLoader, so all three act on the
     * same account query.
     */
    final int LOADER_ACCOUNT = 101;
    private CollectedEnterpriseAdapter mAdapter;
    /**
     * Written on the background thread by the fetch task, then passed to the adapter in
     * onPostExecute; it stays null until the first fetch returns data.
     */
    private GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo[] mCollectedEnterpriseItems;
    /**
     * One flag per list row, all false when rebuilt; the long-click handler keeps at most one
     * true; it stays null until the adapter first receives a non-null list.
     */
    private boolean[] mCollectedIsCancelFocusVisible;

    private ImageView ivGoBack;
    private TextView tvTitleName;
    private ImageView ivTitleBarShare;// 分享

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_focuson, container, false);
        initTitleBar(getActivity(), rootView);// 标题栏初始化
        mLlLoginHint = rootView.findViewById(R.id.ll_login_hint);
        mFlLoginContent = (FrameLayout) rootView.findViewById(R.id.fl_login_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe_refresh_empty);
        // The empty-state layout uses a separate listener that forwards to onRefresh, so pulling
        // on an empty screen runs the same guarded fetch.
        mSwipeRefreshLayoutEmpty.setOnRefreshListener(mEmptyOnRefreshListener);
        mLvCollectedEnterprise = (ListView) rootView.findViewById(R.id.lv_collected_enterprise);
        // Because getCount returns 0 while the list is null, the empty refresh layout is what the
        // user sees before the first fetch completes.
        mLvCollectedEnterprise.setEmptyView(mSwipeRefreshLayoutEmpty);
        mLlLoginHint.setOnClickListener(this);

        return rootView;
    }

    /**
     * 标题栏初始化
     * @param context
     * @param view
     */
    private void initTitleBar(Context context, View view) {
        ivGoBack = (ImageView) view.findViewById(R.id.iv_back);
        ivGoBack.setVisibility(View.GONE);
        ivTitleBarShare = (ImageView) view.findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.GONE);
        tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.focus_on));
        // Raw pixel padding, applied after the back button is hidden.
        tvTitleName.setPadding(30,0,0,0);
    }

    private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            FocusOnFragment.this.onRefresh();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation the item array is still null, so the adapter reports no rows until
        // GetMyCollectedEnterprisesTask delivers a list.
        mAdapter = new CollectedEnterpriseAdapter(getActivity(), mCollectedEnterpriseItems);
        mLvCollectedEnterprise.setAdapter(mAdapter);
        mLvCollectedEnterprise.setOnItemClickListener(mCollectedEnterpriseClickListener);
        mLvCollectedEnterprise.setOnItemLongClickListener(mCollectedEnterpriseLongClickListener);
    }

    private AdapterView.OnItemClickListener mCollectedEnterpriseClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap has three outcomes: if this row shows its cancel button, hide it; else if any
            // other row shows one, hide them all; only when none is shown does the tap open the
            // detail screen. Example: flags [false, true, false], tap row 0 resets to all false
            // without navigating; a second tap on row 0 opens the detail.
            boolean isCancelVisible = mCollectedIsCancelFocusVisible[position];
            if (isCancelVisible) {
                mCollectedIsCancelFocusVisible[position] = false;
                mAdapter.notifyDataSetChanged();
            } else {
                boolean hasVisibleItem = false;
                final int len = mCollectedIsCancelFocusVisible.length;
                for (int i = 0; i < len; i++) {
                    // The loop stops at the first true flag, so hasVisibleItem ends true exactly
                    // when some row shows its cancel button.
                    hasVisibleItem = mCollectedIsCancelFocusVisible[i];
                    if (hasVisibleItem) {
                        break;
                    }
                }
                if (hasVisibleItem) {// 重置
                    for (int i = 0; i < len; i++) {
                        mCollectedIsCancelFocusVisible[i] = false;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo data =
                            (GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo) mLvCollectedEnterprise.getItemAtPosition(position);
                    Intent intent = new Intent(getActivity(), EnterpriseDetailActivity.class);
                    // The enterprise id and name travel to the detail activity as string extras
                    // under these two keys.
                    intent.putExtra("key_corp_id", data.eid);
                    intent.putExtra("key_corp_name", data.name);
                    startActivity(intent);
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener mCollectedEnterpriseLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Long press toggles this row: a shown button is hidden, otherwise every flag is
            // cleared and only this row's is set. Returning true consumes the event, so no click
            // is delivered after the long press.
            boolean isCancelVisible = mCollectedIsCancelFocusVisible[position];
            if (isCancelVisible) {
                mCollectedIsCancelFocusVisible[position] = false;
            } else {
                final int len = mCollectedIsCancelFocusVisible.length;
                for (int i = 0; i < len; i++) {
                    mCollectedIsCancelFocusVisible[i] = false;
                }
                mCollectedIsCancelFocusVisible[position] = true;
            }
            mAdapter.notifyDataSetChanged();
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first resume of each instance forces a reload even if another instance already
        // cleared the shared static flag.
        if (!hasInit) {
            hasInit = true;
            isNeedRefresh = true;
        }
        if (isNeedRefresh) {
                if (Util.isAccountLogin(getActivity())) {// 登录
                    mLlLoginHint.setVisibility(View.GONE);
                    mFlLoginContent.setVisibility(View.VISIBLE);

                    // The first time registers the callbacks with initLoader; later resumes use
                    // restartLoader so the account table is queried again and a changed account is
                    // picked up.
                    if (mAccountLoaderCallbacks == null) {
                        mAccountLoaderCallbacks = new AccountLoaderCallbacks();
                        getActivity().getSupportLoaderManager().initLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
                    } else {
                        getActivity().getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
                    }
                } else {// 未登录
                    // Clearing the id on logout keeps later API calls from using the previous
                    // account.
                    mUserId = null;
                    mLlLoginHint.setVisibility(View.VISIBLE);
                    mFlLoginContent.setVisibility(View.GONE);
                }
                isNeedRefresh = false;
        }
    }
    private boolean hasInit = false;

    private class AccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            Uri uri = TableContracts.Accounts.CONTENT_URI;
            // Column order matters: account_id is index 1, which onLoadFinished reads.
            String[] projection = {
                    "_id",
                    "account_id",
            };
            CursorLoader loader = new CursorLoader(getActivity(), uri, projection, null, null, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
            // Only the first account row is used; an empty or null cursor leaves mUserId unchanged
            // and starts no fetch.
            if (cursor != null && cursor.moveToFirst()) {
                mUserId = cursor.getString(1);
                // A new task is created only when none exists or the last one finished, since an
                // AsyncTask runs once; while one is pending or running, the request is dropped.
                if (mGetMyCollectedEnterprisesTask == null || mGetMyCollectedEnterprisesTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mGetMyCollectedEnterprisesTask = new GetMyCollectedEnterprisesTask();
                    mGetMyCollectedEnterprisesTask.execute();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    @Override
    public void onDestroy() {
        // Drops queued refresh messages so the handler does not touch the swipe layouts after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // The loader exists only if the callbacks were created during a logged-in resume.
        if (mAccountLoaderCallbacks != null)
            getActivity().getSupportLoaderManager().destroyLoader(LOADER_ACCOUNT);
        if (mGetMyCollectedEnterprisesTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither task's
            // UI step runs after destroy.
            mGetMyCollectedEnterprisesTask.cancel(true);
        }
        if (mRemoveCollectEnterpriseTask != null) {
            mRemoveCollectEnterpriseTask.cancel(true);
        }
        super.onDestroy();
    }

    private class GetMyCollectedEnterprisesTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both refresh layouts show the spinner, because either may be the visible one
            // depending on whether the list is empty.
            mHandler.sendEmptyMessage(REFRESH_START);
        }

        /**
         * 查询我收藏的企业列表
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Runs off the main thread with the account id the loader stored; a BaseException
                // skips straight to the catch.
                GetMyCollectedEnterprisesResult mGetMyCollectedEnterprisesResult = QXBApplication.getQXBApi().getMyCollectedEnterprises(mUserId);
                if (mGetMyCollectedEnterprisesResult != null) {
                    // A null result leaves the previous list in place; a result whose data is null
                    // sets the list to null, so the adapter shows the empty view.
                    mCollectedEnterpriseItems = mGetMyCollectedEnterprisesResult.data;

                    if (mCollectedEnterpriseItems != null) {
                        ContentValues values = new ContentValues();
                        // Joins enterprise ids with commas and no trailing separator: ids a, b, c
                        // give "a,b,c"; an empty array stores "".
                        StringBuilder collectedStr = new StringBuilder();
                        for (GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo item : mCollectedEnterpriseItems) {
                            if (collectedStr.length() > 0) {
                                collectedStr.append(",").append(item.eid);
                            } else {
                                collectedStr.append(item.eid);
                            }
                        }

                        values.put("account_collected_id", collectedStr.toString());
                        // Only the account row whose account_id equals mUserId receives the new
                        // collected-id string.
                        getActivity().getContentResolver().update(TableContracts.Accounts.CONTENT_URI, values, "account_id=?", new String[]{mUserId});
                    }
                }
            } catch (BaseException e) {
                // The error is logged and swallowed; onPostExecute still runs, so the spinner
                // stops and the adapter gets whatever list the field holds.
                e.printStackTrace();
            }
            // The Integer result is not read by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached, the result is dropped before touching views
            // or the adapter.
            if (FocusOnFragment.this.getActivity() == null || !FocusOnFragment.this.isAdded()
                    || FocusOnFragment.this.isDetached()) {
                return;
            }
            mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            // Handing the array to the adapter also rebuilds the cancel flags, so every cancel
            // button starts hidden after a refresh.
            mAdapter.setCollectedEnterprise(mCollectedEnterpriseItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_login_hint) {
            Intent intent = new Intent(getActivity(), LoginAccountActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // 查询我收藏的企业列表
        if (mGetMyCollectedEnterprisesTask == null || mGetMyCollectedEnterprisesTask.getStatus() == AsyncTask.Status.FINISHED) {
            mGetMyCollectedEnterprisesTask = new GetMyCollectedEnterprisesTask();
            mGetMyCollectedEnterprisesTask.execute();
        }
    }

    private class CollectedEnterpriseAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Same name as the outer field; after setCollectedEnterprise both refer to the same array.
         */
        private GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo[] mCollectedEnterpriseItems;
        private int cancelBtnWidth;

        public CollectedEnterpriseAdapter(Context context, GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo[] items) {
            mContext = context;
            mCollectedEnterpriseItems = items;
            // Pixel width for 90 dp, used in getView as negative left padding when a row reveals
            // its cancel button.
            cancelBtnWidth = Util.dip2px(mContext, 90);
            setCancelFocusVisible();
        }

        public void setCollectedEnterprise(GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo[] items) {
            mCollectedEnterpriseItems = items;
            setCancelFocusVisible();
        }

        private void setCancelFocusVisible() {
            if (mCollectedEnterpriseItems != null) {
                final int len = mCollectedEnterpriseItems.length;
                // A fresh array sized to the list keeps each flag index aligned with its row; a
                // null list leaves the previous flags as they were.
                mCollectedIsCancelFocusVisible = new boolean[len];
                for (int i = 0; i < len; i++) {
                    mCollectedIsCancelFocusVisible[i] = false;
                }
            }

        }

        @Override
        public int getCount() {
            return mCollectedEnterpriseItems != null ? mCollectedEnterpriseItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // The item click listener reaches this through getItemAtPosition to get the enterprise
            // for the detail screen.
            return mCollectedEnterpriseItems[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; no stable per-enterprise id is reported.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up child views only when no recycled view is supplied; the holder
            // kept in the tag makes later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.focus_on_corp_item, null);
                viewHolder = new ViewHolder();

                viewHolder.container = convertView.findViewById(R.id.ll_container);
                viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                viewHolder.tvCompanyStatus = (TextView) convertView.findViewById(R.id.tv_company_status);
                // Saved once at inflation, before any status styling, so the else branch below can
                // undo code 0 or 1 styling left on a recycled row.
                viewHolder.statusBackground = viewHolder.tvCompanyStatus.getBackground();
                viewHolder.statusTextColors = viewHolder.tvCompanyStatus.getTextColors();
                viewHolder.tvOperName = (TextView) convertView.findViewById(R.id.tv_oper_name);
                viewHolder.tvRegisterCapi = (TextView) convertView.findViewById(R.id.tv_register_capi);
                viewHolder.tvStartDate = (TextView) convertView.findViewById(R.id.tv_start_date);
                viewHolder.tvCancelFocusOn = (TextView) convertView.findViewById(R.id.tv_cancel_focus_on);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GetMyCollectedEnterprisesResult.CollectedEnterpriseInfo info = mCollectedEnterpriseItems[position];
            boolean isCancelVisible = mCollectedIsCancelFocusVisible[position];
            // Negative left padding by cancelBtnWidth shifts the row content left to make room for
            // the shown cancel button; the else branch resets it, which recycled rows need.
            if (isCancelVisible) {
                viewHolder.tvCancelFocusOn.setVisibility(View.VISIBLE);
                viewHolder.container.setPadding(-cancelBtnWidth, 0, 0, 0);
            } else {
                viewHolder.tvCancelFocusOn.setVisibility(View.GONE);
                viewHolder.container.setPadding(0, 0, 0, 0);
            }
            viewHolder.tvCompanyName.setText(info.name);
            viewHolder.tvCompanyStatus.setText(info.enterprise_status);
            // Only status codes 0 and 1 set a style. Any other code restores the background and
            // text color the view had when inflated.
            if (info.status_code == 0) {
                viewHolder.tvCompanyStatus.setBackgroundResource(R.drawable.bg_corner_stroke_214_72_55);
                viewHolder.tvCompanyStatus.setTextColor(getResources().getColor(R.color.color_214_72_55));
            } else if (1 == info.status_code) {
                viewHolder.tvCompanyStatus.setBackgroundResource(R.drawable.bg_corner_stroke_64_139_225);
                viewHolder.tvCompanyStatus.setTextColor(getResources().getColor(R.color.color_64_139_225));
            } else {
                viewHolder.tvCompanyStatus.setBackgroundDrawable(viewHolder.statusBackground);
                viewHolder.tvCompanyStatus.setTextColor(viewHolder.statusTextColors);
            }
            viewHolder.tvOperName.setText(info.oper_name);
            viewHolder.tvRegisterCapi.setText(info.regist_capi);
            viewHolder.tvStartDate.setText(info.regist_date);

            // A new listener is set on every bind so the captured info always matches the row
            // currently shown in this recycled view.
            viewHolder.tvCancelFocusOn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports an analytics event to MobclickAgent before the removal starts.
                    MobclickAgent.onEvent(mContext, "Q0029");
                    // Only one removal runs at a time; taps while one is in progress are ignored.
                    if (mRemoveCollectEnterpriseTask == null || mRemoveCollectEnterpriseTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mRemoveCollectEnterpriseTask = new RemoveCollectEnterpriseTask(info.eid);
                        mRemoveCollectEnterpriseTask.execute();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            View container;
            TextView tvCompanyName;
            TextView tvCompanyStatus;
            Drawable statusBackground;
            ColorStateList statusTextColors;
            TextView tvOperName;
            TextView tvRegisterCapi;
            TextView tvStartDate;
            TextView tvCancelFocusOn;
        }
    }

    private class RemoveCollectEnterpriseTask extends AsyncTask<Void, Void, Integer> {

        private CollectEnterpriseResult mCollectEnterpriseResult;

        private String mId;
        /**
         * Built per task in onPreExecute and not cancelable, so the screen stays blocked until
         * onPostExecute dismisses it.
         */
        private ProgressDialog mDialog = null;

        public RemoveCollectEnterpriseTask(String eid) {
            mId = eid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(getActivity());
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        /**
         * 从我的企业中删除
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Asks the API to remove this enterprise id for the current account; mId is the id
                // captured when the cancel button was bound.
                mCollectEnterpriseResult = QXBApplication.getQXBApi().removeCollectedEnterprise(mUserId, mId);
                // Local storage is updated only when the server reports success and returns the
                // remaining collection.
                if (mCollectEnterpriseResult != null && mCollectEnterpriseResult.isOk()) {
                    CollectEnterpriseResult.CollectedEnterprise data = mCollectEnterpriseResult.data;
                    if (data != null) {

                        ContentValues values = new ContentValues();
                        StringBuilder collectedStr = new StringBuilder();
                        // The server's remaining ids are joined the same way as in the fetch task;
                        // a null or empty array stores "".
                        String[] collectedArr = data.collected;
                        if (collectedArr != null && collectedArr.length > 0) {
                            for (String item : collectedArr) {
                                if (collectedStr.length() > 0) {
                                    collectedStr.append(",").append(item);
                                } else {
                                    collectedStr.append(item);
                                }
                            }
                        }

                        values.put("account_collected_id", collectedStr.toString());
                        getActivity().getContentResolver().update(TableContracts.Accounts.CONTENT_URI, values, "account_id=?", new String[]{mUserId});
                        Cursor cursor = getActivity().getContentResolver().query(TableContracts.Accounts.CONTENT_URI, null, "account_id=?", new String[]{mUserId}, null);
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (BaseException e) {
                // If the call throws, the result field stays null and onPostExecute shows no
                // toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (FocusOnFragment.this.getActivity() == null || !FocusOnFragment.this.isAdded()
                    || FocusOnFragment.this.isDetached()) {
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }

            // Both outcomes show the server's message; on success the account loader is restarted,
            // and its onLoadFinished starts a new fetch so the removed enterprise leaves the list.
            if (mCollectEnterpriseResult != null) {
                if (!mCollectEnterpriseResult.isOk()) {
                    Toast.makeText(getActivity().getApplicationContext(), mCollectEnterpriseResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), mCollectEnterpriseResult.message, Toast.LENGTH_SHORT).show();
                    if (mAccountLoaderCallbacks != null) {
                        getActivity().getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
                    }
                }
            }
        }
    }
    /**
     * Distinct codes that tell the handler whether to start or stop the refresh spinners.
     */
    private static final int REFRESH_START = 273;
    private static final int REFRESH_COMPLETE = 272;
    /**
     * Created with the fragment on the main thread, so handleMessage runs there and may update the
     * swipe layouts when onPreExecute and onPostExecute post to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_START:
                    mSwipeRefreshLayout.setRefreshing(true);
                    mSwipeRefreshLayoutEmpty.setRefreshing(true);
                    break;
                case REFRESH_COMPLETE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayoutEmpty.setRefreshing(false);
                    break;
            }
        }
    };
}
