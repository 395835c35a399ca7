/*
 * Connects a ProfileHeaderHolder to its inflated header layout. The constructor finds each
 * required view by id, casts it and assigns it to the holder's field. It installs debouncing click
 * listeners on six controls, each forwarding to the holder's matching click method, and reads
 * three label strings from the resources of the source view's context. The clickable views are
 * also kept here so unbind can remove their listeners. unbind may run only once; after it clears
 * target, a second call throws.
 */
package com.quavovio.android.adapters.holders;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class ProfileHeaderHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in. unbind clears it to mark the binding as released.
   */
  private ProfileHeaderHolder target;

  /**
   * Each of these six fields holds a view that got a click listener, kept only so unbind can
   * detach it.
   */
  private View view2131296827;

  private View view2131296829;

  private View view2131296825;

  private View view2131296831;

  private View view2131296833;

  private View view2131296838;

  /**
   * A missing id or a view of another class makes findRequiredView, findRequiredViewAsType or
   * castView throw with the quoted field and method names. So a layout change to any of these ids
   * fails when the holder is built.
   */
  @UiThread
  public ProfileHeaderHolder_ViewBinding(final ProfileHeaderHolder target, View source) {
    this.target = target;

    View view;
    target.uiProfileAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'uiProfileAvatar'", ImageView.class);
    target.uiPostCount = Utils.findRequiredViewAsType(source, R.id.profile_post_count, "field 'uiPostCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_followers, "field 'uiFollowers' and method 'onFollowersClick'");
    target.uiFollowers = Utils.castView(view, R.id.profile_followers, "field 'uiFollowers'", LinearLayout.class);
    view2131296827 = view;
    // After one click, further debounced clicks are ignored until a runnable posted by that click
    // runs, so a double tap calls onFollowersClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowersClick(v);
      }
    });
    target.uiFollowersCount = Utils.findRequiredViewAsType(source, R.id.profile_followers_count, "field 'uiFollowersCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_following, "field 'uiFollowing' and method 'onFollowingClick'");
    target.uiFollowing = Utils.castView(view, R.id.profile_following, "field 'uiFollowing'", LinearLayout.class);
    view2131296829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowingClick(v);
      }
    });
    target.uiFollowingCount = Utils.findRequiredViewAsType(source, R.id.profile_following_count, "field 'uiFollowingCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_button, "field 'uiProfileButton' and method 'onProfileButtonClick'");
    target.uiProfileButton = Utils.castView(view, R.id.profile_button, "field 'uiProfileButton'", Button.class);
    view2131296825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileButtonClick(v);
      }
    });
    target.uiProfileInfo = Utils.findRequiredViewAsType(source, R.id.profile_info, "field 'uiProfileInfo'", TextView.class);
    // The three tab buttons route to separate handlers, each of which sets currentTab before
    // notifying the listener.
    view = Utils.findRequiredView(source, R.id.profile_grid_view, "field 'uiGridView' and method 'onGridViewClick'");
    target.uiGridView = Utils.castView(view, R.id.profile_grid_view, "field 'uiGridView'", ImageButton.class);
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGridViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_list_view, "field 'uiListView' and method 'onListViewClick'");
    target.uiListView = Utils.castView(view, R.id.profile_list_view, "field 'uiListView'", ImageButton.class);
    view2131296833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onListViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_tags_view, "field 'uiTagsView' and method 'onTagsViewClick'");
    target.uiTagsView = Utils.castView(view, R.id.profile_tags_view, "field 'uiTagsView'", ImageButton.class);
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTagsViewClick(v);
      }
    });

    // The label strings are resolved once here, so displayButton can switch labels without a
    // resource lookup. They reflect the configuration in effect when the holder was bound.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.txtSubscribe = res.getString(R.string.subscribe);
    target.txtUnsubscribe = res.getString(R.string.unsubscribe);
    target.txtEditProfile = res.getString(R.string.profile_edit);
  }

  /**
   * Nulls the view fields and removes the six listeners, but leaves the three strings on the
   * holder. Listener removal goes through the saved views because the holder's fields are already
   * null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiProfileAvatar = null;
    target.uiPostCount = null;
    target.uiFollowers = null;
    target.uiFollowersCount = null;
    target.uiFollowing = null;
    target.uiFollowingCount = null;
    target.uiProfileButton = null;
    target.uiProfileInfo = null;
    target.uiGridView = null;
    target.uiListView = null;
    target.uiTagsView = null;

    view2131296827.setOnClickListener(null);
    view2131296827 = null;
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
    view2131296825.setOnClickListener(null);
    view2131296825 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
    view2131296833.setOnClickListener(null);
    view2131296833 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
  }
}
