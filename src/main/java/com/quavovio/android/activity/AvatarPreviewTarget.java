/*
 * Glide target that, when the bitmap finishes loading, passes it through
 * BitmapUtils.getScaledImage with a 2048 size and shows the result in the owning activity's crop
 * preview.
 */
package com.quavovio.android.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavovio.android.utils.BitmapUtils;

class AvatarPreviewTarget extends SimpleTarget<Bitmap> {

   final ProfileAvatarSettingActivity activity;

   AvatarPreviewTarget(ProfileAvatarSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
      activity.mPreview.setImageBitmap(BitmapUtils.getScaledImage(resource, 2048));
   }
}
