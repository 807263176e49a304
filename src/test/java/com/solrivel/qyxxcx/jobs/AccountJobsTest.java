/*
 * Drives each account task through its screens under Robolectric. The tasks are log-in from a
 * screen that needs it, QQ log-in, registration and password reset with an SMS code, the personal
 * center's avatar, nickname and password, log-out with and without a network, and the user's
 * reviews and feedback. A screen starts another by an intent that the test reads with started or
 * TestSupport.next and then builds itself. Results travel back through backWithResult, and work
 * that waits on the server is awaited by polling a condition with TestSupport.waitUntil.
 */
package com.solrivel.qyxxcx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrivel.qyxxcx.TestSupport.started;
import static com.solrivel.qyxxcx.TestSupport.NEW_PASSWORD;
import static com.solrivel.qyxxcx.TestSupport.logInOnTheScreenStartedBy;
import static com.solrivel.qyxxcx.TestSupport.registerAndLogIn;
import static com.solrivel.qyxxcx.TestSupport.waitForText;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.TestSupport;
import com.solrivel.qyxxcx.activity.ChangePasswordActivity;
import com.solrivel.qyxxcx.activity.CompanyEvaluationActivity;
import com.solrivel.qyxxcx.activity.CropImageActivity;
import com.solrivel.qyxxcx.activity.EnterpriseDetailActivity;
import com.solrivel.qyxxcx.activity.FeedbackActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.MainActivity;
import com.solrivel.qyxxcx.activity.MyEvaluateListActivity;
import com.solrivel.qyxxcx.activity.PersonalCenterActivity;
import com.solrivel.qyxxcx.activity.RegisterAccountActivity;
import com.solrivel.qyxxcx.activity.SetNickNameActivity;
import com.solrivel.qyxxcx.activity.ShowImageActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.api.QXBApi;
import com.solrivel.qyxxcx.util.Util;

/**
 * The account jobs, each from where the user starts it, against the stand-in server. Every test
 * that changes an account uses a phone number of its own (1370001xxxx).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {


	/**
	 * Each test talks to the server that TestSupport starts here.
	 */
	@Before
	public void startServer() {
		TestSupport.startServer();
	}

	/**
	 * Runs after every test, so pending background work ends before the next test starts the
	 * server again.
	 */
	@After
	public void finishTasks() throws Exception {
		TestSupport.finishTasks();
	}

	@Test
	public void aScreenThatNeedsLogInGoesOnAfterIt() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CompanyEvaluationActivity.class)
				.putExtra("key_corp_id", "c2");
		CompanyEvaluationActivity reviews = Robolectric.buildActivity(CompanyEvaluationActivity.class, open).setup().get();
		// Tapping iv_share while logged out leads to log-in first; once logInOnTheScreenStartedBy
		// has completed it and handed the result back, the review dialog must already be showing,
		// with no second tap.
		reviews.findViewById(R.id.iv_share).performClick();
		logInOnTheScreenStartedBy(reviews, TestSupport.PHONE, TestSupport.PASSWORD);
		Dialog review = ShadowDialog.getLatestDialog();
		assertTrue(review.isShowing());
		assertNotNull(review.findViewById(R.id.et_comment));
	}

	@Test
	public void qqLogInAndItsLogOut() throws Exception {
		final LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		// QQ log-in must finish the log-in screen with RESULT_OK and leave an account stored, with
		// no number or password typed.
		login.findViewById(R.id.tv_qq_login).performClick();
		waitForFinish(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(Util.isAccountLogin(login));

		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// For the QQ account the change-password row is hidden.
		assertEquals(View.GONE, center.findViewById(R.id.rl_modify_password).getVisibility());
		// Without the arrows, the avatar and the nickname still stand at the rows' right.
		for (int id : new int[] { R.id.iv_my_avatar, R.id.tv_nickname }) {
			View row = (View) center.findViewById(id).getParent();
			// The view's right edge must equal the row's width minus its right padding, that is,
			// flush with the padding and with no room kept for an arrow.
			assertEquals(row.getWidth() - row.getPaddingRight(), center.findViewById(id).getRight());
		}
		center.findViewById(R.id.tv_logout).performClick();
		// For this account log-out finishes the center without the confirm dialog that the phone
		// account's log-out shows further down.
		waitForFinish(center);
		assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
		assertFalse(Util.isAccountLogin(center));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		final Activity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone_number)).setText(TestSupport.PHONE);
		((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
		login.findViewById(R.id.tv_login).performClick();
		// The server's refusal comes back asynchronously, so the test polls for a toast before
		// checking that the screen stayed open.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertFalse(login.isFinishing());
		assertFalse(Util.isAccountLogin(login));
		// Only non-empty text is checked, since the message comes from the server.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void registerWithTheTextedCodeThenLoggedIn() throws Exception {
		// A number that no other test uses, since registration changes what the server holds.
		String phone = "13700010003";
		LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// tv_register must open RegisterAccountActivity with KEY_IS_REGISTER true; the reset test
		// below expects false from the forgotten-password link.
		Intent intent = started(login, RegisterAccountActivity.class);
		assertTrue(intent.getBooleanExtra(RegisterAccountActivity.KEY_IS_REGISTER, false));
		RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class, intent).setup().get();
		requestCode(register, phone);

		// The SMS with the code arrives and fills the field.
		String code = TestSupport.smsCodeFor(phone);
		// The broadcast carries one PDU in the "pdus" extra with the "3gpp" format; the screen
		// must pick the code out of the message text and put it into et_verifycode.
		register.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { smsPdu("【企业信息查询】您的验证码是" + code + "，5分钟内有效。") })
				.putExtra("format", "3gpp"));
		final EditText codeField = (EditText) register.findViewById(R.id.et_verifycode);
		waitForText(codeField, code);

		register.findViewById(R.id.tv_user_items).performClick();
		// The terms link must open the web page screen.
		started(register, ShowWebDataActivity.class);
		((EditText) register.findViewById(R.id.et_password)).setText("abc");
		register.findViewById(R.id.btn_done).performClick();
		// "abc" is refused on the screen itself with login_password_invalid, and the screen stays
		// open.
		assertEquals(register.getString(R.string.login_password_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		((EditText) register.findViewById(R.id.et_password)).setText(NEW_PASSWORD);
		register.findViewById(R.id.btn_done).performClick();
		// A successful registration finishes the screen, log-in receives its result and finishes
		// in turn, and the new account is stored.
		backWithResult(register, login, intent);
		waitForFinish(login);
		assertEquals(phone, Util.getAccountInfo(login).mobilePhone);
	}

	@Test
	public void resetForgottenPasswordThenLoggedInWithIt() throws Exception {
		String phone = "13700010004";
		// The account is created straight through the API, so the reset screen has one to reset;
		// registerUser takes the code that sendValidateToken had the server text.
		QXBApi api = QXBApplication.getQXBApi();
		api.sendValidateToken(phone, true);
		api.registerUser(phone, NEW_PASSWORD, null, TestSupport.smsCodeFor(phone));

		LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		Intent intent = started(login, RegisterAccountActivity.class);
		assertFalse(intent.getBooleanExtra(RegisterAccountActivity.KEY_IS_REGISTER, true));
		RegisterAccountActivity reset = Robolectric.buildActivity(RegisterAccountActivity.class, intent).setup().get();
		requestCode(reset, phone);
		((EditText) reset.findViewById(R.id.et_verifycode)).setText(TestSupport.smsCodeFor(phone));
		((EditText) reset.findViewById(R.id.et_password)).setText("newpass4");
		// "newpass4" replaces NEW_PASSWORD, the password the account was registered with.
		reset.findViewById(R.id.btn_done).performClick();
		backWithResult(reset, login, intent);
		waitForFinish(login);
		// The stored mobile number shows that log-in ran with the reset account once the result
		// came back.
		assertEquals(phone, Util.getAccountInfo(login).mobilePhone);
	}

	@Test
	public void personalCenterShowsTheAccountAndItsAvatarFullScreen() throws Exception {
		String phone = "13700010005";
		registerAndLogIn(phone);
		// A 120 by 90 JPEG becomes the avatar; each later wait on width 120 tells this picture
		// apart from the default face.
		File picture = jpeg(new File(Const.DIR_TEMP, "upload.jpg"), 120, 90);
		QXBApplication.getQXBApi().uploadUserImage(Util.getAccountInfo(RuntimeEnvironment.getApplication()).userId,
				Util.base64ImageFile(picture.getPath()));
		TestSupport.logIn(phone, NEW_PASSWORD);

		MainActivity main = meTab().get();
		final ImageView header = (ImageView) main.findViewById(R.id.iv_my_avatar);
		waitUntilBitmap(header, 120);
		// The expected nickname is 用户 followed by the number's last four digits: 13700010005 gives
		// 用户0005.
		assertEquals("用户0005", ((TextView) main.findViewById(R.id.tv_my_account)).getText().toString());
		main.findViewById(R.id.ll_avatar_and_account).performClick();
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class,
				started(main, PersonalCenterActivity.class)).setup().get();
		assertEquals("用户0005", ((TextView) center.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals(phone, ((TextView) center.findViewById(R.id.tv_mobile_number)).getText().toString());
		waitUntilBitmap((ImageView) center.findViewById(R.id.iv_my_avatar), 120);

		center.findViewById(R.id.iv_my_avatar).performClick();
		ShowImageActivity full = Robolectric.buildActivity(ShowImageActivity.class,
				started(center, ShowImageActivity.class)).setup().get();
		// The full-screen image screen shows no action bar.
		assertNull(full.getSupportActionBar());
		waitUntilBitmap((ImageView) full.findViewById(R.id.iv_show_image), 120);
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		registerAndLogIn("13700010006");
		ActivityController<MainActivity> main = meTab();
		main.get().findViewById(R.id.ll_avatar_and_account).performClick();
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class,
				started(main.get(), PersonalCenterActivity.class)).setup().get();

		center.findViewById(R.id.rl_set_avatar).performClick();
		// select_photo starts an ACTION_GET_CONTENT pick; the test answers it with the file Uri of
		// a 400 by 300 JPEG in the cache directory.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo).performClick();
		Intent pick = TestSupport.next(center);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"), 400, 300);
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The crop result, expected 180 pixels wide, must appear in the center and then, after a
		// pause and resume, on the me tab.
		cropAndReturn(center);

		waitUntilBitmap((ImageView) center.findViewById(R.id.iv_my_avatar), 180);
		main.pause().resume();
		waitUntilBitmap((ImageView) main.get().findViewById(R.id.iv_my_avatar), 180);
	}

	@Test
	public void cameraPhotoIsCroppedEvenIfTheCenterWasRecreatedMeanwhile() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		center.get().findViewById(R.id.rl_set_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		Intent camera = TestSupport.next(center.get());
		// Recreating the center between starting the camera and its result tests that the new
		// instance still knows the output Uri.
		center.recreate();
		// The camera hands back no data intent, and the crop intent must carry the same Uri that
		// the camera was given as EXTRA_OUTPUT.
		shadowOf(center.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = started(center.get(), CropImageActivity.class);
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
	}

	@Test
	public void nicknameIsChangedAndAnEmptyOneRefused() throws Exception {
		registerAndLogIn("13700010007");
		ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		center.get().findViewById(R.id.rl_modify_nickname).performClick();
		SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class,
				started(center.get(), SetNickNameActivity.class)).setup().get();
		EditText field = (EditText) nick.findViewById(R.id.et_nickname);
		// The field starts filled with the current nickname.
		assertEquals("用户0007", field.getText().toString());

		field.setText("");
		nick.findViewById(R.id.tv_confirm).performClick();
		// An empty nickname is refused on the screen with a toast, and the screen stays open.
		assertEquals(nick.getString(R.string.nick_name_cannot_be_null), ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		field.setText("小明");
		nick.findViewById(R.id.tv_confirm).performClick();
		waitForFinish(nick);

		// The center must show the new name after a pause and resume.
		center.pause().resume();
		waitForText((TextView) center.get().findViewById(R.id.tv_nickname), "小明");
	}

	@Test
	public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
		String phone = "13700010008";
		registerAndLogIn(phone);
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.rl_modify_password).performClick();
		final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				started(center, ChangePasswordActivity.class)).setup().get();
		((EditText) change.findViewById(R.id.et_new_password)).setText("newpass8");
		((EditText) change.findViewById(R.id.et_new_password_again)).setText("newpass8");

		((EditText) change.findViewById(R.id.et_old_password)).setText("wrong1");
		// With a wrong old password the server's refusal arrives as a toast and the screen stays
		// open.
		change.findViewById(R.id.tv_confirm_password).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertFalse(change.isFinishing());

		((EditText) change.findViewById(R.id.et_old_password)).setText(NEW_PASSWORD);
		change.findViewById(R.id.tv_confirm_password).performClick();
		waitForFinish(change);
		// Logging in with newpass8 proves the server took the change.
		TestSupport.logIn(phone, "newpass8");
		assertEquals(phone, Util.getAccountInfo(change).mobilePhone);
	}

	@Test
	public void logInFromTheMeTabThenLogOutThroughTheServerAndOffline() throws Exception {
		ActivityController<MainActivity> controller = meTab();
		MainActivity main = controller.get();
		TextView account = (TextView) main.findViewById(R.id.tv_my_account);
		// Tapping the avatar row while logged out leads to log-in first; after it, the me tab must
		// start the personal center by itself.
		main.findViewById(R.id.ll_avatar_and_account).performClick();
		logInOnTheScreenStartedBy(main, TestSupport.PHONE, TestSupport.PASSWORD);
		Intent toCenter = started(main, PersonalCenterActivity.class);
		// The account name shows up after a pause and resume.
		controller.pause().resume();
		waitForText(account, "测试用户");

		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, toCenter).setup().get();
		// Log-out asks for confirmation in a support-library AlertDialog, and its positive button
		// goes on.
		center.findViewById(R.id.tv_logout).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		backWithResult(center, main, toCenter);
		// After log-out the me tab must show click_to_login again.
		assertEquals(main.getString(R.string.click_to_login), account.getText().toString());
		assertFalse(Util.isAccountLogin(main));
		// Feedback from the me tab now goes without the old account, and is taken.
		main.findViewById(R.id.rl_advice_feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started(main, FeedbackActivity.class)).setup().get();
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("退出登录后的反馈");
		feedback.findViewById(R.id.tv_save).performClick();
		waitForFinish(feedback);

		// Without a network the account is logged out here alone.
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		// With no active network, log-out must happen on the device alone: no progress dialog, the
		// center finishes and the account is gone.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.tv_logout).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Idling the main looper runs what the positive button posted before the checks.
		shadowOf(main.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(center.isFinishing());
		assertFalse(Util.isAccountLogin(main));
	}

	@Test
	public void myReviewsListTheReviewedCompanyAndOpenIt() throws Exception {
		// A review of company c3 is posted through the API first, so the list must hold exactly
		// one entry.
		registerAndLogIn("13700010010");
		QXBApplication.getQXBApi().postCompanyEvaluations(Util.getAccountInfo(RuntimeEnvironment.getApplication()).userId,
				"c3", "服务周到，产品不错", null);
		MainActivity main = meTab().get();
		main.findViewById(R.id.rl_review_companys).performClick();
		MyEvaluateListActivity mine = Robolectric.buildActivity(MyEvaluateListActivity.class,
				started(main, MyEvaluateListActivity.class)).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.lv_my_evaluated_company);
		// The list fills asynchronously, so the test polls until the adapter has rows.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The first row must name the company that the server has under c3, and clicking it must
		// open that company's detail page with the same id.
		assertEquals("广州市粤海食品有限公司", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals("c3", started(mine, EnterpriseDetailActivity.class).getStringExtra("key_corp_id"));
	}

	@Test
	public void feedbackWithAPhotoThatCanBeRemovedIsSent() throws Exception {
		MainActivity main = meTab().get();
		main.findViewById(R.id.rl_advice_feedback).performClick();
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				started(main, FeedbackActivity.class)).setup().get();
		// Saving with no text is refused with feedback_content_error.
		feedback.findViewById(R.id.tv_save).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_error), ShadowToast.getTextOfLatestToast());

		// A photo from the camera, cropped, previewed, shown full-screen and removed there.
		feedback.findViewById(R.id.iv_add_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		Intent camera = TestSupport.next(feedback);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so the test writes a 400 by 300 JPEG at the EXTRA_OUTPUT path itself
		// before returning RESULT_OK.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
		shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndReturn(feedback);
		View preview = feedback.findViewById(R.id.iv_review);
		assertEquals(View.VISIBLE, preview.getVisibility());
		preview.performClick();
		Intent show = started(feedback, ShowImageActivity.class);
		ShowImageActivity full = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
		// Opened from feedback, the full-screen screen shows iv_share, and the first item of its
		// list removes the photo.
		assertEquals(View.VISIBLE, full.findViewById(R.id.iv_share).getVisibility());
		full.findViewById(R.id.iv_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		backWithResult(full, feedback, show);
		assertEquals(View.GONE, preview.getVisibility());
		// Removing the photo hides the preview and also deletes the file named in the FilePath
		// extra.
		assertFalse(new File(show.getStringExtra("FilePath")).exists());

		GridView types = (GridView) feedback.findViewById(R.id.gridview);
		// Picks the second feedback type by clicking the view that the adapter builds for position
		// 1.
		types.getAdapter().getView(1, null, types).performClick();
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("搜索结果里的电话号码有误");
		((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("13700010011");
		feedback.findViewById(R.id.tv_save).performClick();
		waitForFinish(feedback);
	}

	// ---- helpers

	/** Starts the app and opens the me tab. */
	private static ActivityController<MainActivity> meTab() {
		// setup runs create, start and resume; the rl_me click then switches tabs, and idling the
		// looper runs what the switch posted.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.rl_me).performClick();
		shadowOf(controller.get().getMainLooper()).idle();
		return controller;
	}

	/** Waits until the started activity has finished, then hands its result to the caller. */
	private static void backWithResult(Activity child, Activity caller, Intent request) throws Exception {
		// receiveResult calls the caller's onActivityResult with the child's code and data, and
		// the idle runs whatever the caller posted in answer.
		waitForFinish(child);
		shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(caller.getMainLooper()).idle();
	}

	/** Types the phone and asks for a code; waits until the server has sent it. */
	private static void requestCode(Activity register, String phone) throws Exception {
		((EditText) register.findViewById(R.id.et_phonenumber)).setText(phone);
		// The button turns disabled once the code request has gone through, so the disabled state
		// is what requestCode waits on.
		final View button = register.findViewById(R.id.tv_get_sms_verifycode);
		button.performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !button.isEnabled();
			}
		});
	}

	/** Crops on the crop screen that the caller started (the image the caller gave it), and returns. */
	private static void cropAndReturn(final Activity caller) throws Exception {
		// The crop screen gets the target Uri in EXTRA_OUTPUT and must write the cropped picture
		// there.
		Intent intent = started(caller, CropImageActivity.class);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		// The host cannot close the descriptor-backed stream that Android opens on a file Uri (JDK
		// 17 without --add-opens java.base/java.io), so the crop writes through a plain stream on the file.
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The shadow resolver hands out this stream whenever the crop opens an output stream on
		// that Uri.
		shadowOf(crop.getContentResolver()).registerOutputStream(output, new FileOutputStream(output.getPath()));
		crop.findViewById(R.id.tv_confirm).performClick();
		backWithResult(crop, caller, intent);
	}

	/**
	 * isFinishing turns true once the activity calls finish, for example after a server reply.
	 */
	private static void waitForFinish(final Activity activity) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits until the view shows a picture of the width (not the default face). */
	private static void waitUntilBitmap(final ImageView view, final int width) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable drawable = view.getDrawable();
				return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
			}
		});
	}

	private static File jpeg(File file, int width, int height) throws Exception {
		// Fills a bitmap of the given size with one colour and writes it as a JPEG at quality 90;
		// the file is what the tests pick, upload or crop.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(30, 136, 229));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** A GSM SMS-DELIVER PDU from 10690000, its text in UCS-2. */
	private static byte[] smsPdu(String text) throws Exception {
		// The text becomes UTF-16BE bytes, and the cast keeps only the low eight bits of their
		// count, so a message must stay within 255 bytes, that is, 127 characters.
		byte[] body = text.getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08, 0x62, 0x10,
				0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length });
		pdu.write(body);
		return pdu.toByteArray();
	}
}
