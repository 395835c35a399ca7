/*
 * Looks up the four gallery item views in an inflated layout, assigns them to a GalleryHolder's
 * fields, and later nulls them again. The constructor must run before the holder touches those
 * fields. Unbind works only once, since a second call finds no target and throws.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class GalleryHolder_ViewBinding implements Unbinder {
  private GalleryHolder target;

  @UiThread
  public GalleryHolder_ViewBinding(GalleryHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class fails here instead of
    // later in the holder.
    target.uiImagePreview = Utils.findRequiredViewAsType(source, R.id.gallery_preview, "field 'uiImagePreview'", ImageView.class);
    target.uiVideoIcon = Utils.findRequiredViewAsType(source, R.id.gallery_video_icon, "field 'uiVideoIcon'", ImageView.class);
    target.uiVideoTime = Utils.findRequiredViewAsType(source, R.id.gallery_video_time, "field 'uiVideoTime'", TextView.class);
    target.uiMediaFrame = Utils.findRequiredViewAsType(source, R.id.gallery_frame, "field 'uiMediaFrame'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind hit the check
    // above.
    this.target = null;

    target.uiImagePreview = null;
    target.uiVideoIcon = null;
    target.uiVideoTime = null;
    target.uiMediaFrame = null;
  }
}
