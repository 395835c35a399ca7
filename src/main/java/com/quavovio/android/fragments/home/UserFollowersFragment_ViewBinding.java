/*
 * Connects a UserFollowersFragment to its layout. The constructor stores the followers
 * RecyclerView and SwipeRefreshLayout in the fragment's fields and routes back-button clicks to
 * onBackClick. unbind undoes all of this, and only once.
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

public class UserFollowersFragment_ViewBinding implements Unbinder {
  private UserFollowersFragment target;

  /**
   * The back button view, kept so unbind can detach its listener.
   */
  private View view2131296744;

  @UiThread
  public UserFollowersFragment_ViewBinding(final UserFollowersFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups fail with a descriptive error if the id is missing or the view has a different
    // type.
    target.uiUsersListView = Utils.findRequiredViewAsType(source, R.id.followers_list, "field 'uiUsersListView'", RecyclerView.class);
    target.uiSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.followers_swipe_refresh, "field 'uiSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // The debouncing listener ignores taps that arrive before the first one has been handled.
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
    UserFollowersFragment target = this.target;
    // Nulling target before the fields are cleared makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUsersListView = null;
    target.uiSwipeRefresh = null;

    // Detaching the listener keeps the view from holding the fragment through the anonymous
    // listener.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
