/*
 * Finds the tile image and the video badge in the inflated view, stores them on a PostGridHolder,
 * and nulls them on unbind.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class PostGridHolder_ViewBinding implements Unbinder {
  private PostGridHolder target;

  @UiThread
  public PostGridHolder_ViewBinding(PostGridHolder target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a view of another class fails at bind time.
    target.uiContentImage = Utils.findRequiredViewAsType(source, R.id.post_content_image, "field 'uiContentImage'", ImageView.class);
    target.uiVideoIcon = Utils.findRequiredViewAsType(source, R.id.post_is_video, "field 'uiVideoIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostGridHolder target = this.target;
    // A second unbind throws here, because the first one sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiContentImage = null;
    target.uiVideoIcon = null;
  }
}
