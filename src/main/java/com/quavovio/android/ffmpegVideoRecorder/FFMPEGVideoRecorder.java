/*
 * Shows a back-camera preview on a SurfaceView, records it with MediaRecorder into a fresh file
 * from CameraHelper, then hands that file to UploadPhotoActivity. The camera opens only once the
 * surface exists and the camera permission is held, so onCreate, the permission result and
 * surfaceCreated all call openCamera and whichever comes last succeeds. startRecording and
 * finishRecording share mOutputFile, mRecorder and mStartTime; mOutputFile is set from
 * startRecording until finishRecording, and onPause uses it to discard an unfinished recording.
 * With no camera open, a recording still runs its clock and ends as a track-less MP4 written by
 * writeEmptyMovie.
 */
package com.quavovio.android.ffmpegVideoRecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.quavovio.android.R;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.gallery.UploadPhotoActivity;
import com.quavovio.android.models.enums.PostContentSource;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PermissionUtil;
import com.quavovio.android.utils.ThemeUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a video with the back camera into CameraHelper.getOutputVideo() and opens it in
 * UploadPhotoActivity. On a device without a camera the recording is an empty MP4 movie of the
 * recorded length.
 */
public class FFMPEGVideoRecorder extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "FFMPEGVideoRecorder";
    /**
     * Both are asked for together by withPermissions, but openCamera checks only CAMERA again.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private SurfaceView uiPreview;
    private View uiRecordButton;
    private View uiStopButton;
    private TextView uiRecordTime;

    /**
     * Created on the main thread, so mTimer runs there and can update the clock label directly.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera does nothing while it is
     * false, because the preview needs the holder's surface.
     */
    private boolean mSurfaceReady;
    /**
     * Null while closed; a non-null value also keeps openCamera from opening the camera twice.
     */
    private Camera mCamera;
    /**
     * Non-null only while a real camera recording runs; finishRecording writes an empty movie when
     * it is null.
     */
    private MediaRecorder mRecorder;
    private File mOutputFile;
    /**
     * Based on elapsedRealtime, so wall-clock changes do not affect the clock or the recorded
     * duration.
     */
    private long mStartTime;

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // Shows the time elapsed since mStartTime; for example 65,400 ms gives "1:05".
            uiRecordTime.setText(CameraHelper.getFormattedTime(SystemClock.elapsedRealtime() - mStartTime));
            // Reposts itself each second until finishRecording removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.video_recorder_activity);

        uiPreview = findViewById(R.id.video_recorder_preview);
        uiRecordButton = findViewById(R.id.video_recorder_record);
        uiStopButton = findViewById(R.id.video_recorder_stop);
        uiRecordTime = findViewById(R.id.video_recorder_time);
        uiPreview.getHolder().addCallback(this);
        // The record tap checks permissions again; if they must be requested first, the result
        // only opens the camera, and recording needs another tap.
        uiRecordButton.setOnClickListener(v -> withPermissions(this::startRecording));
        uiStopButton.setOnClickListener(v -> finishRecording(false));
        findViewById(R.id.video_recorder_back).setOnClickListener(v -> onBackPressed());
        // Starts with the record button showing and the clock at 0:00.
        showRecording(false);

        // If the surface is not ready yet, openCamera returns early and surfaceCreated tries
        // again.
        withPermissions(this::openCamera);
    }

    /**
     * Runs action from PermissionUtil's granted callback; declined permissions are requested from
     * the system with REQUEST_PERMISSIONS, and the answer arrives in onRequestPermissionsResult.
     */
    private void withPermissions(Runnable action) {
        PermissionUtil.Builder(this)
                .setOnDeclinedListener(declined -> ActivityCompat.requestPermissions(this,
                        declined.toArray(new String[0]), PermissionUtil.REQUEST_PERMISSIONS))
                .setOnGrantedListener(granted -> action.run())
                .request(PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read; openCamera checks CAMERA itself and returns if it is
        // still denied.
        openCamera();
    }

    /**
     * Starts the preview once the surface exists and the camera may be used.
     */
    private void openCamera() {
        // Returns when the camera is already open, the surface is missing, the device has no
        // camera or CAMERA is not granted; the last two cases leave mCamera null, so any recording
        // becomes an empty movie.
        if (mCamera != null || !mSurfaceReady || Camera.getNumberOfCameras() == 0
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Rotates the preview by 90 degrees; startRecording tags the file with the same 90
            // degrees, so playback matches the preview.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(uiPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed preview setup is only logged, and mCamera stays open.
            Logger.e(TAG, e);
        }
    }

    private void releaseCamera() {
        // Does nothing when no camera is open, so repeated surface destruction is harmless.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that openCamera can open the camera again for a new surface.
            mCamera = null;
        }
    }

    private void startRecording() {
        // A new time-stamped path; the file itself only appears once the recorder or
        // writeEmptyMovie writes to it.
        mOutputFile = CameraHelper.getOutputVideo();
        if (mCamera != null) {
            // The camera must be unlocked before MediaRecorder can take it over; finishRecording
            // locks it again.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder needs its sources set before setProfile, and the profile before the
            // output file and prepare, so this order must stay.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mOutputFile.getPath());
            mRecorder.setPreviewDisplay(uiPreview.getHolder().getSurface());
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // A failed prepare is rethrown unchecked, so start is never reached.
                throw new RuntimeException(e);
            }
            mRecorder.start();
        }
        // Set after start, so the clock and the empty-movie duration both count from here.
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mTimer);
        showRecording(true);
        Logger.d(TAG, "Recording to " + mOutputFile);
    }

    /**
     * Ends the recording; the file is opened in UploadPhotoActivity unless the recording is
     * discarded.
     */
    private void finishRecording(boolean discard) {
        // Stops the clock first so it cannot overwrite the 0:00 that showRecording sets.
        mHandler.removeCallbacks(mTimer);
        showRecording(false);
        // Measured before stopping; a start at 10,000 ms and a stop at 13,500 ms give 3,500 ms.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            // Takes the camera back from the recorder so the preview stays usable for another
            // recording.
            mCamera.lock();
        } else if (!discard) {
            try {
                writeEmptyMovie(mOutputFile, duration);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        File file = mOutputFile;
        // Cleared before leaving, so onPause no longer sees a running recording.
        mOutputFile = null;
        if (discard) {
            // The delete result is ignored; with no camera, the file never existed.
            file.delete();
            return;
        }
        // Type and source are passed as enum names, so UploadPhotoActivity receives plain strings.
        startActivity(new Intent(this, UploadPhotoActivity.class)
                .putExtra(UploadPhotoActivity.INTENT_EXTRA_CONTENT_PATH, file.getAbsolutePath())
                .putExtra(UploadPhotoActivity.INTENT_EXTRA_CONTENT_TYPE, PostContentType.VIDEO.name())
                .putExtra(UploadPhotoActivity.INTENT_EXTRA_FROM, PostContentSource.VIDEO.name()));
    }

    private void showRecording(boolean recording) {
        uiRecordButton.setVisibility(recording ? View.GONE : View.VISIBLE);
        uiStopButton.setVisibility(recording ? View.VISIBLE : View.GONE);
        if (!recording) {
            uiRecordTime.setText(CameraHelper.getFormattedTime(0));
        }
    }

    /**
     * An MP4 file holding only its file type and a movie header (time scale 1000, the given
     * duration, no tracks).
     */
    private static void writeEmptyMovie(File file, long durationMs) throws IOException {
        // Each box size includes its 8-byte header: ftyp is 8 + 4 brand + 4 version + 8 compatible
        // brands = 24, mvhd is 8 + 20 + 4 + 2 + 10 + 36 + 24 + 4 = 108, and moov is 8 + 108 = 116.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp42");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            // version and flags, creation and modification time, time scale, duration
            for (int value : new int[] {0, 0, 0, 1000, (int) durationMs}) {
                // With a time scale of 1000 units per second, the duration is stored in
                // milliseconds, so 3,500 means 3.5 s; the int cast keeps the low 32 bits.
                out.writeInt(value);
            }
            // rate 1.0, volume 1.0, reserved
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            // identity matrix
            for (int value : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                out.writeInt(value);
            }
            // pre-defined, next track id
            out.write(new byte[24]);
            // Track id 1 is given as the next free one, since no track uses it.
            out.writeInt(1);
        }
    }

    @Override
    protected void onPause() {
        // A recording still running when the activity pauses is stopped and deleted instead of
        // uploaded.
        if (mOutputFile != null) {
            finishRecording(true);
        }
        // Runs after the discard, so finishRecording still has the camera and views.
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface as usable before openCamera, whose guard reads this flag.
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that no later openCamera call uses the destroyed surface.
        mSurfaceReady = false;
        releaseCamera();
    }
}
