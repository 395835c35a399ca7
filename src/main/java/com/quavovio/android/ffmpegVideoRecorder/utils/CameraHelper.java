/*
 * Builds time-stamped paths for captured media in sub-folders of an app folder under the public
 * Pictures directory, and formats recording times for display; FFMPEGVideoRecorder uses
 * getOutputVideo and getFormattedTime.
 */
package com.quavovio.android.ffmpegVideoRecorder.utils;

import android.os.Environment;

import com.quavovio.android.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output files for captured media under Pictures/com.quavovio.android on external storage.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";

    /**
     * Type codes for getOutputMediaFile; each one picks a file prefix and extension.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;

    public static File getOutputImage() {
        return getOutputMediaFile("images", MEDIA_TYPE_IMAGE);
    }

    public static File getOutputVideo() {
        return getOutputMediaFile("videos", MEDIA_TYPE_VIDEO);
    }

    public static File getOutputAudio() {
        return getOutputMediaFile("voice", MEDIA_TYPE_AUDIO);
    }

    /**
     * A new time-stamped file name in the given sub-folder, which is created when missing. The
     * file itself is not created.
     */
    public static File getOutputMediaFile(String folder, int type) {
        File mediaStorageDir = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "com.quavovio.android"), folder);
        // A directory that cannot be created is only logged, and the path is still returned, so a
        // later write to it may fail.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Logger.d(TAG, "failed to create directory " + mediaStorageDir);
        }

        // The stamp has millisecond precision and Locale.US digits; two calls within the same
        // millisecond give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        switch (type) {
            case MEDIA_TYPE_IMAGE:
                return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
            case MEDIA_TYPE_VIDEO:
                return new File(mediaStorageDir, "VID_" + timeStamp + ".mp4");
            // Any type other than image or video, including unknown values, yields an audio .3gp
            // name.
            default:
                return new File(mediaStorageDir, "AUD_" + timeStamp + ".3gp");
        }
    }

    /**
     * Milliseconds as minutes and seconds: 75000 gives "1:15".
     */
    public static String getFormattedTime(long millis) {
        // Integer division drops partial seconds, so 5,999 ms gives "0:05"; minutes are not split
        // into hours, so 3,600,000 ms gives "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
