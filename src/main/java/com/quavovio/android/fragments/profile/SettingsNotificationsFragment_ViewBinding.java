/*
 * Wires a SettingsNotificationsFragment to its inflated layout. The constructor looks up five
 * RecyclerViews into the fragment's fields, attaches click listeners that forward the back and
 * done buttons to onBackClick and onDoneClick, and loads the push option labels from resources.
 * unbind reverses this and may be called only once. The two buttons are kept in fields so their
 * listeners can be detached later.
 */
package com.quavovio.android.fragments.profile;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SettingsNotificationsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value marks the bindings as cleared, which is how a second
   * unbind call is detected.
   */
  private SettingsNotificationsFragment target;

  private View view7f0b0204;

  private View view7f0b0207;

  @UiThread
  public SettingsNotificationsFragment_ViewBinding(final SettingsNotificationsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the quoted field named in the message, if the id is missing from
    // source or the view is not a RecyclerView, so the layout must contain all five lists.
    target.uiPushLikesView = Utils.findRequiredViewAsType(source, R.id.settings_notif_list_like, "field 'uiPushLikesView'", RecyclerView.class);
    target.uiPushCommentsView = Utils.findRequiredViewAsType(source, R.id.settings_notif_list_comment, "field 'uiPushCommentsView'", RecyclerView.class);
    target.uiPushSubscribeView = Utils.findRequiredViewAsType(source, R.id.settings_notif_list_subscribe, "field 'uiPushSubscribeView'", RecyclerView.class);
    target.uiPushMessageView = Utils.findRequiredViewAsType(source, R.id.settings_notif_list_message, "field 'uiPushMessageView'", RecyclerView.class);
    target.uiPushTagView = Utils.findRequiredViewAsType(source, R.id.settings_notif_list_tag, "field 'uiPushTagView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view7f0b0204 = view;
    // The debouncing listener drops a rapid repeat tap, so a quick double tap calls onBackClick
    // once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_done_button, "method 'onDoneClick'");
    view7f0b0207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The array is read through the source view's context, so the labels match that view's current
    // configuration; unbind leaves this field set.
    target.pushOptions = res.getStringArray(R.array.push_options_array);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsNotificationsFragment target = this.target;
    // A second call throws instead of being ignored, so each binding must be paired with exactly
    // one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiPushLikesView = null;
    target.uiPushCommentsView = null;
    target.uiPushSubscribeView = null;
    target.uiPushMessageView = null;
    target.uiPushTagView = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so these views
    // stop holding it.
    view7f0b0204.setOnClickListener(null);
    view7f0b0204 = null;
    view7f0b0207.setOnClickListener(null);
    view7f0b0207 = null;
  }
}
