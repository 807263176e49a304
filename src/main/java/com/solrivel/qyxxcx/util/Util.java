package com.solrivel.qyxxcx.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.db.TableContracts;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: the logged-in account, sharing, dialogs, bitmaps, files and
 * small conversions.
 */
public class Util {

	private static final String TAG = "Util";

	/** Selectors for getScreenHightOrWidth. */
	public static final int SCREEN_WIDTH = 0;
	public static final int SCREEN_HIGHT = 1;

	public static int getScreenHightOrWidth(int which, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return which == SCREEN_HIGHT ? metrics.heightPixels : metrics.widthPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * True when an account row is stored, that is, someone is logged in.
	 */
	public static boolean isAccountLogin(Context context) {
		Cursor cursor = context.getContentResolver().query(TableContracts.Accounts.CONTENT_URI,
				new String[]{TableContracts.Accounts.ACCOUNT_ID}, null, null, null);
		if (cursor == null) {
			return false;
		}
		boolean login = cursor.getCount() > 0;
		cursor.close();
		return login;
	}

	/**
	 * The first account row, or null when nobody is logged in.
	 */
	public static QXBApplication.AccountInfo getAccountInfo(Context context) {
		Cursor cursor = context.getContentResolver().query(TableContracts.Accounts.CONTENT_URI,
				new String[]{TableContracts.Accounts.ACCOUNT_NAME, TableContracts.Accounts.ACCOUNT_MOBILE,
						TableContracts.Accounts.SESSION_ID, TableContracts.Accounts.ACCOUNT_ID},
				null, null, null);
		if (cursor == null) {
			return null;
		}
		QXBApplication.AccountInfo info = null;
		if (cursor.moveToFirst()) {
			info = new QXBApplication.AccountInfo();
			info.nikeName = cursor.getString(0);
			info.mobilePhone = cursor.getString(1);
			info.sessionId = cursor.getString(2);
			info.userId = cursor.getString(3);
		}
		cursor.close();
		return info;
	}

	/**
	 * Lets the user pick WeChat, WeChat moments or QQ and shares the content and url there.
	 * iconResId, title, type ("1" a company page, "2" the app, "10000" a reward share) and extra
	 * are not used by the share. A completed share adds the reward that the client settings give
	 * to the quota named by key: "DecisionReport" for decision reports, "save_chain_sp" and
	 * "save_clan_sp" for the two graphs; other keys earn nothing.
	 */
	public static void OneKeyShare(final Context context, int iconResId, final String content, String title,
			final String url, String type, final String key, String extra) {
		final SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
		String[] names = {context.getString(R.string.share_platform_weixin),
				context.getString(R.string.share_platform_weixin_circle),
				context.getString(R.string.share_platform_qq)};
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_share)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
						controller.setShareContent(content + url);
						controller.postShare(context, platforms[which], new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
								if (eCode == StatusCode.ST_CODE_SUCCESSED) {
									addShareReward(context, key);
								}
							}
						});
					}
				})
				.show();
	}

	/**
	 * Each quota is read as its screen reads it (DecisionReportActivity, EnterpriseDetailActivity)
	 * and raised by the increase stored by QXBApplication.saveClientSettings.
	 */
	private static void addShareReward(Context context, String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		if ("DecisionReport".equals(key)) {
			int increase = Integer.valueOf(settings.getString("key_share_reward_decision_report_num", "0"));
			settings.edit().putInt("useDecisionRewardNum", settings.getInt("useDecisionRewardNum", 0) + increase)
					.commit();
		} else if ("save_chain_sp".equals(key) || "save_clan_sp".equals(key)) {
			String graph = "save_chain_sp".equals(key) ? "chain" : "clan";
			int defaultNum = Integer.valueOf(settings.getString("default_" + graph + "_number", "10"));
			int increase = Integer.valueOf(settings.getString("increase_" + graph + "_number", "0"));
			SharedPreferences quotas = context.getSharedPreferences("chain_clan_sharedpreferences",
					Context.MODE_PRIVATE);
			quotas.edit().putInt(key, quotas.getInt(key, defaultNum) + increase).commit();
		}
	}

	/**
	 * Shown on a long press of a data field: the field's text under its label, with a button that
	 * copies it. The field is highlighted while the dialog is open and gets its own colours back
	 * afterwards.
	 */
	public static void showAlertDialog(final Context context, final TextView tv, String companyId, String corpName,
			final String label, final ColorStateList tvOriginalColors) {
		final String text = tv.getText().toString();
		tv.setTextColor(context.getResources().getColor(R.color.color_64_139_225));
		new AlertDialog.Builder(context)
				.setTitle(label)
				.setMessage(text)
				.setPositiveButton(R.string.copy_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
						showShortToast(context, context.getString(R.string.copy_text_done));
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						tv.setTextColor(tvOriginalColors);
					}
				})
				.show();
	}

	public static Bitmap loadBitmap(String path) {
		return loadBitmap(path, null);
	}

	/**
	 * Null when the file can't be decoded or memory runs out.
	 */
	public static Bitmap loadBitmap(String path, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "loadBitmap out of memory: " + path);
			return null;
		}
	}

	/**
	 * Decodes a smaller copy: the shorter side stays at least minSideLength unless the picture
	 * would then have more than maxNumOfPixels. A crop box is taken on the returned bitmap itself,
	 * so scale[0] is set to 1.
	 */
	public static Bitmap loadBitmap(String path, int minSideLength, int maxNumOfPixels, float[] scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int lower = (int) Math.ceil(Math.sqrt((double) options.outWidth * options.outHeight / maxNumOfPixels));
		int upper = Math.min(options.outWidth, options.outHeight) / minSideLength;
		options.inSampleSize = Math.max(1, Math.max(lower, upper));
		options.inJustDecodeBounds = false;
		scale[0] = 1f;
		return loadBitmap(path, options);
	}

	/**
	 * The MD5 of the text's UTF-8 bytes, as 32 lowercase hex digits.
	 */
	public static String encodeByMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file's bytes in Base64 on one line, or null when it can't be read.
	 */
	public static String base64ImageFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * The file path behind a file or media content URI, or null.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * The current time as a file name stem, for example 20240131_142502_123.
	 */
	public static String getDateAsName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	public static void copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showSoftKeyBoard(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyBoard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * True when the server's version is newer than the local one, compared number by number
	 * ("1.10" is newer than "1.9"). An empty version never asks for an update.
	 */
	public static boolean isNeedUpdateApp(String serverVersion, String localVersion) {
		if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(localVersion)) {
			return false;
		}
		String[] server = serverVersion.split("\\.");
		String[] local = localVersion.split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? versionPart(server[i]) : 0;
			int l = i < local.length ? versionPart(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private static int versionPart(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * A password is 6 to 16 letters or digits.
	 */
	public static boolean isPasswordValid(String password) {
		return password.matches("[A-Za-z0-9]{6,16}");
	}

	public static boolean hasInstalledPackages(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The city's name without the trailing "市" (北京市 gives 北京); never null.
	 */
	public static String getCityNameExcludeCity(String city) {
		if (city == null) {
			return "";
		}
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/**
	 * A debug log line, written only in debug builds.
	 */
	public static void print(String message) {
		if (QXBApplication.isDebug) {
			Log.d(TAG, message);
		}
	}

	/**
	 * Gives each of the first tabCount tabs a label of textSize sp in the typeface, keeping the
	 * tab layout's text colours.
	 */
	public static void setTablayoutTabSizeAndTypeface(TabLayout tabs, int tabCount, int textSize, Typeface typeface) {
		for (int i = 0; i < tabCount; i++) {
			TabLayout.Tab tab = tabs.getTabAt(i);
			TextView label = new TextView(tabs.getContext());
			label.setText(tab.getText());
			label.setTextSize(textSize);
			label.setTypeface(typeface);
			label.setTextColor(tabs.getTabTextColors());
			label.setGravity(Gravity.CENTER);
			tab.setCustomView(label);
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
