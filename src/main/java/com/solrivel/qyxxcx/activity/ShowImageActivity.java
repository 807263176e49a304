/*
 * Displays one image full screen, either from a local file path or from a URL, and closes when the
 * image or the back button is tapped. A local path takes priority, and when neither extra is set
 * the activity finishes at once. For a local file, the title bar shows a delete icon. After
 * confirmation it returns RESULT_OK with an empty intent and closes; for URL images that icon is
 * hidden.
 */
package com.solrivel.qyxxcx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;

public class ShowImageActivity extends CalligraphyActivity {
	private ImageView ivGoBack;
	private ImageView ivShare;
	private TextView tvTitleName;
	private ImageView ivShowImg;
	private String filePathUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_image);
		String filePath = getIntent().getStringExtra("FilePath");
		filePathUrl = getIntent().getStringExtra("FilePathUrl");

		// Must run after filePathUrl is read, because the delete icon's visibility depends on it.
		initTitleBar(this);
		ivShowImg = (ImageView) findViewById(R.id.iv_show_image);
		ivShowImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		System.out.println("filePath = " + filePath + " filePathUrl = " + filePathUrl);
		// When both extras are present, the local path wins; with "a.jpg" and a URL, only the file
		// is shown.
		if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(filePathUrl)) {
			finish();
		} else if (!TextUtils.isEmpty(filePath)) {
			showFilePathImage(filePath);
		} else if (!TextUtils.isEmpty(filePathUrl)) {
			showUrlImage(filePathUrl);

		}

	}

	private void showFilePathImage(String filePath) {
		Bitmap bitmap = Util.loadBitmap(filePath);
		ivShowImg.setImageBitmap(bitmap);
	}

	private void showUrlImage(String filePathUrl) {
		// A local path built from the "userId" extra is passed to the downloader together with the
		// URL.
		String avatarPath = Const.getNativeAvatarImageAddress(getIntent().getStringExtra("userId"));
		ivShowImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageDownLoader mImageDownLoader = ImageDownLoader.getInstance(new Handler());
		// If no bitmap comes back, the default face drawable is shown instead.
		mImageDownLoader.load(avatarPath, filePathUrl, ivShowImg,new ImageDownLoader.LoadCallback() {

			@Override
			public void onLoad(Bitmap bmp, View iv, int errorCode) {
				if (bmp != null) {
					((ImageView) iv).setImageBitmap(bmp);
				} else {
					((ImageView) iv).setImageResource(R.drawable.myface);
				}
			}
		});
	}

	private void initTitleBar(Context context) {
		ivGoBack = (ImageView) findViewById(R.id.iv_back);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTitleName.setText("查看原图");

		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setImageResource(R.drawable.delete_photo);
		// The delete icon is visible only when no URL was given, which means only for local-file
		// images.
		if (TextUtils.isEmpty(filePathUrl)) {
			ivShare.setVisibility(View.VISIBLE);
		} else {
			ivShare.setVisibility(View.GONE);
		}
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDeleteImg();
			}
		});

		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void AlertDeleteImg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 deletes and item 1 only closes the dialog.
		builder.setTitle("是否删除图片？").setItems(new String[] { "删除", "取消" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					removeImg();
					dialog.dismiss();
					break;
				case 1:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	private void removeImg() {
		Intent intent = new Intent();
		// Nothing is deleted here; RESULT_OK with an extra-less intent tells the caller to remove
		// the image.
		setResult(RESULT_OK, intent);
		finish();
	}

}
