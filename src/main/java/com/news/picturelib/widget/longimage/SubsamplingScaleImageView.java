/*
 * Loads a picture from an ImageSource on a background thread and hands the bitmap to the PhotoView
 * it extends, which does the zooming and dragging. Decoding reads the stream twice: first for the
 * bounds only, then for the pixels at a power-of-two sample size. setImage records the source it
 * was given, and the posted result is shown only if that source is still the latest one.
 */
package com.news.picturelib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;

import com.news.picturelib.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a possibly very large picture: it is decoded off the main thread, subsampled to at most
 * twice the screen's size, and can then be zoomed and dragged like a PhotoView.
 */
public class SubsamplingScaleImageView extends PhotoView {
    private static final String TAG = "SubsamplingScaleImage";
    private ImageSource mSource;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageSource source) {
        mSource = source;
        // Clears the old picture at once, so it does not stay on screen while the new one decodes.
        setImageDrawable(null);
        int maxSide = 2 * Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        new Thread(() -> {
            Bitmap bitmap = decode(source, maxSide);
            post(() -> {
                // A later setImage wins over a slower earlier decode.
                if (mSource == source && bitmap != null) setImageBitmap(bitmap);
            });
        }, TAG).start();
    }

    private Bitmap decode(ImageSource source, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits within maxSide; for example, a
            // 3000x12000 picture with maxSide 4680 tries 12000, then 6000, then 3000, so
            // inSampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            // A fresh stream is opened here because the bounds pass has already read the first
            // one.
            try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot decode " + source.getUri(), e);
            return null;
        }
    }
}
