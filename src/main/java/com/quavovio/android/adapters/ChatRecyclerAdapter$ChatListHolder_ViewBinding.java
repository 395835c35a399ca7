/*
 * Binds the chat list row's views into the holder's fields and clears them again. The constructor
 * looks up each view by ID in the row and casts it. It fails with an exception naming the field if
 * a view is missing or of another type. unbind nulls every field and may run only once, because a
 * second call finds target already null and throws.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class ChatRecyclerAdapter$ChatListHolder_ViewBinding implements Unbinder {
  private ChatRecyclerAdapter.ChatListHolder target;

  @UiThread
  public ChatRecyclerAdapter$ChatListHolder_ViewBinding(ChatRecyclerAdapter.ChatListHolder target,
      View source) {
    this.target = target;

    target.uiUserNameView = Utils.findRequiredViewAsType(source, R.id.chat_user_name, "field 'uiUserNameView'", TextView.class);
    target.uiMessageDateView = Utils.findRequiredViewAsType(source, R.id.chat_create_date, "field 'uiMessageDateView'", TextView.class);
    target.uiLastMessageView = Utils.findRequiredViewAsType(source, R.id.chat_last_message, "field 'uiLastMessageView'", TextView.class);
    target.uiNewMessagesCount = Utils.findRequiredViewAsType(source, R.id.chat_new_messages, "field 'uiNewMessagesCount'", TextView.class);
    target.uiUserAvatarView = Utils.findRequiredViewAsType(source, R.id.chat_user_avatar, "field 'uiUserAvatarView'", ImageView.class);
    target.uiDeleteChat = Utils.findRequiredViewAsType(source, R.id.chat_delete, "field 'uiDeleteChat'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecyclerAdapter.ChatListHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind fail at once instead of nulling
    // the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUserNameView = null;
    target.uiMessageDateView = null;
    target.uiLastMessageView = null;
    target.uiNewMessagesCount = null;
    target.uiUserAvatarView = null;
    target.uiDeleteChat = null;
  }
}
