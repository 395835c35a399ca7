/*
 * Runs a boolean task on a new thread while an optional spinner dialog is shown. On the main
 * thread it then hides the spinner and calls the completion or error callback. Configuration is
 * chained on the object returned by with, and show starts the work. Each show call builds a fresh
 * subscription, so calling it twice runs the task twice.
 */
package com.quavovio.android.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;

import com.quavovio.android.network.ObserverException;
import com.quavovio.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProgressAsyncDialog {

    /**
     * Returning false counts as failure and reaches DoOnError as an ObserverException.
     */
    public interface DoInBackground {
        boolean run();
    }

    public interface DoOnComplete {
        void run();
    }

    public interface DoOnError {
        void run(Throwable e);
    }

    private static final String TAG = "ProgressAsyncDialog";

    private Context context;
    private ProgressDialog progressDialog;
    private String title = "";
    private String message = "";

    private DoInBackground backgroundProcess;
    private DoOnComplete onComplete;
    private DoOnError onError;

    private boolean showProgress = true;

    public ProgressAsyncDialog(Context context) {
        this.context = context;

        // Spinner style with indeterminate set, so no measured progress is displayed.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMax(1000);
        this.progressDialog.setProgress(500);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(true);
    }

    public static ProgressAsyncDialog with(Context context) {
        return new ProgressAsyncDialog(context);
    }

    /**
     * Resolves the resource immediately through the stored context and pushes the text into the
     * dialog.
     */
    public ProgressAsyncDialog setMessage(@StringRes int message) {
        this.message = this.context.getString(message);
        this.progressDialog.setMessage(this.message);

        return this;
    }

    public ProgressAsyncDialog setTitle(@StringRes int title) {
        this.title = this.context.getString(title);
        this.progressDialog.setTitle(this.title);

        return this;
    }

    public ProgressAsyncDialog setBackgroundProcess(DoInBackground process) {
        this.backgroundProcess = process;

        return this;
    }

    public ProgressAsyncDialog setOnComplete(DoOnComplete onComplete) {
        this.onComplete = onComplete;

        return this;
    }

    public ProgressAsyncDialog setOnError(DoOnError onError) {
        this.onError = onError;

        return this;
    }

    public ProgressAsyncDialog setShowProgress(boolean show) {
        this.showProgress = show;

        return this;
    }

    /**
     * The background task runs on a new thread and results arrive on the Android main thread. The
     * dialog is shown in doOnSubscribe, when show subscribes.
     */
    public void show() {
        Observable.create(emitter -> {
            try {
                if(backgroundProcess != null) {
                    // true emits one item, which drives the success consumer, while false signals
                    // an error instead.
                    if(backgroundProcess.run()) {
                        emitter.onNext(true);
                    } else {
                        emitter.tryOnError(new ObserverException(TAG, "Background process returned false"));
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown by the task become the error signal. tryOnError does not throw
                // if the stream has already finished.
                emitter.tryOnError(e);
            }

            // After an error, RxJava ignores this completion. With no background process set, only
            // completion is sent, and neither consumer below handles completion.
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    Logger.d(TAG, "Started...");

                    if(this.showProgress)
                        this.progressDialog.show();
                })
                .subscribe(success -> {
                    Logger.d(TAG, "All success " + success);

                    if(this.showProgress)
                        this.progressDialog.dismiss();

                    Logger.d(TAG, "Complete action " + this.onComplete);

                    if(this.onComplete != null) {
                        Logger.d(TAG, "Start success action");
                        this.onComplete.run();
                    }
                }, error -> {
                    Logger.e(TAG, "All failed");
                    error.printStackTrace();

                    if(this.showProgress)
                        this.progressDialog.dismiss();

                    if(this.onError != null) {
                        this.onError.run(error);
                    }
                });
    }
}
