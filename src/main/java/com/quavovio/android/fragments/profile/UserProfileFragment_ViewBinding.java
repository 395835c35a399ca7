/*
 * Connects UserProfileFragment to its inflated layout: the constructor looks up each required view
 * by ID, casts it to its expected type, stores it in the fragment's fields and sends clicks on the
 * back and settings buttons to onBackClick and onSettingsClick. unbind reverses this by nulling
 * the fields and removing both listeners; because it clears target, a second call throws.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private UserProfileFragment target;

  /**
   * Back button view, kept so unbind can remove its click listener.
   */
  private View view2131296744;

  /**
   * Settings button view, kept so unbind can remove its click listener.
   */
  private View view2131296752;

  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type raises an error; the string names the field in that
    // message.
    target.uiLoginView = Utils.findRequiredViewAsType(source, R.id.profile_login, "field 'uiLoginView'", TextView.class);
    target.uiVerifiedIcon = Utils.findRequiredViewAsType(source, R.id.user_verified, "field 'uiVerifiedIcon'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.uiContentView = Utils.findRequiredViewAsType(source, R.id.profile_content_view, "field 'uiContentView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "field 'uiBackButton' and method 'onBackClick'");
    target.uiBackButton = Utils.castView(view, R.id.navigation_back_button, "field 'uiBackButton'", ImageButton.class);
    view2131296744 = view;
    // The debouncing listener drops a click that follows another too quickly, so rapid taps do not
    // trigger onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_settings, "field 'uiSettingsButton' and method 'onSettingsClick'");
    target.uiSettingsButton = Utils.castView(view, R.id.navigation_settings, "field 'uiSettingsButton'", ImageButton.class);
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    target.uiProgressBar = Utils.findRequiredViewAsType(source, R.id.profile_progress, "field 'uiProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // Guards against a second unbind after the fragment reference has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiLoginView = null;
    target.uiVerifiedIcon = null;
    target.swipeRefreshLayout = null;
    target.uiContentView = null;
    target.uiBackButton = null;
    target.uiSettingsButton = null;
    target.uiProgressBar = null;

    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
  }
}
