/*
 * Connects the tag screen's grid, title and refresh fields, and its back-button handler, to views
 * from the inflated layout, and clears them on unbind.
 */
package com.quavovio.android.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Binds the grid, title and refresh layout, plus a debounced back click.
 */
public class SearchByTag_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which marks the bindings as cleared.
   */
  private SearchByTag target;

  /**
   * Keeps the back button so that unbind can remove its listener.
   */
  private View view2131296744;

  @UiThread
  public SearchByTag_ViewBinding(final SearchByTag target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the ID is missing or the view is of
    // another type.
    target.uiContentGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'uiContentGridView'", RecyclerView.class);
    target.uiTabTitle = Utils.findRequiredViewAsType(source, R.id.navigation_bar_title, "field 'uiTabTitle'", TextView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
    // For a method binding, the message names onBackClick instead of a field.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // The debouncing listener ignores clicks that follow too soon after one already handled, so a
    // quick double tap goes back only once.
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
    SearchByTag target = this.target;
    // Because target is nulled below, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no views of the destroyed layout.
    target.uiContentGridView = null;
    target.uiTabTitle = null;
    target.uiRefreshLayout = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
