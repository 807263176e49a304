/*
 * Builds the "me" tab: it inflates the profile layout, sets the title bar, restores two switch
 * states from the default shared preferences and sends every row click to onClick. On each resume,
 * if an account is logged in, a cursor loader on the accounts table is started or restarted, and
 * AccountLoaderCallbacks fills in the user id, display name and avatar. Rows that need an account
 * first open the login screen for a result, and onActivityResult then continues to the target page
 * or resets the header after a logout. The share row's visibility follows the "pref_share_enable"
 * preference and is rechecked whenever the tab is shown or hidden.
 */
package com.solrivel.qyxxcx.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.AboutUsActivity;
import com.solrivel.qyxxcx.activity.FeedbackActivity;
import com.solrivel.qyxxcx.activity.LoginAccountActivity;
import com.solrivel.qyxxcx.activity.MyEvaluateListActivity;
import com.solrivel.qyxxcx.activity.PersonalCenterActivity;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.RoundRectImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 个人中心：我的信息
 * 
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

	private ImageView ivGoBack;
	private ImageView ivTitleBarShare;
	private TextView tvTitleName;

	private RoundRectImageView mIvAvatar;
	private TextView tvMyAccount;
	private SwitchCompat mStEnableSearchLocation;
	/**
	 * Default preferences, read by both switches at view creation, written on each toggle, and
	 * also the source of the share text and title.
	 */
	private SharedPreferences mSharedPreferences;
	private SwitchCompat mStEnablePushMessage;
	/**
	 * 分享按钮
	 */
	private View mShareView;
	/**
	 * 登录之后才可点击的个人中心，我的信息
	 */
	private static final int GO_2_LOGIN_FOR_PERSONAL_CENTER = 32;
	/**
	 * 登录之后才可点击的我的评价
	 */
	private static final int GO_2_LOGIN_FOR_MY_EVALUATE_LIST = 33;
	/**
	 * 退出登录之后的跳转
	 */
	private static final int IS_GO_QUIT_LOGIN = 34;
	
	/**
	 * Account id from the first row of the accounts cursor; null until a load finishes, set back
	 * to null after a logout result, and passed as-is to the feedback screen.
	 */
	private String mUserId;
	/**
	 * Created on the first logged-in resume and then kept; being non-null makes onResume restart
	 * rather than init the loader and makes onPause destroy it.
	 */
	private AccountLoaderCallbacks mAccountLoaderCallbacks;
	/**
	 * Loader id registered on the hosting activity's LoaderManager, not the fragment's own, so it
	 * shares that activity's id space.
	 */
	final int LOADER_ACCOUNT = 100;
	/**
	 * Fetched lazily the first time an avatar URL is present, then reused for later loads.
	 */
	private ImageDownLoader mImageDownLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, container,
				false);
		initTitleBar(getActivity(), rootView);

		context = getActivity();
		mIvAvatar = (RoundRectImageView) rootView.findViewById(R.id.iv_my_avatar);
		tvMyAccount = (TextView) rootView.findViewById(R.id.tv_my_account);
		mStEnableSearchLocation = (SwitchCompat) rootView.findViewById(R.id.st_enable_search_location_into);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The location switch defaults to off and the push switch to on when no value was stored
		// yet; the toggles in onClick persist under the same keys.
		mStEnableSearchLocation.setChecked(mSharedPreferences.getBoolean("key_enable_search_location", false));
		mStEnablePushMessage = (SwitchCompat) rootView.findViewById(R.id.st_enable_push_message);
		mStEnablePushMessage.setChecked(mSharedPreferences.getBoolean("key_enable_push_message", true));
		
		// 应用分享
		mShareView = rootView.findViewById(R.id.rl_app_share);
		// 头像和用户名称
		rootView.findViewById(R.id.ll_avatar_and_account).setOnClickListener(this);
		// 我的评价
		rootView.findViewById(R.id.rl_review_companys).setOnClickListener(this);
		// 充许检索定位选中
		rootView.findViewById(R.id.rl_enable_search_location).setOnClickListener(this);
		// 建议反馈
		rootView.findViewById(R.id.rl_advice_feedback).setOnClickListener(this);
		// 应用评分
		rootView.findViewById(R.id.rl_app_score).setOnClickListener(this);
		// 应用分享
		rootView.findViewById(R.id.rl_app_share).setOnClickListener(this);
		// 用户条款
		rootView.findViewById(R.id.rl_user_terms).setOnClickListener(this);
		// 隐私条款
		rootView.findViewById(R.id.rl_private_policy).setOnClickListener(this);
		// 关于我们
		rootView.findViewById(R.id.rl_about_us).setOnClickListener(this);
		// 推送消息
		rootView.findViewById(R.id.rl_enable_push_message).setOnClickListener(this);
		
		// 默认不显示
		mShareView.setVisibility(View.GONE);// 分享
		// 开启分享时显示
		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_share_enable", false)) {
			mShareView.setVisibility(View.VISIBLE);
		}
		
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The hidden state can change before onCreateView has run, so the share row is only
		// touched once it exists.
		if(mShareView != null) {
			mShareView.setVisibility(View.GONE);// 分享
			// 开启分享时显示
			if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_share_enable", false)) {
				mShareView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the back and share icons and sets the title; the left padding is given in raw pixels,
	 * not density-independent units.
	 */
	private void initTitleBar(Context context, View view) {
		ivGoBack = (ImageView) view.findViewById(R.id.iv_back);
		ivGoBack.setVisibility(View.GONE);
		ivTitleBarShare = (ImageView) view.findViewById(R.id.iv_share);
		ivTitleBarShare.setVisibility(View.GONE);

		tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.me));
		tvTitleName.setPadding(30, 0, 0, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only destroys the loader once callbacks exist, i.e. after a logged-in resume; the
		// callbacks object is kept, so the next resume takes the restartLoader branch.
		if (mAccountLoaderCallbacks != null) {
			getActivity().getSupportLoaderManager().destroyLoader(LOADER_ACCOUNT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 根据是否登录更新界面
		if (Util.isAccountLogin(getActivity())) {
			if (mAccountLoaderCallbacks == null) {
				mAccountLoaderCallbacks = new AccountLoaderCallbacks();
				getActivity().getSupportLoaderManager().initLoader(LOADER_ACCOUNT, null,
						mAccountLoaderCallbacks);
			} else {
				// The loader was destroyed in onPause, so restartLoader forces a fresh query of
				// the accounts table on each later resume.
				getActivity().getSupportLoaderManager().restartLoader(LOADER_ACCOUNT,
						null, mAccountLoaderCallbacks);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both login-gated rows follow one pattern: act directly when logged in, otherwise open
		// login with a request code that onActivityResult maps back to the same destination.
		if (id == R.id.ll_avatar_and_account) {
			if (Util.isAccountLogin(getActivity())) {
				// 已登录：跳转到个人中心，我的信息
				go2PersonalCenter();
			} else {
				// 未登录：跳转到登录。登录成功后才跳转到个人中心页
				Intent intent = new Intent(getActivity(),
						LoginAccountActivity.class);
				startActivityForResult(intent, GO_2_LOGIN_FOR_PERSONAL_CENTER);
			}
		} else if (id == R.id.rl_review_companys) {
			if (Util.isAccountLogin(getActivity())) {
				// 已登录：跳转到我的评价
				go2MyEvaluateList();
			} else {
				// 未登录：跳转到登录。登录成功后才跳转到我的评价页
				Intent intent = new Intent(getActivity(),
						LoginAccountActivity.class);
				startActivityForResult(intent, GO_2_LOGIN_FOR_MY_EVALUATE_LIST);
			}
		} else if (id == R.id.rl_enable_search_location) {
			// 充许检索定位选中
			mStEnableSearchLocation.toggle();
			// The row click toggles the switch, then the new state is read back; for example off
			// becomes on, true is committed, an "ON" analytics event is sent and a location
			// request is started, while turning it off starts nothing.
			boolean isChecked = mStEnableSearchLocation.isChecked();
			mSharedPreferences.edit().putBoolean("key_enable_search_location", isChecked).commit();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", isChecked ? "ON" : "OFF");
			MobclickAgent.onEvent(getActivity(), "Q0037", map);
			// 开启定位
			if(isChecked) {
				initLocationClient();
			}
		} else if (id == R.id.rl_advice_feedback) {
			// 建议反馈，无需登录
			Intent intent = new Intent(getActivity(), FeedbackActivity.class);
			intent.putExtra("key_user_id", mUserId);
			startActivity(intent);
		} else if (id == R.id.rl_app_score) {
			MobclickAgent.onEvent(getActivity(), "Q0026");
			try {
				// 去应用市场给应用打分
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // If no market app resolves the intent, nothing happens and no toast is shown; the
		        // toast only appears if starting the activity throws.
		        if(intent.resolveActivity(getActivity().getPackageManager()) != null){//可以接收
		            startActivity(intent);
		        }
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity().getApplicationContext(), R.string.this_device_has_no_app_market, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.rl_app_share) {
			MobclickAgent.onEvent(getActivity(), "Q0025");
			//分享
			initUMengShare();
		} else if (id == R.id.rl_user_terms) {
			// 用户条款
			// 启动web专用页
			Intent intent = new Intent(getActivity(), ShowWebDataActivity.class);
			intent.putExtra("key_web_url", "http://app.corp-portal.example/common/UserProtocol.html");
			// The terms and privacy rows open the shared web screen with a URL, a title and its
			// share action turned off.
			intent.putExtra("key_webview_show_share", false);
			intent.putExtra("key_web_url_title", getResources().getString(R.string.user_term));
			startActivity(intent);
		} else if (id == R.id.rl_private_policy) {
			// 隐私条款
			// 启动web专用页
			Intent intent = new Intent(getActivity(), ShowWebDataActivity.class);
			intent.putExtra("key_web_url", "http://app.corp-portal.example/common/PrivacyPolicy.html");
			intent.putExtra("key_webview_show_share", false);
			intent.putExtra("key_web_url_title", getResources().getString(R.string.private_policy));
			startActivity(intent);
		} else if (id == R.id.rl_about_us) {
			// 关于我们
			Intent intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
		} else if (id == R.id.rl_enable_push_message) {
			// 推送消息开关, 默认打开
			mStEnablePushMessage.toggle();
			// The new switch state is committed first, then the push SDK is resumed or stopped
			// with the application context to match it.
			boolean isChecked = mStEnablePushMessage.isChecked();
			mSharedPreferences.edit().putBoolean("key_enable_push_message", isChecked).commit();
			if(isChecked) {
				// 打开推送
				JPushInterface.resumePush(getActivity().getApplicationContext());
			} else {
				// 关闭推送
				JPushInterface.stopPush(getActivity().getApplicationContext());
			}
		}
	}
	
	/**
	 * A new location client is created on each call; the listener stops it on the first callback,
	 * so repeated 900 ms scans end after one result.
	 */
	public void initLocationClient() {
		final LocationClient mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (mLocClient != null) {
					mLocClient.stop();
				}
				
				// Only failure is handled: a null location or one with no city shows a toast and
				// turns the switch and its stored preference back off; success changes nothing
				// here.
				if(bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())){
					Util.showShortToast(getContext(), "定位城市失败,请检查是否有权限");
					mStEnableSearchLocation.setChecked(false);
					mSharedPreferences.edit().putBoolean("key_enable_search_location", false).commit();
				}
			}
		});
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Requests coordinates in the location library's bd09ll system, with address details so
		// that the city can be checked.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(900);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void go2PersonalCenter() {
		Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
		// Started for a result so that a logout in the personal center comes back as RESULT_OK
		// with IS_GO_QUIT_LOGIN.
		startActivityForResult(intent, IS_GO_QUIT_LOGIN);
	}
	
	private void go2MyEvaluateList() {
		Intent intent = new Intent(getActivity(), MyEvaluateListActivity.class);
		startActivity(intent);
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through to super with no change to this screen.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == GO_2_LOGIN_FOR_PERSONAL_CENTER) {
				// 跳转到个人中心，我的信息
				go2PersonalCenter();
			} else if(requestCode == GO_2_LOGIN_FOR_MY_EVALUATE_LIST){
				// 跳转到我的评价
				go2MyEvaluateList();
			} else if(requestCode == IS_GO_QUIT_LOGIN){
				// 退出登录，恢复未登录界面
				mIvAvatar.setImageResource(R.drawable.myface);
				tvMyAccount.setText(getResources().getString(R.string.click_to_login));
				// The header is reset by hand because the logged-out path in onResume never clears
				// it.
				mUserId = null;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set in onCreateView and only used as the share context.
	 */
	private Context context;
	private void initUMengShare() {
		// Share text and title come from preferences with string resources as fallbacks; the link
		// is taken only from resources.
		String shareContent = mSharedPreferences.getString("key_share_friend_app_desc"
				, getString(R.string.qxb_share_content));
		String shareTitle = mSharedPreferences.getString("key_share_friend_app_title"
				, getString(R.string.qxb_share_title));
		
		String shareUrl = getString(R.string.qxb_share_url);
		Util.OneKeyShare(context, R.drawable.app_share_icon
					, shareContent		// 分享内容
					, shareTitle					// 分享标题
					, shareUrl 			// 分享链接
					, "2", "", "4");
	}

	private class AccountLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri baseUri = TableContracts.Accounts.CONTENT_URI;
			// Column order here fixes the indices 1 to 4 read in onLoadFinished; changing it
			// requires changing both.
			String[] projection = new String[] { 
					"_id",
					"account_id",
					"account_name",
					"account_mobile",
					"avatar_url"};
			return new CursorLoader(getActivity(), baseUri, projection,
					null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

			// Only the first row is used; a null or empty cursor leaves the header and mUserId as
			// they were.
			if (cursor != null && cursor.moveToFirst()) {
				final int columnUserId = 1;
				final int columnAccountNickName = 2;
				final int columnAccountMobileNumber = 3;
				final int columnAvatar = 4;
				
				mUserId = cursor.getString(columnUserId);
				
				String nickName = cursor.getString(columnAccountNickName);
				// The nickname is preferred; with an empty or null nickname the mobile number is
				// shown instead.
				if (!TextUtils.isEmpty(nickName)) {
					tvMyAccount.setText(nickName);
					
				} else {
					String mobileNumber = cursor.getString(columnAccountMobileNumber);
					tvMyAccount.setText(mobileNumber);
				}
				
				String avatarUrl = cursor.getString(columnAvatar);
				// Local avatar file path derived from the user id, used as the download target and
				// as the fallback source.
				final String avatarPathUrl = Const.getNativeAvatarImageAddress(mUserId);
				// With a remote URL the downloader gets both the local path and the URL and its
				// callback shows the bitmap or the default face; without a URL an existing local
				// file is decoded, otherwise or on any exception the default face is shown.
				if(!TextUtils.isEmpty(avatarUrl)) {
					if(mImageDownLoader == null) {
						// 下载图片
						mImageDownLoader = ImageDownLoader.getInstance(new Handler());				
					}
					
					mImageDownLoader.load(avatarPathUrl, avatarUrl,
							mIvAvatar, new ImageDownLoader.LoadCallback() {

								@Override
								public void onLoad(Bitmap bmp, View iv,
										int errorCode) {
									// 下载成功后，更新数据
									if (bmp != null) {
										// 更新图像视图
										((ImageView) iv).setImageBitmap(bmp);
									} else {
										// 否则显示默认头像
										((ImageView) iv).setImageResource(R.drawable.myface);
									}
								}
							});
					
				} else {
					try{
						File file = new File(avatarPathUrl);
						if(file.exists()) {
							Bitmap bitmap = Util.loadBitmap(avatarPathUrl);
							mIvAvatar.setImageBitmap(bitmap);
						} else {
							mIvAvatar.setImageResource(R.drawable.myface);
						}
						
					}catch(Exception e){
						mIvAvatar.setImageResource(R.drawable.myface);
					}
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	}
}
