/*
 * Shows a title-less yes/no dialog from its own layout and reports the answer to an optional
 * listener, closing the dialog after either button. The listener can be set at any time before a
 * tap, since each click reads the field when it happens.
 */
package com.quavovio.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import com.quavovio.android.R;

public class ChangeLangDialogHelper {

    public static class ChangeLangDialogListener {
        public void onAccept() {}

        public void onDecline() {}
    }

    private ChangeLangDialogListener eventListener;

    private Dialog dialog;

    /**
     * Protected and always throwing, so a subclass must chain to the context constructor.
     */
    protected ChangeLangDialogHelper() {
        throw new IllegalArgumentException("Must setup dialog context");
    }

    protected ChangeLangDialogHelper(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.change_lang_confirm_dialog);

        Button accept = this.dialog.findViewById(R.id.lang_change_yes);
        Button decline = this.dialog.findViewById(R.id.lang_change_no);

        // The listener hook runs before dismiss, and a missing listener is skipped, so either
        // button always closes the dialog.
        decline.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onDecline();

            dismiss();
        });

        accept.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onAccept();

            dismiss();
        });
    }

    public ChangeLangDialogHelper setEventListener(ChangeLangDialogListener listener) {
        this.eventListener = listener;

        return this;
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public static ChangeLangDialogHelper Builder(Context context) {
        return new ChangeLangDialogHelper(context);
    }
}
