package com.solrivel.qyxxcx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.AboutUsActivity;
import com.solrivel.qyxxcx.activity.AccountLockedDialogActivity;
import com.solrivel.qyxxcx.db.TableContracts.Accounts;

/**
 * QXBApi against the stand-in server that the test run starts.
 */
@RunWith(RobolectricTestRunner.class)
public class QXBApiTest {

	private QXBApi api;

	@Before
	public void setUp() {
		TestSupport.startServer();
		api = QXBApplication.getQXBApi();
	}

	/** Stores the session as the log-in screen does, so user-scoped calls carry it. */
	private String logIn(String phone, String password) throws Exception {
		UserLoginResult login = api.userLogin(phone, password);
		assertTrue(login.message, login.isOk());
		ContentValues values = new ContentValues();
		values.put(Accounts.ACCOUNT_ID, login.data.id);
		values.put(Accounts.SESSION_ID, login.data.session_id);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Accounts.CONTENT_URI, values);
		return login.data.id;
	}

	@Test
	public void searchFiltersByRegionAndSortsByCapital() throws Exception {
		AdvanceSearchResult result = api.advanceSearch("公司", "", -1, -1, "BJ", null, 0, QXBApi.SORT.SORT_REG_CAPI_DES, 0);
		assertTrue(result.isOk());
		assertTrue(result.data.items.length >= 2);
		double previous = Double.MAX_VALUE;
		for (AdvanceSearchResult.Data.SearchCompanyInfo info : result.data.items) {
			assertTrue(info.name, info.name.startsWith("北京"));
			double capital = Double.parseDouble(info.reg_capi.replaceAll("[^0-9.]", ""));
			assertTrue(capital <= previous);
			previous = capital;
		}
	}

	@Test
	public void pagedRecordListComesInTwoPages() throws Exception {
		LawsResult first = api.getLaws("c1", 0);
		LawsResult second = api.getLaws("c1", first.data.num);
		assertEquals(20, first.data.num);
		assertEquals(first.data.total, first.data.num + second.data.num);
		assertFalse(first.data.items[0]._id.equals(second.data.items[0]._id));
	}

	@Test
	public void registerLogInFollowListAndLogOut() throws Exception {
		String phone = "13700000301";
		assertTrue(api.sendValidateToken(phone, true).isOk());
		assertTrue(api.registerUser(phone, "abc123", null, TestSupport.smsCodeFor(phone)).isOk());
		String userId = logIn(phone, "abc123");

		assertTrue(api.collectEnterprise(userId, "c3").isOk());
		GetMyCollectedEnterprisesResult follows = api.getMyCollectedEnterprises(userId);
		assertEquals(1, follows.data.length);
		assertEquals("c3", follows.data[0].eid);

		assertTrue(api.userLogout(userId).isOk());
		assertFalse("the session ended with the log-out", api.getMyCollectedEnterprises(userId).isOk());
	}

	@Test
	public void messagesAreMarkedReadAndDeleted() throws Exception {
		String userId = logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		GetMyMessagesResult before = api.getGetMyMessages(userId, 0);
		String first = before.data[0].id;
		String second = before.data[1].id;

		api.readMessage(first, userId);
		assertTrue(api.removeMessage(second, userId).isOk());
		GetMyMessagesResult after = api.getGetMyMessages(userId, 0);
		assertEquals(before.data.length - 1, after.data.length);
		for (GetMyMessagesResult.Data message : after.data) {
			assertFalse(second.equals(message.id));
			if (first.equals(message.id)) {
				assertEquals("READ", message.status);
			}
		}
	}

	@Test
	public void wrongPasswordIsAnsweredWithAnErrorStatus() throws Exception {
		UserLoginResult result = api.userLogin(TestSupport.PHONE, "not-the-password");
		assertFalse(result.isOk());
		assertNotNull(result.message);
	}

	@Test
	public void lockedAccountShowsTheDialogOnceThenAToast() throws Exception {
		Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals(9, api.userLogin("13900000009", "123456").status);
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountLockedDialogActivity.class.getName(), dialog.getComponent().getClassName());

		api.userLogin("13900000009", "123456");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());
	}
}
