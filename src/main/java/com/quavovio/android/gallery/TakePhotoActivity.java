/*
 * Shows a live camera preview, takes one photo per tap, then decodes and saves it in the
 * background and opens the image editor. A shutter tap records the start time and the native
 * capture size, and the camera listener passes the JPEG bytes to onPicture. onPicture uses those
 * values for logging and resets them when processing completes or fails. The camera starts in
 * onResume, stops in onPause and is destroyed in onDestroy; it is also started after a permission
 * result that grants every requested permission.
 */
package com.quavovio.android.gallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.dialogs.ProgressAsyncDialog;
import com.quavovio.android.ffmpegVideoRecorder.FFMPEGVideoRecorder;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.ThemeUtils;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Size;

public class TakePhotoActivity extends AppCompatActivity {
  private static final String TAG = "TakePhotoActivity";

  /**
   * Flash modes in cycle order; FLASH_ICONS must hold the matching icon at the same index, since
   * both arrays are read with mCurrentFlash.
   */
  private static final Flash[] FLASH_OPTIONS = {
          Flash.AUTO,
          Flash.OFF,
          Flash.ON,
  };

  private static final int[] FLASH_ICONS = {
          R.drawable.ic_flash_auto,
          R.drawable.ic_flash_off,
          R.drawable.ic_flash_on,
  };

  @BindView(R.id.navigation_title) TextView uiTitle;
  @BindView(R.id.cameraView) CameraView uiCameraView;
  @BindView(R.id.mFlashPhoto) ImageButton uiFlashButton;
  @BindView(R.id.mSwitchCamera) ImageButton uiSwitchCamera;
  @BindView(R.id.mBtnTakePhoto) ImageView uiTakePhotoButton;

  @BindString(R.string.tab_photo) String txtPhotoTitle;

  /**
   * True from the shutter tap until the picture callback; onPicture clears it as soon as it runs,
   * before decoding starts.
   */
  private boolean mCapturingPicture = false;
  private int mCurrentFlash;
  private long mCaptureTime;
  private Size mCaptureNativeSize;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeUtils.onActivityCreateSetTheme(this);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    setContentView(R.layout.take_photo_activity);
    ButterKnife.bind(this);

    CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

    uiTitle.setText(txtPhotoTitle);
    uiCameraView.addCameraListener(new CameraListener() {
      @Override
      public void onPictureTaken(byte[] jpeg) {
        onPicture(jpeg);
      }
    });
  }

  @OnClick(R.id.navigation_next_button)
  void onNextClick() {

  }

  @OnClick(R.id.image_picker_video)
  void onVideoClick() {
    // The recorder and gallery screens replace this one, and finishing keeps back from returning
    // to the camera.
    startActivity(new Intent(this, FFMPEGVideoRecorder.class));
    finish();
  }

  @OnClick(R.id.image_picker_gallery)
  void onGalleryClick() {
    startActivity(new Intent(this, ImagePickerActivity.class));
    finish();
  }

  @OnClick(R.id.navigation_back_button)
  void onBackClick() {
    finish();
  }

  @OnClick(R.id.mBtnTakePhoto)
  public void onTakePhotoClick() {
    // Ignores taps while a capture is pending; the button also stays disabled until onPicture
    // re-enables it.
    if (mCapturingPicture) return;
    Logger.d(TAG, "Take picture");

    mCapturingPicture = true;
    uiTakePhotoButton.setEnabled(false);
    mCaptureTime = System.currentTimeMillis();
    // The size is read now, at tap time, and read again in onPicture only if it is still null.
    mCaptureNativeSize = uiCameraView.getCaptureSize();
    uiCameraView.capturePicture();
  }

  @OnClick(R.id.mSwitchCamera)
  void onSwitchCamera() {
    if (mCapturingPicture) return;
    uiCameraView.toggleFacing();
  }

  @OnClick(R.id.mFlashPhoto)
  void onChangeFlashState() {
    if (uiCameraView == null) return;

    // Steps through the modes in a cycle: from 0 the first tap gives 1 (OFF), then 2 (ON), then
    // back to 0 (AUTO), since 3 % 3 is 0.
    mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
    uiFlashButton.setImageResource(FLASH_ICONS[mCurrentFlash]);
    uiCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
  }

  private void onPicture(byte[] imageData) {
    mCapturingPicture = false;
    uiTakePhotoButton.setEnabled(true);

    long callbackTime = System.currentTimeMillis();
    // A zero time means no tap recorded a start for this picture; assuming it began 300 ms earlier
    // makes the logged latency exactly 300.
    if (mCaptureTime == 0) {
      mCaptureTime = callbackTime - 300;
    }

    if (mCaptureNativeSize == null) {
      mCaptureNativeSize = uiCameraView.getCaptureSize();
    }

    ProgressAsyncDialog.with(this)
      .setShowProgress(true)
      .setMessage(R.string.info_image_processing)
      .setBackgroundProcess(() -> {
        Bitmap bitmap = BitmapUtils.decodeBitmap(imageData, 1024, 1024);
        // Both times are wall-clock milliseconds, so the difference approximates the delay from
        // tap to callback; it is only logged.
        long callbackTotalTime = callbackTime - mCaptureTime;
        Logger.d(TAG, "decoded bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        Logger.d(TAG, "Approx. capture latency");
        Logger.d(TAG, callbackTotalTime + " milliseconds");

        if (mCaptureNativeSize != null) {
          AspectRatio ratio = AspectRatio.of(mCaptureNativeSize.getWidth(), mCaptureNativeSize.getHeight());
          Logger.d(TAG, "Native capture resolution");
          Logger.d(TAG, mCaptureNativeSize.getWidth() + "x" + mCaptureNativeSize.getHeight()
            + " (" + ratio + ")");
        }

        // The background step reports success only when saving returns a non-null value.
        return BitmapUtils.saveLocalImage(this, bitmap) != null;
      })
      .setOnComplete(() -> {
        // Start time and size are reset after success or failure, so a later callback without a
        // tap uses the fallback values instead of stale ones.
        mCaptureTime = 0;
        mCaptureNativeSize = null;
        startActivity(new Intent(this, ImageEditActivity.class));
      })
      .setOnError(throwable -> {
        Logger.e(TAG, throwable);
        mCaptureTime = 0;
        mCaptureNativeSize = null;
      })
      .show();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The camera runs only while the activity is in the foreground: it is started here and stopped
    // in onPause.
    uiCameraView.start();
  }

  @Override
  public void onPause() {
    super.onPause();
    uiCameraView.stop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    uiCameraView.destroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    boolean allGranted = true;
    // Every result must be granted; an empty grantResults array leaves allGranted true, which can
    // still start the camera.
    for (int grantResult : grantResults) {
      allGranted = allGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
    }

    // Starts the camera only if it is not already running, so a grant that arrives after onResume
    // does not start it twice.
    if (allGranted && !uiCameraView.isStarted()) {
      uiCameraView.start();
    }
  }
}
