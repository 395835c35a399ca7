// Stands in for cameraview 1.x's CameraView (com.otaliastudios.cameraview, not served in this version).
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera is a device this host lacks: the preview is a plain grey view, and a capture while
 * started delivers a plain grey JPEG of the capture size (1280x960 back, 640x480 front) to the
 * listeners' onPictureTaken, posted to the main looper.
 */
public class CameraView extends View {

    private static final int FRAME_COLOR = Color.rgb(128, 128, 128);
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean front;
    private Flash flash = Flash.OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "start, " + (front ? "front" : "back") + ", flash " + flash);
    }

    public void stop() {
        started = false;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "stop");
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public boolean isStarted() {
        return started;
    }

    public void toggleFacing() {
        front = !front;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    /**
     * Null while the camera is not started.
     */
    public Size getCaptureSize() {
        if (!started) return null;
        return front ? new Size(640, 480) : new Size(1280, 960);
    }

    public void capturePicture() {
        Size size = getCaptureSize();
        if (size == null) return;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "capture " + size);
        mainHandler.post(() -> {
            Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            frame.recycle();
            for (CameraListener l : new ArrayList<>(listeners)) l.onPictureTaken(jpeg.toByteArray());
        });
    }
}
