/*
 * Looks up the four views of RegistrationPasswordActivity by ID, stores them into its fields, and
 * clears them again on unbind.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.widget.CircleImageView;

public class RegistrationPasswordActivity_ViewBinding implements Unbinder {
    private RegistrationPasswordActivity target;

    @UiThread
    public RegistrationPasswordActivity_ViewBinding(RegistrationPasswordActivity target) {
        // The one-argument form searches the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationPasswordActivity_ViewBinding(RegistrationPasswordActivity target, View source) {
        this.target = target;

        // Each lookup throws if the ID is absent or the view has a different type; the quoted
        // string names the field in that error.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.password_confirm, "field 'confirmPassword'", EditText.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationPasswordActivity target = this.target;
        // A second unbind throws, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.name = null;
        target.password = null;
        target.confirmPassword = null;
        target.avatar = null;
    }
}
