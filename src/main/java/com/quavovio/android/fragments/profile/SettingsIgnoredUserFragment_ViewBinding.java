/*
 * Assigns SettingsIgnoredUserFragment's ListView and SwipeRefreshLayout from its inflated layout
 * and sends debounced back taps to onBackClick. unbind undoes both and may run only once.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Binds the blocked-users list and refresh layout, plus a debounced back click.
 */
public class SettingsIgnoredUserFragment_ViewBinding implements Unbinder {
  private SettingsIgnoredUserFragment target;

  /**
   * Kept so that unbind can detach the back button's listener.
   */
  private View view2131296744;

  @UiThread
  public SettingsIgnoredUserFragment_ViewBinding(final SettingsIgnoredUserFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks these ids or the views have other classes.
    target.uiUsersListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'uiUsersListView'", ListView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // Debouncing ignores rapid repeat taps, so one burst triggers at most one back navigation.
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
    SettingsIgnoredUserFragment target = this.target;
    // Throws on a second call, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUsersListView = null;
    target.uiRefreshLayout = null;

    // Detaching the listener means the back button no longer refers to the fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
