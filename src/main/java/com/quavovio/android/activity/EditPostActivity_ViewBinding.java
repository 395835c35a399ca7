/*
 * Finds the edit-post screen's views under a source view, stores them into EditPostActivity's
 * fields, and routes clicks on the done button, the mark-user row, the allow-comments row and the
 * back button to the activity's handlers, passing along the clicked view. The one-argument
 * constructor searches from the window's decor view. Each view with a listener is also kept here
 * so that unbind can detach it. unbind clears the fields and listeners, and it throws if it is
 * called a second time.
 */
package com.quavovio.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

public class EditPostActivity_ViewBinding implements Unbinder {
  private EditPostActivity target;

  /**
   * This and the following view fields are set once in the constructor and are kept only so that
   * unbind can remove their click listeners.
   */
  private View view2131296748;

  private View view2131296689;

  private View view2131296293;

  private View view2131296744;

  @UiThread
  public EditPostActivity_ViewBinding(EditPostActivity target) {
    // Uses the decor view as the root, so the lookups cover the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPostActivity_ViewBinding(final EditPostActivity target, View source) {
    this.target = target;

    View view;
    target.uiImagePreview = Utils.findRequiredViewAsType(source, R.id.edit_post_image, "field 'uiImagePreview'", ImageView.class);
    // The done button is both a field and a click source, so one lookup serves both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.navigation_done_button, "field 'uiDoneButton' and method 'onDoneClick'");
    target.uiDoneButton = Utils.castView(view, R.id.navigation_done_button, "field 'uiDoneButton'", TextView.class);
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick(p0);
      }
    });
    target.uiDescriptionField = Utils.findRequiredViewAsType(source, R.id.edit_post_description, "field 'uiDescriptionField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mark_user, "field 'uiMarkUserOption' and method 'onMarkUserClick'");
    target.uiMarkUserOption = Utils.castView(view, R.id.mark_user, "field 'uiMarkUserOption'", LinearLayout.class);
    view2131296689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkUserClick(p0);
      }
    });
    // The click listener is on the whole allow-comments row; it calls onAllowCommentsClick, which
    // flips the switch.
    view = Utils.findRequiredView(source, R.id.allow_comments, "field 'uiAllowComments' and method 'onAllowCommentsClick'");
    target.uiAllowComments = Utils.castView(view, R.id.allow_comments, "field 'uiAllowComments'", LinearLayout.class);
    view2131296293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllowCommentsClick(p0);
      }
    });
    // The switch is bound as a field only, so this binding adds no click listener to it.
    target.uiCommentsCheckbox = Utils.findRequiredViewAsType(source, R.id.allow_comment_checkbox, "field 'uiCommentsCheckbox'", ShSwitchView.class);
    // The back button has no activity field; this class holds the only reference, which is used
    // for unbind.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPostActivity target = this.target;
    // The target is cleared right after this check, so any later unbind on this object throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiImagePreview = null;
    target.uiDoneButton = null;
    target.uiDescriptionField = null;
    target.uiMarkUserOption = null;
    target.uiAllowComments = null;
    target.uiCommentsCheckbox = null;

    // Each listener is removed before its reference is dropped, because these fields are the only
    // handles this class keeps to those views.
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296689.setOnClickListener(null);
    view2131296689 = null;
    view2131296293.setOnClickListener(null);
    view2131296293 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
