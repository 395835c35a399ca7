/*
 * Finds the content viewer's image view, navigation bar and player view under a source view,
 * stores them into ContentViewActivity's fields, and routes back-button clicks to onBackClick. The
 * one-argument constructor searches from the window's decor view. unbind clears the fields and
 * removes the click listener, and it throws if it is called a second time.
 */
package com.quavovio.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.TouchImageView;

public class ContentViewActivity_ViewBinding implements Unbinder {
  private ContentViewActivity target;

  /**
   * Back button held only so that unbind can remove its click listener.
   */
  private View view2131296744;

  @UiThread
  public ContentViewActivity_ViewBinding(ContentViewActivity target) {
    // Uses the decor view as the root, so the lookups cover the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentViewActivity_ViewBinding(final ContentViewActivity target, View source) {
    this.target = target;

    View view;
    target.uiImageView = Utils.findRequiredViewAsType(source, R.id.content_image_view, "field 'uiImageView'", TouchImageView.class);
    target.uiNavigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'uiNavigationBar'", LinearLayout.class);
    target.uiPlayerView = Utils.findRequiredViewAsType(source, R.id.content_video_view, "field 'uiPlayerView'", SimpleExoPlayerView.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentViewActivity target = this.target;
    // The field is cleared right after this check, so any later unbind on this object throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiImageView = null;
    target.uiNavigationBar = null;
    target.uiPlayerView = null;

    // The listener is removed before the reference is dropped, because this field is the only
    // handle to that view.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
