/*
 * Connects LogonActivity's next button to onNextClick and later undoes that link. The one-argument
 * constructor searches the activity's whole window decor view. Unbind may run only once, because
 * the target is cleared on the first call.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class LogonActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is how a repeated unbind is detected.
     */
    private LogonActivity target;

    /**
     * Kept only so that unbind can detach the listener.
     */
    private View logonNextButton;

    @UiThread
    public LogonActivity_ViewBinding (LogonActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LogonActivity_ViewBinding (LogonActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and uses the description
        // text in its error message.
        view = Utils.findRequiredView(source, R.id.logon_next_button, "method 'onNextClick'");
        logonNextButton = view;
        // The debouncing listener ignores clicks that arrive while an earlier click is still being
        // handled, so a double tap does not open SignInActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind ()
    {
        // A second call finds target already null and fails here instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        logonNextButton.setOnClickListener(null);
        logonNextButton = null;
    }
}
