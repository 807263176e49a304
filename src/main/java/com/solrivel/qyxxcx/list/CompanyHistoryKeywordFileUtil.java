/*
 * Keeps the ten most recent search keywords in memory and stores them as a JSON array in a file.
 * One instance is built when the class first loads. Its constructor picks the file from
 * SearchCompanyActivity.SEARCH_COME_FROME at that moment and loads any saved entries, and the path
 * stays fixed after that. putKey and clear change only the in-memory list and the pending JSON
 * array. commit then writes that array or deletes the file, and afterwards notifies registered
 * listeners. Every public method except getInstance locks on the instance.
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

public class CompanyHistoryKeywordFileUtil {

	/**
	 * Cap on how many keywords putKey keeps. Older entries past this count are dropped.
	 */
	private static final int HISTORY_KEYWORD_MAX_COUNT = 10;
	
	private ArrayList<HistoryKeyword> mHistoryKeywordArray = new ArrayList<HistoryKeyword>();
	/**
	 * JSON waiting to be saved. putKey fills it; clear and the initial state leave it null, and in
	 * that case commit deletes the file instead of writing it.
	 */
	private JSONArray mArray = null;
	
	/**
	 * Created eagerly, so the file choice is made from SEARCH_COME_FROME as it stands when the
	 * class is first used.
	 */
	private static CompanyHistoryKeywordFileUtil mInstance = new CompanyHistoryKeywordFileUtil();
	/** The file the constructor read; commit writes it back. */
	private String mFilePath;
	private ArrayList<ICompanyKeywordHistoryChangeListener> mListeners;
	
	private CompanyHistoryKeywordFileUtil() {
		String data = "";
		String file_path = "";
		// The values 291, 292 and 293 each select their own history file. Any other value uses the
		// default file.
		if (SearchCompanyActivity.SEARCH_COME_FROME == 291) {
			file_path = Const.DIR_LIST + "file_list_history_enterprise_search.dat";
		} else if (SearchCompanyActivity.SEARCH_COME_FROME == 292) {
			file_path = Const.DIR_LIST + "file_list_history_corporation_stock.dat";
		} else if (SearchCompanyActivity.SEARCH_COME_FROME == 293) {
			file_path = Const.DIR_LIST + "file_list_history_operate_scope.dat";
		} else {
			file_path = Const.DIR_LIST + "history_company_keyword_list.dat";
		}
		mFilePath = file_path;
		data = FileUtil.readFileString(file_path);
		// An empty or unreadable file leaves the starting empty list. parse returns null on
		// malformed JSON, and the next check replaces that null with an empty list.
		if (!TextUtils.isEmpty(data)) {
			mHistoryKeywordArray = HistoryKeyword.parse(data);
		}
		if (mHistoryKeywordArray == null) {
			mHistoryKeywordArray = new ArrayList<HistoryKeyword>();
		}
	}
	
	public static CompanyHistoryKeywordFileUtil getInstance() {
		return mInstance;
	}
	
	public void putKey(String keyWord) {
		synchronized (this) {
			// Entries are equal when their keyword text matches, so an older entry with the same
			// text is removed and replaced by this one with the current time.
			HistoryKeyword info = new HistoryKeyword(null, keyWord, System.currentTimeMillis());
			if (mHistoryKeywordArray.contains(info)) {
				mHistoryKeywordArray.remove(info);
			}
			mHistoryKeywordArray.add(info);
			ComparatorCreateTime comparator = new ComparatorCreateTime();
			// Sorted newest first, so the loop below keeps the most recent entries.
			Collections.sort(mHistoryKeywordArray, comparator);
			JSONArray array = new JSONArray();
			int count = 0;
			ArrayList<HistoryKeyword> temp = new ArrayList<HistoryKeyword>();
			// Copies entries in order until ten are taken. For example, ten saved entries plus a
			// new keyword make eleven, and after sorting the oldest one falls past the cap and is
			// dropped.
			for (HistoryKeyword p : mHistoryKeywordArray) {
				if (count >= HISTORY_KEYWORD_MAX_COUNT) {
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
			// The list is replaced by the trimmed copy, so lists handed out earlier by
			// getHistoryKeyword no longer reflect later changes.
			mHistoryKeywordArray = temp;
			mArray = array;
		}
	}
	
	public ArrayList<HistoryKeyword> getHistoryKeyword() {
		synchronized (this) {
			// Returns the live internal list, not a copy.
			return mHistoryKeywordArray;
		}
	}
	
	public void clear() {
		synchronized (this) {
			// Empties the current list in place, so a list already returned by getHistoryKeyword
			// becomes empty too.
			mHistoryKeywordArray.clear();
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
			// Listeners run in the order they were registered, while this instance's lock is still
			// held.
			if (mListeners != null) {
				Iterator<ICompanyKeywordHistoryChangeListener> iter = mListeners.iterator();
				while (iter.hasNext()) {
					ICompanyKeywordHistoryChangeListener listener = iter.next();
					listener.onCompanyKeywordHistoryChanged();
				}
			}
		}
	}
	
	public void setCompanyKeywordHistoryChangeListener(ICompanyKeywordHistoryChangeListener listener) {
		synchronized (this) {
			if (mListeners == null) {
				mListeners = new ArrayList<CompanyHistoryKeywordFileUtil.ICompanyKeywordHistoryChangeListener>();
			}
			// Registering the same listener twice has no effect.
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}
	
	public void removeCompanyKeywordChangeListener(ICompanyKeywordHistoryChangeListener listener) {
		synchronized (this) {
			if (mListeners != null) {
				mListeners.remove(listener);
			}
		}
	}
	
	public interface ICompanyKeywordHistoryChangeListener {
		void onCompanyKeywordHistoryChanged();
	}
	
	private class ComparatorCreateTime implements Comparator<HistoryKeyword> {

		@Override
		public int compare(HistoryKeyword lhs, HistoryKeyword rhs) {
			// Orders by time, newest first. Equal times compare as 0.
			return lhs.time > rhs.time ? -1 : lhs.time < rhs.time ? 1 : 0;
		}
	}
}
