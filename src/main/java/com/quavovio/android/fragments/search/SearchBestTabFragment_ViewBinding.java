/*
 * Sets the best tab's grid and refresh layout fields from the inflated layout and clears them on
 * unbind.
 */
package com.quavovio.android.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Binds the grid and the refresh layout of the best tab. A layout without either id throws while
 * binding.
 */
public class SearchBestTabFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on the first unbind, which marks the bindings as cleared.
   */
  private SearchBestTabFragment target;

  @UiThread
  public SearchBestTabFragment_ViewBinding(SearchBestTabFragment target, View source) {
    this.target = target;

    // The error message names the field whose ID is missing or whose view is of another type.
    target.uiContentGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'uiContentGridView'", RecyclerView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBestTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, any further unbind hits the check above.
    this.target = null;

    // Clearing these leaves the fragment holding no views of the old layout.
    target.uiContentGridView = null;
    target.uiRefreshLayout = null;
  }
}
