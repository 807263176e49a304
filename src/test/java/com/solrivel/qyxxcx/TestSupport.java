package com.solrivel.qyxxcx;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.solrivel.qyxxcx.activity.LoginAccountActivity;

import com.solrivel.stubserver.StubServer;

/**
 * Starts the stand-in server once per test JVM, waits for background work, and reads the SMS codes
 * that the server prints.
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

	/** The ordinary account of the server's data file. */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	/**
	 * Logs in through the log-in screen, as a user does, and waits until it has closed.
	 */
	public static void logIn(String phone, String password) throws Exception {
		final Activity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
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
