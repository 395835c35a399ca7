/*
 * Shows a bitmap through a filter held by a GPUImage that renders into this view, and falls back
 * to drawing the bare bitmap on the view's canvas when OpenGL ES 2 is missing. The setters forward
 * to the GPUImage, while requestRender and onDraw choose their path from the support flag, which
 * is fixed at construction.
 */
package com.quavovio.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLSurfaceView showing a picture through a filter. Where the device has no OpenGL ES 2, the
 * picture is drawn unfiltered on the view's canvas instead.
 */
public class GPUImageSurfaceView extends GLSurfaceView {

    private final GPUImage mGPUImage;
    private final boolean mSupportsGL;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_CROP;

    public GPUImageSurfaceView(Context context) {
        this(context, null);
    }

    public GPUImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSupportsGL = GPUImage.supportsOpenGLES2(context);
        mGPUImage = new GPUImage(context);
        mGPUImage.setGLSurfaceView(this);
        // With GL the view opts out of onDraw, so the canvas fallback below runs only on devices
        // without OpenGL ES 2.
        setWillNotDraw(mSupportsGL);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // Kept here as well because the canvas fallback reads it in onDraw.
        mScaleType = scaleType;
        mGPUImage.setScaleType(scaleType);
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    public Bitmap getImage() {
        return mGPUImage.getBitmapImage();
    }

    public void clearImage() {
        mGPUImage.deleteImage();
    }

    public Bitmap getImageWithFiltersApplied() {
        return mGPUImage.getBitmapWithFilterApplied();
    }

    @Override
    public void requestRender() {
        if (mSupportsGL) {
            super.requestRender();
        } else {
            // Without GL there is no renderer to wake, so the view is invalidated and onDraw
            // repaints it.
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap image = mGPUImage.getBitmapImage();
        if (mSupportsGL || image == null) {
            return;
        }
        float scaleX = (float) getWidth() / image.getWidth();
        float scaleY = (float) getHeight() / image.getHeight();
        // CENTER_INSIDE takes the smaller factor so the whole picture fits, and any other type
        // takes the larger one and crops. A 200x200 image in a 1000x500 view gives factors 5 and
        // 2.5, so the image becomes 500x500 with CENTER_INSIDE and 1000x1000 otherwise.
        float scale = mScaleType == GPUImage.ScaleType.CENTER_INSIDE ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image. In the 1000x1000 case the offset is (0, -250), which cuts 250
        // px off the top and the bottom.
        matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2f, (getHeight() - image.getHeight() * scale) / 2f);
        canvas.drawBitmap(image, matrix, mPaint);
    }
}
