/*
 * Connects ChatMessageHolder's annotated fields and click methods to the views in its inflated
 * layout. The constructor looks up every view by resource ID and assigns it to the holder. For the
 * avatar, content bubble and voice start button it also installs click listeners that call the
 * holder's handler methods, and keeps those three views so unbind can detach the listeners and
 * null every binding.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.widget.FixedFrameLayout;

public class ChatMessageHolder_ViewBinding implements Unbinder {
  private ChatMessageHolder target;

  /**
   * The three clickable views are kept so unbind can remove their listeners, which still point at
   * the holder.
   */
  private View view2131296719;

  private View view2131296721;

  private View view2131296733;

  @UiThread
  public ChatMessageHolder_ViewBinding(final ChatMessageHolder target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType fail with the quoted field and method
    // description if the layout lacks the ID or the view has the wrong type, so both row layouts
    // must have every ID used here.
    View view;
    view = Utils.findRequiredView(source, R.id.message_avatar, "field 'uiAvatar' and method 'onAvatarClick'");
    target.uiAvatar = Utils.castView(view, R.id.message_avatar, "field 'uiAvatar'", ImageView.class);
    view2131296719 = view;
    // DebouncingOnClickListener drops quick repeated clicks, so a double tap runs onAvatarClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
    target.uiMessageDate = Utils.findRequiredViewAsType(source, R.id.message_date, "field 'uiMessageDate'", TextView.class);
    target.uiMessageBubble = Utils.findRequiredViewAsType(source, R.id.message_bubble, "field 'uiMessageBubble'", ConstraintLayout.class);
    target.uiMessage = Utils.findRequiredViewAsType(source, R.id.message_description, "field 'uiMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_content_bubble, "field 'uiContentBubble' and method 'onContentClick'");
    target.uiContentBubble = Utils.castView(view, R.id.message_content_bubble, "field 'uiContentBubble'", FixedFrameLayout.class);
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContentClick();
      }
    });
    target.uiContentImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'uiContentImage'", ImageView.class);
    target.uiVideoIcon = Utils.findRequiredViewAsType(source, R.id.message_video_icon, "field 'uiVideoIcon'", ImageView.class);
    target.uiVoiceBubble = Utils.findRequiredViewAsType(source, R.id.message_voice_bubble, "field 'uiVoiceBubble'", ConstraintLayout.class);
    target.uiVoiceProgress = Utils.findRequiredViewAsType(source, R.id.message_voice_progress, "field 'uiVoiceProgress'", ProgressBar.class);
    target.uiVoiceTime = Utils.findRequiredViewAsType(source, R.id.message_voice_time, "field 'uiVoiceTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_voice_start, "field 'uiVoiceStart' and method 'onPlayVoiceMessage'");
    target.uiVoiceStart = Utils.castView(view, R.id.message_voice_start, "field 'uiVoiceStart'", ImageButton.class);
    view2131296733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayVoiceMessage(p0);
      }
    });
    target.uiContentLoading = Utils.findRequiredViewAsType(source, R.id.message_content_progress, "field 'uiContentLoading'", ProgressBar.class);
    target.uiVoiceLoading = Utils.findRequiredViewAsType(source, R.id.message_voice_loading, "field 'uiVoiceLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails fast before touching views that are
    // already null.
    this.target = null;

    target.uiAvatar = null;
    target.uiMessageDate = null;
    target.uiMessageBubble = null;
    target.uiMessage = null;
    target.uiContentBubble = null;
    target.uiContentImage = null;
    target.uiVideoIcon = null;
    target.uiVoiceBubble = null;
    target.uiVoiceProgress = null;
    target.uiVoiceTime = null;
    target.uiVoiceStart = null;
    target.uiContentLoading = null;
    target.uiVoiceLoading = null;

    // Removing the listeners breaks the link from the views back to the holder's methods.
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296733.setOnClickListener(null);
    view2131296733 = null;
  }
}
