/*
 * Static wrappers around android.util.Log that add formatting and null handling. The error
 * variants may print a stack trace to standard error as well as logging a message, and enw also
 * shows a short Toast. Debug, info and warning output is dropped when the build type is "release",
 * while error and verbose output is always logged.
 */
package com.quavovio.android.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quavovio.android.BuildConfig;
import com.quavovio.android.R;
import com.quavovio.android.network.ObserverException;

public abstract class Logger {
    public static void e(String tag, Throwable error) {
        // A null error is ignored entirely; an error with a null message only gets its stack trace
        // printed.
        if (error == null) return;

        error.printStackTrace();

        // ObserverException is logged with its formatted message instead of getMessage().
        if (error instanceof ObserverException) {
            ObserverException observerError = (ObserverException) error;

            Log.e(tag, observerError.getFormattedMessage());
        } else if (error.getMessage() != null) {
            Log.e(tag, error.getMessage());
        }
    }

    public static void e(String tag, String error) {
        Log.e(tag, error);
    }

    /**
     * Logs through e(tag, error), then toasts the ObserverException's own message or a generic
     * request-failed string; no toast when the error or the context is null.
     */
    public static void enw(String tag, Throwable error, Context context) {
        e(tag, error);

        if (error != null && context != null) {
            if (error instanceof ObserverException) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void e(String tag, String error, Throwable throwable) {
        Log.e(tag, error);

        if (throwable != null) throwable.printStackTrace();
    }

    /**
     * Example: action "Login" and error "timeout" log "Login failed: timeout".
     */
    public static void e(String tag, String action, String error) {
        Log.e(tag, String.format("%s failed: %s", action, error));
    }

    /**
     * Same message as the three-string variant, with the stack trace printed first when one is
     * given.
     */
    public static void e(String tag, String action, String error, Throwable throwable) {
        if (throwable != null) throwable.printStackTrace();

        Log.e(tag, String.format("%s failed: %s", action, error));
    }

    public static void d(String tag, String debug) {
        if (BuildConfig.BUILD_TYPE.equals("release")) return;

        Log.d(tag, debug);
    }

    public static void v(String tag, String verbose) {
        Log.v(tag, verbose);
    }

    public static void i(String tag, String info) {
        if (BuildConfig.BUILD_TYPE.equals("release")) return;

        Log.i(tag, info);
    }

    public static void w(String tag, String warn) {
        if (BuildConfig.BUILD_TYPE.equals("release")) return;

        Log.w(tag, warn);
    }

    /**
     * Example: action "Fetch" with response "{}" logs "Fetch response: {}", only outside release
     * builds.
     */
    public static void d(String tag, String action, String response) {
        if (BuildConfig.BUILD_TYPE.equals("release")) return;

        Log.d(tag, String.format("%s response: %s", action, response));
    }
}
