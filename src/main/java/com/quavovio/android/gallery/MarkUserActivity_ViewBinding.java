/*
 * Binds MarkUserActivity's views into its fields and routes taps on the image preview and on the
 * back and done buttons to the activity's handlers. The constructor finds each view and stores the
 * three clicked ones so unbind can detach their listeners. unbind then nulls the activity's
 * fields, and a second unbind throws.
 */
package com.quavovio.android.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.thirdparty.searchview.MaterialSearchView;
import com.quavovio.android.widget.FixedFrameLayout;

public class MarkUserActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target is how a repeated unbind is detected.
   */
  private MarkUserActivity target;

  /**
   * Clicked views are retained only so unbind can remove their listeners.
   */
  private View view2131296691;

  private View view2131296744;

  private View view2131296748;

  @UiThread
  public MarkUserActivity_ViewBinding(MarkUserActivity target) {
    // Searches from the window's decor view, so the ids must already be in the content the
    // activity set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarkUserActivity_ViewBinding(final MarkUserActivity target, View source) {
    this.target = target;

    View view;
    // The preview is both a field and a click target, so it is looked up once as a plain view,
    // then cast to TagImageView and also given the listener; the cast throws if the layout holds
    // another type.
    view = Utils.findRequiredView(source, R.id.mark_user_preview, "field 'uiImagePreview' and method 'onImageViewClick'");
    target.uiImagePreview = Utils.castView(view, R.id.mark_user_preview, "field 'uiImagePreview'", TagImageView.class);
    view2131296691 = view;
    // Debouncing drops a repeated tap that arrives before the previous one is dispatched, so a
    // quick double tap normally opens the search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageViewClick();
      }
    });
    target.uiImageFrame = Utils.findRequiredViewAsType(source, R.id.mark_image_frame, "field 'uiImageFrame'", FixedFrameLayout.class);
    target.uiSearchView = Utils.findRequiredViewAsType(source, R.id.mark_user_search_view, "field 'uiSearchView'", MaterialSearchView.class);
    target.uiSearchUserList = Utils.findRequiredViewAsType(source, R.id.mark_user_list, "field 'uiSearchUserList'", ListView.class);
    target.uiSearchProgressBar = Utils.findRequiredViewAsType(source, R.id.mark_user_progress_bar, "field 'uiSearchProgressBar'", ProgressBar.class);
    target.uiSearchLayout = Utils.findRequiredViewAsType(source, R.id.mark_user_search_layout, "field 'uiSearchLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_done_button, "method 'onDoneClick'");
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkUserActivity target = this.target;
    // The guard runs before anything is cleared, so a failed second call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiImagePreview = null;
    target.uiImageFrame = null;
    target.uiSearchView = null;
    target.uiSearchUserList = null;
    target.uiSearchProgressBar = null;
    target.uiSearchLayout = null;

    // Removing each listener releases the anonymous class's hold on the activity.
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
  }
}
