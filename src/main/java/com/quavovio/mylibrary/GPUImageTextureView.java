/*
 * Texture view that displays a GPUImage bound to it and forwards image, filter, scale-type and
 * save calls to that GPUImage. It can also size itself to a fixed width-to-height ratio inside the
 * space its parent offers. Setting a ratio triggers a new layout and drops the current image.
 * Setting a filter asks for a redraw so that the change shows.
 */
package com.quavovio.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.File;

public class GPUImageTextureView extends GLTextureView {
    /**
     * Created in init by both constructors and tied to this view, so the delegating methods can
     * use it without null checks.
     */
    private GPUImage mGPUImage;
    /**
     * Width divided by height. Zero turns ratio fitting off and leaves measuring to the
     * superclass.
     */
    private float mRatio = 0.f;
    /**
     * Kept here only so that getFilter can return the last filter passed to setFilter.
     */
    private GPUImageFilter mFilter;

    public GPUImageTextureView(Context context) {
        super(context);
        init();
    }

    public GPUImageTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor picks an EGL config with 8 bits each of red, green, blue and
        // alpha, a 16-bit depth buffer and no stencil. The Context-only constructor keeps the
        // default.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        init();
    }

    private void init() {
        mGPUImage = new GPUImage(getContext());
        mGPUImage.setGlTextureView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fit the view inside the available space at the requested aspect ratio
        if (mRatio == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Only the sizes are used. The parent's modes are replaced by EXACTLY below.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Set the new ratio as width to height instead of height to width
            if (width / mRatio < height) {
                height = Math.round(width / mRatio);
            } else {
                width = Math.round(height * mRatio);
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Sets the ratio that is used to measure the view and drops the current image.
     *
     * @param ratio ratio of the width to the height
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
        // A new layout pass applies the ratio in onMeasure.
        requestLayout();
        mGPUImage.deleteImage();
    }

    public void setFilter(final GPUImageFilter filter) {
        this.mFilter = filter;
        mGPUImage.setFilter(filter);
        // Asks for a frame so that the new filter appears without waiting for another render
        // request.
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(final Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    public void setImage(final Uri uri) {
        mGPUImage.setImage(uri);
    }

    public void setImage(final File file) {
        mGPUImage.setImage(file);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mGPUImage.setScaleType(scaleType);
    }

    public void saveToPictures(final String folderName, final String fileName,
                               final GPUImage.OnPictureSavedListener listener) {
        mGPUImage.saveToPictures(folderName, fileName, listener);
    }

    public Bitmap getImage() {
        // Returns the image the GPUImage holds, without the filter.
        return mGPUImage.getBitmapImage();
    }

    public Bitmap getImageWithFiltersApplied() {
        // Asks the GPUImage to render its image through the current filter into a bitmap.
        return mGPUImage.getBitmapWithFilterApplied();
    }

}
