/*
 * Binds PasswordPhoneResetActivity: it assigns the login EditText and sends debounced clicks on
 * the clean view to Clean. Unbind clears both and may only run once.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class PasswordPhoneResetActivity_ViewBinding implements Unbinder {
    private PasswordPhoneResetActivity target;
    /**
     * Kept only so that unbind can detach its listener.
     */
    private View clean;

    @UiThread
    public PasswordPhoneResetActivity_ViewBinding (PasswordPhoneResetActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordPhoneResetActivity_ViewBinding (PasswordPhoneResetActivity target, View source)
    {
        this.target = target;

        View view;
        // Throws when the id is missing or the view is not an EditText.
        target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", EditText.class);

        view = Utils.findRequiredView(source, R.id.clean, "method 'Clean'");
        clean = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick (View v)
            {
                // Clean is package-private and reached here through the shared package.
                target.Clean();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind ()
    {
        // A local copy lets the binding's field be cleared first while the activity's login field
        // is still nulled below.
        PasswordPhoneResetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.login = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        clean.setOnClickListener(null);
        clean = null;
    }
}
