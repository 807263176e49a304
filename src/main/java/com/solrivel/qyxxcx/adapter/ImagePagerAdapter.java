package com.solrivel.qyxxcx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrivel.qyxxcx.Const;
import com.solrivel.qyxxcx.activity.ShowWebDataActivity;
import com.solrivel.qyxxcx.util.ImageDownLoader;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Banner pages. Each map holds "key_image_url" (an image URL, or a drawable resource id written
 * as a string), "key_href_url" and "key_direct_type" ("inner" opens the link in
 * ShowWebDataActivity, "outter" hands it to ACTION_VIEW, anything else does nothing on click).
 * With infinite loop on, the count is Integer.MAX_VALUE and page p shows banner p % size.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Map<String, String>> mData;
	private Handler mHandler;
	private boolean mInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<Map<String, String>> data, Handler handler) {
		mContext = context;
		mData = data;
		mHandler = handler;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
		mInfiniteLoop = infiniteLoop;
		return this;
	}

	/**
	 * The pager shows the new list only after notifyDataSetChanged.
	 */
	public void setData(Context context, List<Map<String, String>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mInfiniteLoop ? Integer.MAX_VALUE : mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Map<String, String> map = mData.get(position % mData.size());
		final String imageUrl = map.get("key_image_url");
		final String hrefUrl = map.get("key_href_url");
		final String directType = map.get("key_direct_type");
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!TextUtils.isEmpty(imageUrl) && TextUtils.isDigitsOnly(imageUrl)) {
			imageView.setImageResource(Integer.parseInt(imageUrl));
		} else {
			// Downloaded images are kept as files named after the URL's MD5.
			ImageDownLoader.getInstance(mHandler).load(Const.DIR_HOME_PAGE_IMAGE + Util.encodeByMD5(imageUrl),
					imageUrl, imageView, new ImageDownLoader.LoadCallback() {
						@Override
						public void onLoad(Bitmap bmp, View iv, int code) {
							if (bmp != null) {
								((ImageView) iv).setImageBitmap(bmp);
							}
						}
					});
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "Q0081");
				if (TextUtils.equals(directType, "inner")) {
					Intent intent = new Intent(mContext, ShowWebDataActivity.class);
					intent.putExtra("key_web_url", hrefUrl);
					mContext.startActivity(intent);
				} else if (TextUtils.equals(directType, "outter")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hrefUrl));
					mContext.startActivity(intent);
				}
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
