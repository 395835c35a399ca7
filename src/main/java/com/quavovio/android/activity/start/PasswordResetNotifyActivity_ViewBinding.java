/*
 * Assigns the info TextView of PasswordResetNotifyActivity. With no click listeners to manage,
 * unbind only nulls that field and rejects a second call.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class PasswordResetNotifyActivity_ViewBinding implements Unbinder {
    private PasswordResetNotifyActivity target;

    @UiThread
    public PasswordResetNotifyActivity_ViewBinding (PasswordResetNotifyActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordResetNotifyActivity_ViewBinding (PasswordResetNotifyActivity target, View source)
    {
        this.target = target;
        // Throws when the id is missing or the view is not a TextView.
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind ()
    {
        // A local copy lets the binding's field be nulled before the activity's field is cleared.
        PasswordResetNotifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's reference to the TextView.
        target.info = null;
    }
}
