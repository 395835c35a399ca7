/*
 * Shows a title-less report dialog with cancel and done buttons. Each button calls its optional
 * single-method callback and then closes. Builder and the public constructor both create it, and
 * callbacks are chained before show.
 */
package com.quavovio.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Button;

import com.quavovio.android.R;

public class ReportDialogHelper {

    public interface OnReportCancel {
        void onReportCancel();
    };

    public interface OnReportSend {
        void onReportSend();
    };

    private OnReportCancel onReportCancel;
    private OnReportSend onReportSend;

    private Button cancelButton;
    private Button doneButton;
    private Dialog dialog;

    public static ReportDialogHelper Builder(@NonNull Context context){
        return new ReportDialogHelper(context);
    }

    /**
     * The layout must hold both button ids, since the click listeners are attached right away.
     */
    public ReportDialogHelper(@NonNull Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_report_problem);

        cancelButton = this.dialog.findViewById(R.id.report_cancel_button);
        doneButton = this.dialog.findViewById(R.id.report_done_button);

        // The callback runs before dismiss, and a null callback is skipped, so cancel always
        // closes the dialog.
        cancelButton.setOnClickListener(v -> {
            if(onReportCancel != null)
                onReportCancel.onReportCancel();

            dismiss();
        });

        doneButton.setOnClickListener(v -> {
            if(onReportSend != null)
                onReportSend.onReportSend();

            dismiss();
        });
    }

    /**
     * Stored in a field that is read at click time, so setting it after show still takes effect.
     */
    public ReportDialogHelper setOnReportCancel(OnReportCancel onReportCancel) {
        this.onReportCancel = onReportCancel;

        return this;
    }

    public ReportDialogHelper setOnReportSend(OnReportSend onReportSend) {
        this.onReportSend = onReportSend;

        return this;
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

}
