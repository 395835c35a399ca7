/*
 * Assigns FollowersActionsFragment's five view fields from the source view by ID, and routes
 * debounced clicks on the header to onFollowersRequestClick. The header is looked up once and
 * serves as both the bound RelativeLayout field and the click target. unbind nulls every field,
 * removes the click listener and clears the target, so a second call throws IllegalStateException.
 */
package com.quavovio.android.fragments.like;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class FollowersActionsFragment_ViewBinding implements Unbinder {
  private FollowersActionsFragment target;

  /**
   * Header view kept so unbind can detach its click listener.
   */
  private View view2131296585;

  @UiThread
  public FollowersActionsFragment_ViewBinding(final FollowersActionsFragment target, View source) {
    this.target = target;

    View view;
    target.uiRecyclerView = Utils.findRequiredViewAsType(source, R.id.likeTabContentList, "field 'uiRecyclerView'", RecyclerView.class);
    target.uiSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.likeTabRefresh, "field 'uiSwipeRefresh'", SwipeRefreshLayout.class);
    target.uiRequestCountView = Utils.findRequiredViewAsType(source, R.id.request_count, "field 'uiRequestCountView'", TextView.class);
    // The description names both uses of the header view and is used in the error if the layout
    // lacks it.
    view = Utils.findRequiredView(source, R.id.header, "field 'uiFollowersRequestsLayout' and method 'onFollowersRequestClick'");
    // castView checks the type of the view already found, so the header needs only one lookup for
    // both the field and the listener.
    target.uiFollowersRequestsLayout = Utils.castView(view, R.id.header, "field 'uiFollowersRequestsLayout'", RelativeLayout.class);
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowersRequestClick();
      }
    });
    target.uiProgressBar = Utils.findRequiredViewAsType(source, R.id.like_tab_progressbar, "field 'uiProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersActionsFragment target = this.target;
    // A null target means unbind already ran; throwing here stops the fields from being cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiRecyclerView = null;
    target.uiSwipeRefresh = null;
    target.uiRequestCountView = null;
    target.uiFollowersRequestsLayout = null;
    target.uiProgressBar = null;

    view2131296585.setOnClickListener(null);
    view2131296585 = null;
  }
}
