package com.solrivel.qyxxcx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.solrivel.qyxxcx.db.TableContracts.Accounts;
import com.solrivel.qyxxcx.db.TableContracts.Messages;

@RunWith(RobolectricTestRunner.class)
public class QXBContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void accountsInsertSelectUpdateDelete() {
		ContentValues values = new ContentValues();
		values.put(Accounts.ACCOUNT_ID, "u1");
		values.put(Accounts.SESSION_ID, "s1");
		Uri row = resolver.insert(Accounts.CONTENT_URI, values);

		Cursor cursor = resolver.query(Accounts.CONTENT_URI, new String[] { Accounts.SESSION_ID, Accounts.ACCOUNT_COLLECTED_COUNT },
				Accounts.ACCOUNT_ID + "=?", new String[] { "u1" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("s1", cursor.getString(0));
		assertEquals(0, cursor.getInt(1));
		cursor.close();

		ContentValues name = new ContentValues();
		name.put(Accounts.ACCOUNT_NAME, "张三");
		assertEquals(1, resolver.update(row, name, null, null));
		cursor = resolver.query(row, new String[] { Accounts.ACCOUNT_NAME }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("张三", cursor.getString(0));
		cursor.close();

		assertEquals(1, resolver.delete(Accounts.CONTENT_URI, null, null));
		cursor = resolver.query(Accounts.CONTENT_URI, null, null, null, null);
		assertFalse(cursor.moveToFirst());
		cursor.close();
	}

	@Test
	public void messagesBatchIsAllOrNothing() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(Messages.CONTENT_URI).withValue(Messages.MESSAGE_ID, "m1").build());
		ops.add(ContentProviderOperation.newInsert(Messages.CONTENT_URI).withValue(Messages.MESSAGE_ID, "m2").build());
		resolver.applyBatch(TableContracts.AUTHORITY, ops);

		Cursor cursor = resolver.query(Messages.CONTENT_URI, new String[] { Messages._ID, Messages.MESSAGE_IS_REDIRECT }, null, null, null);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		long first = cursor.getLong(0);
		assertEquals(Messages.MSG_IS_REDIRECT_NO, cursor.getInt(1));
		cursor.close();

		ops.clear();
		ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Messages.CONTENT_URI, first))
				.withValue(Messages.MESSAGE_STATUS, Messages.MSG_STATUS_READ).build());
		ops.add(ContentProviderOperation.newInsert(Uri.parse("content://" + TableContracts.AUTHORITY + "/unknown")).withValue("x", 1).build());
		try {
			resolver.applyBatch(TableContracts.AUTHORITY, ops);
		} catch (IllegalArgumentException expected) {
			// the unknown table fails the batch
		}
		cursor = resolver.query(Messages.CONTENT_URI, null, Messages.MESSAGE_STATUS + "=?", new String[] { Messages.MSG_STATUS_READ }, null);
		assertEquals("the update before the failing operation is rolled back", 0, cursor.getCount());
		cursor.close();
	}
}
