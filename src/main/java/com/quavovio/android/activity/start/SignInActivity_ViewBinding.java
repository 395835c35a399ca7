/*
 * Connects SignInActivity to its layout. The constructor looks up the login field, the password
 * field and the Facebook button by ID and assigns them to the activity's fields. It also attaches
 * click listeners that call onNeedHelpClick and onForgotPasswordClick. unbind reverses this and
 * may run only once.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.quavovio.android.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View needHelpView;
  private View forgotPasswordView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the ID is absent or the view
    // has another type.
    target.uiLoginField = Utils.findRequiredViewAsType(source, R.id.login, "field 'uiLoginField'", EditText.class);
    target.uiPasswordField = Utils.findRequiredViewAsType(source, R.id.password, "field 'uiPasswordField'", EditText.class);
    target.uiFacebookLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'uiFacebookLoginButton'", LoginButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.need_help, "method 'onNeedHelpClick'");
    needHelpView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // opens the next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiLoginField = null;
    target.uiPasswordField = null;
    target.uiFacebookLoginButton = null;

    // Removing the listeners stops the views from holding references back to the activity.
    needHelpView.setOnClickListener(null);
    needHelpView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
