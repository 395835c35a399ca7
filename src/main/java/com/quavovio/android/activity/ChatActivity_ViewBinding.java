/*
 * Finds the chat screen's views under a source view, stores them into the ChatActivity's fields,
 * and routes one touch listener and seven click listeners to the activity's handler methods. The
 * one-argument constructor passes the window's decor view as the source, and the two-argument
 * constructor does all the lookups. Each view that gets a listener is also kept in a field here so
 * that unbind can detach it later. unbind can run only once per binding, because it sets target to
 * null and a second call throws.
 */
package com.quavovio.android.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.widget.FixedFrameLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ChatActivity target;

  /**
   * This and the following view fields are assigned once in the constructor and are kept only so
   * that unbind can remove the listener each one carries.
   */
  private View view2131296355;

  private View view2131296341;

  private View view2131296744;

  private View view2131296745;

  private View view2131296343;

  private View view2131296340;

  private View view2131296339;

  private View view2131296342;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Searches from the decor view, so every view in the activity's window can be found; the other
    // constructor lets a caller bind from a different root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing or the view is not of the given class, and
    // the quoted text names the field in that error.
    target.uiMessageInput = Utils.findRequiredViewAsType(source, R.id.chat_message_input, "field 'uiMessageInput'", EditText.class);
    target.uiUserName = Utils.findRequiredViewAsType(source, R.id.chatHeaderName, "field 'uiUserName'", TextView.class);
    target.uiMessagesList = Utils.findRequiredViewAsType(source, R.id.chatMessagesList, "field 'uiMessagesList'", RecyclerView.class);
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.chatHeaderAvatar, "field 'uiAvatarView'", ImageView.class);
    // The send button is found once as a plain View, then cast for the field, and the same
    // instance receives the touch listener.
    view = Utils.findRequiredView(source, R.id.chat_send_message, "field 'uiSendMessageButton' and method 'onSendTouch'");
    target.uiSendMessageButton = Utils.castView(view, R.id.chat_send_message, "field 'uiSendMessageButton'", ImageButton.class);
    view2131296355 = view;
    // A touch listener is used instead of a click listener, and it returns onSendTouch's result,
    // so the activity decides whether each event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSendTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_action_tab, "field 'uiActionTab' and method 'onActionTabClick'");
    target.uiActionTab = Utils.castView(view, R.id.chat_action_tab, "field 'uiActionTab'", FixedFrameLayout.class);
    view2131296341 = view;
    // The action tab uses ButterKnife's debouncing listener, which ignores a click that comes
    // right after another debounced click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionTabClick();
      }
    });
    target.uiGalleryList = Utils.findRequiredViewAsType(source, R.id.chat_gallery_list, "field 'uiGalleryList'", RecyclerView.class);
    target.uiRecordingLayout = Utils.findRequiredViewAsType(source, R.id.chat_recording_layout, "field 'uiRecordingLayout'", LinearLayout.class);
    target.uiRecordTime = Utils.findRequiredViewAsType(source, R.id.chat_record_time, "field 'uiRecordTime'", TextView.class);
    target.uiRecordAnimated = Utils.findRequiredViewAsType(source, R.id.chat_record_animated, "field 'uiRecordAnimated'", FrameLayout.class);
    target.uiInputLayout = Utils.findRequiredViewAsType(source, R.id.chat_input_layout, "field 'uiInputLayout'", ConstraintLayout.class);
    // The back button gets only a handler and no activity field, so the view is held here alone
    // for unbind.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_bar, "method 'onHeaderClick'");
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_attachment, "method 'onAttachmentClick'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other actions, the attachment handler receives the clicked view.
        target.onAttachmentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_action_gallery, "method 'onActionGallery'");
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_action_camera, "method 'onActionPhoto'");
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_action_video, "method 'onActionVideo'");
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is cleared before any other work, so a second call hits
    // the null check and throws.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields leaves the activity with no references to the bound views
    // after unbind.
    target.uiMessageInput = null;
    target.uiUserName = null;
    target.uiMessagesList = null;
    target.uiAvatarView = null;
    target.uiSendMessageButton = null;
    target.uiActionTab = null;
    target.uiGalleryList = null;
    target.uiRecordingLayout = null;
    target.uiRecordTime = null;
    target.uiRecordAnimated = null;
    target.uiInputLayout = null;

    // Each listener is removed before its view reference is dropped, because this field is the
    // only handle this class keeps to that view.
    view2131296355.setOnTouchListener(null);
    view2131296355 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
  }
}
