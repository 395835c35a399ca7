/*
 * Fills a chat message row holder with its views. The constructor looks up fourteen views by ID
 * inside the row's root view and assigns them to the holder's fields: seven for the "m" variant of
 * the row and seven for the "y" variant. ChatMessagesListAdapter.ViewHolder triggers this through
 * ButterKnife.bind in its constructor, and getView then picks one set per message. unbind clears
 * every field and throws if it is called again.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.widget.FixedFrameLayout;

public class ChatMessagesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private ChatMessagesListAdapter.ViewHolder target;

  @UiThread
  public ChatMessagesListAdapter$ViewHolder_ViewBinding(ChatMessagesListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the chat_message_item layout or the view is not
    // of the stated type, so the layout and these types must stay in step.
    target.uiMyMessageLayout = Utils.findRequiredViewAsType(source, R.id.layout_m, "field 'uiMyMessageLayout'", RelativeLayout.class);
    target.uiOtherMessageLayout = Utils.findRequiredViewAsType(source, R.id.layout_y, "field 'uiOtherMessageLayout'", RelativeLayout.class);
    target.uiMyMessageView = Utils.findRequiredViewAsType(source, R.id.message_m, "field 'uiMyMessageView'", TextView.class);
    target.uiOtherMessageView = Utils.findRequiredViewAsType(source, R.id.message_y, "field 'uiOtherMessageView'", TextView.class);
    target.uiMyMessageDate = Utils.findRequiredViewAsType(source, R.id.date_m, "field 'uiMyMessageDate'", TextView.class);
    target.uiOtherMessageDate = Utils.findRequiredViewAsType(source, R.id.date_y, "field 'uiOtherMessageDate'", TextView.class);
    // The image views are TagImageView and the frames are FixedFrameLayout, the types getView
    // relies on for its setImageUrl and frame ratio calls.
    target.uiMyImageContentView = Utils.findRequiredViewAsType(source, R.id.contents_image_m, "field 'uiMyImageContentView'", TagImageView.class);
    target.uiOtherImageContentView = Utils.findRequiredViewAsType(source, R.id.contents_image_y, "field 'uiOtherImageContentView'", TagImageView.class);
    target.uiMyContentFrame = Utils.findRequiredViewAsType(source, R.id.contents_frame_m, "field 'uiMyContentFrame'", FixedFrameLayout.class);
    target.uiOtherContentFrame = Utils.findRequiredViewAsType(source, R.id.contents_frame_y, "field 'uiOtherContentFrame'", FixedFrameLayout.class);
    target.uiMyContentVideoIcon = Utils.findRequiredViewAsType(source, R.id.ic_video_m, "field 'uiMyContentVideoIcon'", ImageView.class);
    target.uiOtherContentVideoItem = Utils.findRequiredViewAsType(source, R.id.ic_video_y, "field 'uiOtherContentVideoItem'", ImageView.class);
    target.uiMyAvatarView = Utils.findRequiredViewAsType(source, R.id.layout_m_avatar, "field 'uiMyAvatarView'", ImageView.class);
    target.uiOtherAvatarView = Utils.findRequiredViewAsType(source, R.id.layout_y_avatar, "field 'uiOtherAvatarView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessagesListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all fourteen fields so the holder no longer references the row's views.
    target.uiMyMessageLayout = null;
    target.uiOtherMessageLayout = null;
    target.uiMyMessageView = null;
    target.uiOtherMessageView = null;
    target.uiMyMessageDate = null;
    target.uiOtherMessageDate = null;
    target.uiMyImageContentView = null;
    target.uiOtherImageContentView = null;
    target.uiMyContentFrame = null;
    target.uiOtherContentFrame = null;
    target.uiMyContentVideoIcon = null;
    target.uiOtherContentVideoItem = null;
    target.uiMyAvatarView = null;
    target.uiOtherAvatarView = null;
  }
}
