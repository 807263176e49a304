/*
 * Exercises the accounts table of the app's content provider through the application's
 * ContentResolver. An update that would only rewrite the stored values must report zero rows and
 * send no change notification. A real change counts one row, notifies once and can be read back
 * through the row's Uri.
 */
package com.solrivel.qyxxcx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.solrivel.qyxxcx.db.TableContracts.Accounts;

@RunWith(RobolectricTestRunner.class)
public class QXBContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** The focus tab's loader reloads on each notification, so a write of what a row holds sends none. */
	@Test
	public void updateChangesAndNotifiesOnlyRowsThatDiffer() {
		ContentValues values = new ContentValues();
		values.put(Accounts.ACCOUNT_ID, "u1");
		values.put(Accounts.SESSION_ID, "s1");
		Uri row = resolver.insert(Accounts.CONTENT_URI, values);
		// The insert itself notifies; clearing the recorded Uris here lets the later checks count
		// only what the updates send.
		shadowOf(resolver).getNotifiedUris().clear();

		ContentValues same = new ContentValues();
		same.put(Accounts.SESSION_ID, "s1");
		// Writing null to a column that was never set must count as no change, the same as
		// rewriting s1.
		same.putNull(Accounts.ACCOUNT_COLLECTED_ID);
		assertEquals(0, resolver.update(Accounts.CONTENT_URI, same, Accounts.ACCOUNT_ID + "=?", new String[] { "u1" }));
		assertTrue(shadowOf(resolver).getNotifiedUris().isEmpty());

		ContentValues changed = new ContentValues();
		changed.put(Accounts.ACCOUNT_COLLECTED_ID, "c3");
		// The Uri returned by insert already names the row, so the update needs no selection.
		assertEquals(1, resolver.update(row, changed, null, null));
		assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
		Cursor cursor = resolver.query(row, new String[] { Accounts.ACCOUNT_COLLECTED_ID }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("c3", cursor.getString(0));
		cursor.close();
	}
}
