/*
 * Wires PasswordEmailResetActivity to its layout. It stores the email EditText into uiEmailInput
 * and attaches debounced listeners that call onBackClick, onNextClick and onClearInput. Unbind
 * reverses all of this. Because ButterKnife.bind runs in onCreate before the editor-action
 * listener is set, uiEmailInput is already filled when that listener is attached.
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

public class PasswordEmailResetActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null on unbind, which marks the bindings as cleared.
     */
    private PasswordEmailResetActivity target;

    /**
     * This field and the next two hold the clicked views only so that unbind can remove their
     * listeners.
     */
    private View navigationBackButton;
    private View navigationNextButton;
    private View resetInputClear;

    @UiThread
    public PasswordEmailResetActivity_ViewBinding (PasswordEmailResetActivity target)
    {
        // The one-argument form searches the whole window decor view for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordEmailResetActivity_ViewBinding (PasswordEmailResetActivity target, View source)
    {
        this.target = target;

        View view;
        // Throws when the id is missing or the view is not an EditText, so the activity never
        // holds a wrong-typed field.
        target.uiEmailInput = Utils.findRequiredViewAsType(source, R.id.reset_email_input,
                                                           "field 'uiEmailInput'", EditText.class);

        view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
        navigationBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View v)
            {
                // The clicked view is forwarded, because onBackClick takes a View parameter.
                target.onBackClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.navigation_next_button, "method 'onNextClick'");
        navigationNextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View v)
            {
                // The same handler the keyboard done action calls, so both paths run the same
                // validation.
                target.onNextClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.reset_input_clear, "method 'onClearInput'");
        resetInputClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View v)
            {
                // onClearInput is package-private, and this class can reach it because both
                // classes share the package.
                target.onClearInput();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind ()
    {
        // A local copy lets the field be nulled first while the activity's own field is still
        // cleared below.
        PasswordEmailResetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's reference to the EditText.
        target.uiEmailInput = null;

        // Each listener is removed before its view reference is dropped, which breaks the
        // listener's link back to the activity.
        navigationBackButton.setOnClickListener(null);
        navigationBackButton = null;
        navigationNextButton.setOnClickListener(null);
        navigationNextButton = null;
        resetInputClear.setOnClickListener(null);
        resetInputClear = null;
    }
}
