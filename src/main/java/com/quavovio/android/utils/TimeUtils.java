/*
 * Formats an epoch-millisecond timestamp as 24-hour "HH:mm" in the device's default time zone.
 */
package com.quavovio.android.utils;

import android.text.format.DateFormat;

import java.util.Calendar;

public class TimeUtils {
    public static String getHours(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String date = DateFormat.format("HH:mm", cal).toString();
        return date;
    }
}
