/*
 * Maps content URIs onto the accounts and messages tables of QXBDatabaseHelper. The UriMatcher
 * code picks the table through table(), and where() adds an _id clause for single-row paths before
 * each query, update or delete runs on the helper's database. Writes notify the ContentResolver on
 * the given URI, and query registers that URI on its cursor, so cursors handed out earlier learn
 * of each change. Every operation uses the helper created in onCreate.
 */
package com.solrivel.qyxxcx.db;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.solrivel.qyxxcx.db.TableContracts.Accounts;
import com.solrivel.qyxxcx.db.TableContracts.Messages;

/**
 * content://com.solrivel.qyxxcx.provider over QXBDatabaseHelper: the accounts and messages tables,
 * each whole or one row by _id.
 */
public class QXBContentProvider extends ContentProvider {

	/**
	 * getType treats ACCOUNTS and MESSAGES as directories and every other match as a single item,
	 * and where() narrows only for ACCOUNT_ID and MESSAGE_ID.
	 */
	private static final int ACCOUNTS = 1;
	private static final int ACCOUNT_ID = 2;
	private static final int MESSAGES = 3;
	private static final int MESSAGE_ID = 4;

	/**
	 * Built once for the class; a URI not registered here matches NO_MATCH, which table() rejects.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		mUriMatcher.addURI(TableContracts.AUTHORITY, Accounts.TABLE_PATH, ACCOUNTS);
		mUriMatcher.addURI(TableContracts.AUTHORITY, Accounts.TABLE_PATH_WITH_PARAM, ACCOUNT_ID);
		mUriMatcher.addURI(TableContracts.AUTHORITY, Messages.TABLE_PATH, MESSAGES);
		mUriMatcher.addURI(TableContracts.AUTHORITY, Messages.TABLE_PATH_WITH_PARAM, MESSAGE_ID);
	}

	private QXBDatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		// Every other method goes through mHelper, so this must have run before the first query or
		// write.
		mHelper = new QXBDatabaseHelper(getContext());
		return true;
	}

	/**
	 * A table path and its /# form give the same table; an unknown URI throws
	 * IllegalArgumentException rather than falling to a default table.
	 */
	private static String table(Uri uri) {
		switch (mUriMatcher.match(uri)) {
		case ACCOUNTS:
		case ACCOUNT_ID:
			return Accounts.TABLE_NAME;
		case MESSAGES:
		case MESSAGE_ID:
			return Messages.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * A /# path narrows the selection to that row.
	 */
	private static String where(Uri uri, String selection) {
		int match = mUriMatcher.match(uri);
		if (match != ACCOUNT_ID && match != MESSAGE_ID) {
			return selection;
		}
		// For .../accounts/7 with selection "name=?" this yields "Accounts._ID=7 AND (name=?)".
		// The parentheses keep an OR inside the caller's selection from reaching rows other than
		// 7.
		String byId = Accounts._ID + "=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		// Registers the query URI so that a notifyChange on it from insert, update or delete
		// reaches this cursor's observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The default branch still calls table(), so an unknown URI throws here too instead of
		// getting an item type.
		switch (mUriMatcher.match(uri)) {
		case ACCOUNTS:
		case MESSAGES:
			return "vnd.android.cursor.dir/vnd.qxb." + table(uri);
		default:
			return "vnd.android.cursor.item/vnd.qxb." + table(uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; then nothing is notified and the caller
		// gets null.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The row URI is the table URI plus the new id, e.g. .../messages with id 12 gives
		// .../messages/12.
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Rows that already hold every value are left as they are, so the count is of rows changed and
	 * writing back what a row holds tells no observer (reloads no loader).
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String where = where(uri, selection);
		where = (TextUtils.isEmpty(where) ? "" : "(" + where + ") AND ") + "NOT (" + TextUtils.join(" IS ? AND ", values.keySet()) + " IS ?)";
		ArrayList<String> args = new ArrayList<String>();
		// The caller's arguments go first because its selection comes before the NOT clause in the
		// final string.
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		for (String key : values.keySet()) {
			// One argument per key, in the same keySet order as the placeholders in the clause.
			args.add(values.getAsString(key));
		}
		int count = mHelper.getWritableDatabase().update(table(uri), values, where, args.toArray(new String[0]));
		// Notifies only when some row really changed, so writing back identical values reloads
		// nothing.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
		// Notifies whatever the count, unlike update.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
