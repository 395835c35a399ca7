/*
 * Shows a title-less dialog with three choices: take photo, pick from gallery, or cancel. It
 * forwards the tapped choice to an optional listener and then closes. Callers create it through
 * Builder, chain setEventListener, then call show.
 */
package com.quavovio.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavovio.android.R;

public class AvatarDialogHelper {

    /**
     * Methods default to no-ops, so a subclass overrides only the choices it cares about.
     */
    public static class AvatarDialogEventListener {
        public void onTakePhoto() {}

        public void onTakeGallery() {}

        public void onCancel() {}
    }

    private AvatarDialogEventListener eventListener;
    private Dialog dialog;

    /**
     * Package-private, so code outside this package goes through Builder. The layout must contain
     * the three ids looked up here, or the setOnClickListener calls fail on a null view.
     */
    AvatarDialogHelper(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.settings_avatar_dialog);

        TextView takePhoto = this.dialog.findViewById(R.id.dialog_take_photo);
        TextView takeGallery = this.dialog.findViewById(R.id.dialog_take_gallery);
        Button cancel = this.dialog.findViewById(R.id.dialog_cancel);

        // With no listener set, a tap still closes the dialog.
        takePhoto.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onTakePhoto();

            dismiss();
        });

        takeGallery.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onTakeGallery();

            dismiss();
        });

        cancel.setOnClickListener(v -> {
            if(this.eventListener != null)
                this.eventListener.onCancel();

            dismiss();
        });
    }

    public AvatarDialogHelper setEventListener(AvatarDialogEventListener eventListener) {
        this.eventListener = eventListener;

        return this;
    }

    public static AvatarDialogHelper Builder(Context context) {
        return new AvatarDialogHelper(context);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
