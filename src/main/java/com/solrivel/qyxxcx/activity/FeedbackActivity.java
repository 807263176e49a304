/*
 * Collects a feedback message, a category, an optional contact and an optional image, then sends
 * them to the server. onCreate builds the views and loads the category list, either from a
 * serialized file under Const.DIR_ROOT or from a resource array. When the user is logged in it
 * fills the contact from the accounts content provider. The image comes from the camera, then
 * cropped by CropImageActivity, or from the gallery through GetImageTask. onActivityResult stores
 * its path in mPath, which the submit button hands to PostSuggestionTask with the chosen category
 * mTextTitle. mCurrentPhotoFile is kept in the saved state so camera and crop results still find
 * it if the activity is recreated.
 */
package com.solrivel.qyxxcx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.QXBApplication;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.api.PostSuggestionResult;
import com.solrivel.qyxxcx.api.exception.BaseException;
import com.solrivel.qyxxcx.db.TableContracts;
import com.solrivel.qyxxcx.util.GetImageTask;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.widget.GridViewWithScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈意见
 *
 */
public class FeedbackActivity extends CalligraphyActionBarActivity implements View.OnClickListener {

    /**
     * Intent extra key; when true, the category "用户解锁" starts selected if it appears in the list.
     */
    public static final String EXTRA_FROM_ACCOUNT_LOCKED_DIALOG_ACTIVITY = "EXTRA_FROM_ACCOUNT_LOCKED_DIALOG_ACTIVITY";

    /**
     * Set from Build at the end of onCreate and sent with every suggestion, like devicemodel.
     */
    private String systemversion;
    private String devicemodel;
    /**
     * Taken from the "key_user_id" extra; when that is missing, autoCompleteContact fills it from
     * the account row.
     */
    private String mUserId;
    private ImageView ivGoBack;//返回键
    private TextView tvSave;//提交建议
    private EditText mEtContent;
    private EditText mEtContact;
    private TextView tvTitleName;
    private ImageView ivReview;
    /**
     * Category text sent as the suggestion title; starts at the default index and changes when a
     * grid cell is tapped.
     */
    private String mTextTitle = null;
    /**
     * Must be computed before GridViewAdapter is built, because its initData marks this index as
     * selected.
     */
    private int mDefaultSelectIndex = 0;

    private GridViewWithScrollView gridView;

    /**
     * Categories shown in the grid, one cell each.
     */
    private String[] mFeedbackTypeArray;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be destroyed; restoring the file lets the
        // CAMERA_WITH_DATA and PHOTO_PICKED_WITH_DATA results reach the same file.
        if (savedInstanceState != null && savedInstanceState.getString("current_photo_file") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("current_photo_file"));
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("key_user_id");
        isFromGrade = intent.getBooleanExtra("go_to_sugesstion", false);
        isFromAccountLockedDialogActivity = intent.getBooleanExtra(EXTRA_FROM_ACCOUNT_LOCKED_DIALOG_ACTIVITY, false);


        setContentView(R.layout.feedback_layout);

        ivAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        ivAddPhoto.setOnClickListener(this);
        ivReview = (ImageView) findViewById(R.id.iv_review);
        gridView = (GridViewWithScrollView) findViewById(R.id.gridview);

        ivReview.setVisibility(View.GONE);
        ivReview.setOnClickListener(this);
        mEtContent = (EditText) findViewById(R.id.et_feedback_content);
        mEtContact = (EditText) findViewById(R.id.et_feedback_contact);
        initTitleBar(this);

        // The array must be loaded before getDefaultSelectIndex and the adapter, which both index
        // into it; the resource array is used when the file is missing, unreadable or empty.
        mFeedbackTypeArray = readFeedbackTypeArray();
        if (mFeedbackTypeArray == null || mFeedbackTypeArray.length == 0) {
            mFeedbackTypeArray = getResources().getStringArray(R.array.feedback_type_array);
        }

        mDefaultSelectIndex = getDefaultSelectIndex();

        gridView.setAdapter(new GridViewAdapter());
        // Gives the title a value before any tap, so submitting at once still sends the
        // preselected category.
        mTextTitle = mFeedbackTypeArray[mDefaultSelectIndex];

        if (Util.isAccountLogin(this)) {
            autoCompleteContact();
        }

        systemversion = Build.VERSION.RELEASE;
        devicemodel = Build.MODEL;

    }

    /**
     * Returns 0 unless the screen was opened from the locked-account dialog, then the first index
     * whose text equals "用户解锁". For example {A, 用户解锁, C} gives 1; with no match the result stays
     * 0.
     */
    private int getDefaultSelectIndex() {
        int defaultSelectIndex = 0;
        if (isFromAccountLockedDialogActivity) {
            int length = mFeedbackTypeArray.length;
            for (int i = 0; i < length; i++) {
                if (TextUtils.equals(mFeedbackTypeArray[i], "用户解锁")) {
                    defaultSelectIndex = i;
                    break;
                }
            }
        }
        return defaultSelectIndex;
    }

    /**
     * Deserializes a String[] from suggest_types.dat under Const.DIR_ROOT. The caught stream, file
     * and class errors are printed and give null, which onCreate treats as a reason to use the
     * resource array.
     */
    private String[] readFeedbackTypeArray() {

        String[] feedbackTypeArray = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(Const.DIR_ROOT + "suggest_types.dat"));
            Object typeArr = ois.readObject();
            feedbackTypeArray = (String[]) typeArr;
            ois.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return feedbackTypeArray;
    }

    /**
     * Wires the back button to finish and the submit button to validation and sending. Only the
     * content must be non-empty; the contact may be blank.
     */
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);//返回键
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(getResources().getString(R.string.advice_feedback));
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString();
                String contact = mEtContact.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), R.string.feedback_content_error, Toast.LENGTH_SHORT).show();
                    mEtContent.requestFocus();
                } else {
                    // mUserId, mTextTitle and mPath are copied into the task at click time, so
                    // changing the category or image afterwards does not alter a request already
                    // running.
                    new PostSuggestionTask(mUserId, mTextTitle, content, contact, mPath).execute();
                }
            }
        });
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Queries the accounts provider and reads the first row: column 1 is the mobile number, column
     * 2 the account id. The mobile goes into the contact field.
     */
    private void autoCompleteContact() {
        Uri uri = TableContracts.Accounts.CONTENT_URI;
        String[] projection;
        projection = new String[]{"_id", "account_mobile", "account_id"};
        final Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            String mobile = cursor.getString(1);
            mEtContact.setText(mobile);
            // Places the caret after the filled-in number.
            mEtContact.setSelection(mobile.length());

            // The account id replaces the user id only when the intent supplied none.
            if (mUserId == null) {
                mUserId = cursor.getString(2);
            }
            cursor.close();
        }
    }

    /**
     * Request codes let onActivityResult tell apart the crop, gallery, camera and image-viewer
     * results.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int PICK_IMAGE_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;

    private File mCurrentPhotoFile = null;
    /**
     * Path of the image to attach, or null for none; set by the gallery and crop results and
     * cleared when the viewer deletes the image.
     */
    private String mPath = null;
    private ImageView ivAddPhoto;
    /**
     * Read from the "go_to_sugesstion" extra; on successful sending it sets is_show_go_to_grade.
     */
    private boolean isFromGrade;
    private static final int SHOW_IMAGE_DELETE = 35;
    private boolean isFromAccountLockedDialogActivity;

    /**
     * 去相册
     */
    private void go2Gallery() {
        // Asks any app for an image; if none can handle it, the exception is only printed and
        // nothing else happens.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, PICK_IMAGE_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行拍照动作
     */
    private void doTakePhoto() {
        // Creates a temp file named by Util.getDateAsName in Const.DIR_TEMP and passes its Uri as
        // EXTRA_OUTPUT, so the camera writes the full image there instead of returning a
        // thumbnail.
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
     * Fixed name, so each crop overwrites the previous crop.jpg.
     */
    private String getTempCropFilePath() {
        return Const.DIR_TEMP + "crop.jpg";
    }


    /**
     * Sends the photo to CropImageActivity with the temp crop file as output and 180 by 180 as
     * size; the answer returns as PHOTO_PICKED_WITH_DATA.
     */
    private void doCropPhoto(File file) {
        final Intent intent = new Intent(this, CropImageActivity.class);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        Uri out = Uri.fromFile(new File(getTempCropFilePath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputW", 180);
        intent.putExtra("outputH", 180);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a photo file exists; the key matches the one read back in onCreate.
        if (mCurrentPhotoFile != null) {
            outState.putString("current_photo_file", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip every branch but still reach super below.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_WITH_DATA) {
                // The camera wrote into mCurrentPhotoFile, set in doTakePhoto and kept in the saved
                // state, so it still holds the same file when this result arrives.
                doCropPhoto(mCurrentPhotoFile);
            } else if (requestCode == PICK_IMAGE_DATA) {
                // GetImageTask turns the content Uri into a local path off the main thread; the
                // listener accepts only a non-null path, so a failed lookup keeps any earlier
                // image.
                final Uri uri = data.getData();
                if (uri != null) {
                    GetImageTask getImageTask = new GetImageTask(this);
                    getImageTask.setOnGetImageListener(new GetImageTask.OnGetImageListener() {
                        @Override
                        public void onGet(String path) {
                            if (path != null) {
                                mPath = path;
                                ivReview.setImageBitmap(Util.loadBitmap(path));
                                ivReview.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    getImageTask.execute(uri);
                }
            } else if (requestCode == SHOW_IMAGE_DELETE) {
                // An OK result from the viewer is taken as a delete request: the preview is
                // hidden, the file removed and mPath cleared, so the next submit sends no image.
                ivReview.setVisibility(View.GONE);
                Util.deleteFile(mPath);
                mPath = null;
            } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
                // Prefers the fixed crop file when it exists, otherwise the path behind the Uri
                // the crop activity returned.
                String tempCropFile = getTempCropFilePath();
                if (new File(tempCropFile).exists()) {
                    mPath = tempCropFile;
                } else if (data.getData() != null) {
                    mPath = Util.getPathFromUri(this, data.getData());
                }

                // Decodes the image at mPath, rewrites it as a quality-100 JPEG into
                // mCurrentPhotoFile and previews that bitmap; mPath still names the crop file,
                // which is what gets uploaded.
                try {
                    FileOutputStream fos = new FileOutputStream(mCurrentPhotoFile);
                    Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    ivReview.setImageBitmap(bitmap);
                    ivReview.setVisibility(View.VISIBLE);
                    ivReview.setOnClickListener(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reuses the head-shot layout with a feedback title; one row starts the camera, the other the
     * gallery, and each dismisses the dialog.
     */
    private void showChangeAvatarDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_update_head_shot, null);
        TextView title = (TextView) linearLayout.findViewById(R.id.tv_dialog_title);
        title.setText(R.string.qxb_20_add_feedback_dialog_title);
        RelativeLayout rlTakePhoto = (RelativeLayout) linearLayout.findViewById(R.id.take_photo);
        RelativeLayout rlSelectPhoto = (RelativeLayout) linearLayout.findViewById(R.id.select_photo);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The window content is set after show(), so the custom layout replaces the content the
        // dialog installs when shown; the zero ColorDrawable makes the window background
        // transparent.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(linearLayout);
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doTakePhoto();
                dialog.dismiss();
            }
        });

        rlSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                go2Gallery();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The add button opens the photo chooser; the preview opens ShowImageActivity with the
        // path under "FilePath" and waits for a SHOW_IMAGE_DELETE result.
        switch (v.getId()) {
            case R.id.iv_add_photo:
                showChangeAvatarDialog();
                break;
            case R.id.iv_review:
                Intent intent = new Intent(FeedbackActivity.this, ShowImageActivity.class);
                System.out.println("mPath = " + mPath);
                intent.putExtra("FilePath", mPath);
                startActivityForResult(intent, SHOW_IMAGE_DELETE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, base64-encodes the image and posts everything through QXBApi off
     * the main thread, then reports on the main thread. The Integer result is always null; the
     * outcome travels in mPostSuggestionResult.
     */
    private class PostSuggestionTask extends AsyncTask<Void, Void, Integer> {

        private ProgressDialog mDialog = null;
        private PostSuggestionResult mPostSuggestionResult;
        private String mTitle;
        private String mContent;
        private String mContact;
        private String path;
        /**
         * Shadows the activity field; the task keeps the id captured when it was built.
         */
        private String mUserId;


        public PostSuggestionTask(String userId, String title, String content, String contact,String path) {
            this.mTitle = title;
            this.mContent = content;
            this.mContact = contact;
            this.path = path;
            this.mUserId = userId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mDialog == null) {
                mDialog = new ProgressDialog(FeedbackActivity.this);
                // Not cancelable, so the user cannot leave the dialog while the request runs.
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // An empty string is sent when no image is attached.
            String imageBase64 = "";

            if (!TextUtils.isEmpty(path)){
                imageBase64 = Util.base64ImageFile(path);
            }

            // A BaseException leaves mPostSuggestionResult null, so onPostExecute shows the network
            // error and the screen stays open.
            try {
                mPostSuggestionResult = QXBApplication.getQXBApi().postSuggestion(mUserId, mTitle, mContent, mContact, imageBase64,systemversion,devicemodel);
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

            if (mPostSuggestionResult != null) {
                if (!mPostSuggestionResult.isOk()) {
                    // On failure the screen stays open so the text can be sent again.
                    Toast.makeText(getApplicationContext(), mPostSuggestionResult.message, Toast.LENGTH_SHORT).show();
                } else {
                    // Users who came from the rating prompt get is_show_go_to_grade set.
                    if (isFromGrade) {
                        SharedPreferences mSharedPreferences = PreferenceManager.
                                getDefaultSharedPreferences(FeedbackActivity.this);
                        mSharedPreferences.edit().
                                putBoolean("is_show_go_to_grade", true).commit();
                    }
                    Toast.makeText(getApplicationContext(), mPostSuggestionResult.message, Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }
            } else {
                // A null result means the call threw, so only a network error is shown.
                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One cell per category. mImage_bs holds one selection flag per position; initData sets only
     * mDefaultSelectIndex true, and taps keep exactly one flag set.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<Boolean> mImage_bs = new ArrayList<>();
        /**
         * Index 0 is the selected background, index 1 the normal one.
         */
        private Integer[] mBackground = {
                R.drawable.bg_btn_feedback_pressed, R.drawable.bg_btn_feedback_normal,
        };

        public GridViewAdapter() {
            initData();
        }

        private void initData() {
            for (int i = 0; i < mFeedbackTypeArray.length; i++) {
                if (i == mDefaultSelectIndex) {
                    mImage_bs.add(true);
                } else {
                    mImage_bs.add(false);
                }
            }
        }

        @Override
        public int getCount() {
            return mFeedbackTypeArray.length;
        }

        @Override
        public Object getItem(int i) {
            return mFeedbackTypeArray[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Hoder hoder;
            if (view == null) {
                view = View.inflate(FeedbackActivity.this, R.layout.item_feed_back_select_type, null);
                hoder = new Hoder();
                hoder.tv = (TextView) view.findViewById(R.id.tv_select_type);
                view.setTag(hoder);
            } else {
                hoder = (Hoder) view.getTag();
            }
            int i = mImage_bs.get(position) ? mBackground[0] : mBackground[1];

            hoder.tv.setBackgroundResource(i);
            // The listener is set again on each bind, so a recycled view acts on its current
            // position.
            hoder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title updates on every tap, but flags change only when a different cell
                    // is tapped: for example [T,F,F] with a tap on position 2 becomes [F,F,T],
                    // then the grid redraws.
                    mTextTitle = ((TextView) v).getText().toString();
                    boolean currentClick = mImage_bs.get(position);
                    if (!currentClick) {
                        for (int i = 0; i < mImage_bs.size(); i++) {
                            mImage_bs.set(i, false);
                        }
                        mImage_bs.set(position, !currentClick);
                        notifyDataSetChanged();
                    }
                }

            });
            // Selected cells get white text, others the feedback text color.
            if (mImage_bs.get(position)) {
                hoder.tv.setTextColor(getResources().getColor(R.color.color_255_255_255));
            } else {
                hoder.tv.setTextColor(getResources().getColor(R.color.color_feedback_text));
            }

            hoder.tv.setText(mFeedbackTypeArray[position]);
            return view;
        }

        /**
         * Caches the TextView in the view's tag so recycled cells skip findViewById.
         */
        public class Hoder {
            public TextView tv;
        }
    }
}
