/*
 * Lets the user pick and crop an avatar from images on external storage. Once storage permissions
 * are granted, it lists the images into a three-column grid, shows the first one in a crop view,
 * and replaces the preview whenever a grid item is tapped. Each preview is decoded and scaled on
 * the io scheduler and then set on the main thread. Each new load disposes the previous
 * subscription, so a slower earlier load cannot overwrite a later choice. On Done, the cropped
 * bitmap is saved to a new output file and stored in AvatarFileSession as the file to upload, then
 * the activity finishes with RESULT_OK.
 */
package com.quavovio.android.activity.start;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.dialogs.ProgressAsyncDialog;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.gallery.commons.models.AvatarFileSession;
import com.quavovio.android.gallery.commons.ui.CropImageView;
import com.quavovio.android.gallery.components.gallery.GalleryGridAdapter;
import com.quavovio.android.gallery.components.gallery.GridAdapterListener;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.FileUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PermissionUtil;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class RegistrationAvatarActivity extends AppCompatActivity implements GridAdapterListener {

    private final static String TAG = RegistrationAvatarActivity.class.getSimpleName();
    /**
     * Offset in pixels that the grid item decoration applies around each cell.
     */
    private static final int MARGIN_GRID = 2;
    @BindView(R.id.mGalleryRecyclerView) RecyclerView mGalleryRecyclerView;
    @BindView(R.id.mPreview) CropImageView mPreview;
    @BindView(R.id.mAppBarContainer) AppBarLayout mAppBarContainer;
    @BindView(R.id.mMediaNotFoundWording) TextView mMediaNotFoundWording;
    /**
     * Session object from AvatarFileSession.getInstance(); the Done action replaces its upload
     * file.
     */
    private AvatarFileSession mAvatarFileSession = AvatarFileSession.getInstance();
    private ArrayList<File> mFiles;
    private GalleryGridAdapter mGridAdapter;
    /**
     * File last passed to displayPreview; on Done it is compared by reference with the session's
     * upload file.
     */
    private File currentFile;
    /**
     * Subscription of the preview load in progress; it is disposed before a new load starts and in
     * onDestroy.
     */
    private Disposable mPreviewDisposable;
    /**
     * Cleared when the user declines storage access in the system dialog, so later onResume calls
     * stop prompting.
     */
    private boolean requestPermissions = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.registration_setting_avatar_activity);
        // Binding has to follow setContentView because it looks up views in the inflated layout;
        // the adapter setup and initViews below depend on those fields.
        ButterKnife.bind(this);
        mGridAdapter = new GalleryGridAdapter(this);
        mGridAdapter.setListener(this);
        initViews();
    }

    private void initViews() {
        mGalleryRecyclerView.setAdapter(mGridAdapter);
        mGalleryRecyclerView.setHasFixedSize(true);
        mGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mGalleryRecyclerView.addItemDecoration(addItemDecoration());
        // The app bar height is set to the display width in pixels, so the preview area is as tall
        // as the screen is wide.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarContainer.getLayoutParams();
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        mAppBarContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the media list is reloaded each time. Missing permissions open
        // the system prompt with request code 1, unless a decline has cleared requestPermissions.
        PermissionUtil.Builder(this)
                .setOnGrantedListener(aVoid -> fetchMedia())
                .setOnDeclinedListener(permissions -> {
                    if (!requestPermissions) return;
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
                })
                .request(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 1, the code used in onResume. A decline shows a warning and
        // turns off re-prompting; a grant loads the media.
        if (requestCode == 1) {
            PermissionUtil.Builder(this)
                    .setOnDeclinedListener(permission -> {
                        Toast.makeText(this, R.string.warn_external_storage_permission, Toast.LENGTH_SHORT).show();
                        requestPermissions = false;
                    })
                    .setOnGrantedListener(p -> fetchMedia())
                    .check(permissions, grantResults);
        }
    }

    private RecyclerView.ItemDecoration addItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = MARGIN_GRID;
                outRect.right = MARGIN_GRID;
                outRect.bottom = MARGIN_GRID;
                // Only the first row (positions 0 to 2 in the three-column grid) gets a top
                // offset. Every other row relies on the bottom offset of the row above, so rows
                // are 2 apart while neighbouring cells are 4 apart (right 2 plus left 2).
                if (parent.getChildLayoutPosition(view) >= 0 && parent.getChildLayoutPosition(view) < 3) {
                    outRect.top = MARGIN_GRID;
                }
            }
        };
    }

    private void fetchMedia() {
        mFiles = FileUtils.parseImages(false);
        // With at least one image, the first is previewed and the grid is filled. With none, only
        // the not-found text is shown.
        if (mFiles.size() > 0) {
            displayPreview(mFiles.get(0));
            mGridAdapter.setItems(mFiles);
        } else mMediaNotFoundWording.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.navigation_back_button, R.id.navigation_done_button,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.navigation_back_button:
                finish();
                break;
            case R.id.navigation_done_button:
                // The cropped bitmap is checked before the dialog opens, because the background
                // step saves that same bitmap.
                if (mPreview.getCroppedImage() == null) {
                    Toast.makeText(this, R.string.warning_no_image_selected, Toast.LENGTH_SHORT).show();
                    return;
                }
                ProgressAsyncDialog
                        .with(this)
                        .setMessage(R.string.please_wait)
                        .setBackgroundProcess(() -> {
                                    // Reference comparison: if the previewed file object is
                                    // already the session's upload file, nothing is saved again.
                                    if (currentFile == mAvatarFileSession.getFileToUpload()) return true;
                                    // The previous session file is removed first. The cropped
                                    // bitmap is then written, with the argument 95, to a new path
                                    // from CameraHelper.getOutputImage, and that file becomes the
                                    // upload file.
                                    mAvatarFileSession.removeCurrentFile();
                                    mAvatarFileSession.setFileToUpload(BitmapUtils.saveBitmap(mPreview.getCroppedImage(),
                                            CameraHelper.getOutputImage().getAbsolutePath(), 95));
                                    return true;
                                }).setOnComplete(() -> {
                                    // RESULT_OK is set only in the completion callback, after the
                                    // background step has returned.
                                    setResult(RESULT_OK);
                                    finish();
                                }).show();
                break;
        }
    }

    /**
     * Records the file, cancels any pending load, then decodes and scales it off the main thread.
     * If either the decode or the scale fails, a toast is shown and the current preview stays
     * unchanged.
     */
    private void displayPreview(File currentFile) {
        Logger.d(TAG, "displayPreview " + currentFile);
        this.currentFile = currentFile;
        if (mPreviewDisposable != null) mPreviewDisposable.dispose();
        mPreviewDisposable = BitmapUtils.decode(currentFile)
                .flatMap(bitmap -> BitmapUtils.scale(bitmap, 2048))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> mPreview.setImageBitmap(bitmap)
                        , throwable -> Toast.makeText(this, R.string.error_image_loading_failed, Toast.LENGTH_SHORT).show());
    }

    /**
     * After a grid tap, the app bar expands with animation so the preview is visible even when the
     * grid has been scrolled.
     */
    @Override public void onClickMediaItem(File file) {
        displayPreview(file);
        mAppBarContainer.setExpanded(true, true);
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending load from setting a bitmap on the view after the activity
        // is destroyed.
        if (mPreviewDisposable != null) mPreviewDisposable.dispose();
        super.onDestroy();
    }
}
