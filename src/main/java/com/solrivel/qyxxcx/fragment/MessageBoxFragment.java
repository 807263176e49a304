/*
 * Keeps a local table of messages in sync with the server and shows it as a list with swipe-style
 * delete, a multi-select mode and per-type click targets. GetMyMessagesTask fetches messages newer
 * than the local maximum timestamp and writes them in one batch. After that it restarts the
 * loader, whose cursor feeds MessageBoxAdapter. Read and delete actions update the server through
 * background tasks, then update local rows by _id through mHandler on the main thread. Several
 * fields are static, so the static helpers and setUI only work after onCreateView has set mContext
 * and the bottom buttons.
 */
package com.solrivel.qyxxcx.fragment;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.adapter.MessageBoxMultiplyAdapter;
import com.solrivel.qyxxcx.api.GetMyMessagesResult;
import com.solrivel.qyxxcx.api.RemoveMessageResult;
import com.solrivel.qyxxcx.api.UpdateMessageStatusResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子Fragment
 *
 */
public class MessageBoxFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * Intent action with no extras, sent each time local message states change so receivers can
	 * recount unread messages.
	 */
	public static final String MESSAGE_BROADCAST_ACTION = "message_broadcast_action";
	
	/**
	 * Codes handled by mHandler: START and END toggle both refresh spinners, while READ and DELETE
	 * apply the ids in messageIds to the local table.
	 */
	private static final int MSG_START_REFRESH = 17;
	private static final int MSG_END_REFRESH = 18;
	private static final int MSG_UPDATE_READ = 19;// 已读
	private static final int MSG_UPDATE_DELETE = 20;// 删除
	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayoutEmpty;

	private MessageBoxAdapter mMessageBoxAdapter;
	private GetMyMessagesTask mGetMyMessagesResultTask;
	private GetMessageLoaderCallback mGetMessageLoaderCallback;
	/**
	 * Results of GetMyMessagesTask and RemoveMessageTask; UpdateMessageStatusAsyncTask instead
	 * returns the server's own status field, where 1 counts as success.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 0;
	/**
	 * Set only in onCreateLoader when an account exists, and sent by UpdateMessageStatusAsyncTask,
	 * so it stays null until the loader has been created for a logged-in user.
	 */
	private String mUserId;
	/**
	 * Loader id in the activity's loader manager; init, restart and destroy all use this same id.
	 */
	private final int LOADER_MESSAGE = 200;
	private ImageView ivGoBack, ivTitleBarShare;
	private TextView tvTitleName, tvConfirm;
	/**
	 * Static so the static setUI can relabel them; they refer to the views from the most recent
	 * onCreateView.
	 */
	private static TextView tvAllDelete, tvAllRead;
	/**
	 * Application context, static so the static query helpers can reach the content resolver.
	 */
	private static Context mContext;
	/**
	 * Attached to the empty-view layout so a pull there runs the same onRefresh as a pull on the
	 * list.
	 */
	private SwipeRefreshLayout.OnRefreshListener mEmptyOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			MessageBoxFragment.this.onRefresh();
		}
	};
	private MessageBoxMultiplyAdapter mMessageBoxMultiplyAdapter;
	private RelativeLayout rlBottomBtn;
	/**
	 * Ids gathered in multi-select mode; replaced by a fresh list on entering select mode and by
	 * newAllList.
	 */
	public static List<String> msgIdAllList = new ArrayList<String>();
	/**
	 * Ids acted on in SINGLE mode, filled by setSingleOperate and joined into the comma list that
	 * the bottom buttons send.
	 */
	private static List<String> msgIdSingleList = new ArrayList<String>();

	/**
	 * 每条消息的删除按钮是否可见
	 */
	private boolean[] mMessageIsDeleteVisibleArray;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Created when the fragment is constructed, so it handles messages on that thread's looper;
	 * background tasks post here so that view changes and local updates run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_REFRESH:
				mSwipeRefreshLayout.setRefreshing(true);
				mSwipeRefreshLayoutEmpty.setRefreshing(true);
				break;
			case MSG_END_REFRESH:
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayoutEmpty.setRefreshing(false);
				break;
			case MSG_UPDATE_READ:
				// messageIds holds server message_id values; queryID maps each one to the local
				// _id, and each update restarts the loader.
				for (int i = 0; i < messageIds.length; i++) {
					String msg_ID = queryID(messageIds[i]);
					updateLocalMessageToRead(msg_ID);
				}
				mCurrunt = SINGLE_OR_ALL.ALL;// 将状态恢复
				break;
			case MSG_UPDATE_DELETE:
				for (int i = 0; i < messageIds.length; i++) {
					String msg_ID = queryID(messageIds[i]);
					updateLocalMessageToDeleted(msg_ID);
				}
				mCurrunt = SINGLE_OR_ALL.ALL;// 将状态恢复
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Decides whether the bottom buttons act on every visible message (ALL) or on msgIdSingleList
	 * (SINGLE); mHandler resets it to ALL after a server-confirmed update.
	 */
	public static SINGLE_OR_ALL mCurrunt = SINGLE_OR_ALL.ALL;
	/**
	 * True while MessageBoxMultiplyAdapter is attached; in that mode pull-to-refresh starts no
	 * sync.
	 */
	private boolean SELECT = false;
	public enum SINGLE_OR_ALL { SINGLE, ALL }
	/**
	 * Written on the AsyncTask background thread just before the handler message is sent, and read
	 * in mHandler.
	 */
	String[] messageIds;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_message_box, null);
		// Must be set before initTitleBar, which reads mContext.
		mContext = getActivity().getApplicationContext();
		// Runs before the adapter exists, so the select button starts hidden; onResume and
		// showOrHideConfirm check it again once rows are loaded.
		initTitleBar(mContext, view);
		// No auto-requery: the loader reloads on changes and sizes mMessageIsDeleteVisibleArray first.
		mMessageBoxAdapter = new MessageBoxAdapter(getActivity(), null, false);
		JPushInterface.clearAllNotifications(mContext);// 一进来就将所有的通知栏消息都清除掉
		// 刷新组件
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_swipe_refresh_message_box);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayoutEmpty = (SwipeRefreshLayout) view.findViewById(R.id.srl_swipe_refresh_message_empty);
		mSwipeRefreshLayoutEmpty.setOnRefreshListener(mEmptyOnRefreshListener);
		mListView = (ListView) view.findViewById(R.id.lv_message_box);
		mListView.setEmptyView(mSwipeRefreshLayoutEmpty);
		mListView.setAdapter(mMessageBoxAdapter);
		// First sync starts at once; the onRefresh from onResume skips while this task is still
		// running.
		mGetMyMessagesResultTask = new GetMyMessagesTask();
		mGetMyMessagesResultTask.execute();
		mGetMessageLoaderCallback = new GetMessageLoaderCallback();

		// The loader reads only the local table, so cached rows can show before the network sync
		// finishes; the sync restarts the loader when it succeeds.
		getActivity().getSupportLoaderManager().initLoader(LOADER_MESSAGE, null, mGetMessageLoaderCallback);
		//底部隐藏的两个按钮
		rlBottomBtn = (RelativeLayout) view.findViewById(R.id.rl_bottom_btn);
		tvAllDelete = (TextView) view.findViewById(R.id.tv_all_delete);
		tvAllRead = (TextView) view.findViewById(R.id.tv_all_read);
		tvAllDelete.setOnClickListener(this);
		tvAllRead.setOnClickListener(this);
		return view;
	}

	/**
	 * Relabels the bottom buttons for the current mode; if mCurrunt is null, neither branch runs.
	 */
	public static void setUI(){
		if(mCurrunt == SINGLE_OR_ALL.ALL){
			tvAllDelete.setText("全部删除");
			tvAllRead.setText("全部已读");
		}
		if(mCurrunt == SINGLE_OR_ALL.SINGLE){
			tvAllDelete.setText("删除");
			tvAllRead.setText("已读");
		}
	}



	/**
	 * 单选操作的时候的状态
	 *
	 */
	public static void setSingleOperate(List<String> ids) {
		// Both branches leave the list holding exactly the given ids; the size check only skips
		// clearing an empty list. For example, [a, b] followed by ids [c] gives [c].
		if(msgIdSingleList.size()>0){
			msgIdSingleList.clear();
			msgIdSingleList.addAll(ids);
		}else{
			msgIdSingleList.addAll(ids);
		}
	}

	// 菜单栏使用
	private void initTitleBar(Context context, View view) {
		// Hides the back, share and confirm views, sets the title and wires the select toggle,
		// which swaps adapters and shows or hides the bottom bar.
		ivGoBack = (ImageView) view.findViewById(R.id.iv_back);
		ivGoBack.setVisibility(View.GONE);
		ivTitleBarShare = (ImageView) view.findViewById(R.id.iv_share);
		ivTitleBarShare.setVisibility(View.GONE);
		tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.message_box));
		tvTitleName.setPadding(30, 0, 0, 0);
		tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		tvConfirm.setVisibility(View.GONE);
		tvConfirm.setText(mContext.getResources().getString(R.string.qxb_21_msg_box_select));
		// Same visibility rule as in onHiddenChanged, onResume and showOrHideConfirm: the user is
		// logged in and the adapter has at least one row.
		if (Util.isAccountLogin(mContext) && mMessageBoxAdapter != null && mMessageBoxAdapter.getCount() > 0) {
			tvConfirm.setVisibility(View.VISIBLE);
		} else {
			tvConfirm.setVisibility(View.GONE);
		}
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving select mode puts back the swipe-delete adapter, which still holds the
				// loader's cursor, and restores the bottom labels from resources.
				if (SELECT) {//点击后变为选择、非选择状态切换
					SELECT = false;
					if (mMessageBoxAdapter == null) {
						mMessageBoxAdapter = new MessageBoxAdapter(getActivity(), null, true);
						mListView.setAdapter(mMessageBoxAdapter);
					} else {
						mListView.setAdapter(mMessageBoxAdapter);
						mMessageBoxAdapter.notifyDataSetChanged();
					}
					tvAllDelete.setText(getResources().getString(R.string.qxb_21_message_all_delete));
					tvAllRead.setText(getResources().getString(R.string.qxb_21_message_all_read));
				} else {
					SELECT = true;
					// The multiply adapter gets a null cursor here.
					msgIdAllList = new ArrayList<String>();//点击之后先把集合清空！避免点击多次重复显示内容
					mMessageBoxMultiplyAdapter = new MessageBoxMultiplyAdapter(getActivity(), null, true);
					mListView.setAdapter(mMessageBoxMultiplyAdapter);
				}
				// The bottom bar holding tv_all_delete and tv_all_read shows only in select mode,
				// so the onClick branches for those buttons run only while SELECT is true.
				if (SELECT) {
					rlBottomBtn.setVisibility(View.VISIBLE);
					tvConfirm.setText(getResources().getString(R.string.qxb_21_msg_box_select_cancle));
				} else {
					rlBottomBtn.setVisibility(View.GONE);
					tvConfirm.setText(getResources().getString(R.string.qxb_21_msg_box_select));
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// If this runs before onCreateView, tvConfirm is null; the exception is swallowed and only
		// the super call takes effect.
		try {
			if (Util.isAccountLogin(mContext) && mMessageBoxAdapter != null && mMessageBoxAdapter.getCount() > 0) {
				tvConfirm.setVisibility(View.VISIBLE);
			} else {
				tvConfirm.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 查询未删除消息的_id
	 * 
	 * @return
	 */
	private static String[] queryUnDeleteDbMsgId() {
		// Returns the local _id of every non-deleted row with no account filter, unlike
		// queryUnDeleteMsgId.
		Cursor cursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[] { "_id" }, "message_status!=?", new String[] { STATUS.DELETED.toString() }, null);
		String[] ids = new String[cursor.getCount()];
		int i = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids[i] = cursor.getString(0);
				i++;
			}
			cursor.close();
		}
		return ids;
	}

	/**
	 * 查询未删除消息的message_id
	 * 
	 * @return
	 */
	private static String[] queryUnDeleteMsgId() {
		// Returns the message_id of every row this account can see that is not DELETED, or an
		// empty array when there are none. These server ids are joined and sent to the server.
		String userId = null;
		QXBApplication.AccountInfo accountInfo = ((QXBApplication) mContext.getApplicationContext()).getCurrentAccountInfo();
		if (accountInfo != null) {
			userId = accountInfo.userId;
		}
		// With no user, only system 'C' rows are used; with a user, 'U' and 'F' rows owned by that
		// user are added. DELETED comes first in selectionArgs because the status placeholder
		// comes first in the final selection.
		String selection = "message_type='C'";
		String[] selectionArgs = new String[] { STATUS.DELETED.toString() };
		if (!TextUtils.isEmpty(userId)) {
			selection = "(message_user_id=? AND message_type IN ('U','F')) OR message_type='C'";
			selectionArgs = new String[] { STATUS.DELETED.toString(), userId };
		}
		Cursor cursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[] { "message_id" }, "message_status!=? AND (" + selection + ")", selectionArgs, null);
		String[] ids = new String[cursor.getCount()];
		int i = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids[i] = cursor.getString(0);
				i++;
			}
			cursor.close();
		}
		return ids;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a server sync. The visibility check then uses whatever cursor the
		// adapter holds at that moment, which may be the one from before the sync.
		onRefresh();
		if (Util.isAccountLogin(mContext) && mMessageBoxAdapter != null && mMessageBoxAdapter.getCount() > 0) {
			tvConfirm.setVisibility(View.VISIBLE);
		} else {
			tvConfirm.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Destroying the loader stops further cursor swaps into this adapter, and clearing the
		// handler queue keeps queued refresh or update messages from running after destroy.
		getActivity().getSupportLoaderManager().destroyLoader(LOADER_MESSAGE);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// In select mode a pull only stops both spinners; no sync starts.
		if (SELECT) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayoutEmpty.setRefreshing(false);
		} else {
			// Allows at most one sync task at a time: a new one starts only when none exists or
			// the last one has finished.
			if (mGetMyMessagesResultTask == null || mGetMyMessagesResultTask.getStatus() == AsyncTask.Status.FINISHED) {
				mGetMyMessagesResultTask = new GetMyMessagesTask();
				mGetMyMessagesResultTask.execute();
			}
		}
	}

	/**
	 * 更新消息按钮的小红点
	 */
	private void updateRedDot() {
		Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
		mContext.sendBroadcast(intentBroadcast);
	}

	/**
	 * 显示或隐藏 消息页面的 选择按钮
	 */
	public void showOrHideConfirm() {
		// Hides the button first, then shows it only when logged in with rows; the null check
		// covers calls made before onCreateView.
		if (tvConfirm != null) {
			tvConfirm.setVisibility(View.GONE);
			if (Util.isAccountLogin(mContext) && mMessageBoxAdapter != null && mMessageBoxAdapter.getCount() > 0) {
				tvConfirm.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 清空all的list
	 * 
	 */
	public static void newAllList() {
		msgIdAllList = new ArrayList<String>();
	}


	// 更新未读为已读
	private void updateLocalMessageToRead(String id) {
		ContentValues values = new ContentValues();
		// Stores the enum name "READ"; the loader restart then rereads the table so the title
		// loses its new-message dot. The restart is skipped once the fragment is detached.
		values.put("message_status", STATUS.READ.toString());
		mContext.getContentResolver().update(TableContracts.Messages.CONTENT_URI, values, "_id=?", new String[] { id });
		if (getActivity() != null) {
			((MainActivity) getActivity()).getSupportLoaderManager().restartLoader(LOADER_MESSAGE, null, mGetMessageLoaderCallback);
		}
	}

	// 更新未读/已读为已删除
	private void updateLocalMessageToDeleted(String id) {
		ContentValues values = new ContentValues();
		// The loader selection excludes DELETED rows, so after the restart the row no longer
		// appears.
		values.put("message_status", STATUS.DELETED.toString());
		mContext.getContentResolver().update(TableContracts.Messages.CONTENT_URI, values, "_id=?", new String[] { id });
		if (getActivity() != null) {
			((MainActivity) getActivity()).getSupportLoaderManager().restartLoader(LOADER_MESSAGE, null, mGetMessageLoaderCallback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_delete:
			// Deleting all asks for confirmation first, while reading all, below, is sent at once.
			if (mCurrunt == SINGLE_OR_ALL.ALL) {
				showAlertDialog();
			}
			//单选时可点击此按钮进行删除
			if (mCurrunt == SINGLE_OR_ALL.SINGLE) {
				
				// Joins the ids and trims the trailing comma, for example [a, b] becomes "a,b,"
				// and then "a,b".
				StringBuilder builderSingleDelete = new StringBuilder();
				for (int i = 0; i < msgIdSingleList.size(); i++) {
					String deleteIds = msgIdSingleList.get(i);
					builderSingleDelete.append(deleteIds);
					builderSingleDelete.append(",");
				}

				if (builderSingleDelete.toString().contains(",")) {
					int index = builderSingleDelete.lastIndexOf(",");
					builderSingleDelete.delete(index, builderSingleDelete.length());
				}

				// Only type 'C' ids are marked deleted locally before the server call; other rows
				// change only after the server confirms, through MSG_UPDATE_DELETE.
				String[] str = builderSingleDelete.toString().split(",");
				for (int i = 0; i < str.length; i++) {
					String msgId = str[i];
					if (TextUtils.equals(getMessageType(msgId), "C")) {
						String msg_ID = queryID(msgId);
						updateLocalMessageToDeleted(msg_ID);// 更新 云消息到本地
					}
				}
				// The full list, 'C' ids included, goes to the server with the DELETED status.
				new UpdateMessageStatusAsyncTask(builderSingleDelete.toString(), STATUS.DELETED.toString()).execute();
			}
			break;
		case R.id.tv_all_read:
			if (mCurrunt == SINGLE_OR_ALL.ALL) {
				// Collects the message_id of every row the user can see that is not deleted, then
				// joins and trims them the same way as the single case.
				String[] msgIds = queryUnDeleteMsgId();
				StringBuilder builderAllRead = new StringBuilder();
				for (int i = 0; i < msgIds.length; i++) {
					String readIds = msgIds[i].toString();
					builderAllRead.append(readIds);
					builderAllRead.append(",");
				}
				if (builderAllRead.toString().contains(",")) {
					int index = builderAllRead.lastIndexOf(",");
					builderAllRead.delete(index, builderAllRead.length());
				}
				new UpdateMessageStatusAsyncTask(builderAllRead.toString(), STATUS.READ.toString()).execute();
			}
			//单选时可点击此按钮进行已读
			if (mCurrunt == SINGLE_OR_ALL.SINGLE) {
				StringBuilder builderSingleRead = new StringBuilder();
				for (int i = 0; i < msgIdSingleList.size(); i++) {
					String readIds = msgIdSingleList.get(i).toString();
					builderSingleRead.append(readIds);
					builderSingleRead.append(",");
				}
				if (builderSingleRead.toString().contains(",")) {
					int index = builderSingleRead.lastIndexOf(",");
					builderSingleRead.delete(index, builderSingleRead.length());
				}
				new UpdateMessageStatusAsyncTask(builderSingleRead.toString(), STATUS.READ.toString()).execute();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Confirmation dialog for deleting every visible message; only the positive button sends
	 * anything.
	 */
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.qxb_21_message_alert_delete));
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// The ids are queried when OK is tapped, so rows synced while the dialog
						// was open are included.
						String[] msgIds = queryUnDeleteMsgId();
						StringBuilder builderAllDelete = new StringBuilder();
						for (int i = 0; i < msgIds.length; i++) {
							String deleteIds = msgIds[i].toString();
							builderAllDelete.append(deleteIds);
							builderAllDelete.append(",");
						}

						if (builderAllDelete.toString().contains(",")) {
							int index = builderAllDelete.lastIndexOf(",");
							builderAllDelete.delete(index, builderAllDelete.length());
						}
						new UpdateMessageStatusAsyncTask(builderAllDelete.toString(), STATUS.DELETED.toString()).execute();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// MESSAGE_ID --_ID
	private String queryID(String msgId) {
		// 根据message_id查找_id
		Cursor cursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[] { "_id" }, "message_id=?", new String[] { msgId }, null);
		String result = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the stored type of the first matching row, or an empty string, so unknown ids never
	 * count as 'C'.
	 */
	private String getMessageType(String msgId) {
		Cursor cursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[] { "message_type" }, "message_id=?", new String[] { msgId }, null);
		String result = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Sends a comma-joined id list with READ or DELETED to the server, passes confirmed ids to
	 * mHandler for local updates, then leaves select mode and syncs again.
	 */
	private class UpdateMessageStatusAsyncTask extends AsyncTask<Void, Void, Integer> {
		private String status, msgIds;

		public UpdateMessageStatusAsyncTask(String msgIds, String status) {
			this.status = status;
			this.msgIds = msgIds;
		}

		@Override
		protected void onPreExecute() {
			mHandler.sendEmptyMessage(MSG_START_REFRESH);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int resultCode = FAILED;
			try {
				// status is one of the STATUS names, and mUserId comes from onCreateLoader.
				UpdateMessageStatusResult result = QXBApplication.getQXBApi().updateMessageStatus(msgIds, mUserId, status);
				if (result != null) {
					resultCode = result.status;
					if (result.status == 1) {
						//先将已读/删除后的内容取出
						messageIds = msgIds.split(",");
						if (TextUtils.equals(STATUS.READ.toString(), status)) {
							mHandler.sendEmptyMessage(MSG_UPDATE_READ);
						}
						if (TextUtils.equals(STATUS.DELETED.toString(), status)) {
							mHandler.sendEmptyMessage(MSG_UPDATE_DELETE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (getActivity() == null) {
				return;
			}
			// Bottom buttons are only reachable in select mode, so this click toggles back to the
			// list adapter and hides the bar; it runs whether or not the server call succeeded.
			tvConfirm.performClick();
			// Same single-task guard as onRefresh; it pulls fresh server data after the change.
			if (mGetMyMessagesResultTask == null || mGetMyMessagesResultTask.getStatus() == AsyncTask.Status.FINISHED) {
				mGetMyMessagesResultTask = new GetMyMessagesTask();
				mGetMyMessagesResultTask.execute();
			}
			mHandler.sendEmptyMessage(MSG_END_REFRESH);
		}
	}

	/**
	 * The names are stored verbatim in message_status through toString(); unread rows use the
	 * literal "NEW", which is not part of this enum.
	 */
	private enum STATUS {
		DELETED, READ
	}

	/**
	 * Deletes one non-'C' message on the server behind a progress dialog that cannot be cancelled.
	 * The local row is marked deleted by _id only on SUCCESS, so after a failure the row stays.
	 */
	private class RemoveMessageTask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog mProgressDialog;
		/**
		 * These shadow the outer fragment's mUserId and mContext with the values passed to the
		 * constructor.
		 */
		private String mId, mMsgId, mUserId;
		private Context mContext;

		public RemoveMessageTask(Context context, String id, String msgId, String userId) {
			mContext = context;
			mId = id;
			mMsgId = msgId;
			mUserId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				RemoveMessageResult removeMessageResult = QXBApplication.getQXBApi().removeMessage(mMsgId, mUserId);
				if (removeMessageResult != null && removeMessageResult.isOk()) {
					return SUCCESS;
				}
			} catch (BaseException e) {
				e.printStackTrace();
			}
			return FAILED;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result == SUCCESS) {
				updateLocalMessageToDeleted(mId);// 更新 云消息到本地
			}
		}
	}

	/**
	 * Reports a message as read on a plain thread with no result; a BaseException is only printed
	 * and local state is not touched here.
	 */
	private class ReadMessageRunnable implements Runnable {
		private String msgId, userId;

		public ReadMessageRunnable(String msgId, String userId) {
			this.msgId = msgId;
			this.userId = userId;
		}

		@Override
		public void run() {
			try {
				QXBApplication.getQXBApi().readMessage(msgId, userId);
			} catch (BaseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter for the normal list: it binds title, content, type icon and relative time, and
	 * handles tap, long-press and per-row delete using mMessageIsDeleteVisibleArray.
	 */
	private class MessageBoxAdapter extends CursorAdapter {
		private ImageSpan mImageSpan = null;
		/**
		 * Zero means the blank padding before the new-message dot has not been measured yet; it is
		 * computed on the first unread bind and reused after that.
		 */
		private float mBlankWidth = 0;
		private StringBuilder mBlankStringBuilder = new StringBuilder("");
		private int deleteBtnWidth;

		@SuppressWarnings("deprecation")
		public MessageBoxAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			// Width of the delete button from Util.dip2px with 90; bindView uses it as negative
			// padding.
			deleteBtnWidth = Util.dip2px(context, 90);
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final int position = cursor.getPosition();
			// Only the first row shows the top divider.
			if (position == 0) {
				holder.dividerTop.setVisibility(View.VISIBLE);
			} else {
				holder.dividerTop.setVisibility(View.GONE);
			}
			String title = cursor.getString(cursor.getColumnIndex("message_title"));
			holder.tvMessageContent.setText(cursor.getString(cursor.getColumnIndex("message_content")));
			holder.tvMessageTime.setText(getFormatTime(cursor.getLong(cursor.getColumnIndex("message_timestamp"))));
			final String type = cursor.getString(cursor.getColumnIndex("message_type"));
			//类型分为C和其他  C为系统消息，其他为通知消息
			if (TextUtils.equals(type, "C")) {
				holder.ivMessageType.setImageResource(R.drawable.sys_message);
				holder.tvMessageContent.setTextColor(getResources().getColor(R.color.color_100_100_100));
			} else {
				holder.ivMessageType.setImageResource(R.drawable.push_message);
				holder.tvMessageContent.setTextColor(getResources().getColor(R.color.color_64_139_225));
			}
			//控制删除按钮是否可见、是否拥有偏移量
			boolean isDeleteVisible = mMessageIsDeleteVisibleArray[position];
			if (isDeleteVisible) {
				holder.tvDelete.setVisibility(View.VISIBLE);
				// Negative left padding shifts the content left by the button width, which
				// uncovers the delete button.
				holder.container.setPadding(-deleteBtnWidth, 0, 0, 0);
			} else {
				holder.tvDelete.setVisibility(View.GONE);
				holder.container.setPadding(0, 0, 0, 0);
			}
			
			final String status = cursor.getString(cursor.getColumnIndex("message_status"));
			final String id = cursor.getString(cursor.getColumnIndex("_id"));
			final String msgId = cursor.getString(cursor.getColumnIndex("message_id"));
			final String userId = cursor.getString(cursor.getColumnIndex("message_user_id"));
			final String parameters = cursor.getString(cursor.getColumnIndex("message_parameters"));
			final int isRedirect = cursor.getInt(cursor.getColumnIndex("message_is_redirect"));
			//此处设置的是标题和状态
			if (TextUtils.equals(status, STATUS.READ.toString())) {
				holder.tvMessageTitle.setText(title);
			} else {
				// The dot image is decoded once and shared by every unread row.
				if (mImageSpan == null) {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newpoint);
					mImageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
				}
				if (mBlankWidth == 0) {
					Paint paint = new Paint();
					DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
					float fontScale = displayMetrics.scaledDensity;
					// Works out how many spaces fill 8 dp at a 15 sp text size: for example, with
					// density 2 the target is 16 px, and if a space measures 8 px, two spaces are
					// appended.
					paint.setTextSize(15 * fontScale);
					mBlankWidth = paint.measureText(" ");
					float fontDensity = displayMetrics.density;
					float textAndImageWidth = 8 * fontDensity;
					int blankWidthCount = (int) (textAndImageWidth / mBlankWidth);
					mBlankStringBuilder = new StringBuilder();
					for (int i = 0; i < blankWidthCount; i++) {
						mBlankStringBuilder.append(" ");
					}
				}
				StringBuilder titleNewPoint = new StringBuilder();
				titleNewPoint.append(title).append(mBlankStringBuilder).append("[newpoint]");
				SpannableString ss = new SpannableString(titleNewPoint);
				// The span starts after the title and the spaces and runs to the end, so it covers
				// exactly the "[newpoint]" text.
				ss.setSpan(mImageSpan, (title + mBlankStringBuilder).length(), titleNewPoint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.tvMessageTitle.setText(ss);
			}
			//设置是否可跳转
			if (1 == isRedirect) {
				//可跳转
				holder.ivGotoDetail.setVisibility(View.VISIBLE);
				// If this row's delete button is showing, a tap only hides it. Otherwise the tap
				// closes any other open button, marks NEW rows read locally and opens the target
				// for the message type.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isCancelVisible = mMessageIsDeleteVisibleArray[position];
						if (!isCancelVisible) {
							int length = mMessageIsDeleteVisibleArray.length;
							boolean hasVisibleItem = false;
							for (int i = 0; i < length; i++) {
								hasVisibleItem = mMessageIsDeleteVisibleArray[i];
								if (hasVisibleItem) {
									break;
								}
							}
							if (hasVisibleItem) {//将全部隐藏
								for (int i = 0; i < length; i++) {
									mMessageIsDeleteVisibleArray[i] = false;
								}
								mMessageBoxAdapter.notifyDataSetChanged();
							}
							//查看项是新，重新设置状态为已读
							if (TextUtils.equals(status, "NEW")) {
								updateLocalMessageToRead(id);// 更新 云消息到本地
								Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
								getActivity().sendBroadcast(intentBroadcast);
							}
							//点击系统消息打开网页
							if (TextUtils.equals(type, "C")) {
								try {
									// Malformed JSON is caught and printed, which skips both the
									// navigation and the read calls for this tap.
									JSONObject parametersJsonObject = new JSONObject(parameters);
									String url = parametersJsonObject.optString("url");
									if (!TextUtils.isEmpty(url)) {
										Intent intent = new Intent(mContext, ShowWebDataActivity.class);
										intent.putExtra("key_web_url", url);
										intent.putExtra("go_to_show_web_data", "come_frome_message_box_system_msg");
										intent.putExtra("key_webview_show_share", true);
										startActivity(intent);
									}
									// For 'C' messages, the server read call, the broadcast and
									// the local READ update run even without a url and even when
									// the row is already read.
									new Thread(new ReadMessageRunnable(msgId, userId)).start();
									Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
									getActivity().sendBroadcast(intentBroadcast);
									updateLocalMessageToRead(id);// 更新 云消息到本地
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (TextUtils.equals(type, "U")) {
								//点击事件消息跳转到企业详情
								JSONObject parametersJsonObject;
								try {
									parametersJsonObject = new JSONObject(parameters);
									// optString returns an empty string for a missing key, so
									// without eid nothing opens and no server read call is made.
									String eid = parametersJsonObject.optString("eid");
									if (!TextUtils.isEmpty(eid)) {
										Intent intent = new Intent(mContext, EnterpriseDetailActivity.class);
										intent.putExtra("key_corp_id", eid);
										startActivity(intent);
										if (TextUtils.equals(status, "NEW")) {
											new Thread(new ReadMessageRunnable(msgId, userId)).start();
											Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
											getActivity().sendBroadcast(intentBroadcast);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else if (TextUtils.equals(type, "F")) {
								//点击关注企业消息跳转到企业详情
								try {
									JSONObject parametersJsonObject = new JSONObject(parameters);
									String eid = parametersJsonObject.optString("eid");//关注企业id
									if (!TextUtils.isEmpty(eid)) {
										Intent intent = new Intent(mContext, EnterpriseDetailActivity.class);
										intent.putExtra("key_corp_id", eid);
										startActivity(intent);
										if (TextUtils.equals(status, "NEW")) {
											new Thread(new ReadMessageRunnable(msgId,userId)).start();
											Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
											getActivity().sendBroadcast(intentBroadcast);
										}
										return; // 必须return 因为只有eid为空的时候才进入企业关键字搜索
									}

									// 跳转到企业关键字搜索
									String keyword = parametersJsonObject.optString("keyword");
									if (!TextUtils.isEmpty(keyword)) {
										Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
										intent.putExtra("EXTRA_SEARCH_COMPANY_KEYWORD", keyword);
										startActivity(intent);
										if (TextUtils.equals(status, "NEW")) {
											new Thread(new ReadMessageRunnable(msgId, userId)).start();
											Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
											getActivity().sendBroadcast(intentBroadcast);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							mMessageIsDeleteVisibleArray[position] = false;
							mMessageBoxAdapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				//不可跳转
				holder.ivGotoDetail.setVisibility(View.INVISIBLE);
				// Non-redirect rows use the same hide logic, but a tap only marks NEW rows read
				// locally, with no server read call.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isCancelVisible = mMessageIsDeleteVisibleArray[position];
						if (!isCancelVisible) {
							int length = mMessageIsDeleteVisibleArray.length;
							boolean hasVisibleItem = false;
							for (int i = 0; i < length; i++) {
								hasVisibleItem = mMessageIsDeleteVisibleArray[i];
								if (hasVisibleItem) {
									break;
								}
							}
							if (hasVisibleItem) {
								for (int i = 0; i < length; i++) {
									mMessageIsDeleteVisibleArray[i] = false;
								}
								mMessageBoxAdapter.notifyDataSetChanged();
							}
							if (TextUtils.equals(status, "NEW")) {
								updateLocalMessageToRead(id);// 更新 云消息到本地
								Intent intentBroadcast = new Intent(MESSAGE_BROADCAST_ACTION);
								getActivity().sendBroadcast(intentBroadcast);
							}
						} else {
							mMessageIsDeleteVisibleArray[position] = false;
							mMessageBoxAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			// Only works when logged in with rows. It toggles this row's button or closes all the
			// others first, so at most one delete button is visible; returning true consumes the
			// press so no click follows.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (Util.isAccountLogin(mContext) && mMessageBoxAdapter != null && mMessageBoxAdapter.getCount() > 0) {
						boolean isDeleteVisible = mMessageIsDeleteVisibleArray[position];
						if (isDeleteVisible) {
							mMessageIsDeleteVisibleArray[position] = false;
						} else {
							int length = mMessageIsDeleteVisibleArray.length;
							for (int i = 0; i < length; i++) {
								mMessageIsDeleteVisibleArray[i] = false;
							}
							mMessageIsDeleteVisibleArray[position] = true;
						}
						mMessageBoxAdapter.notifyDataSetChanged();
					}
					return true;
				}
			});

			// 'C' messages are deleted only locally, and others go through RemoveMessageTask; the
			// button hides at once, before the server answers.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "Q0070");//友盟统计
					if (TextUtils.equals(type, "C")) {
						updateLocalMessageToDeleted(id);// 更新 云消息到本地
					} else {
						new RemoveMessageTask(mContext, id, msgId, userId).execute();//服务器删除
					}
					mMessageIsDeleteVisibleArray[position] = false;
					mMessageBoxAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			// Inflates with the fragment's application context instead of the context argument,
			// and stores the looked-up views in a ViewHolder tag for bindView.
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_box_item, null);
			ViewHolder holder = new ViewHolder();
			holder.dividerTop = convertView.findViewById(R.id.divider_top);
			holder.ivMessageType = (ImageView) convertView.findViewById(R.id.iv_message_type);
			holder.tvMessageTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.ivGotoDetail = (ImageView) convertView.findViewById(R.id.iv_goto_detail);
			holder.container = convertView.findViewById(R.id.ll_container);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete_msg);
			// Looked up here, but bindView never touches the checkbox.
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select_msg);
			convertView.setTag(holder);
			return convertView;
		}

		/**
		 * Shows a date for messages more than two days old and a labelled time for newer ones,
		 * using truncated whole-day differences.
		 */
		private String getFormatTime(long timeStamp) {
			Date dateBegin = new Date(timeStamp);
			Date dateEnd = new Date(System.currentTimeMillis());
			long dateDiff = dateEnd.getTime() - dateBegin.getTime();
			int dayDiff = (int) (dateDiff / (60 * 60 * 24 * 1000));
			String timeStr = "";
			String partTime;
			if (dayDiff > 2) {
				timeStr = new SimpleDateFormat("yyyy-MM-dd").format(dateBegin);
			} else {
				partTime = new SimpleDateFormat("HH:mm:ss").format(dateBegin);
				switch (dayDiff) {
				case 1:
					timeStr += "昨天 " + partTime;
					break;
				case 2:
					timeStr += "前天 " + partTime;
					break;
				default:
					int minuteLeft = (int) (dateDiff / 1000 / 60);
					// Midnight of the current day, so nDiff is the time elapsed since midnight.
					Date nDate = new Date(dateEnd.getYear(), dateEnd.getMonth(), dateEnd.getDate(), 0, 0, 0);
					long nDiff = dateEnd.getTime() - nDate.getTime();
					// Under 24 hours but before midnight still reads as yesterday: at 00:20 a
					// message from 23:50 has a 30-minute diff, which is more than the 20 minutes
					// since midnight, giving "昨天 23:50:00". A future timestamp has a negative diff
					// and shows "刚刚".
					if (dateDiff > nDiff) {
						timeStr += "昨天 " + partTime;
					} else {
						// Example: 10 minutes ago gives "10分钟前", 45 minutes ago gives "今天
						// HH:mm:ss", and zero minutes or less gives "刚刚".
						if (minuteLeft > 30) {
							timeStr += "今天 " + partTime;
						} else if (minuteLeft <= 0) {
							timeStr += "刚刚";
						} else {
							timeStr += minuteLeft + "分钟前";
						}
					}
					break;
				}
			}
			return timeStr;
		}

		private class ViewHolder {
			public View dividerTop;
			public ImageView ivMessageType, ivGotoDetail;
			public TextView tvMessageTitle, tvMessageContent, tvMessageTime, tvDelete;
			public CheckBox cbSelect;
			public View container;
		}
	}

	/**
	 * Incremental sync: asks the server for messages after the newest local timestamp, keeps local
	 * non-NEW statuses, and upserts the results in one batch.
	 */
	private class GetMyMessagesTask extends AsyncTask<Void, Void, Integer> {
		private GetMyMessagesResult mGetMyMessagesResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(MSG_START_REFRESH);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 if no row comes back, which is the value sent as the starting timestamp.
			long localLatestTimeStamp = 0;
			try {
				String userId = null;
				QXBApplication.AccountInfo accountInfo = ((QXBApplication) mContext.getApplicationContext()).getCurrentAccountInfo();
				//判断账户是否登陆
				if (accountInfo != null) {
					userId = accountInfo.userId;
				}
				String selection;
				String[] selectionArgs;
				if (!TextUtils.isEmpty(userId)) {
					selection = "(message_user_id=? AND message_type IN ('U','F')) OR message_type='C'";
					selectionArgs = new String[] { userId };
				} else {
					selection = "message_type='C'";
					selectionArgs = null;
				}
				// The maximum timestamp over the rows this account can see is the lower bound for
				// the server fetch.
				Cursor cursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[] { "max(message_timestamp)" }, selection, selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) { //此句移动游标到第一条记录，若是空记录，则返回false
						localLatestTimeStamp = cursor.getLong(0);
					}
					cursor.close();
				}
				if (!TextUtils.isEmpty(userId)) {
					selection = "(message_user_id=? AND message_type IN ('U','F')) OR message_type='C'";
					selectionArgs = new String[] { userId };
				} else {
					selection = "message_type='C'";
					selectionArgs = null;
				}
				//查询本地非新消息的状态
				selection = "message_status!='NEW' AND (" + selection + ")";
				Cursor newCursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[]{"message_id", "message_status"}, selection, selectionArgs, null);
				HashMap<String, String> messageStatusMap = new HashMap<String, String>();
				if (newCursor != null) {
					newCursor.moveToFirst();
					while (!newCursor.isAfterLast()) {
						String messageId = newCursor.getString(0);
						String messageStatus = newCursor.getString(1);
						messageStatusMap.put(messageId, messageStatus);
						newCursor.moveToNext();
					}
					newCursor.close();
				}
				//调用服务器返回信息
				mGetMyMessagesResult = QXBApplication.getQXBApi().getGetMyMessages(userId, localLatestTimeStamp);
				if (mGetMyMessagesResult != null && mGetMyMessagesResult.isOk()) {
					GetMyMessagesResult.Data[] getMyMessagesResultDatas = mGetMyMessagesResult.data;
					if (getMyMessagesResultDatas != null) {
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
						for (GetMyMessagesResult.Data data : getMyMessagesResultDatas) {
							ContentValues values = new ContentValues();
							values.put("message_id", data.id);
							values.put("message_type", data.type);
							values.put("message_title", data.title);
							values.put("message_content", data.content);
							String status = data.status;
							// For example, if the server sends status NEW for an id stored locally
							// as DELETED, DELETED is written back and the row stays hidden.
							if (messageStatusMap != null && !messageStatusMap.isEmpty() && messageStatusMap.containsKey(data.id)) {
								status = messageStatusMap.get(data.id);//将数据库里对应的状态赋值
							}
							values.put("message_status", status);
							values.put("message_parameters", data.parameters);
							values.put("message_created_date", data.created_date);
							values.put("message_timestamp", Long.valueOf(data.timestamp));
							if (!TextUtils.equals(data.status, "C")) {
								values.put("message_user_id", userId);
							}
							values.put("message_is_redirect", data.is_redirect ? 1 : 0);// 如果is_redirect是true,则写入数据库的true = 1
							// Rows that already have a local _id are updated by URI and the rest
							// are inserted; each item costs one lookup query.
							long messageTableId = getMessageTableId(data.id);
							if (messageTableId > 0) {
								ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(TableContracts.Messages.CONTENT_URI, messageTableId)).withValues(values).build());
							} else {
								ops.add(ContentProviderOperation.newInsert(TableContracts.Messages.CONTENT_URI).withValues(values).build());
							}
						}
						// The whole batch runs in one applyBatch call, and a failure raises an
						// exception that is caught below, returning FAILED.
						mContext.getContentResolver().applyBatch(TableContracts.AUTHORITY, ops);
						updateRedDot();
						// SUCCESS requires an ok result with a non-null data array, even an empty
						// one.
						return SUCCESS;
					}
				}
			} catch (BaseException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			return FAILED;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(MSG_END_REFRESH);
			// The loader restarts only after a successful write and only while attached.
			if (result == SUCCESS && getActivity() != null) {
				((MainActivity) getActivity()).getSupportLoaderManager().restartLoader(LOADER_MESSAGE, null, mGetMessageLoaderCallback);
			}
			// The toast shows the server's message only for a non-ok result; an exception leaves
			// the result null, so nothing is shown.
			if (mGetMyMessagesResult != null && !mGetMyMessagesResult.isOk()) {
				Toast.makeText(mContext.getApplicationContext(), mGetMyMessagesResult.message, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns the local _id for a server id, or -1 when no row exists, which selects an
		 * insert.
		 */
		private long getMessageTableId(String msgId) {
			Cursor cursor = mContext.getContentResolver().query(TableContracts.Messages.CONTENT_URI, new String[] { "_id" }, "message_id=?", new String[] { msgId }, null);
			long result = -1;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getLong(0);
				}
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * Loader callbacks that query the local table for the current account and hand the cursor to
	 * MessageBoxAdapter.
	 */
	private class GetMessageLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String userId = null;
			QXBApplication.AccountInfo accountInfo = ((QXBApplication) getActivity().getApplication()).getCurrentAccountInfo();
			if (accountInfo != null) {
				userId = accountInfo.userId;
				// Side effect: caches the user id that UpdateMessageStatusAsyncTask sends to the
				// server.
				mUserId = userId;
			}
			String selection;
			String[] selectionArgs;
			if (!TextUtils.isEmpty(userId)) {
				selection = "(message_user_id=? AND message_type IN ('U','F')) OR message_type='C'";
				selectionArgs = new String[] { userId };
			} else {
				selection = "message_type='C'";
				selectionArgs = null;
			}
			// Hides DELETED rows, and the sort order puts the newest first.
			selection = "message_status!='DELETED' AND (" + selection + ")";
			CursorLoader loader = new CursorLoader(mContext, TableContracts.Messages.CONTENT_URI, null, selection, selectionArgs, "message_timestamp desc ");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			if (cursor != null) {
				int length = cursor.getCount();
				// A new all-false array sized to the cursor keeps bindView's indexing in range and
				// closes every open delete button on each reload.
				mMessageIsDeleteVisibleArray = new boolean[length];
				for (int i = 0; i < length; i++) {
					mMessageIsDeleteVisibleArray[i] = false;
				}
			}
			mMessageBoxAdapter.swapCursor(cursor);
			mMessageBoxAdapter.notifyDataSetChanged();
			// Broadcasts after every load so unread counts follow the table.
			updateRedDot();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	}
}
