/*
 * Connects SingleChatActivity's four view fields and three click methods to views found under a
 * root view, and undoes this in unbind. The one-argument constructor uses the activity window's
 * decor view as that root. Each click listener calls the matching activity method, and the three
 * clicked views are kept so that unbind can detach their listeners. unbind works once; a second
 * call throws.
 */
package com.quavovio.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SingleChatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private SingleChatActivity target;

  /**
   * These hold the clicked views only so that unbind can detach their listeners.
   */
  private View view2131296332;

  private View view2131296333;

  private View view2131296337;

  @UiThread
  public SingleChatActivity_ViewBinding(SingleChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleChatActivity_ViewBinding(final SingleChatActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.uiMessageInput = Utils.findRequiredViewAsType(source, R.id.chatMessageInput, "field 'uiMessageInput'", EditText.class);
    target.uiUserName = Utils.findRequiredViewAsType(source, R.id.chatHeaderName, "field 'uiUserName'", TextView.class);
    target.uiMessagesList = Utils.findRequiredViewAsType(source, R.id.chatMessagesList, "field 'uiMessagesList'", ListView.class);
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.chatHeaderAvatar, "field 'uiAvatarView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.chatHeaderBack, "method 'onBackClick'");
    view2131296332 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive too close together, so one tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatHeaderLayout, "method 'onHeaderClick'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatMessageSend, "method 'onSendClick'");
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleChatActivity target = this.target;
    // Reading target first lets a second unbind fail fast instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiMessageInput = null;
    target.uiUserName = null;
    target.uiMessagesList = null;
    target.uiAvatarView = null;

    // Detaching the listeners stops the views from holding anonymous listeners that reference the
    // activity.
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
  }
}
