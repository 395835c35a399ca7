/*
 * Links the fragment's grid and refresh fields, and its back-button handler, to views found in the
 * inflated layout, and clears all of them again on unbind.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Binds the grid and refresh layout, plus a debounced back click.
 */
public class SettingsLikeListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which marks the bindings as cleared.
   */
  private SettingsLikeListFragment target;

  /**
   * Keeps the back button so that unbind can remove the listener it was given.
   */
  private View view2131296744;

  @UiThread
  public SettingsLikeListFragment_ViewBinding(final SettingsLikeListFragment target, View source) {
    this.target = target;

    View view;
    // A layout missing either ID, or holding a view of another type, throws here with the field
    // name in the message.
    target.uiContentGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'uiContentGridView'", RecyclerView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // ButterKnife's debouncing listener drops clicks that follow too closely after one already
    // handled, so a double tap goes back once.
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
    SettingsLikeListFragment target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiContentGridView = null;
    target.uiRefreshLayout = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
