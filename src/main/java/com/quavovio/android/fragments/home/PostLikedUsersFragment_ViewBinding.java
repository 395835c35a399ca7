/*
 * Connects PostLikedUsersFragment's list and title fields to its layout and sends back-button
 * clicks to onBackClick. The constructor finds each required view, and unbind clears the fields
 * and the listener. unbind throws IllegalStateException if it is called a second time.
 */
package com.quavovio.android.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class PostLikedUsersFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks bindings that are already cleared.
   */
  private PostLikedUsersFragment target;

  /**
   * Held only so unbind can remove the back button's click listener.
   */
  private View view2131296744;

  @UiThread
  public PostLikedUsersFragment_ViewBinding(final PostLikedUsersFragment target, View source) {
    this.target = target;

    View view;
    target.uiUsersListView = Utils.findRequiredViewAsType(source, R.id.post_liked_users_list, "field 'uiUsersListView'", ListView.class);
    target.uiNavigationTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'uiNavigationTitle'", TextView.class);
    // The back button has no field of its own and is looked up only to attach the click handler.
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
    PostLikedUsersFragment target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUsersListView = null;
    target.uiNavigationTitle = null;

    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
