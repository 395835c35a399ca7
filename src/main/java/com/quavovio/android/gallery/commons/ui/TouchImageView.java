/*
 * Lets the user pinch to zoom and drag an image by editing its image matrix. fitImage builds the
 * base matrix whenever the image, size or zoom changes. Pinch and drag gestures scale or translate
 * a copy of that matrix, and applyMatrix then pulls the image back so that it stays centred or
 * keeps covering the view. getImageBounds maps the drawable's intrinsic rectangle through the
 * current matrix, and both applyMatrix and onDraw use it. mZoom is the factor above the base scale
 * and is shared by fitImage, setZoom and the pinch handler.
 */
package com.quavovio.android.gallery.commons.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView zoomed by pinch and moved by drag through its image matrix. At zoom 1 the image
 * covers the view (cropping what is outside), or, with android:scaleType="centerInside" in the
 * layout, fits inside it. Thirds guidelines are drawn over the image unless turned off.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Read once in the constructor; later scale type changes do not affect it.
     */
    private final boolean mFitInside;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final Paint mGuidelinePaint = new Paint();
    /**
     * A factor over the base scale, so 1 means the image exactly covers the view or fits inside
     * it.
     */
    private float mZoom = 1f;
    /**
     * Clamp bounds for mZoom; changing them leaves the current zoom as it is until the next pinch
     * or setZoom.
     */
    private float mMinZoom = 1f;
    private float mMaxZoom = 3f;
    private boolean mDrawGuidelines = true;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be read before the next line, after which the scale type is always MATRIX.
        mFitInside = getScaleType() == ScaleType.CENTER_INSIDE;
        setScaleType(ScaleType.MATRIX);
        // Half-transparent white; the stroke is one density unit wide, so the lines look the same
        // on any screen.
        mGuidelinePaint.setColor(Color.argb(128, 255, 255, 255));
        mGuidelinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Worked example: with a zoom of 2.5, bounds of 1 to 3 and a pinch factor of 1.5,
                // 3.75 is clamped to 3.
                float zoom = clamp(mZoom * detector.getScaleFactor());
                Matrix matrix = new Matrix(getImageMatrix());
                // Scales only by the step from the old zoom, which is 3 / 2.5 = 1.2 in the
                // example, about the fingers' focus point; at a bound the step is 1 and nothing
                // changes.
                matrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
                mZoom = zoom;
                applyMatrix(matrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down event lets the detector go on to report the drag and the tap.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The drag offsets are the finger's movement reversed, so they are negated to make
                // the image follow the finger.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap not followed by a second one counts as a click.
                return performClick();
            }
        });
    }

    public void setZoom(float zoom) {
        // Resets any drag, because fitImage rebuilds the matrix centred.
        mZoom = clamp(zoom);
        fitImage();
    }

    public float getZoom() {
        return mZoom;
    }

    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public void setDrawGuidelines(boolean drawGuidelines) {
        mDrawGuidelines = drawGuidelines;
        // Forces a redraw so that the guidelines appear or vanish at once.
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image is centred at the current zoom, not at 1.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real size arrives here after layout, which fits an image that was set while
        // the size was still 0.
        fitImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image, touches are handled as on a plain view.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // While the image is handled, parents (app bars, pagers) do not take the gesture.
        getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        // The scale detector sees every event, but drags are ignored during a pinch so that the
        // two do not fight over the matrix.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = getImageBounds();
        // intersect clips bounds to the view, so the lines split only the visible part: an image
        // spanning -540 to 1620 in a 1080-wide view is cut to 0 to 1080, with lines at 360 and
        // 720.
        if (!mDrawGuidelines || bounds == null || !bounds.intersect(0, 0, getWidth(), getHeight())) {
            return;
        }
        for (int i = 1; i < 3; i++) {
            // Runs for i = 1 and 2, which gives the two inner thirds lines on each axis.
            float x = bounds.left + bounds.width() * i / 3;
            float y = bounds.top + bounds.height() * i / 3;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, mGuidelinePaint);
            canvas.drawLine(bounds.left, y, bounds.right, y, mGuidelinePaint);
        }
    }

    private float clamp(float zoom) {
        // Example with bounds of 1 and 3: 0.5 becomes 1, and 3.75 becomes 3.
        return Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
    }

    /**
     * Centres the image at the current zoom over its base scale.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Also reached from the super constructor, before this class is set up.
        if (mScaleDetector == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scaleX = getWidth() / width;
        float scaleY = getHeight() / height;
        // Example: a 2000x1000 image in a 1080x1080 view gives 0.54 and 1.08. Covering takes 1.08,
        // which at zoom 1 is 2160x1080, and fitting inside takes 0.54, which is 1080x540.
        float scale = (mFitInside ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY)) * mZoom;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image: the covering example moves left by (1080 - 2160) / 2 = -540,
        // and the fitting one moves down by (1080 - 540) / 2 = 270.
        matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image centred on an axis where it is smaller than the view, and the view covered
     * where it is larger, then applies the matrix.
     */
    private void applyMatrix(Matrix matrix) {
        // Set first because getImageBounds reads the view's image matrix, so the bounds reflect
        // the new scale or drag.
        setImageMatrix(matrix);
        RectF rect = getImageBounds();
        if (rect == null) {
            return;
        }
        // Both axes are corrected with the same rule, each against the view's size on that axis.
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, float size) {
        // An image no larger than the view is centred: spanning -100 to 700 in a 1000-wide view
        // gives (1000 - 800) / 2 + 100 = 200, moving it to 100 to 900.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // A larger image with a gap at its start is moved back: starting at 50 gives -50.
        if (start > 0) {
            return -start;
        }
        // A gap at its end is closed: spanning -600 to 900 in a 1000-wide view gives 100, and an
        // image overlapping both edges is left as it is.
        return end < size ? size - end : 0;
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        // Returns null when there is no image, or when the drawable reports no intrinsic size and
        // so gives nothing to map.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The intrinsic rectangle is mapped into view coordinates, which gives where the image is
        // drawn now.
        getImageMatrix().mapRect(rect);
        return rect;
    }
}
