// Stands in for cameraview 1.x's CameraLogger (com.otaliastudios.cameraview, not served in this version).
package com.otaliastudios.cameraview;

import android.util.Log;

public final class CameraLogger {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_ERROR = 3;
    private static int level = LEVEL_ERROR;

    private CameraLogger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    static void log(int messageLevel, String message) {
        if (messageLevel >= level) Log.println(new int[]{Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR}[messageLevel], "CameraView", message);
    }
}
