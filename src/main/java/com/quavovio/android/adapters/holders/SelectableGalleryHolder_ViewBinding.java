/*
 * Fills SelectableGalleryHolder's four annotated view fields from its inflated layout and clears
 * them on unbind. The holder's views are therefore only set between those two calls.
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

public class SelectableGalleryHolder_ViewBinding implements Unbinder {
  private SelectableGalleryHolder target;

  @UiThread
  public SelectableGalleryHolder_ViewBinding(SelectableGalleryHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of a different class makes the
    // constructor fail.
    target.uiImagePreview = Utils.findRequiredViewAsType(source, R.id.gallery_preview, "field 'uiImagePreview'", ImageView.class);
    target.uiVideoIcon = Utils.findRequiredViewAsType(source, R.id.gallery_video_icon, "field 'uiVideoIcon'", ImageView.class);
    target.uiVideoTime = Utils.findRequiredViewAsType(source, R.id.gallery_video_time, "field 'uiVideoTime'", TextView.class);
    target.uiMediaFrame = Utils.findRequiredViewAsType(source, R.id.gallery_frame, "field 'uiMediaFrame'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectableGalleryHolder target = this.target;
    // Nulling target before the fields turns a repeated unbind into an IllegalStateException
    // rather than a silent second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiImagePreview = null;
    target.uiVideoIcon = null;
    target.uiVideoTime = null;
    target.uiMediaFrame = null;
  }
}
