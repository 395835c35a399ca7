/*
 * Shows a title-less accept/decline dialog whose title can be set from a string or a resource.
 * Each button calls up to two callbacks and then closes the dialog. The ConfirmDialogEventListener
 * runs first, then the matching single-method listener set through onConfirm or onDecline. Every
 * setter returns this for chaining before show.
 */
package com.quavovio.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavovio.android.R;

public class ConfirmDialogHelper {

    public static class ConfirmDialogEventListener {
        public void onAccept() {}

        public void onDecline() {}
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnDeclineListener {
        void onDecline();
    }

    /**
     * All three callbacks are optional and independent. Setting one does not clear another, so a
     * single tap may notify both styles.
     */
    private ConfirmDialogEventListener eventListener;
    private OnConfirmListener confirmListener;
    private OnDeclineListener declineListener;

    private Dialog dialog;

    protected ConfirmDialogHelper(@NonNull Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.confirm_dialog);

        Button decline = this.dialog.findViewById(R.id.dialog_decline);
        Button accept = this.dialog.findViewById(R.id.dialog_accept);

        // The order is fixed: event listener, then declineListener, then dismiss. A null callback
        // is simply skipped.
        decline.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onDecline();
            if(declineListener != null)
                declineListener.onDecline();

            dismiss();
        });

        accept.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onAccept();
            if(confirmListener != null)
                confirmListener.onConfirm();

            dismiss();
        });
    }

    public static ConfirmDialogHelper Builder(@NonNull Context context){
        return new ConfirmDialogHelper(context);
    }

    public ConfirmDialogHelper setEventListener(ConfirmDialogEventListener eventListener) {
        this.eventListener = eventListener;

        return this;
    }

    public ConfirmDialogHelper onConfirm(OnConfirmListener onConfirm) {
        this.confirmListener = onConfirm;

        return this;
    }

    public ConfirmDialogHelper onDecline(OnDeclineListener onDecline) {
        this.declineListener = onDecline;

        return this;
    }

    /**
     * Looks the title view up on each call, so either overload may be called repeatedly and the
     * last one wins.
     */
    public ConfirmDialogHelper setTitle(String title) {
        TextView dialogTxt = this.dialog.findViewById(R.id.dialog_title);
        dialogTxt.setText(title);

        return this;
    }

    /**
     * Java picks this overload for int arguments, and TextView.setText resolves the id against the
     * view's resources.
     */
    public ConfirmDialogHelper setTitle(@StringRes int title) {
        TextView dialogTxt = this.dialog.findViewById(R.id.dialog_title);
        dialogTxt.setText(title);

        return this;
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
