/*
 * Binds SettingsPasswordFragment's three EditText fields and forwards clicks on the back and done
 * buttons to its onBackClick and onDoneClick. unbind clears the fields and listeners and can run
 * only once.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SettingsPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses this to reject a repeated call.
   */
  private SettingsPasswordFragment target;

  private View view7f0b0204;

  private View view7f0b0207;

  @UiThread
  public SettingsPasswordFragment_ViewBinding(final SettingsPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not an EditText, with the
    // quoted name in the message.
    target.uiOldPasswordInput = Utils.findRequiredViewAsType(source, R.id.settings_old_password, "field 'uiOldPasswordInput'", EditText.class);
    target.uiNewPasswordInput = Utils.findRequiredViewAsType(source, R.id.settings_new_password, "field 'uiNewPasswordInput'", EditText.class);
    target.uiPasswordConfirmInput = Utils.findRequiredViewAsType(source, R.id.settings_password_confirm, "field 'uiPasswordConfirmInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view7f0b0204 = view;
    // The debouncing listener drops a rapid repeat tap, so a quick double tap on done does not
    // start two password requests.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiOldPasswordInput = null;
    target.uiNewPasswordInput = null;
    target.uiPasswordConfirmInput = null;

    // Detaching the listeners drops their references to the captured target fragment.
    view7f0b0204.setOnClickListener(null);
    view7f0b0204 = null;
    view7f0b0207.setOnClickListener(null);
    view7f0b0207 = null;
  }
}
