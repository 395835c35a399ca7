/*
 * Looks up the phone field and checkbox of RegistrationPhoneActivity by ID, attaches click
 * handlers for the check and email views, and undoes both in unbind.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class RegistrationPhoneActivity_ViewBinding implements Unbinder {
    private RegistrationPhoneActivity target;

    /**
     * Kept so unbind can detach the listeners set on them.
     */
    private View checkView;
    private View emailView;

    @UiThread
    public RegistrationPhoneActivity_ViewBinding(RegistrationPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationPhoneActivity_ViewBinding(final RegistrationPhoneActivity target, View source) {
        this.target = target;

        target.phone_number = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phone_number'", EditText.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);

        checkView = Utils.findRequiredView(source, R.id.check, "method 'ckeckClick'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap does not flip the checkbox twice.
        checkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.ckeckClick();
            }
        });
        
        // The quoted method name appears only in the error thrown when the view is missing.
        emailView = Utils.findRequiredView(source, R.id.email, "method 'using_Email_signUp'");
        emailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.using_Email_signUp(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationPhoneActivity target = this.target;
        // A second unbind throws, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone_number = null;
        target.checkBox = null;

        // Removing the listeners stops the views from calling into the activity after unbind.
        checkView.setOnClickListener(null);
        checkView = null;
        emailView.setOnClickListener(null);
        emailView = null;
    }
}
