/*
 * Shows the device's photos and videos in a three-column grid under a preview area and lets the
 * user pick one to edit or upload. Each resume asks for the storage permissions and, when granted,
 * loads the media list on a background thread. The result fills the grid, keeps the current pick
 * if its file still exists and otherwise falls back to the first item. Picking an item, from the
 * grid or by default, runs displayPreview, which plays a video in a loop or decodes an image into
 * a croppable view. The next button either forwards a video's path to the upload screen or saves
 * the cropped image and opens the editor, with isProcessing guarding against repeated taps.
 */
package com.quavovio.android.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.adapters.GalleryRecycleAdapter;
import com.quavovio.android.dialogs.ProgressAsyncDialog;
import com.quavovio.android.ffmpegVideoRecorder.FFMPEGVideoRecorder;
import com.quavovio.android.gallery.commons.ui.CropImageView;
import com.quavovio.android.models.GalleryModel;
import com.quavovio.android.models.enums.GalleryMediaType;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.FileUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PermissionUtil;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ImagePickerActivity extends AppCompatActivity {

    private static final String TAG = ImagePickerActivity.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null until then and
     * cannot be private.
     */
    @BindView(R.id.navigation_title)
    TextView                  uiTitleView;
    @BindView(R.id.gallery_progress_bar)
    ProgressBar               uiProgressBar;
    @BindView(R.id.gallery_media_not_found)
    TextView                  uiMediaNotFoundView;
    @BindView(R.id.gallery_app_bar_container)
    AppBarLayout              uiAppBarContainer;
    @BindView(R.id.gallery_video_preview)
    VideoView                 uiVideoPreview;
    @BindView(R.id.gallery_image_preview)
    CropImageView             uiImagePreview;
    @BindView(R.id.gallery_media_grid_view)
    RecyclerView              uiGalleryGridView;

    /**
     * Gap in pixels added around each grid cell by the item decoration.
     */
    private static final int          GRID_MARGIN = 2;
    private static final int          MAX_VIDEO_LENGTH = 180;
    /**
     * Cleared once the user denies the storage permissions, so later resumes stop reopening the
     * system prompt.
     */
    private              boolean      requestPermissions = true;
    /**
     * Set while the next action is running so that extra taps on the next button are ignored.
     */
    private              boolean      isProcessing = false;

    // list of all media from gallery
    private ArrayList<GalleryModel> mediaFiles;
    /**
     * Item shown in the preview and used by the next button; null until the first media list
     * arrives or an item is picked.
     */
    private GalleryModel            currentSelectedImages;
    private GalleryRecycleAdapter   galleryAdapter;
    /**
     * Subscription of the media list load, disposed in onPause.
     */
    private Disposable              mediaObserver;
    /**
     * Subscription of the current image decode, disposed whenever another item is previewed.
     */
    private Disposable              previewObserver;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        ThemeUtils.onActivityCreateSetTheme(this);

        setContentView(R.layout.image_picker_activity);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        // Starting with an empty list keeps mediaFiles non-null before the first load finishes.
        mediaFiles = new ArrayList<>();

        galleryAdapter  = new GalleryRecycleAdapter();

        initViews();
    }

    private void initViews() {
        uiGalleryGridView.setAdapter(galleryAdapter);
        // Tapping a cell previews it, expands the app bar so the preview is fully visible, and
        // scrolls the grid so the tapped cell's row sits at the top.
        galleryAdapter.setItemClickListener(item -> {
            displayPreview(item);

            uiAppBarContainer.setExpanded(true, true);
            int currentPos = galleryAdapter.indexOf(item);
            ((GridLayoutManager) uiGalleryGridView.getLayoutManager()).scrollToPositionWithOffset(currentPos, 0);
        });

        // Three columns; the decoration below depends on this count when it gives a top margin
        // only to positions 0 to 2.
        final GridLayoutManager listLayouteMnager = new GridLayoutManager(this, 3);

        uiGalleryGridView.setLayoutManager(listLayouteMnager);

        uiGalleryGridView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Neighbouring cells each add GRID_MARGIN on their facing sides, so columns end up
                // 4 pixels apart, while rows, which use only the bottom offset, are 2 pixels
                // apart.
                outRect.left = GRID_MARGIN;
                outRect.right = GRID_MARGIN;
                outRect.bottom = GRID_MARGIN;
                // Only positions 0 to 2 get a top offset. Every other cell relies on the bottom
                // offset of the cell above it, so gaps are not doubled.
                if (parent.getChildLayoutPosition(view) >= 0 && parent.getChildLayoutPosition(view) <= 2)
                    outRect.top = GRID_MARGIN;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // check if we are playing video
        if (uiVideoPreview.getVisibility() == View.VISIBLE && uiVideoPreview.isPlaying()) {
            // Paused here and resumed in onResume so the looping preview does not keep playing
            // while the activity is hidden.
            uiVideoPreview.pause();
        }
        // check we are running previous subscription and unsubscribe
        if (mediaObserver != null && !mediaObserver.isDisposed()) {
            // Disposing the load stops its result from touching the views while paused; the next
            // onResume starts a fresh load.
            mediaObserver.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the media list is reloaded each time the screen returns and
        // picks up files added or removed elsewhere. The declined listener passes the missing
        // permissions to the system prompt with request code 1, which onRequestPermissionsResult
        // matches.
        PermissionUtil.Builder(this)
            .setOnGrantedListener(ok -> fetchMedia())
            .setOnDeclinedListener(missing -> {
                if (!requestPermissions) return;
                ActivityCompat.requestPermissions(this,
                        missing.toArray(new String[missing.size()]),
                        1);
            }).request(new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" });

        if (uiVideoPreview.getVisibility() == View.VISIBLE) {
            uiVideoPreview.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in onResume uses code 1. A denial shows a warning and
        // clears requestPermissions; without that, the resume that follows the system dialog would
        // prompt again in a loop.
        if (requestCode == 1) {
            PermissionUtil.Builder(this)
                .setOnDeclinedListener(denied -> {
                    Toast.makeText(this, R.string.warn_external_storage_permission, Toast.LENGTH_SHORT).show();
                    requestPermissions = false;})
                .setOnGrantedListener(granted -> fetchMedia())
                .check(permissions, grantResults);
        }
    }

    private void fetchMedia() {
        // The list is built on a fresh thread and delivered on the main thread, where the views
        // are updated.
        mediaObserver = FileUtils.parseImagesModel2(true)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(imagesList -> {
                mediaFiles = imagesList;
                // The previous pick survives a reload only while its file still exists; for
                // example, if it was deleted in the meantime and three items were found, the
                // preview switches to item 0.
                if (currentSelectedImages == null || !currentSelectedImages.getSourceFile().exists()) {
                    if (mediaFiles.size() > 0) {
                        currentSelectedImages = mediaFiles.get(0);
                    }
                }
                // select first photo or video as default
                if (currentSelectedImages != null) {
                    displayPreview(currentSelectedImages);
                }
                // update photos grid adapter with data
                galleryAdapter.setItems(mediaFiles);
                // The empty-state text follows the new list; a failed load is only logged and
                // leaves the grid as it was.
                uiMediaNotFoundView.setVisibility(mediaFiles.isEmpty() ? View.VISIBLE : View.GONE);
            }, e -> Logger.enw(TAG, e, null));
    }

    /**
     * Display selected image preview
     */
    private void displayPreview(GalleryModel model) {
        // Disposing the previous decode keeps a slow earlier image from replacing the newly chosen
        // one.
        if (previewObserver != null && !previewObserver.isDisposed()) {
            previewObserver.dispose();
        }
        // Both previews are hidden and the progress bar is shown until the new media is ready;
        // each branch below reveals only its own view.
        uiVideoPreview.setVisibility(View.GONE);
        uiImagePreview.setVisibility(View.GONE);
        uiProgressBar.setVisibility(View.VISIBLE);

        currentSelectedImages = model;
        Logger.d(TAG, String.format("Display preview %s", currentSelectedImages.getSourceFile()));

        if (model.getMediaType() == GalleryMediaType.VIDEO) {
            uiVideoPreview.setVisibility(View.VISIBLE);
            // The controller is attached but kept invisible, so the video plays without on-screen
            // controls.
            MediaController mediaController = new MediaController(this);
            uiVideoPreview.setVideoPath(model.getSourceFile().getAbsolutePath());
            uiVideoPreview.setMediaController(mediaController);
            mediaController.setMediaPlayer(uiVideoPreview);
            mediaController.setVisibility(View.INVISIBLE);

            // Playback starts and loops, and the progress bar is hidden only once the player has
            // prepared the file.
            uiVideoPreview.setOnPreparedListener((mp) -> {
                mp.start();
                mp.setLooping(true);
                mp.setVolume(50, 50);
                uiProgressBar.setVisibility(View.GONE);
            });
        }
        else {
            uiImagePreview.setVisibility(View.VISIBLE);
            // Zoom is reset both before and after loading so that a zoom level from the previous
            // image does not carry over.
            uiImagePreview.setZoom(1.0f);

            // Decoding and scaling with 2048 run on the io scheduler; the placeholder is set when
            // the chain is subscribed, before decoding starts.
            previewObserver = BitmapUtils.decode(model.getSourceFile())
                .flatMap(bitmap -> BitmapUtils.scale(bitmap, 2048))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> uiImagePreview.setImageResource(R.drawable.bg_image_background))
                .subscribe(bitmap -> {
                    uiProgressBar.setVisibility(View.GONE);
                    uiImagePreview.setZoom(1.0f);
                    uiImagePreview.setImageBitmap(bitmap);
                    uiImagePreview.setVisibility(View.VISIBLE);
                }, throwable -> {
                    // On failure the image view stays visible with the placeholder, and a toast
                    // reports the error.
                    uiProgressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.error_image_loading_failed, Toast.LENGTH_SHORT).show();
                });
        }
    }

    /**
     * Open image editor with selected image or forward video to upload screen
     */
    @OnClick(R.id.navigation_next_button)
    void onClickNext() {
        // Taps while a save is pending are ignored until completion or error resets the flag.
        if(isProcessing) return;
        if (currentSelectedImages == null) {
            Toast.makeText(this, R.string.gallery_choose_media_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        isProcessing = true;
        // check media content type
        if (currentSelectedImages.getMediaType() == GalleryMediaType.VIDEO) {
            // Videos skip editing: the upload screen receives the file path and two fixed tags,
            // and the flag is reset at once since nothing runs in the background.
            startActivity(new Intent(this, UploadPhotoActivity.class)
                    .putExtra("PATH", currentSelectedImages.getSourceFile().getAbsolutePath())
                    .putExtra("CONTENT_TYPE", "VIDEO")
                    .putExtra("FROM", "GALLERY"));
            isProcessing = false;
        }
        else {
            ProgressAsyncDialog.with(this)
                .setMessage(R.string.processing)
                .setBackgroundProcess(() -> {
                    // The crop currently set in the preview is taken, scaled with 1024 and saved
                    // locally; success means saveLocalImage returned non-null.
                    Bitmap originalBitmap = uiImagePreview.getCroppedImage();
                    Bitmap tmpScaledBitmap = BitmapUtils.getScaledImage(originalBitmap, 1024);
                    return BitmapUtils.saveLocalImage(this, tmpScaledBitmap) != null;
                })
                .setOnComplete(() -> {
                    // The editor is opened with no extras, so the hand-off shown here is the image
                    // saved in the background step.
                    startActivity(new Intent(this, ImageEditActivity.class));
                    isProcessing = false;
                })
                .setOnError(e -> { isProcessing = false; })
                .show();
        }
    }

    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.gallery_camera_tab)
    void onCameraClick() {
        // Switching to the camera or the video recorder finishes this activity, so going back from
        // there does not return to the picker.
        startActivity(new Intent(this, TakePhotoActivity.class));
        finish();
    }

    @OnClick(R.id.gallery_tools_tab)
    void onGalleryClick() {
    }

    @OnClick(R.id.gallery_video_tab)
    void onVideoClick() {
        startActivity(new Intent(this, FFMPEGVideoRecorder.class));
        finish();
    }
}
