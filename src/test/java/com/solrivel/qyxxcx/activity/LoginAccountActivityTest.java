package com.solrivel.qyxxcx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.util.Util;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountActivityTest {

	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	@Test
	public void logsInWithRegisteredPhoneAndPassword() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		Activity any = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertTrue(Util.isAccountLogin(any));
		assertEquals(TestSupport.PHONE, Util.getAccountInfo(any).mobilePhone);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		final Activity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone_number)).setText(TestSupport.PHONE);
		((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
		login.findViewById(R.id.tv_login).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertFalse(login.isFinishing());
		assertFalse(Util.isAccountLogin(login));
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertEquals(null, shadowOf(login).getResultIntent());
	}
}
