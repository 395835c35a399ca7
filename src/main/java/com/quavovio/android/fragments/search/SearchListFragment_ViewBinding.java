/*
 * Binds the list, back button and progress bar of SearchListFragment by view ID, and routes
 * back-button clicks to onBackClick. The button is kept in its own field so unbind can remove the
 * click listener after the target fields are nulled. unbind clears the target reference first, so
 * a second call throws.
 */
package com.quavovio.android.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SearchListFragment_ViewBinding implements Unbinder {
  private SearchListFragment target;

  /**
   * Held separately because the fragment's field is nulled in unbind, yet the listener still has
   * to be removed from this view.
   */
  private View backButtonView;

  @UiThread
  public SearchListFragment_ViewBinding(final SearchListFragment target, View source) {
    this.target = target;

    target.uiListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'uiListView'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "field 'uiBackButton' and method 'onBackClick'");
    target.uiBackButton = Utils.castView(view, R.id.navigation_back_button, "field 'uiBackButton'", ImageButton.class);
    backButtonView = view;
    // ButterKnife's debouncing listener lets rapid repeated taps trigger only one back press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick(clickedView);
      }
    });
    target.uiLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'uiLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListFragment target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiListView = null;
    target.uiBackButton = null;
    target.uiLoadingProgressBar = null;

    // Removing the listener stops the button from keeping a reference to the fragment through the
    // click callback.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
