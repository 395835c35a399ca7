/*
 * Connects a UserFollowingFragment to its layout. The constructor fills the fragment's
 * RecyclerView and SwipeRefreshLayout fields and sends back-button clicks to onBackClick. unbind
 * clears the fields and the listener and then forbids further calls.
 */
package com.quavovio.android.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class UserFollowingFragment_ViewBinding implements Unbinder {
  private UserFollowingFragment target;

  /**
   * The back button view, held only so unbind can remove its listener.
   */
  private View view2131296744;

  @UiThread
  public UserFollowingFragment_ViewBinding(final UserFollowingFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes these lookups fail with an error naming the
    // field.
    target.uiUsersListView = Utils.findRequiredViewAsType(source, R.id.followings_list, "field 'uiUsersListView'", RecyclerView.class);
    target.uiSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.followings_swipe_refresh, "field 'uiSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // Repeated taps that arrive before the first has been handled are dropped by the debouncing
    // listener.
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
    UserFollowingFragment target = this.target;
    // Since target is nulled first, calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUsersListView = null;
    target.uiSwipeRefresh = null;

    // Removing the listener keeps the view from holding the fragment through the anonymous
    // listener.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
