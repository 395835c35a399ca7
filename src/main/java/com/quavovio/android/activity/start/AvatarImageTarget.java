/*
 * Glide target that takes a decoded Bitmap, scales it with BitmapUtils.getScaledImage using the
 * limit 2048, and shows the result in the preview view of the RegistrationAvatarActivity it was
 * built with.
 */
package com.quavovio.android.activity.start;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavovio.android.utils.BitmapUtils;

class AvatarImageTarget extends SimpleTarget<Bitmap> {

    /**
     * Read directly for its mPreview field, so the activity's views must already be bound when
     * Glide delivers the bitmap.
     */
    final RegistrationAvatarActivity activity;

    AvatarImageTarget(RegistrationAvatarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        activity.mPreview.setImageBitmap(BitmapUtils.getScaledImage(resource, 2048));
    }
}
