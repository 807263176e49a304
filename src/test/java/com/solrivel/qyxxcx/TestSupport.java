package com.solrivel.qyxxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.UpdateAppActivity;
import com.solrivel.qyxxcx.api.QXBApi;

import com.solrivel.stubserver.StubServer;

/**
 * Starts the stand-in server once per test JVM, waits for background work, reads the SMS codes
 * that the server prints and the screens' views.
 */
public final class TestSupport {

	/** The port of base_url in res/raw/config. */
	public static final int PORT = 18080;

	private static final ByteArrayOutputStream sServerOutput = new ByteArrayOutputStream();

	private TestSupport() {
	}

	public static synchronized void startServer() {
		// The app keeps the logged-in account in a static; each test starts with a new app.
		QXBApplication.mAccountInfo = null;
		if (!(System.out instanceof TeeStream)) {
			System.setOut(new TeeStream(System.out));
		}
		StubServer.start(PORT);
	}

	/**
	 * Waits until the tasks queued on AsyncTask's serial executor have run, so that none of them
	 * reaches into the next test's app.
	 */
	public static void finishTasks() throws Exception {
		final AtomicBoolean ran = new AtomicBoolean();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ran.set(true);
				return null;
			}
		}.execute();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ran.get();
			}
		});
	}

	/**
	 * Runs the main looper, its clock moving with real time (timers and delayed posts come due),
	 * until the condition holds (30 s at most).
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long start = System.currentTimeMillis();
		long clock = start;
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - clock, 1)));
			clock = now;
			if (condition.call()) {
				return;
			}
			if (now - start > 30000) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The next activity that the caller started, once it has (the update prompt that the start may
	 * open is passed over).
	 */
	public static Intent next(final Activity caller) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent = shadowOf(caller).peekNextStartedActivity();
				if (intent != null && intent.getComponent() != null
						&& intent.getComponent().getClassName().equals(UpdateAppActivity.class.getName())) {
					shadowOf(caller).getNextStartedActivity();
					return false;
				}
				return intent != null;
			}
		});
		return shadowOf(caller).getNextStartedActivity();
	}

	/** The next activity started, which must be of the class. */
	public static Intent started(Activity caller, Class<?> expected) throws Exception {
		Intent intent = next(caller);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void waitForCount(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** The device's geocoding service: every place lies in sCity (none for null); sAnswers counts its answers. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		public static volatile String sCity;
		public static volatile int sAnswers;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(sCity);
			sAnswers++;
			return Collections.singletonList(address);
		}
	}

	/** The ordinary account of the server's data file. */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	/** The password of the accounts that the tests register. */
	public static final String NEW_PASSWORD = "abc123";

	/** Registers a new account on the server with the code that it texted. */
	public static void register(String phone) throws Exception {
		QXBApi api = QXBApplication.getQXBApi();
		assertTrue(api.sendValidateToken(phone, true).isOk());
		assertTrue(api.registerUser(phone, NEW_PASSWORD, null, smsCodeFor(phone)).isOk());
	}

	public static void registerAndLogIn(String phone) throws Exception {
		register(phone);
		logIn(phone, NEW_PASSWORD);
	}

	/**
	 * Logs in through the log-in screen, as a user does, and waits until it has closed.
	 */
	public static void logIn(String phone, String password) throws Exception {
		submitLogIn(Robolectric.buildActivity(LoginAccountActivity.class).setup().get(), phone, password);
	}

	/** Logs in on the log-in screen that the caller started, and hands the result back to it. */
	public static void logInOnTheScreenStartedBy(Activity caller, String phone, String password) throws Exception {
		Intent intent = started(caller, LoginAccountActivity.class);
		Activity login = Robolectric.buildActivity(LoginAccountActivity.class, intent).setup().get();
		submitLogIn(login, phone, password);
		shadowOf(caller).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(caller.getMainLooper()).idle();
	}

	private static void submitLogIn(final Activity login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	public static void waitForText(final TextView view, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** The last SMS code that the server printed for the phone. */
	public static String smsCodeFor(String phone) {
		String out;
		synchronized (sServerOutput) {
			out = sServerOutput.toString();
		}
		Matcher m = Pattern.compile("\\[stubserver\\] SMS code for " + Pattern.quote(phone) + ": (\\d+)").matcher(out);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	private static class TeeStream extends PrintStream {
		TeeStream(PrintStream original) {
			super(original, true);
		}

		@Override
		public void write(byte[] buf, int off, int len) {
			super.write(buf, off, len);
			synchronized (sServerOutput) {
				sServerOutput.write(buf, off, len);
			}
		}
	}
}
