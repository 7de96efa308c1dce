/*
 * Draws an image through two matrices: mBaseMatrix fits the drawable inside the view, centred, and
 * mSuppMatrix adds the user's zoom and pan on top. Gestures change only mSuppMatrix. applyMatrix
 * then combines both into mDrawMatrix, keeps the picture centred or flush with the view's edges,
 * and sets it on the view. resetMatrix rebuilds the fit at minScale when the drawable, the view
 * size or a scale limit changes.
 */
package com.news.picturelib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted in the middle and lets the user zoom it with two
 * fingers (between minScale and maxScale times the fitted size), toggle zoom with a double tap,
 * and drag it while zoomed. A single tap is a click.
 */
public class PhotoView extends ImageView {
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mMinScale = 1f;
    private float mMaxScale = 3f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new zoom: at 2.8 with a pinch factor of 1.2, the target 3.36 becomes
                // 3, so the matrix scales by 3/2.8.
                float target = Math.max(mMinScale, Math.min(mMaxScale, scale * detector.getScaleFactor()));
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the old position minus the new one, so they are negated to
                // move the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // With the defaults 1 and 3, middle is 2.5: a double tap at 1 zooms to 2.5 about
                // the tap point, and one at 2.5 or more goes back to 1.
                float middle = Math.min(mMaxScale, mMinScale * 2.5f);
                float target = scale < middle ? middle : mMinScale;
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no second tap follows, so a double tap does not also click.
                return performClick();
            }
        });
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
        resetMatrix();
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
        resetMatrix();
    }

    /** Zoom relative to the fitted picture. */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // mSuppMatrix only ever gets uniform scales and translations, so its x scale is the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the method always returns true so the view keeps
        // getting the rest of the gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, a drag moves the picture, not the pager around it.
            getParent().requestDisallowInterceptTouchEvent(getScale() > mMinScale);
        }
        return true;
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Constructors of ImageView set the drawable before this class's fields exist.
        if (mSuppMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) return;
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, getWidth(), getHeight()),
                Matrix.ScaleToFit.CENTER);
        // Starts at minScale about the view centre, so with a minScale of 1 the picture is exactly
        // the fitted one.
        mSuppMatrix.setScale(mMinScale, mMinScale, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** Keeps the picture centred while smaller than the view and its edges on the view's edges when larger. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        // The correction goes into mSuppMatrix too, so the next gesture starts from the corrected
        // place.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        setImageMatrix(mDrawMatrix);
    }

    private static float shift(float start, float end, int size) {
        // Smaller than the view means centred, e.g. content 600 wide starting at 100 in a 1000
        // view shifts by 100. Larger means a start inside the view is pulled to 0 and an end short
        // of the size is pushed to it, e.g. an end at 900 shifts by 100.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
