/*
 * Lets the user take a photo with the camera, crop it and upload it as their avatar. onCreate
 * shows the live camera. The capture button fires the camera, and the picture callback decodes the
 * JPEG and swaps the camera for a crop preview. Next crops, scales and compresses the image, then
 * PostTOAWS requests upload credentials, sends the bytes to the CDN and registers the resulting
 * resource id with updateAvatar before returning to MainActivity. The camera follows the resume
 * and pause lifecycle, mCapturingPicture prevents overlapping captures, and any pending upload is
 * disposed in onDestroy.
 */
package com.quavovio.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.CropImageView;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.ThemeUtils;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

public class TakePhotoForAvatar extends AppCompatActivity {
    private static final String TAG = "TakePhotoForAvatar";
    /**
     * FLASH_OPTIONS and FLASH_ICONS are parallel arrays: one index gives a flash mode and its
     * icon, so both must keep the same length and order.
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

    @BindString(R.string.tab_photo)
    String txtCamera;

    @BindView(R.id.cameraView)
    CameraView uiCameraView;
    @BindView(R.id.mPreview)
    CropImageView uiPhotoPreview;
    @BindView(R.id.mBtnTakePhoto)
    ImageView uiTakePhotoButton;
    @BindView(R.id.title)
    TextView uiTitle;
    @BindView(R.id.mFlashPhoto)
    ImageButton uiFlashOptions;
    @BindView(R.id.mSwitchCamera)
    ImageButton uiSwitchCamera;

    /**
     * Index into FLASH_OPTIONS. It starts at 0, and setFlash is first called only on the first
     * press of the flash button.
     */
    private int mCurrentFlash;
    /**
     * True from a capture request until its picture callback. While true, further capture taps are
     * ignored.
     */
    private boolean mCapturingPicture = false;
    private long mCaptureTime;
    private Size mCaptureNativeSize;
    private ProgressDialog progress;
    private Disposable uploadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.take_photo_for_avatar);
        ButterKnife.bind(this);
        // Starts in camera mode with the preview hidden. showTakenPicture flips this after a
        // capture.
        uiPhotoPreview.setVisibility(View.GONE);
        uiCameraView.setVisibility(View.VISIBLE);
        uiTitle.setText(txtCamera);

        uiCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                onPicture(jpeg);
            }
        });
    }

    private void onPicture(byte[] jpeg) {
        // Clears the capture guard and re-enables the button, so another picture can be taken from
        // the preview.
        mCapturingPicture = false;
        uiTakePhotoButton.setEnabled(true);
        long callbackTime = System.currentTimeMillis();
        // With mCaptureTime at 0 it is set to 300 ms before the callback, so the latency logged
        // below comes out as 300 milliseconds.
        if (mCaptureTime == 0) {
            mCaptureTime = callbackTime - 300;
        }
        // The capture size is read here when unset and cleared at the end of the method, so each
        // picture logs its own size.
        if (mCaptureNativeSize == null) {
            mCaptureNativeSize = uiCameraView.getCaptureSize();
        }
        Bitmap bitmap = BitmapUtils.decodeBitmap(jpeg, 1024, 1024);
        long callbackTime2 = callbackTime - mCaptureTime;
        Logger.d(TAG, "decoded bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        Logger.d(TAG, "Approx. capture latency");
        Logger.d(TAG, callbackTime2 + " milliseconds");
        if (mCaptureNativeSize != null) {
            AspectRatio ratio = AspectRatio.of(mCaptureNativeSize.getWidth(),
                    mCaptureNativeSize.getHeight());
            Logger.d(TAG, "Native capture resolution");
            Logger.d(TAG, mCaptureNativeSize.getWidth() + "x" + mCaptureNativeSize.getHeight()
                    + " (" + ratio + ")");
        }
        showTakenPicture(bitmap);
        // Resets the timing and size so the next capture starts fresh.
        mCaptureTime = 0;
        mCaptureNativeSize = null;
    }

    @OnClick(R.id.next_btn)
    void onNextClick() {
        // Returns quietly, before any dialog is shown, when the crop view yields no image.
        Bitmap mBitmap = uiPhotoPreview.getCroppedImage();
        if (mBitmap == null) {
            return;
        }
        progress = new ProgressDialog(this);
        progress.setTitle(getString(R.string.loading));
        progress.setMessage(getString(R.string.loading_message));
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
        progress.show(); // Display Progress Dialog
        // Scaled with a 1024 limit and written as JPEG at quality 95. The scaled bitmap is
        // recycled because its bytes are already in the stream.
        Bitmap bitmap = BitmapUtils.getScaledImage(mBitmap, 1024);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        bitmap.recycle();
        PostTOAWS(bytes.toByteArray());
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.mBtnTakePhoto)
    public void onTakePhotoClick() {
        if (mCapturingPicture) {
            return;
        }
        mCapturingPicture = true;
        uiTakePhotoButton.setEnabled(false);
        uiCameraView.capturePicture();
    }

    @OnClick(R.id.mSwitchCamera)
    void onSwitchCamera() {
        uiCameraView.toggleFacing();
    }

    @OnClick(R.id.mFlashPhoto)
    void onChangeFlashState() {
        if (uiCameraView != null) {
            // Cycles the index with modulo 3: 0 goes to 1 (OFF), 1 goes to 2 (ON), and 2 wraps to
            // 0 (AUTO). The icon and the camera flash are updated from the same index.
            mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
            uiFlashOptions.setImageResource(FLASH_ICONS[mCurrentFlash]);
            uiCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
        }
    }

    private void showTakenPicture(Bitmap image) {
        uiPhotoPreview.setVisibility(View.VISIBLE);
        uiCameraView.setVisibility(View.GONE);
        uiPhotoPreview.setZoom(1f);
        uiPhotoPreview.setImageBitmap(image);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only while the activity is resumed; onPause stops it again.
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
        // Disposing the pending upload stops its handlers from dismissing the dialog or starting
        // MainActivity after this activity is gone.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        uiCameraView.destroy();
    }

    private void PostTOAWS(byte[] content) {
        // The token request runs on an io thread, and everything after observeOn receives results
        // on the main thread.
        uploadDisposable = ReactiveX.getAmazonToken(content, PostContentType.PICTURE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(notify -> {
                    // Only onNext carries a response. Its URL, resource id, auth, date and host
                    // are used to put the content bytes to the CDN before the avatar update below
                    // is requested.
                    if (notify.isOnNext()) {
                        AmazonResponse response = notify.getValue();
                        AmazonCDN.putContent(response.getAmzUrl(), response.getAmzResID(), response.getAmzAuth(),
                                content, response.getAmzDate(), response.getAmzHost());
                    }
                })
                .flatMap(getAmazonResponse -> ReactiveX.updateAvatar(getAmazonResponse.getAmzResID()))
                .subscribe(result -> {
                    progress.dismiss();
                    // On success, returns to MainActivity with "profile" set to true and clears
                    // the activities above it.
                    startActivity(new Intent(this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("profile", true)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }, error -> {
                    // On error, the dialog is closed, the error goes to Logger.enw with this
                    // activity, and the user stays on this screen.
                    progress.dismiss();
                    Logger.enw(TAG, error, this);
                });
    }

}
