/*
 * Lists the companies the signed-in user has evaluated and opens a detail screen for the one
 * tapped. A cursor loader reads the account row to get the user id, and its first result starts
 * the background fetch. Later fetches come from a swipe on either refresh layout or from onResume.
 * The fetch task writes the rows into the activity's shared array, and onPostExecute then hands
 * that array to the adapter. Code turns the spinners on both refresh layouts on and off only
 * through messages to mHandler, sent when a fetch starts and ends.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.GetMyEvaluatedEnterprisesResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;

public class MyEvaluateListActivity extends CalligraphyActionBarActivity
		implements SwipeRefreshLayout.OnRefreshListener {
	private ImageView ivGoBack, ivTitleBarShare;
	private TextView tvTitleName;
	private SwipeRefreshLayout mSwipeRefreshLayout, mSwipeRefreshLayoutEmpty;
	private ListView mLvEvaluatedEnterprise;
	private EvaluatedEnterpriseAdapter mAdapter;
	/**
	 * Written on the fetch task's background thread and read in onPostExecute. It stays null until
	 * a fetch returns data, so the adapter is built with null and starts with no rows.
	 */
	private GetMyEvaluatedEnterprisesResult.Data[] mEvaluatedEnterpriseItems;
	private AccountLoaderCallbacks mAccountLoaderCallbacks;
	private GetMyEvaluatedEnterprisesTask mGetMyEvaluatedEnterprisesTask;
	/**
	 * The account_id of the first account row, null until the loader delivers one. While it is
	 * null, onRefresh only stops the spinners and onResume skips its reload.
	 */
	private String mUserId;

	/**
	 * Message codes for mHandler: REFRESH_START turns both spinners on and REFRESH_COMPLETE turns
	 * them off.
	 */
	private static final int REFRESH_COMPLETE = 0X0110;
	private static final int REFRESH_START = 0X0111;

	/**
	 * Static so that other screens can request a reload. onResume clears it and refreshes once,
	 * when the account loader has set mUserId.
	 */
	public static boolean isNeedRefreshEvaluate = false;

	/**
	 * Loader id shared by initLoader in onCreate and destroyLoader in onDestroy.
	 */
	final int LOADER_ACCOUNT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}

		setContentView(R.layout.get_my_evaluated_enterprise_layout);
		initTitleBar(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// This layout becomes the list's empty view, so a user with no rows can still swipe to
		// reload; its listener forwards to the same onRefresh.
		mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh_empty);
		mSwipeRefreshLayoutEmpty
				.setOnRefreshListener(mEmptyOnRefreshListener);

		mLvEvaluatedEnterprise = (ListView) findViewById(R.id.lv_my_evaluated_company);
		mLvEvaluatedEnterprise.setEmptyView(mSwipeRefreshLayoutEmpty);
		mAdapter = new EvaluatedEnterpriseAdapter(this,
				mEvaluatedEnterpriseItems);
		mLvEvaluatedEnterprise.setAdapter(mAdapter);
		mLvEvaluatedEnterprise.setOnItemClickListener(mEvaluatedEnterpriseClickListener);

		// The callbacks field also marks that the loader was started, which onDestroy checks
		// before destroying it.
		if (mAccountLoaderCallbacks == null) {
			mAccountLoaderCallbacks = new AccountLoaderCallbacks();
			getSupportLoaderManager().initLoader(LOADER_ACCOUNT, null,
					mAccountLoaderCallbacks);
		}
	}

	private class AccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public android.support.v4.content.Loader<Cursor> onCreateLoader(
				int loaderId, Bundle bundle) {
			final Uri uri = TableContracts.Accounts.CONTENT_URI;
			// Column order matters: onLoadFinished reads index 1, which is account_id.
			final String projection[] = { "_id", "account_id" };
			android.support.v4.content.Loader<Cursor> accountLoader = new CursorLoader(
					MyEvaluateListActivity.this, uri, projection, null, null,
					null);
			return accountLoader;
		}

		@Override
		public void onLoadFinished(
				android.support.v4.content.Loader<Cursor> cursorLoader,
				Cursor cursor) {
			// Only the first account row is used, and an empty or null cursor leaves mUserId null
			// and starts no fetch. Later deliveries update mUserId but start nothing, because the
			// task field is already set; reloads then go through onRefresh.
			if (cursor != null && cursor.moveToFirst()) {
				mUserId = cursor.getString(1);
				if (mGetMyEvaluatedEnterprisesTask == null) {
					mGetMyEvaluatedEnterprisesTask = new GetMyEvaluatedEnterprisesTask();
					mGetMyEvaluatedEnterprisesTask.execute();
				}
			}
		}

		@Override
		public void onLoaderReset(android.support.v4.content.Loader<Cursor> arg0) {

		}

	}

	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		ivTitleBarShare.setVisibility(View.GONE);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.review_companys));
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// 移除所有消息
		mHandler.removeCallbacksAndMessages(null);
		if (mAccountLoaderCallbacks != null) {
			getSupportLoaderManager().destroyLoader(LOADER_ACCOUNT);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the account loader has set mUserId (a fresh start), the loader's own first load
		// comes later; a refresh now would ask without a user and block that load.
		if (isNeedRefreshEvaluate && mUserId != null) {
			isNeedRefreshEvaluate = false;
			onRefresh();
		}
	}

	SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			MyEvaluateListActivity.this.onRefresh();

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	AdapterView.OnItemClickListener mEvaluatedEnterpriseClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition goes through the adapter's getItem, so this is the tapped row's
			// Data entry, whose eid and name are passed to the detail screen.
			final GetMyEvaluatedEnterprisesResult.Data data = (GetMyEvaluatedEnterprisesResult.Data) mLvEvaluatedEnterprise.getItemAtPosition(position);
			final Intent intent = new Intent(MyEvaluateListActivity.this,
					EnterpriseDetailActivity.class);
			intent.putExtra("key_corp_id", data.eid);
			intent.putExtra("key_corp_name", data.name);
			startActivity(intent);
		}
	};

	private class EvaluatedEnterpriseAdapter extends BaseAdapter {
		private Context mContext;
		private GetMyEvaluatedEnterprisesResult.Data[] mEvaluatedEnterpriseItems;

		public EvaluatedEnterpriseAdapter(
				Context context,
				GetMyEvaluatedEnterprisesResult.Data[] evaluatedEnterpriseItems) {
			super();
			mContext = context;
			mEvaluatedEnterpriseItems = evaluatedEnterpriseItems;
		}

		public void setEvaluatedEnterprise(
				GetMyEvaluatedEnterprisesResult.Data[] evaluatedEnterpriseItems) {
			mEvaluatedEnterpriseItems = evaluatedEnterpriseItems;
		}

		@Override
		public int getCount() {
			// A null array counts as zero rows, so the list never asks getItem or getView for an
			// index before a fetch has filled it.
			return mEvaluatedEnterpriseItems != null ? mEvaluatedEnterpriseItems.length
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return mEvaluatedEnterpriseItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_evaluated_company_item, null);
				holder = new ViewHolder();
				holder.dividerTop = convertView.findViewById(R.id.divider_top);
				holder.tvCompanyName = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the top divider. The else branch is needed because a
			// recycled view that was once row 0 would otherwise keep its divider visible.
			if (position == 0) {
				holder.dividerTop.setVisibility(View.VISIBLE);
			} else {
				holder.dividerTop.setVisibility(View.GONE);
			}

			GetMyEvaluatedEnterprisesResult.Data info = mEvaluatedEnterpriseItems[position];
			holder.tvCompanyName.setText(info.name);
			return convertView;
		}

		private class ViewHolder {
			View dividerTop;
			TextView tvCompanyName;
		}

	}

	@Override
	public void onRefresh() {
		if (mUserId == null) {
			// No account yet; the account loader starts the first fetch itself.
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
			return;
		}
		// A pending or running task is left alone, so repeated swipes never start a second fetch.
		// A finished one is replaced because an AsyncTask instance can execute only once.
		if (mGetMyEvaluatedEnterprisesTask == null
				|| mGetMyEvaluatedEnterprisesTask.getStatus() == AsyncTask.Status.FINISHED) {
			mGetMyEvaluatedEnterprisesTask = new GetMyEvaluatedEnterprisesTask();
			mGetMyEvaluatedEnterprisesTask.execute();
		}
	}

	private class GetMyEvaluatedEnterprisesTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both spinners go on even when the loader, not a swipe, started the fetch.
			mHandler.sendEmptyMessage(REFRESH_START);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			GetMyEvaluatedEnterprisesResult getMyEvaluatedEnterprisesResult = null;
			try {
				getMyEvaluatedEnterprisesResult = QXBApplication.getQXBApi()
						.getMyEvaluatedEnterprises(mUserId);
				if (getMyEvaluatedEnterprisesResult != null) {
					// A null result leaves the array as it was and still counts as success, so the
					// list keeps its old rows and no toast appears.
					mEvaluatedEnterpriseItems = getMyEvaluatedEnterprisesResult.data;
				}
			} catch (BaseException e) {
				// -1 makes onPostExecute show the error toast; the array keeps its previous
				// contents, so the old rows stay on screen.
				e.printStackTrace();
				return -1;
			}
			// A non-null result marks a failed fetch. onPostExecute reads the shared field for
			// the data.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
			// The adapter gets the array only here, on the main thread after the background write,
			// whether the fetch succeeded or not.
			mAdapter.setEvaluatedEnterprise(mEvaluatedEnterpriseItems);
			mAdapter.notifyDataSetChanged();
			if (result != null) {
				Toast.makeText(MyEvaluateListActivity.this, R.string.error_code_hint_1, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both layouts are switched together because either one may be on screen, depending on
			// whether the list is empty.
			switch (msg.what) {
			case REFRESH_START: {
				mSwipeRefreshLayout.setRefreshing(true);
				mSwipeRefreshLayoutEmpty.setRefreshing(true);
				break;
			}
			case REFRESH_COMPLETE:
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayoutEmpty.setRefreshing(false);
				break;
			default:
				break;
			}
		}
	};

}
