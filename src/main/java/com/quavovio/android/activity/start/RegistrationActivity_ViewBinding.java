/*
 * Attaches debounced click listeners to the phone and email views of RegistrationActivity and
 * forwards each clicked view to phoneNumber or emailAddress. Unbind detaches both listeners and
 * nulls the target, after which a second call throws.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null on unbind; that null is what rejects a repeated unbind.
     */
    private RegistrationActivity target;

    /**
     * This field and the next hold the clicked views only so that unbind can remove their
     * listeners.
     */
    private View phone;
    private View email;

    @UiThread
    public RegistrationActivity_ViewBinding (RegistrationActivity target)
    {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationActivity_ViewBinding (RegistrationActivity target, View source)
    {
        this.target = target;

        View view;
        // Throws with the method description when the phone id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.phone, "method 'phoneNumber'");
        phone = view;
        // Debouncing drops clicks that come in while an earlier click is still being handled, so a
        // quick double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.phoneNumber(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.email, "method 'emailAddress'");
        email = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.emailAddress(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind ()
    {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous class's reference to the activity before the
        // view reference is cleared.
        phone.setOnClickListener(null);
        phone = null;
        email.setOnClickListener(null);
        email = null;
    }
}
