/*
 * Glide target that writes a loaded bitmap into a picker activity's preview: it shows the
 * placeholder background when loading starts, and when the bitmap is ready it hides the progress
 * bar, resets zoom and sets the result of scaling it with 2048.
 */
package com.quavovio.android.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavovio.android.R;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;

class ImagePreviewTarget extends SimpleTarget<Bitmap> {

    /**
     * Uses the picker's class name, so its log lines share the picker's tag.
     */
    private static final String TAG = ImagePickerActivity.class.getSimpleName();

    /**
     * Reads the activity's package-private views directly, so it must only be used after
     * ButterKnife has bound them.
     */
    final ImagePickerActivity activity;

    ImagePreviewTarget(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        activity.uiImagePreview.setImageResource(R.drawable.bg_image_background);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        Logger.d(TAG, String.format("Glide resource ready %d / %d", resource.getWidth(), resource.getHeight()));
        activity.uiProgressBar.setVisibility(View.GONE);
        activity.uiImagePreview.setZoom(1.0f);
        activity.uiImagePreview.setImageBitmap(BitmapUtils.getScaledImage(resource, 2048, false));
        activity.uiImagePreview.setVisibility(View.VISIBLE);
    }
}
