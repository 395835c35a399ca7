/*
 * Assigns FollowingActionsFragment's list and refresh-layout fields from the source view by ID.
 * unbind sets them back to null and clears the target, and throws IllegalStateException if called
 * a second time. No click listeners are bound, so unbind has no view to detach.
 */
package com.quavovio.android.fragments.like;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class FollowingActionsFragment_ViewBinding implements Unbinder {
  private FollowingActionsFragment target;

  @UiThread
  public FollowingActionsFragment_ViewBinding(FollowingActionsFragment target, View source) {
    this.target = target;

    target.uiLikedPostsList = Utils.findRequiredViewAsType(source, R.id.likeTabContentList, "field 'uiLikedPostsList'", ListView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.likeTabRefresh, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingActionsFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiLikedPostsList = null;
    target.uiRefreshLayout = null;
  }
}
