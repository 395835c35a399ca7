/*
 * Binds RegistrationLoginActivity's uiLoginField to the nick_name EditText found under the decor
 * view. unbind clears the field and throws IllegalStateException if it runs a second time.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class RegistrationLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private RegistrationLoginActivity target;

    @UiThread
    public RegistrationLoginActivity_ViewBinding(RegistrationLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationLoginActivity_ViewBinding(RegistrationLoginActivity target, View source) {
        this.target = target;

        // A required lookup throws if the view is missing or has the wrong type.
        target.uiLoginField = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'uiLoginField'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.uiLoginField = null;
    }
}
