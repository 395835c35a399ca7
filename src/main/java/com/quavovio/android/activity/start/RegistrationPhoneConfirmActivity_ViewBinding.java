/*
 * Binds the confirmation-code field of RegistrationPhoneConfirmActivity by ID and clears it on
 * unbind.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class RegistrationPhoneConfirmActivity_ViewBinding implements Unbinder {
    private RegistrationPhoneConfirmActivity target;

    @UiThread
    public RegistrationPhoneConfirmActivity_ViewBinding(RegistrationPhoneConfirmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationPhoneConfirmActivity_ViewBinding(RegistrationPhoneConfirmActivity target, View source) {
        this.target = target;

        // Throws if the layout has no R.id.confirmation_code or that view is not an EditText.
        target.uiConfirmationCodeField = Utils.findRequiredViewAsType(source, R.id.confirmation_code, "field 'uiConfirmationCodeField'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationPhoneConfirmActivity target = this.target;
        // A second unbind throws, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.uiConfirmationCodeField = null;
    }
}
