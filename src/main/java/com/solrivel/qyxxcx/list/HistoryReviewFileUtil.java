/*
 * Keeps the ten most recently viewed records, each an id and name with a time stamp, in memory and
 * saves them as a JSON array file. One instance is built when the class loads. Its constructor
 * chooses the file from SearchCompanyActivity.SEARCH_COME_FROME at that time and loads any saved
 * entries. putKey and clear change only memory and the pending JSON. commit writes or deletes the
 * file and then notifies the registered listeners, and all of this runs under the instance lock.
 */
package com.solrivel.qyxxcx.list;

import android.text.TextUtils;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.activity.SearchCompanyActivity;
import com.solrivel.qyxxcx.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryReviewFileUtil {

	/**
	 * The most records putKey keeps. Older ones beyond this are discarded.
	 */
	private static final int HISTORY_REVIEW_MAX_COUNT = 10;
	
	private ArrayList<HistoryReview> mHistoryReviewArray = new ArrayList<HistoryReview>();
	/**
	 * Pending JSON for commit. It is null at start and after clear, and in that case commit
	 * deletes the file.
	 */
	private JSONArray mArray = null;
	
	/**
	 * Built eagerly, so SEARCH_COME_FROME is read once, when the class is first touched.
	 */
	private static HistoryReviewFileUtil mInstance = new HistoryReviewFileUtil();
	/** The file the constructor read; commit writes it back. */
	private String mFilePath;
	private ArrayList<IReviewHistoryChangeListener> mListeners;
	
	private HistoryReviewFileUtil() {
		String data = "";
		String file_path = "";
		// Each of 291, 292 and 293 maps to its own file. Every other value falls back to the
		// default file.
		if (SearchCompanyActivity.SEARCH_COME_FROME == 291) {
			file_path = Const.DIR_LIST + "file_list_history_enterprise_search_review.dat";
		} else if (SearchCompanyActivity.SEARCH_COME_FROME == 292) {
			file_path = Const.DIR_LIST + "file_list_history_corporation_stock_review.dat";
		} else if (SearchCompanyActivity.SEARCH_COME_FROME == 293) {
			file_path = Const.DIR_LIST + "file_list_history_operate_scope_review.dat";
		} else {
			file_path = Const.DIR_LIST + "history_review_list.dat";
		}
		mFilePath = file_path;
		data = FileUtil.readFileString(file_path);
		// A missing or empty file keeps the empty starting list. A null result from parse on bad
		// JSON is replaced just below.
		if (!TextUtils.isEmpty(data)) {
			mHistoryReviewArray = HistoryReview.parse(data);
		}
		if (mHistoryReviewArray == null) {
			mHistoryReviewArray = new ArrayList<HistoryReview>();
		}
	}
	
	public static HistoryReviewFileUtil getInstance() {
		return mInstance;
	}
	
	public void putKey(String id, String name) {
		synchronized (this) {
			// Matching is by id, so viewing the same record again removes the old entry and adds
			// this one with the current time and name.
			HistoryReview info = new HistoryReview(null, id, name, System.currentTimeMillis());
			if (mHistoryReviewArray.contains(info)) {
				mHistoryReviewArray.remove(info);
			}
			mHistoryReviewArray.add(info);
			ComparatorCreateTime comparator = new ComparatorCreateTime();
			// Newest first, so trimming below keeps the latest records.
			Collections.sort(mHistoryReviewArray, comparator);
			JSONArray array = new JSONArray();
			int count = 0;
			ArrayList<HistoryReview> temp = new ArrayList<HistoryReview>();
			// Takes entries in sorted order up to ten. For example, ten stored records plus one
			// new id make eleven, and the oldest is left out.
			for (HistoryReview p : mHistoryReviewArray) {
				if (count >= HISTORY_REVIEW_MAX_COUNT) {
					break;
				}
				try {
					temp.add(p);
					JSONObject obj = p.toJSONObject();
					array.put(obj);
					count++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Swaps in the trimmed list, so lists returned earlier stop tracking changes.
			mHistoryReviewArray = temp;
			mArray = array;
		}
	}
	
	public ArrayList<HistoryReview> getHistoryReview() {
		synchronized (this) {
			// Hands out the internal list itself, not a copy.
			return mHistoryReviewArray;
		}
	}
	
	public void clear() {
		synchronized (this) {
			// Cleared in place, so a list a caller already holds is emptied as well.
			mHistoryReviewArray.clear();
			mArray = null;
		}
	}
	
	public void commit() {
		synchronized (this) {
			if (mArray != null) {
				FileUtil.saveFile(mArray.toString(), mFilePath, false);
			} else {
				FileUtil.deleteFile(mFilePath);
			}
			// Listeners are called in registration order while the lock is held.
			if (mListeners != null) {
				Iterator<IReviewHistoryChangeListener> iter = mListeners.iterator();
				while (iter.hasNext()) {
					IReviewHistoryChangeListener listener = iter.next();
					listener.onReviewHistoryChanged();
				}
			}
		}
	}
	
	public void setReviewHistoryChangeListener(IReviewHistoryChangeListener listener) {
		synchronized (this) {
			if (mListeners == null) {
				mListeners = new ArrayList<HistoryReviewFileUtil.IReviewHistoryChangeListener>();
			}
			// A listener already registered is not added again.
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}
	
	public void removeReviewHistoryChangeListener(IReviewHistoryChangeListener listener) {
		synchronized (this) {
			if (mListeners != null) {
				mListeners.remove(listener);
			}
		}
	}
	
	public interface IReviewHistoryChangeListener {
		void onReviewHistoryChanged();
	}
	
	private class ComparatorCreateTime implements Comparator<HistoryReview> {

		@Override
		public int compare(HistoryReview lhs, HistoryReview rhs) {
			// Descending by time; equal stamps return 0.
			return lhs.time > rhs.time ? -1 : lhs.time < rhs.time ? 1 : 0;
		}
	}
}
