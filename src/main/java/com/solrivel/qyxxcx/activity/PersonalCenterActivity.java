/*
 * Shows the signed-in account's profile and lets the user change the avatar, nickname or password,
 * or log out. Account data comes from the accounts content provider through a CursorLoader that
 * onResume starts and onPause destroys. onLoadFinished fills mUserId, the nickname, the mobile
 * number and the avatar, and it prefers a locally stored avatar file over downloading the URL. An
 * avatar change chains three activity results: the camera or gallery yields a file,
 * CropImageActivity writes a 180x180 crop to a fixed temp path, and UploadImageTask sends it and
 * then restarts the loader. Logout may first remove a third-party authorization, then calls the
 * server when the network is up, and finally clears the accounts table and finishes with
 * RESULT_OK.
 */
package com.solrivel.qyxxcx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.LogoutResult;
import com.solrivel.qyxxcx.api.UploadImageResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.fragment.FocusOnFragment;
import com.solrivel.qyxxcx.util.GetImageTask;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.NetWorkUtils;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.IOException;

public class PersonalCenterActivity extends CalligraphyActionBarActivity implements View.OnClickListener{

	private RoundRectImageView mImgAvatar;
    private TextView mTvNickName, mTvMobileNumber;
    private RelativeLayout rlModifyNickname,rlModifyPassword,rlMobile,rlSetAvatar;
    private LinearLayout llHeaderView;
    private TextView tvSetHeaderAvatar;
    private SharedPreferences sp;
    private Context mContext;

    /**
     * Id of the accounts loader. onResume, onPause and UploadImageTask all reach the same loader
     * through it.
     */
    final int LOADER_ACCOUNT = 100;
    /**
     * Created on the first onResume. Once it is non-null, later onResume calls restart the loader
     * instead of initialising it, and onPause knows there is a loader to destroy.
     */
    private AccountLoaderCallbacks mAccountLoaderCallbacks;

    /**
     * Request codes read back in onActivityResult. PHOTO_PICKED_WITH_DATA is the crop step,
     * PICK_IMAGE_DATA is the gallery pick and CAMERA_WITH_DATA is the camera capture; only their
     * being distinct matters.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int PICK_IMAGE_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    
    private ImageView ivGoBack,  ivTitleBarShare,  ivSetAvatarInto,ivModifyNicknameInto;
    private TextView tvTitleName;

    private UMSocialService mController;
    private ImageDownLoader mImageDownLoader;
    
    /**
     * Account id from the loaded row. It stays null until the loader delivers a row, yet the click
     * handlers and both tasks pass it on.
     */
    private String mUserId;
    /**
     * Remote avatar URL from the avatar_url column, handed to ShowImageActivity when the avatar is
     * tapped.
     */
    private String url;
    /**
     * Camera output file. It is saved in onSaveInstanceState so that the path survives if the
     * activity is recreated while the camera app is in front.
     */
    private File mCurrentPhotoFile = null;
	private String avatarUrl;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path saved in onSaveInstanceState, so a CAMERA_WITH_DATA result
        // arriving after recreation can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("current_photo_file") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("current_photo_file"));
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.personal_center_layout);
        mContext = this;
        // Default preferences, read at logout for the "third_login" platform code.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        initTitleBar(this);
        
        ivSetAvatarInto = (ImageView) findViewById(R.id.iv_set_avatar_into);
        ivModifyNicknameInto = (ImageView) findViewById(R.id.iv_modify_nickname_into);
        
        tvSetHeaderAvatar = (TextView)findViewById(R.id.tv_set_header_avatar);
        

        mImgAvatar = (RoundRectImageView) findViewById(R.id.iv_my_avatar);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvMobileNumber = (TextView) findViewById(R.id.tv_mobile_number);

        llHeaderView = (LinearLayout) findViewById(R.id.ll_header_view);
        rlModifyNickname = (RelativeLayout) findViewById(R.id.rl_modify_nickname);
        rlModifyPassword = (RelativeLayout) findViewById(R.id.rl_modify_password);
        rlMobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        rlSetAvatar = (RelativeLayout) findViewById(R.id.rl_set_avatar);
        
        // The third-party flag lives in a separate preference file. When it is set, the avatar and
        // nickname rows are disabled, the password and mobile rows are hidden, and the arrows and
        // avatar hint are hidden too. A disabled view delivers no clicks even with the listeners
        // attached below.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_third_login", 0);
		boolean isThirdLogin = sharedPreferences.getBoolean("is_third_login", false);
		
		if (isThirdLogin) {
			llHeaderView.setEnabled(false);
			rlModifyNickname.setEnabled(false);
			rlModifyPassword.setVisibility(View.GONE);
			rlSetAvatar.setEnabled(false);
			rlMobile.setVisibility(View.GONE);
			
			ivSetAvatarInto.setVisibility(View.GONE);
			ivModifyNicknameInto.setVisibility(View.GONE);
			tvSetHeaderAvatar.setVisibility(View.GONE);
		}
        
        // rl_set_avatar is looked up again by id and is the same view as rlSetAvatar. mImgAvatar
        // is never disabled, so even after a third-party login a tap still opens the full-size
        // image.
        findViewById(R.id.rl_set_avatar).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        rlModifyPassword.setOnClickListener(this);
        rlModifyNickname.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        
    }
	/**
	 * Sets up the layout's own title bar in place of the hidden action bar: the back arrow
	 * finishes, the share icon is hidden and the title text is set.
	 */
	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		ivGoBack.setVisibility(View.VISIBLE);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
		ivTitleBarShare.setVisibility(View.GONE);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText(getResources().getString(R.string.personal_center_info));
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("current_photo_file", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAccountLoaderCallbacks != null) {
            getSupportLoaderManager().destroyLoader(LOADER_ACCOUNT);
        }
    }

    @Override
    public void onResume() {
        if (mAccountLoaderCallbacks == null) {
            mAccountLoaderCallbacks = new AccountLoaderCallbacks();
            getSupportLoaderManager().initLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
        } else {
            getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
        }
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_set_avatar) {
            showChangeAvatarDialog();

        } else if (id == R.id.rl_modify_nickname) {
            Intent intent = new Intent(this, SetNickNameActivity.class);
            intent.putExtra("key_user_id", mUserId);
            intent.putExtra("key_nickname", mTvNickName.getText().toString());
            startActivity(intent);
        } else if (id == R.id.rl_modify_password) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            intent.putExtra("key_user_id", mUserId);
            startActivity(intent);
        } else if (id == R.id.tv_logout) {
        	// A "third_login" value of 1 selects QQ and 0 selects WeChat; these paths skip the
        	// confirmation dialog. Any other value, including the default -1 when the key is
        	// absent, takes the plain confirmed logout.
        	if (sp.getInt("third_login", -1) == 1 || sp.getInt("third_login", -1) == 0) {
        		if (sp.getInt("third_login", -1) == 1) {
        			exitThirdLogin(mContext, SHARE_MEDIA.QQ);
        		} else if (sp.getInt("third_login", -1) == 0) {
        			exitThirdLogin(mContext, SHARE_MEDIA.WEIXIN);
        		}
			} else {
				showLogoutDialog();
			}
            
        } else if (id == R.id.iv_my_avatar) {
        	// ShowImageActivity gets both the remote URL and the local avatar path. The path is
        	// recomputed from mUserId on each tap.
        	Intent intent = new Intent(this, ShowImageActivity.class);
        	intent.putExtra("FilePathUrl", url);
        	avatarUrl = Const.getNativeAvatarImageAddress(mUserId);
        	intent.putExtra("FilePath", avatarUrl);
        	intent.putExtra("userId", mUserId);
        	startActivity(intent);
        }
    }

    /**
     * Asks for confirmation before logout(). The cancel button has no listener and only dismisses
     * the dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.logout_confirm).setPositiveButton(R.string.button_ok, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).setNegativeButton(R.string.button_cancel, null).create().show();
    }

    /**
     * Without network the server call is skipped and logoutSuccess clears the local account at
     * once. Local logout therefore never depends on reaching the server.
     */
    private void logout() {
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            new LogoutTask().execute();
        } else {
            logoutSuccess();
        }
    }
    /**
     * The parameter named qq carries whichever platform the caller chose. Only status 200 from
     * deleteOauth goes on to logout(); any other status shows a failure toast, and the account
     * stays signed in.
     */
    private void exitThirdLogin(Context context,SHARE_MEDIA qq) {
    	mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    	mController.deleteOauth(context, qq, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if (status == 200) {
					Toast.makeText(getApplicationContext(), "删除成功.", Toast.LENGTH_SHORT).show();
					// The sign-in is removed; the account itself is logged out as by the plain path.
					logout();
				} else {
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				} 
			}
		});
    	
    }
    /**
     * The dialog is shown before its window content is replaced, because AlertDialog installs its
     * own layout when first shown and would overwrite the custom one. The transparent background
     * lets the custom layout's shape show through.
     */
    private void showChangeAvatarDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_update_head_shot, null);
        RelativeLayout rlTakePhoto = (RelativeLayout) layout.findViewById(R.id.take_photo);
        RelativeLayout rlSelectPhoto = (RelativeLayout) layout.findViewById(R.id.select_photo);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(layout);

        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakePhoto();
                dialog.dismiss();
            }
        });
        rlSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Gallery();
                dialog.dismiss();
            }
        });
    }

    /**
     * The target file is created empty before the camera is launched and receives the capture
     * through EXTRA_OUTPUT. A failure to create it is only logged, and the camera is still
     * started. Any exception from starting the camera shows a toast instead of ending the
     * activity.
     */
    private void doTakePhoto() {
        mCurrentPhotoFile = new File(Const.DIR_TEMP, Util.getDateAsName() + ".jpg");
        if (!mCurrentPhotoFile.exists()) {
            try {
                mCurrentPhotoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        try {
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            Util.showShortToast(getApplication(), "拍照权限获取失败");
            e.printStackTrace();
        }
    }

    /**
     * Asks any app that can return an image to pick one. If none exists, the exception is only
     * logged and nothing further happens.
     */
    private void go2Gallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, PICK_IMAGE_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK) {
		if(requestCode == CAMERA_WITH_DATA){
			doCropPhoto(mCurrentPhotoFile);
		}
		else if(requestCode == PICK_IMAGE_DATA) {
			Uri uri = data.getData();
			if (uri != null) {
				GetImageTask getImageTask = new GetImageTask(this);
				getImageTask.setOnGetImageListener(new GetImageTask.OnGetImageListener() {
					@Override
					public void onGet(String path) {
						if (path != null) {
							doCropPhoto(new File(path));
						}
					}
				});
				getImageTask.execute(uri);
			}
		}else if(requestCode == PHOTO_PICKED_WITH_DATA){

				// The crop target that doDropPhoto passed as EXTRA_OUTPUT is checked first. Only
				// when no file exists there is a path taken from the returned data URI.
				String tempCropFile = getTempCropFilePath();
				if(new File(tempCropFile).exists()){
					cropFilePath = tempCropFile;
				}
				else {
					if(data.getData()!=null)
						cropFilePath = Util.getPathFromUri(this, data.getData());
				}
				
				// With no path found by either route, nothing is uploaded and no message is shown.
				if (cropFilePath!=null) {
					UploadImageTask uploadImageTask = new UploadImageTask(cropFilePath);
					uploadImageTask.execute();	
				}
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Path of the most recent cropped image, set in the crop branch of onActivityResult.
     */
    String cropFilePath = null;
	/**
	 * Asks CropImageActivity for a 180x180 output written to the fixed temp crop path. The result
	 * returns under PHOTO_PICKED_WITH_DATA.
	 */
	private void doCropPhoto(File file) {
        Intent intent = new Intent(this, CropImageActivity.class);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);

        Uri out = Uri.fromFile(new File(getTempCropFilePath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputW", 180);
        intent.putExtra("outputH", 180);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }
	
	/**
	 * Joins by plain concatenation with no separator added, so Const.DIR_TEMP must end with one.
	 * For example "/x/tmp/" gives "/x/tmp/crop.jpg". doTakePhoto instead uses new File(dir, name),
	 * which inserts the separator itself.
	 */
	private String getTempCropFilePath(){
		return Const.DIR_TEMP+"crop.jpg";
	}

	private void logoutSuccess() {
		// Flags FocusOnFragment to refresh its data. The delete with null selection removes every
		// row of the accounts table, and updateCurrentAccountInfo then refreshes the application's
		// view of the current account.
		FocusOnFragment.isNeedRefresh = true;
		Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
    	String nativeAvatarImageAddress = Const.getNativeAvatarImageAddress(mUserId);
    	File avatarfile = new File(nativeAvatarImageAddress);
    	if (avatarfile.exists()) {
		}
        // 清除数据库
        getContentResolver().delete(TableContracts.Accounts.CONTENT_URI , null, null);
        ((QXBApplication) getApplication()).updateCurrentAccountInfo();
        // RESULT_OK lets the starting activity tell a logout apart from a back press, which
        // finishes without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Calls the server logout. If the call throws, the result stays null: the dialog closes and
     * the user stays logged in with the network error shown. A non-OK result shows the server's
     * message.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Integer> {
        private LogoutResult mLogoutResult;
        private ProgressDialog mDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(PersonalCenterActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                mLogoutResult = QXBApplication.getQXBApi().userLogout(mUserId);
            } catch (BaseException e) {
                e.printStackTrace();
            }

            // The Integer result is always null. onPostExecute reads mLogoutResult instead, which
            // stays null when the call throws BaseException.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mLogoutResult != null) {
                if (!mLogoutResult.isOk()) {
                    Toast.makeText(getApplicationContext(), mLogoutResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    logoutSuccess();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Supplies the loader for the accounts table. Cursor indices in onLoadFinished follow the
     * projection order: 1 is account_id, 2 is account_name, 3 is account_mobile and 4 is
     * avatar_url.
     */
    private class AccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = TableContracts.Accounts.CONTENT_URI;
            String[] projection = {"_id", "account_id", "account_name", "account_mobile",
                    "avatar_url"};
            CursorLoader loader = new CursorLoader(PersonalCenterActivity.this, uri, projection, null, null, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Only the first row is read. An empty table or null cursor changes nothing, so on the
            // first load mUserId stays null.
            if (cursor != null && cursor.moveToFirst()) {
                mUserId = cursor.getString(1);
                String nickName = cursor.getString(2);
                String mobileNumber = cursor.getString(3);
                // Empty values keep whatever text the views already show instead of blanking them.
                if (!TextUtils.isEmpty(nickName)) {
                    mTvNickName.setText(nickName);
                }
                if (!TextUtils.isEmpty(mobileNumber)) {
                    mTvMobileNumber.setText(mobileNumber);
                }
                url = cursor.getString(4);
            	// The local avatar path is derived from the user id. It is both the file checked
            	// before downloading and the place UploadImageTask copies a newly uploaded crop.
            	String avatarPathUrl = Const.getNativeAvatarImageAddress(mUserId);
            				System.out.println("头像URL = " + url);
            				// With a URL, an existing local file wins; otherwise ImageLoader
            				// downloads the URL and falls back to the default face on failure. The
            				// download is shown but not written to the local path here. Without a
            				// URL, the local file or the default face is used, and any exception
            				// while loading also gives the default.
            				if (!TextUtils.isEmpty(url)) {
                		File file = new File(avatarPathUrl);
            					if (file.exists()) {
            						Bitmap bitmap = Util.loadBitmap(avatarPathUrl);
            						mImgAvatar.setImageBitmap(bitmap);
            					} else {
            						ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            							@Override
            							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            								mImgAvatar.setImageBitmap(loadedImage);
            							}
            							@Override
                	    				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                	    					mImgAvatar.setImageResource(R.drawable.myface);
                	            		}
            						});
            					}
                	}else {
                		try {
                			File file = new File(avatarPathUrl);
                			if (file.exists()) {
                				Bitmap bitmap = Util.loadBitmap(avatarPathUrl);
                				mImgAvatar.setImageBitmap(bitmap);
                			}else {
                				mImgAvatar.setImageResource(R.drawable.myface);
							}
						} catch (Exception e) {
							mImgAvatar.setImageResource(R.drawable.myface);
						}
    					}
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Uploads the cropped image as base64. On success it replaces the locally stored avatar and
     * then reloads the account row so the new picture is shown. If the upload throws, the result
     * stays null and the network error is shown.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, Integer> {
        private UploadImageResult mUploadImageResult;
        private ProgressDialog mDialog = null;
    	private String mCropFilePath;

        /**
         * The path is captured when the task is created in the crop branch of onActivityResult.
         */
        public UploadImageTask(String cropFilePath) {
			super();
			mCropFilePath = cropFilePath;
		}

		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null) {
                mDialog = new ProgressDialog(PersonalCenterActivity.this);
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Encoding the file and the network call both run on the background thread.
                String imageBase64 = Util.base64ImageFile(mCropFilePath);
                mUploadImageResult = QXBApplication.getQXBApi().uploadUserImage(mUserId, imageBase64);
                // The local avatar is replaced on the background thread, so it is in place before
                // onPostExecute restarts the loader and the reload's file check finds the new
                // image. The old file is deleted before the copy.
                if (mUploadImageResult!=null&&mUploadImageResult.isOk()) {
					String nativeAvatarImagePath = Const.getNativeAvatarImageAddress(mUserId);
					File oldAvatarFile = new File(nativeAvatarImagePath);
					if(oldAvatarFile.exists()){
						oldAvatarFile.delete();
					}
					Util.copyFile(cropFilePath, nativeAvatarImagePath);
				}
            } catch (BaseException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // The reload happens only after a successful upload. After a failure the screen keeps
            // the old avatar; a thrown upload also shows the network error.
            if (mUploadImageResult != null && mUploadImageResult.isOk()) {
                // The null check guards the case where the loader has never been started.
                if (mAccountLoaderCallbacks != null) {
                    getSupportLoaderManager().restartLoader(LOADER_ACCOUNT, null, mAccountLoaderCallbacks);
                }
            } else if (mUploadImageResult == null) {
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
