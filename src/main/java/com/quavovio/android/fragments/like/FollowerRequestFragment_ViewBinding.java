/*
 * Connects FollowerRequestFragment's list and refresh-layout fields to views found by ID in the
 * given source view, and routes clicks on the back button to onBackClick through a debouncing
 * listener. unbind undoes each step: it nulls the fields, removes the listener and clears the
 * target, so calling it a second time throws IllegalStateException.
 */
package com.quavovio.android.fragments.like;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class FollowerRequestFragment_ViewBinding implements Unbinder {
  private FollowerRequestFragment target;

  /**
   * Back-button view kept so unbind can remove the click listener from the same view it was set
   * on.
   */
  private View view2131296744;

  @UiThread
  public FollowerRequestFragment_ViewBinding(final FollowerRequestFragment target, View source) {
    this.target = target;

    View view;
    target.uiRequestsListView = Utils.findRequiredViewAsType(source, R.id.requests_list_view, "field 'uiRequestsListView'", ListView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.requests_swipe_refresh, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
    // The description string names the method that needs this view and is used in the error if the
    // layout lacks it.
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
    FollowerRequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiRequestsListView = null;
    target.uiRefreshLayout = null;

    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
