/*
 * Loads an image from the path of the intent's data URI, shows it in a CropImageView with a
 * centered selection, and on confirm copies the selected region into a new bitmap of the requested
 * output size. It decodes the image in two passes: the first reads only the bounds to pick a
 * sample size, and the second decodes the pixels. If that fails, it falls back to Util.loadBitmap,
 * whose reported scale is kept in mScale for doCrop. The output width and height extras also serve
 * as the selection's aspect ratio. When a save URI is given, the cropped bitmap is written there
 * as JPEG before the activity finishes with a result.
 */
package com.solrivel.qyxxcx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.Util;
import com.solrivel.qyxxcx.view.CropImageView;
import com.solrivel.qyxxcx.view.HighlightView;
import com.solrivel.qyxxcx.view.ImageViewTouchBase;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropImageActivity extends CalligraphyActionBarActivity implements ImageViewTouchBase.Recycler {

    private static final String TAG = "CropImageActivity";

    // These are various options can be specified in the intent.
    public static final String EXTRA_OUTPUT = "output";
    public static final String EXTRA_OUTPUT_WIDTH = "outputW";
    public static final String EXTRA_OUTPUT_HEIGHT = "outputH";


    public static final int ICON_SIZE = 180;

    CropImageView mImageView;
    Bitmap mBitmap;
    /**
     * Multiplied into the crop rectangle's coordinates in doCrop; it is 1 when the first decode
     * succeeds, otherwise the factor the fallback loader wrote.
     */
    float mScale;

    /**
     * Copied from the output size in onCreate; if either is 0, makeDefault leaves the selection
     * square.
     */
    int mAspectX, mAspectY;
    /**
     * Requested output size in pixels, -1 when the extra is absent; doCrop crops only when both
     * are positive.
     */
    int mOutputX, mOutputY;

    Uri mSaveUri;

    /**
     * Selection created by makeDefault; doCrop reads its crop rectangle.
     */
    HighlightView mCrop;

    private ImageView ivGoBack;
    private ImageView ivTitleBarShare;
    private TextView tvTitleName;
    private TextView tvConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.actvity_crop_image);
        initTitleBar(this);
        mImageView = (CropImageView) findViewById(R.id.crop_img);
        mImageView.setRecycler(this);

        Intent intent = getIntent();

        // Without a data URI there is nothing to load, so the activity finishes and skips all
        // setup.
        Uri imgUri = intent.getData();
        if (imgUri == null) {
            finish();
        } else {
            final String path = imgUri.getPath();

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // In this pass the decoder only fills outWidth and outHeight and allocates no pixels.
            opt.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, opt);

            int h = opt.outHeight;
            int w = opt.outWidth;

            Log.d(TAG, "load image w=" + w + "  h=" + h);

            int MAX = 1600;

            if (w > MAX || h > MAX) {
                // Example: a 4000x3000 image gives round(2.5) = 3, decoded at about 1334x1000; a
                // 2000-pixel side gives round(1.25) = 1 and is decoded at full size.
                int sampleSize = Math.round((float) Math.max(w, h) / MAX);
                opt.inSampleSize = sampleSize;
            }

            // Must be turned off again, or the second decode would also return only bounds.
            opt.inJustDecodeBounds = false;


            Bitmap bitmap = Util.loadBitmap(path, opt);

            mScale = 1f;

            // The fallback loader reports its scale through the one-element array, which becomes
            // mScale.
            if (bitmap == null) {
                float[] scale = new float[1];
                bitmap = Util.loadBitmap(path, 600, 648000, scale);

                mScale = scale[0];
            }

            Log.d(TAG, "onCreate BITMAP being null is " + (bitmap == null));

            mBitmap = bitmap;

            mImageView.setImageBitmapResetBase(bitmap, true);

            mOutputX = intent.getIntExtra(EXTRA_OUTPUT_WIDTH, -1);
            mOutputY = intent.getIntExtra(EXTRA_OUTPUT_HEIGHT, -1);

            mSaveUri = intent.getParcelableExtra(EXTRA_OUTPUT);

            // The output size doubles as the aspect ratio, so a 400x300 output gives a 4:3
            // selection.
            mAspectX = mOutputX;
            mAspectY = mOutputY;

            // If mBitmap is null at this point, makeDefault finishes the activity.
            makeDefault();

        }
    }

    /**
     * Hides back, share and title, and shows only the confirm text, whose click runs doCrop.
     */
    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivGoBack.setVisibility(View.GONE);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        ivTitleBarShare.setVisibility(View.GONE);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCrop();
            }
        });
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setVisibility(View.GONE);
        tvTitleName.setText(getResources().getString(R.string.label_title_crop_image));
        tvTitleName.setPadding(30, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageView.clear();
    }

    @Override
    public void recycle(Bitmap b) {
        if (b != null) {
            b.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    private void doCrop() {

        Log.d(TAG, "crop " + mScale);

        // If either output size is not positive, no crop is made and control falls through to the
        // plain RESULT_OK at the end.
        if (mOutputX > 0 && mOutputY > 0) {

            final Bitmap cropped = Bitmap.createBitmap(mOutputX, mOutputY, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(cropped);

            Rect dst = mCrop.getCropRect();

            // Map the crop rectangle back onto the loaded bitmap's scale
            Rect src = dst;

            // src and dst are the same Rect object, so set rewrites it in place; with mScale 2, a
            // left edge of 100 becomes 200.
            src.set((int) (src.left * mScale), (int) (src.top * mScale), (int) (src.right * mScale), (int) (src.bottom * mScale));


            // The whole output area is the destination, so drawBitmap stretches the region to fill
            // it, and a 200x100 region drawn into 400x300 changes shape.
            dst = new Rect(0, 0, mOutputX, mOutputY);

            Paint paint = null;


            canvas.drawBitmap(mBitmap, src, dst, paint);

            // The source bitmap is recycled only after drawing; the cropped result is then shown
            // without any selection.
            mImageView.clear();
            mBitmap.recycle();
            mImageView.setImageBitmapResetBase(cropped, true);
            mImageView.center(true, true);
            mImageView.mHighlightViews.clear();



            // Opening or writing to the save URI fails into RESULT_CANCELED; on success the result
            // intent's action is the URI string.
            if (mSaveUri != null) {
                OutputStream outputStream = null;

                try {
                    outputStream = getContentResolver().openOutputStream(mSaveUri);

                    if (outputStream != null) {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "Cannot open file: " + mSaveUri, ex);
                    setResult(RESULT_CANCELED);
                    finish();
                    return;

                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Bundle myExtras = new Bundle();
                setResult(RESULT_OK,
                        (new Intent(mSaveUri.toString()))
                                .putExtras(myExtras));
                finish();
                return;

            }
        }

        // Reached when there was no output size, or no save URI after cropping.
        Bundle myExtras = new Bundle();
        setResult(RESULT_OK,
                (mSaveUri != null ? new Intent(mSaveUri.toString()) : new Intent())
                        .putExtras(myExtras));
        finish();


    }

    /**
     * Builds a centered selection whose side is 4/5 of the bitmap's shorter side, narrowed to the
     * aspect ratio. Example: for a 1000x800 bitmap with aspect 400x300, size is 640, the height
     * becomes 640*300/400 = 480, and the rectangle is (180, 160, 820, 640).
     */
    private void makeDefault() {
        if (mBitmap == null) {
            finish();
            return;
        }
        HighlightView hv = new HighlightView(mImageView);
        final int width = mBitmap.getWidth();
        final int height = mBitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        int size = Math.min(width, height);

        size = size * 4 / 5;

        int cropWidth = size, cropHeight = size;

        if (mAspectX != 0 && mAspectY != 0) {
            if (mAspectX > mAspectY) {
                cropHeight = cropWidth * mAspectY / mAspectX;
            } else {
                cropWidth = cropHeight * mAspectX / mAspectY;
            }
        }

        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        hv.setup(mImageView.getImageMatrix(), imageRect, cropRect, false,
                true);

        hv.setFocus(true);
        mImageView.add(hv);

        mCrop = hv;
    }
}
