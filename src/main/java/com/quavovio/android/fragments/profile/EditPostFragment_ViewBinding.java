/*
 * Connects an EditPostFragment to its inflated layout. The constructor finds the five required
 * views by id and assigns them to the fragment's fields. It then sets click listeners on the back
 * and done buttons, which call onBackClick and onDoneClick. The two button views are kept in
 * fields so that unbind can remove their listeners. unbind nulls every bound field and works once;
 * a second call throws IllegalStateException.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class EditPostFragment_ViewBinding implements Unbinder {
  private EditPostFragment target;

  private View view2131296744;
  private View view2131296748;

  @UiThread
  public EditPostFragment_ViewBinding(final EditPostFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the quoted description names the field in that message.
    target.uiUserName = Utils.findRequiredViewAsType(source, R.id.edit_post_user_name, "field 'uiUserName'", TextView.class);
    target.uiDescription = Utils.findRequiredViewAsType(source, R.id.edit_post_description, "field 'uiDescription'", EditText.class);
    target.uiContentImage = Utils.findRequiredViewAsType(source, R.id.edit_post_content, "field 'uiContentImage'", ImageView.class);
    target.uiUserAvatar = Utils.findRequiredViewAsType(source, R.id.edit_post_avatar, "field 'uiUserAvatar'", ImageView.class);
    target.uiFetchPostProgressbar = Utils.findRequiredViewAsType(source, R.id.edit_post_progressbar, "field 'uiFetchPostProgressbar'", ProgressBar.class);
    // findRequiredView names the target method in its error message when the button id is absent.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // DebouncingOnClickListener hands a click to doClick and drops rapid repeat clicks, so one
    // fast double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_done_button, "method 'onDoneClick'");
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUserName = null;
    target.uiDescription = null;
    target.uiContentImage = null;
    target.uiUserAvatar = null;
    target.uiFetchPostProgressbar = null;

    // Listeners are removed before the view references are dropped, so a click after unbind no
    // longer reaches the fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
  }
}
