/*
 * Formats a past timestamp as a localized relative phrase, and hides the soft keyboard. getTimeAgo
 * measures the elapsed seconds, walks a chain of time bands and picks a string resource for the
 * first band that matches. When no band matches, it keeps a "day month, HH:mm" date built
 * beforehand.
 */
package com.quavovio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavovio.android.R;

import java.util.Calendar;
import java.util.Locale;

public class MainConstants {

    /**
     * time is in epoch milliseconds; context supplies the string resources.
     */
    public  static String getTimeAgo(long time, Context context) {
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        long currentTime = System.currentTimeMillis();
        // The current hour is read before the same calendar is reused for the message time.
        currentCalendar.setTimeInMillis(currentTime);
        int currentTimeHours = currentCalendar.get(Calendar.HOUR_OF_DAY);
        currentCalendar.setTimeInMillis(time);
        // Fallback text, kept for eight days and older and for any interval that no branch below
        // matches.
        String result = DateFormat.format("d MMMM, HH:mm", currentCalendar).toString();
        int messageHours = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int messageMinutes = currentCalendar.get(Calendar.MINUTE);

        // Integer division truncates, so 4,999 ms gives 4 s and "now"; a timestamp in the future
        // gives a negative value and also lands in the first branch.
        long secondsAgo = (currentTime - time)/1000;
        if ( secondsAgo < 5) {
            result = context.getResources().getString(R.string.time_now);
        } else if (secondsAgo < 60) {
            result = context.getResources().getString(R.string.time_sec_ago, secondsAgo);
        } else if (secondsAgo < 3600) {
            // Minutes are truncated: 150 s gives 2.
            result = context.getResources().getString(R.string.time_min_ago, (int)(secondsAgo/60));
        } else if (secondsAgo < 3600 * 2) {
            // Hours are truncated: 7,000 s gives 1; the next two branches use the same resource,
            // so 10,000 s gives 2.
            result = context.getResources().getString(R.string.time_hour_ago, (int)(secondsAgo/3600));
        } else if (secondsAgo < 3600 * 3) {
            result = context.getResources().getString(R.string.time_hours_ago, (int)(secondsAgo/3600));
        } else if (secondsAgo < 3600 * 4) {
            result = context.getResources().getString(R.string.time_hours_ago, (int)(secondsAgo/3600));
        } else if ((secondsAgo > 3600 * 4) && (secondsAgo < 3600 * 24) && messageHours < currentTimeHours) {
            String time1 = String.format(Locale.getDefault(), "%02d:%02d", messageHours, messageMinutes);
            result = context.getResources().getString(R.string.time_today_at, time1);
        } else if ((secondsAgo > 3600 * 4) && (secondsAgo < 3600 * 24) && messageHours > currentTimeHours) {
            String time1 = String.format(Locale.getDefault(), "%02d:%02d", messageHours, messageMinutes);
            result = context.getResources().getString(R.string.time_yesterday_at, time1);
        } else if (secondsAgo > 3600 * 24 && secondsAgo < 3600 * 24 * 2) {
            // Day counts are truncated, so 1.5 days gives 1; two to five days and five to eight
            // days use their own resources.
            result = context.getResources().getString(R.string.time_day_ago, (long)(secondsAgo/(3600*24)));
        } else if (secondsAgo >= 3600 * 24 * 2 && secondsAgo < 3600 * 24 * 5) {
            result = context.getResources().getString(R.string.time_days_ago, (long)(secondsAgo/(3600*24)));
        } else if (secondsAgo >= 3600 * 24 * 5 && secondsAgo < 3600 * 24 * 8) {
            result = context.getResources().getString(R.string.time_several_days_ago, (long)(secondsAgo/(3600*24)));
        }
        return result;
    }

    /**
     * Does nothing unless some view has focus, because that view's window token is needed to hide
     * the keyboard.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)  activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
}
