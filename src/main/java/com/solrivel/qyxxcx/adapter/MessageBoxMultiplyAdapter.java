package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.fragment.MessageBoxFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cursor adapter for the message box in multi-select mode. The constructor starts its own loader,
 * so the context must be a MainActivity. Ids of checked messages are kept in mListIds and passed
 * to MessageBoxFragment.
 */
public class MessageBoxMultiplyAdapter extends CursorAdapter {
	private Context mContext;
	private final int LOADER_MESSAGE = 200;

	private ImageSpan mImageSpan;
	private float mBlankWidth = 0.0f;
	private StringBuilder	mBlankStringBuilder;
	
	private List<String>	mListIds;
	
	public MessageBoxMultiplyAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mImageSpan = null;
		mBlankStringBuilder = new StringBuilder("");
		mListIds = new ArrayList<String>();
		mContext = context;
		// Runs before the loader starts, ahead of any bindView call that appends ids to
		// MessageBoxFragment.msgIdAllList.
		MessageBoxFragment.newAllList();
		mGetMessageLoaderCallback = new GetMessageLoaderCallback();
		((MainActivity) mContext).getSupportLoaderManager().initLoader(
				LOADER_MESSAGE, null, mGetMessageLoaderCallback);
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		int position = cursor.getPosition();
		// Only the first row shows the top divider. Both branches are needed because views are
		// recycled.
		if (position == 0) {
			holder.dividerTop.setVisibility(View.VISIBLE);
		} else {
			holder.dividerTop.setVisibility(View.GONE);
		}
		String title = cursor.getString(cursor
				.getColumnIndex("message_title"));
		holder.tvMessageContent.setText(cursor
				.getString(cursor
						.getColumnIndex("message_content")));
		holder.tvMessageTime
				.setText(getFormatTime(cursor.getLong(cursor
						.getColumnIndex("message_timestamp"))));
		String type = cursor.getString(cursor
				.getColumnIndex("message_type"));
		if (TextUtils.equals(type, "C")) {
			holder.ivMessageType.setImageResource(R.drawable.sys_message);
			holder.tvMessageContent.setTextColor(mContext.getResources()
					.getColor(R.color.color_100_100_100));
		} else {
			holder.ivMessageType.setImageResource(R.drawable.push_message);
			holder.tvMessageContent.setTextColor(mContext.getResources()
					.getColor(R.color.color_64_139_225));
		}
		holder.cbSelect.setVisibility(View.VISIBLE);
		// The radio button ignores direct taps. Taps on the container toggle it, so the check mark
		// and mListIds change together.
		holder.cbSelect.setClickable(false);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is read at click time, so the id is that of the message currently bound
				// to this view (set further down).
				if(holder.cbSelect.isChecked()) {
					mListIds.remove((String)holder.cbSelect.getTag());
					holder.cbSelect.setChecked(false);
				} else {
					mListIds.add((String)holder.cbSelect.getTag());
					holder.cbSelect.setChecked(true);
				}
				// Any checked message puts the fragment in single mode with the chosen ids.
				// Unchecking the last one switches it back to all.
				if(mListIds.size() > 0) {
					MessageBoxFragment.mCurrunt = MessageBoxFragment.SINGLE_OR_ALL.SINGLE;
					MessageBoxFragment.setSingleOperate(mListIds);
					MessageBoxFragment.setUI();
				} else {
					MessageBoxFragment.mCurrunt = MessageBoxFragment.SINGLE_OR_ALL.ALL;
					MessageBoxFragment.setUI();
				}
			}
		});

		String status = cursor.getString(cursor
				.getColumnIndex("message_status"));
		String msgId = cursor.getString(cursor
				.getColumnIndex("message_id"));
		String userId = cursor.getString(cursor
				.getColumnIndex("message_user_id"));
		String params = cursor.getString(cursor
				.getColumnIndex("message_parameters"));
		int isRedirect = cursor.getInt(cursor
				.getColumnIndex("message_is_redirect"));
		// An id is appended on every bind, so scrolling a row back into view adds it again.
		MessageBoxFragment.msgIdAllList.add(msgId);
		holder.cbSelect.setTag(msgId);
		holder.cbSelect.setChecked(mListIds.contains(msgId));
		if (TextUtils.equals(status, "READ")) {
			holder.tvMessageTitle.setText(title);
		} else {
			// The dot span and the blank padding are built once and reused for every unread title.
			if(mImageSpan == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.newpoint);
				mImageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);	
			}
			
			// Padding is worked out once as 8dp of spaces measured at 15sp. For example, with
			// density 2 the gap is 16px; if a space measures 5px, count is 3 spaces.
			if(mBlankWidth == 0.0f) {
				Paint paint = new Paint();
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				float scaledDensity = metrics.scaledDensity;
				paint.setTextSize(15 * scaledDensity);
				mBlankWidth = paint.measureText(" ");
				float width =  8 * metrics.density;
				int count = (int) (width / mBlankWidth);
				mBlankStringBuilder = new StringBuilder();
				for(int i = 0; i < count; i++) {
					mBlankStringBuilder.append(" ");
				}
			}
			
			StringBuilder titleNewPoint = new StringBuilder();
			// "[newpoint]" is filler text that the image span draws over, so the dot sits after
			// the title and the gap.
			titleNewPoint.append(title).append(mBlankStringBuilder).append("[newpoint]");
			
			SpannableString ss = new SpannableString(titleNewPoint);
			// The span starts right after title plus padding and runs to the end, covering exactly
			// the filler.
			ss.setSpan(mImageSpan,
					(new StringBuilder().append(title).append(mBlankStringBuilder)).toString().length(),
					titleNewPoint.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvMessageTitle.setText(ss);
		}

		// Only rows with message_is_redirect equal to 1 show the detail arrow. INVISIBLE keeps the
		// row layout the same width.
		if (1 == isRedirect) {
			holder.ivGotoDetail.setVisibility(View.VISIBLE);
		} else {
			holder.ivGotoDetail.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// Only inflates and caches views here; all data is filled in by bindView.
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.message_box_item_select, null);

		final ViewHolder holder = new ViewHolder();
		holder.dividerTop = convertView.findViewById(R.id.divider_top);
		holder.ivMessageType = (ImageView) convertView
				.findViewById(R.id.iv_message_type);
		holder.tvMessageTitle = (TextView) convertView
				.findViewById(R.id.tv_message_title);
		holder.tvMessageContent = (TextView) convertView
				.findViewById(R.id.tv_message_content);
		holder.tvMessageTime = (TextView) convertView
				.findViewById(R.id.tv_message_time);
		holder.ivGotoDetail = (ImageView) convertView
				.findViewById(R.id.iv_goto_detail);
		holder.container = convertView.findViewById(R.id.ll_container);
		holder.cbSelect = (RadioButton) convertView.findViewById(R.id.cb_select_msg);
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Formats a timestamp relative to now. More than 2 whole days back gives "yyyy-MM-dd". Exactly
	 * 1 or 2 days gives yesterday or the day before plus the time. Under a day gives yesterday if
	 * before today's midnight, today plus time if over 30 minutes, and otherwise minutes ago or
	 * "刚刚".
	 */
	private String getFormatTime(long timeStamp) {
		String timeStr = "";

		Date dateBegin = new Date(timeStamp);
		Date dateEnd = new Date(System.currentTimeMillis());
		long dateDiff = dateEnd.getTime() - dateBegin.getTime();
		// Whole days, truncated: 47 hours gives 1. A timestamp in the future gives a negative
		// difference, lands in default and shows "刚刚".
		int dayDiff = (int) (dateDiff / (1000 * 60 * 60 * 24));

		if (dayDiff > 2) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			timeStr = format.format(dateBegin);
		} else {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			String partTime = format.format(dateBegin);
			switch (dayDiff) {
			default:
				int minuteLeft = (int) (dateDiff / (1000 * 60));
				// getYear() and this constructor both use the offset from 1900, so nDate is local
				// midnight today. nDiff is the time since midnight: at 09:00, a message 10 hours
				// old counts as yesterday.
				Date nDate = new Date(dateEnd.getYear(), dateEnd.getMonth(),
						dateEnd.getDate(), 0, 0, 0);
				long nDiff = dateEnd.getTime() - nDate.getTime();
				if (dateDiff > nDiff) {
					timeStr += "昨天 " + partTime;
				} else {
					if (minuteLeft > 30) {
						timeStr += "今天 " + partTime;
					} else {
						if (minuteLeft <= 0) {
							timeStr += "刚刚";
						} else {
							timeStr += minuteLeft + "分钟前";
						}
					}
				}
				break;
			case 1:
				timeStr += "昨天 " + partTime;
				break;
			case 2:
				timeStr += "前天 " + partTime;
				break;
			}
		}

		return timeStr;
	}

	private class ViewHolder {
		View container;
		View dividerTop;
		ImageView ivMessageType;
		TextView tvMessageTitle;
		TextView tvMessageContent;
		TextView tvMessageTime;
		ImageView ivGotoDetail;
		RadioButton cbSelect;
	}

	private GetMessageLoaderCallback mGetMessageLoaderCallback;

	private class GetMessageLoaderCallback implements
			LoaderManager.LoaderCallbacks<Cursor> {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String userId = null;
			QXBApplication.AccountInfo accountInfo = ((QXBApplication) mContext
					.getApplicationContext()).getCurrentAccountInfo();
			if (accountInfo != null) {
				userId = accountInfo.userId;
			}
			// Deleted messages never show. Every user sees C messages, and a logged-in user also
			// sees their own U and F messages. Results are newest first.
			String selection = "message_status!='DELETED' AND (";
			String[] selectionArgs = null;
			if (!TextUtils.isEmpty(userId)) {
				// user id is bound as an argument, not concatenated into the query
				selection += "(message_user_id=? AND message_type IN ('U','F')) OR message_type='C'";
				selectionArgs = new String[] { userId };
			} else {
				selection += "message_type='C'";
			}
			selection = selection + ")";
			CursorLoader loader = new CursorLoader(mContext,
					TableContracts.Messages.CONTENT_URI, null, selection,
					selectionArgs, "message_timestamp desc ");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// swapCursor does not close the old cursor; the loader owns and closes it.
			swapCursor(data);
			notifyDataSetChanged();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	}
}
