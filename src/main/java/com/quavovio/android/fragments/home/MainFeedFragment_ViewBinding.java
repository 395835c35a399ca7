/*
 * Connects MainFeedFragment's annotated fields to the views in its layout and routes clicks on its
 * two header buttons to onViewClicked. The constructor looks up each required view in source,
 * casts it to the field's type, and keeps the two clickable views so their listeners can be
 * removed later. unbind clears every field and both listeners, and may run only once; a second
 * call throws IllegalStateException.
 */
package com.quavovio.android.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class MainFeedFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks bindings that are already cleared.
   */
  private MainFeedFragment target;

  /**
   * Kept only so unbind can remove the click listener from the interesting-people button.
   */
  private View view2131296537;

  private View view2131296536;

  @UiThread
  public MainFeedFragment_ViewBinding(final MainFeedFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.feedInterestingPeopleButton, "field 'uiInterestingPeopleButton' and method 'onViewClicked'");
    target.uiInterestingPeopleButton = Utils.castView(view, R.id.feedInterestingPeopleButton, "field 'uiInterestingPeopleButton'", ImageButton.class);
    view2131296537 = view;
    // Both buttons call the same onViewClicked, which tells them apart by view ID. The debouncing
    // listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedDirectChatButton, "field 'uiDirectButton' and method 'onViewClicked'");
    target.uiDirectButton = Utils.castView(view, R.id.feedDirectChatButton, "field 'uiDirectButton'", ImageButton.class);
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.uiMainListView = Utils.findRequiredViewAsType(source, R.id.feedContentList, "field 'uiMainListView'", RecyclerView.class);
    target.uiSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.feedRefresh, "field 'uiSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.uiChatNotificationCounter = Utils.findRequiredViewAsType(source, R.id.feed_chat_notification, "field 'uiChatNotificationCounter'", TextView.class);
    target.uiChatNotificationFrame = Utils.findRequiredViewAsType(source, R.id.feed_chat_notification_frame, "field 'uiChatNotificationFrame'", FrameLayout.class);
    target.uiEmptyView = Utils.findRequiredViewAsType(source, R.id.home_empty_view, "field 'uiEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFeedFragment target = this.target;
    // Guards against a second unbind, since the fields and listeners were already cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiInterestingPeopleButton = null;
    target.uiDirectButton = null;
    target.uiMainListView = null;
    target.uiSwipeRefreshLayout = null;
    target.uiChatNotificationCounter = null;
    target.uiChatNotificationFrame = null;
    target.uiEmptyView = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // click callbacks.
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
  }
}
