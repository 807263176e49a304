/*
 * Each test starts the server through TestSupport first and waits for queued AsyncTask work
 * afterwards, so background calls from one test do not run into the next. The launch test resolves
 * the launcher activity from the package manager instead of naming it, waits for the home tab's
 * banner that the server feeds, then clicks each bottom tab in turn. After each click it checks
 * that exactly one fragment is visible and that it is the one for that tab. Native graphics mode
 * makes the saved PNG show real drawing.
 */
package com.solrivel.qyxxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The start: the launcher entry of the manifest, opened the way Android opens it (the Application
 * first), against the stand-in server; it saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void launcherShowsTheHomeTabThenEachTab() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving ACTION_MAIN with CATEGORY_LAUNCHER inside this package finds the activity the
		// manifest marks as launcher; the intent is then aimed at it, so the activity receives the
		// intent a launcher would send.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so its layout
		// exists before any view is looked up.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(launcher.activityInfo.name), launch).setup();
		final FragmentActivity main = (FragmentActivity) controller.get();

		// The home tab's own data: the bottom banner from the server.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.relative_ad_container).isShown();
			}
		});
		assertTrue(main.findViewById(R.id.fragment_homepage).isShown());
		saveScreen(main, new File("target/start.png"));

		// Each pair is a tab's clickable view and the fragment it should show; the home tab comes
		// last, so the loop also checks switching back to it.
		int[][] tabs = { { R.id.tv_focus_on, R.id.fragment_focus_on }, { R.id.rl_message_box, R.id.fragment_message_box },
				{ R.id.rl_me, R.id.fragment_profile }, { R.id.tv_homepage, R.id.fragment_homepage } };
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			// Lets the main-thread work queued by the click run before the fragments are counted.
			shadowOf(main.getMainLooper()).idle();
			// A count of one shows that the previous tab's fragment stopped being visible when the
			// new one appeared.
			assertEquals(1, visibleFragments(main));
			assertTrue(main.getSupportFragmentManager().findFragmentById(tab[1]).isVisible());
		}
	}

	private static int visibleFragments(FragmentActivity activity) {
		int visible = 0;
		for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				visible++;
			}
		}
		return visible;
	}

	static void saveScreen(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
