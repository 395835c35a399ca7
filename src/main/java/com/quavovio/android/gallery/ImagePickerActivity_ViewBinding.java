/*
 * Looks up the picker screen's views in a root view, stores them in the activity's fields and
 * routes taps on five buttons to the activity's handler methods. The constructor does every lookup
 * and wires every listener at once. It also keeps each clicked view in a field of its own so that
 * unbind can detach its listener later. unbind clears the activity's view fields and those
 * listeners, and it may run only once per binding, because it throws when the target has already
 * been released.
 */
package com.quavovio.android.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.CropImageView;

/**
 * Binds the ImagePickerActivity views and their click events.
 */
public class ImagePickerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private ImagePickerActivity target;

  /**
   * Clicked views are kept only so unbind can remove their listeners; each one is assigned in the
   * constructor just before its listener is attached.
   */
  private View view2131296751;

  private View view2131296744;

  private View view2131296623;

  private View view2131296624;

  private View view2131296626;

  @UiThread
  public ImagePickerActivity_ViewBinding(ImagePickerActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be somewhere in the
    // activity's current view hierarchy when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePickerActivity_ViewBinding(final ImagePickerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout change shows up at bind time instead of as a later null.
    target.uiTitleView = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'uiTitleView'", TextView.class);
    target.uiGalleryGridView = Utils.findRequiredViewAsType(source, R.id.gallery_media_grid_view, "field 'uiGalleryGridView'", RecyclerView.class);
    target.uiImagePreview = Utils.findRequiredViewAsType(source, R.id.gallery_image_preview, "field 'uiImagePreview'", CropImageView.class);
    target.uiAppBarContainer = Utils.findRequiredViewAsType(source, R.id.gallery_app_bar_container, "field 'uiAppBarContainer'", AppBarLayout.class);
    target.uiMediaNotFoundView = Utils.findRequiredViewAsType(source, R.id.gallery_media_not_found, "field 'uiMediaNotFoundView'", TextView.class);
    target.uiProgressBar = Utils.findRequiredViewAsType(source, R.id.gallery_progress_bar, "field 'uiProgressBar'", ProgressBar.class);
    target.uiVideoPreview = Utils.findRequiredViewAsType(source, R.id.gallery_video_preview, "field 'uiVideoPreview'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.navigation_next_button, "method 'onClickNext'");
    view2131296751 = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // dispatched, so a fast double tap normally reaches onClickNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picker_gallery, "method 'onGalleryClick'");
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picker_camera, "method 'onCameraClick'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picker_video, "method 'onVideoClick'");
    view2131296626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePickerActivity target = this.target;
    // Checked before anything is cleared, so a second call fails loudly instead of touching view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiTitleView = null;
    target.uiGalleryGridView = null;
    target.uiImagePreview = null;
    target.uiAppBarContainer = null;
    target.uiMediaNotFoundView = null;
    target.uiProgressBar = null;
    target.uiVideoPreview = null;

    // Removing the listener drops the anonymous class's reference to the activity that each
    // clicked view was holding.
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296626.setOnClickListener(null);
    view2131296626 = null;
  }
}
