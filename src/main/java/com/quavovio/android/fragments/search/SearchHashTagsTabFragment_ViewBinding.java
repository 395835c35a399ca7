/*
 * Binds the list and refresh layout of SearchHashTagsTabFragment by view ID, and unbind releases
 * them. Each required lookup casts to the field's type; the description string names the field in
 * the error thrown when a view is missing or has the wrong type. unbind clears the target
 * reference before nulling the fields.
 */
package com.quavovio.android.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SearchHashTagsTabFragment_ViewBinding implements Unbinder {
  private SearchHashTagsTabFragment target;

  @UiThread
  public SearchHashTagsTabFragment_ViewBinding(SearchHashTagsTabFragment target, View source) {
    this.target = target;

    target.uiHashTagListView = Utils.findRequiredViewAsType(source, R.id.searchTabContentList, "field 'uiHashTagListView'", ListView.class);
    target.uiSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.searchTabRefresh, "field 'uiSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHashTagsTabFragment target = this.target;
    // Because the target was nulled on the first call, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiHashTagListView = null;
    target.uiSwipeRefreshLayout = null;
  }
}
