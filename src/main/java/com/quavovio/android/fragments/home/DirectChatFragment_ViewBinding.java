/*
 * Assigns DirectChatFragment's list and refresh views from the inflated layout and routes taps on
 * the back and new-chat buttons to its handlers through debounced listeners. The constructor runs
 * from ButterKnife.bind, and unbind reverses every assignment, clearing the fragment's fields and
 * removing both listeners.
 */
package com.quavovio.android.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Wires the chat list, refresh layout and the back and new-chat buttons of DirectChatFragment to
 * the inflated layout. Each instance is cleared once, by unbind.
 */
public class DirectChatFragment_ViewBinding implements Unbinder {
  private DirectChatFragment target;

  /**
   * Kept only so that unbind can remove the back button's listener.
   */
  private View view2131296744;

  /**
   * Kept only so that unbind can remove the new-chat button's listener.
   */
  private View view2131296390;

  @UiThread
  public DirectChatFragment_ViewBinding(final DirectChatFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another class, and names
    // the field in the message.
    target.uiChatListView = Utils.findRequiredViewAsType(source, R.id.chatList, "field 'uiChatListView'", RecyclerView.class);
    target.uiRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'uiRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.direct_new_chat_button, "method 'onNewChatClick'");
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewChatClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectChatFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiChatListView = null;
    target.uiRefreshLayout = null;

    // Removing the listeners keeps the buttons from leaving the fragment reachable after its view
    // is gone.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
  }
}
