/*
 * Binds RegistrationEmailActivity. It fills the address field and checkbox from the decor view and
 * sets debounced listeners on the ckeck and phone views, which call checkboxClick and
 * signUpByPhone. unbind clears all of this once; a repeated call throws.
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

public class RegistrationEmailActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; unbind sets it to null and uses that to reject a second call.
     */
    private RegistrationEmailActivity target;

    /**
     * Views that hold listeners, kept so that unbind can detach them.
     */
    private View view2131296366;
    private View view2131296787;

    @UiThread
    public RegistrationEmailActivity_ViewBinding(RegistrationEmailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationEmailActivity_ViewBinding(final RegistrationEmailActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the view is missing or has the wrong type.
        target.email_address = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'email_address'", EditText.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ckeck, "method 'checkboxClick'");
        view2131296366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // checkboxClick takes no arguments, so the clicked view is not passed on.
                target.checkboxClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.phone, "method 'signUpByPhone'");
        view2131296787 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // signUpByPhone receives the clicked view.
                target.signUpByPhone(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationEmailActivity target = this.target;
        // A repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email_address = null;
        target.checkBox = null;

        view2131296366.setOnClickListener(null);
        view2131296366 = null;
        view2131296787.setOnClickListener(null);
        view2131296787 = null;
    }
}
