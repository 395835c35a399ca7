/*
 * Lets the user adjust one image before uploading it. The bitmap is loaded off the main thread and
 * shown in a GPU preview. The user can pick a GPU filter or edit brightness, temperature,
 * contrast, rotation, mirroring and a color tint. currentEditAction decides which panel
 * displayOptions shows and how the seek bar listener shared by all three sliders reads its
 * progress. Brightness, temperature, contrast and tint render from temporaryImage, the last
 * confirmed image, and the rotation slider renders from rotationBase; confirming copies the
 * preview into temporaryImage and cancelling puts temporaryImage back. Next saves the preview with
 * its GPU filter applied and passes the file path to UploadPhotoActivity.
 */
package com.quavovio.android.gallery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.dialogs.ProgressAsyncDialog;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.imageFilters.GPUImageFilterTools;
import com.quavovio.android.imageFilters.ImageEffectAdapter;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.ThemeUtils;
import com.quavovio.mylibrary.GPUImage;
import com.quavovio.mylibrary.GPUImageFilter;
import com.quavovio.mylibrary.GPUImageSurfaceView;
import com.quavovio.mylibrary.GPUImageTextureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.Locale;

public class ImageEditActivity extends AppCompatActivity {

    private static final String TAG = ImageEditActivity.class.getSimpleName();
    /**
     * Static, so these adjustments outlive one activity instance and are applied again when the
     * next image loads in setImageResource; 1 is neutral contrast, and brightness and temperature
     * are neutral at their default 0.
     */
    private static float contrast = 1f;
    private static float brightness;
    private static float temperature;
    @BindView(R.id.edit_image_preview) GPUImageSurfaceView uiImageEffectPreview;
    @BindView(R.id.edit_image_preview_underlay) GPUImageTextureView uiImageEffectPreviewUnderlay;

    @BindView(R.id.edit_image_filters_list) HListView uiImageFiltersList;
    private ImageEffectAdapter filtersAdapter;
    private GPUImageFilterTools.GPUImageFilterList gpuFilterList;

    @BindView(R.id.edit_image_edit_layout) HorizontalScrollView uiEditActionsList;
    @BindView(R.id.edit_image_action_tabs) LinearLayout uiEditActionTabsLayout;
    @BindView(R.id.navigation_next_button) TextView uiNextButton;

    @BindView(R.id.edit_images_rotate_seekbar) SeekBar uiRotateSeekbar;
    @BindView(R.id.edit_image_rotate_layout) RelativeLayout uiRotateActionLayout;
    @BindView(R.id.edit_image_rotate_label) TextView uiRotateInfoLabel;

    @BindView(R.id.edit_image_color_seekbar) SeekBar uiColorSeekbar;
    @BindView(R.id.edit_image_color_layout) LinearLayout uiColorActionLayout;
    @BindView(R.id.edit_image_color_label) TextView uiColorSeekBarLabel;

    @BindView(R.id.edit_image_params_seekbar) SeekBar uiImageParamsSeekbar;
    @BindView(R.id.edit_image_params_label) TextView uiParamsSeekBarLabel;
    @BindView(R.id.edit_image_params_layout) RelativeLayout uiImageParamsActionLayout;

    @BindView(R.id.edit_image_edit_tab) TextView uiEditTab;
    @BindView(R.id.edit_image_filter_tab) TextView uiFilterTab;

    /**
     * Chooses both the visible panel in displayOptions and the branch imageParamsListener takes;
     * it starts at DEFAULT, which shows the filter list.
     */
    private EditAction currentEditAction = EditAction.DEFAULT;
    /**
     * Color int from resources used as the tint, paired with colorFilterAlpha (0 to 255, matching
     * the color seek bar's max), where 0 applies no tint.
     */
    private int currentColorFilter = 0;
    private int colorFilterAlpha = 0;

    /**
     * Pass-through shader pair: the vertex stage copies position and texture coordinate, and the
     * fragment stage samples the input texture unchanged. It stands for "no filter" at list
     * position 0 and while the preview is held down.
     */
    private GPUImageFilter defaultFilter = new GPUImageFilter(
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}",
            "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}");
    private GPUImageFilter currentFilter = null;
    /**
     * The image every slider edit starts from; only confirmChanges replaces it, so moving a slider
     * never stacks one change on top of the last.
     */
    private Bitmap temporaryImage;
    // What the rotation slider turns: temporaryImage with the unconfirmed mirrors and quarter-turns.
    private Bitmap rotationBase;
    /**
     * Last list position tapped; it gives the scroll direction for the next tap, and 0 (the
     * unfiltered entry) turns off the press-to-compare touch behavior.
     */
    private int lastFilterListPosition = 0;
    /**
     * Guards onNextClick so a second tap during a save doesn't start another save.
     */
    private boolean isProcessing = false;
    private File outputImage;
    private Disposable imageLoading;

    @SuppressLint("ClickableViewAccessibility")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views pick it up, and
        // ButterKnife.bind has to run before displayOptions because displayOptions touches the
        // bound views.
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.image_edit_activity);
        ButterKnife.bind(this);
        displayOptions();

        // Max 200 with neutral at 100 gives brightness, temperature, contrast and rotation a range
        // of plus or minus 100 around the centre.
        uiImageParamsSeekbar.setMax(200);
        uiImageParamsSeekbar.setOnSeekBarChangeListener(imageParamsListener);
        // The color bar carries alpha directly, 0 to 255, starting near half.
        uiColorSeekbar.setMax(255);
        uiColorSeekbar.setProgress(127);
        uiColorSeekbar.setOnSeekBarChangeListener(imageParamsListener);
        currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterNone);

        uiRotateSeekbar.setMax(200);
        uiRotateSeekbar.setProgress(100);
        uiRotateSeekbar.setOnSeekBarChangeListener(imageParamsListener);

        gpuFilterList = GPUImageFilterTools.ArrayFilterList(this);

        uiImageEffectPreview.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        uiImageEffectPreviewUnderlay.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        uiImageEffectPreview.setOnTouchListener(previewTouchListener);

        filtersAdapter = new ImageEffectAdapter(GPUImageFilterTools.ArrayFilterList(this));
        // Position 0 maps to defaultFilter; any other position indexes gpuFilterList, which is
        // built by the same call as the list the adapter displays.
        filtersAdapter.setOnFilterClick((filter, position) -> {
            if (position != 0)
                switchFilterTo(gpuFilterList.filters.get(position));
            else
                switchFilterTo(defaultFilter);

            // scroll one item further in the direction of movement so the next filter stays visible
            int offset = lastFilterListPosition < position ? (position + 1) :
                lastFilterListPosition > position ? (position - 1) :
                position;

            // Clamped to valid indexes: coming from 2 and tapping 5 asks for 6, coming from 3 and
            // tapping 1 asks for 0, and tapping 0 again stays at 0, which max(0, …) keeps from
            // going negative.
            int pos = Math.min(Math.max(0, offset), gpuFilterList.filters.size() - 1);
            int first = uiImageFiltersList.getFirstVisiblePosition();
            int last = uiImageFiltersList.getLastVisiblePosition();
            Logger.d(TAG, String.format("position %d, pos %d, first %d, last %d, diff %d, diff2 %d",
                    position, pos, first, last, (first - position), (last - position)));
            uiImageFiltersList.smoothScrollToPosition(pos);
            lastFilterListPosition = position;
        });
        uiImageFiltersList.setAdapter(filtersAdapter);

        // With a path extra the file is decoded on the io scheduler; otherwise
        // BitmapUtils.loadLocalImage supplies the image. Both deliver to setImageResource on the
        // main thread, and a failure only shows a toast.
        if (getIntent() != null && getIntent().hasExtra(INTENT_EXTRA_IMAGE_PATH)) {
            String path = getIntent().getStringExtra(INTENT_EXTRA_IMAGE_PATH);
            imageLoading = BitmapUtils.decode(new File(path))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setImageResource, e -> Toast.makeText(ImageEditActivity.this,
                            R.string.error_image_loading_failed, Toast.LENGTH_SHORT).show());
        } else {
            imageLoading = BitmapUtils.loadLocalImage(this)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setImageResource, e -> Toast.makeText(ImageEditActivity.this,
                            R.string.error_image_loading_failed, Toast.LENGTH_SHORT).show());
        }
    }

    @Override protected void onDestroy() {
        // Disposing the subscription keeps setImageResource from running against views of an
        // activity that has been destroyed.
        if (imageLoading != null)
            imageLoading.dispose();
        super.onDestroy();
    }

    private void setImageResource(Bitmap b) {
        Logger.d(TAG, String.format("Bitmap resource ready, %d/%d (%d)", b.getWidth(), b.getHeight(),
                b.getByteCount()));
        // The static adjustments are baked in here; the adapter gets the unadjusted b for its
        // thumbnails, while both preview layers get the adjusted copy.
        temporaryImage = BitmapUtils.changeBitmapContrastBrightness(b, contrast, brightness, temperature);
        rotationBase = temporaryImage;
        filtersAdapter.setImage(b);
        uiImageEffectPreviewUnderlay.setImage(temporaryImage);
        uiImageEffectPreviewUnderlay.requestRender();
        uiImageEffectPreview.setImage(temporaryImage);
        uiImageEffectPreview.requestLayout();
        switchFilterTo(defaultFilter);
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Filters are compared by class, so picking a filter of the same class as the current one
        // does nothing; the first call always sets the filter because currentFilter is still null.
        if (currentFilter == null ||
                (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            uiImageEffectPreview.setFilter(currentFilter);
            uiImageEffectPreview.requestRender();
        }
    }

    private void discardChanges() {
        // Puts the last confirmed image back, dropping slider, tint and mirror/rotate changes, and
        // returns to the edit tool list.
        uiImageEffectPreview.setImage(temporaryImage);
        rotationBase = temporaryImage;
        currentEditAction = EditAction.EDIT;
        displayOptions();
    }

    private void confirmChanges() {
        // The preview's current bitmap becomes the new base, so later slider moves build on it.
        temporaryImage = uiImageEffectPreview.getImage();
        rotationBase = temporaryImage;
        currentEditAction = EditAction.EDIT;
        displayOptions();
    }

    // while the preview is pressed, the unfiltered image is shown
    private final View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            if (currentFilter == null || lastFilterListPosition == 0)
                return true;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    uiImageEffectPreview.setFilter(defaultFilter);
                    uiImageEffectPreview.requestRender();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    uiImageEffectPreview.setFilter(currentFilter);
                    uiImageEffectPreview.requestRender();
                    break;
                }
            }
            return true;
        }
    };

    private final SeekBar.OnSeekBarChangeListener imageParamsListener = new SeekBar.OnSeekBarChangeListener() {
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (currentEditAction) {
                case BRIGHTNESS: {
                    // Progress 0..200 becomes brightness -100..100; for example, progress 150
                    // gives 50, and the label shows the same number.
                    int progr = progress - 100;
                    brightness = progr;
                    uiImageEffectPreview.setImage(BitmapUtils.changeBitmapContrastBrightness(temporaryImage,
                            contrast, (float) brightness, temperature));
                    uiParamsSeekBarLabel.setText(String.format(Locale.getDefault(), "%d", progr));
                    break;
                }
                case TEMPERATURE: {
                    // Progress 180 gives 80, then 20, then 0.1, so temperature spans -0.125..0.125
                    // while the label shows -100..100.
                    int progr = progress - 100;
                    temperature = (float) progr / 4;
                    temperature /= 200f;
                    uiImageEffectPreview.setImage(BitmapUtils.changeBitmapContrastBrightness(temporaryImage,
                            contrast, brightness, temperature));
                    uiParamsSeekBarLabel.setText(String.format(Locale.getDefault(), "%d", progr));
                    break;
                }
                case CONTRAST: {
                    // Progress 0..200 gives contrast 0..2 with 1 at the centre; progress 130 gives
                    // 1.3, labelled 30.
                    contrast = (float) progress / 100;
                    // Each adjustment renders from temporaryImage using all three current static
                    // values, so brightness set earlier still shows while contrast is being
                    // changed.
                    uiImageEffectPreview.setImage(BitmapUtils.changeBitmapContrastBrightness(temporaryImage,
                            contrast, brightness, temperature));
                    uiParamsSeekBarLabel.setText(String.format(Locale.getDefault(), "%d", (progress - 100)));
                    break;
                }
                case ROTATION: {
                    // Progress 125 is labelled 25.00 and then becomes 2.5 for rotateImage, so the
                    // value passed spans -10..10.
                    float progr = (float) progress - 100;
                    uiRotateInfoLabel.setText(String.format(Locale.getDefault(), "%.2f", progr));
                    progr /= 10f;
                    // Rotating rotationBase, not the preview, keeps each slider move from
                    // compounding on the previous rotated result.
                    uiImageEffectPreview.setImage(BitmapUtils.rotateImage(rotationBase, progr));
                    break;
                }
                case COLOR: {
                    colorFilterAlpha = progress;
                    // Label as a percent of 255: progress 127 gives 49.8, which rounds to 50, and
                    // 255 gives 100.
                    uiColorSeekBarLabel.setText(String.format(Locale.getDefault(), "%d", Math.round(
                            progress / 2.55)));
                    uiImageEffectPreview.setImage(BitmapUtils.setImageColorFilter(temporaryImage,
                            colorFilterAlpha, currentColorFilter));
                    break;
                }
            }
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override public void onBackPressed() {
        // EDIT steps back to the filter view, and DEFAULT or FILTERS leave the activity. Any
        // single-tool panel cancels via closeClick, which restores temporaryImage.
        if (currentEditAction == EditAction.EDIT) {
            currentEditAction = EditAction.DEFAULT;
            displayOptions();
        } else if (currentEditAction == EditAction.DEFAULT || currentEditAction == EditAction.FILTERS) {
            super.onBackPressed();
        } else {
            closeClick();
        }
    }

    @OnClick(R.id.edit_image_filter_tab)
    void onFilterTabClick() {
        currentEditAction = EditAction.FILTERS;
        displayOptions();
    }

    @OnClick(R.id.edit_image_edit_tab)
    void onEditTabClick() {
        currentEditAction = EditAction.EDIT;
        displayOptions();
    }

    @OnClick(R.id.navigation_back_btn)
    void onBackClick() {
        onBackPressed();
    }

    public void onFilterOptionsClick(View view) {
        switch (view.getId()) {
            case R.id.edit_image_brightness_option:
                currentEditAction = EditAction.BRIGHTNESS;
                break;
            case R.id.edit_image_temperature_option:
                currentEditAction = EditAction.TEMPERATURE;
                break;
            case R.id.edit_image_contrast_option:
                currentEditAction = EditAction.CONTRAST;
                break;
            case R.id.edit_image_rotation_option:
                currentEditAction = EditAction.ROTATION;
                break;
            case R.id.edit_image_color_option:
                currentEditAction = EditAction.COLOR;
                break;
        }
        displayOptions();
    }

    private void displayOptions() {
        // Everything is hidden first so that each case only has to show its own panel.
        uiEditActionsList.setVisibility(View.GONE);
        uiImageParamsActionLayout.setVisibility(View.GONE);
        uiColorActionLayout.setVisibility(View.GONE);
        uiRotateActionLayout.setVisibility(View.GONE);
        uiEditActionTabsLayout.setVisibility(View.GONE);
        uiImageFiltersList.setVisibility(View.GONE);
        uiNextButton.setVisibility(View.GONE);
        switch (currentEditAction) {
            case BRIGHTNESS:
            case TEMPERATURE:
            case CONTRAST: {
                uiImageParamsActionLayout.setVisibility(View.VISIBLE);
                // The shared bar goes back to neutral for each tool. If it held another value,
                // setProgress reports the change to imageParamsListener under the newly chosen
                // action, which renders that tool at its neutral value.
                uiImageParamsSeekbar.setProgress(100);
                break;
            }
            case ROTATION: {
                uiRotateActionLayout.setVisibility(View.VISIBLE);
                break;
            }
            case COLOR: {
                uiColorActionLayout.setVisibility(View.VISIBLE);
                break;
            }
            case DEFAULT:
            case FILTERS: {
                uiImageFiltersList.setVisibility(View.VISIBLE);
                uiEditActionTabsLayout.setVisibility(View.VISIBLE);
                uiNextButton.setVisibility(View.VISIBLE);
                uiEditTab.setSelected(false);
                uiFilterTab.setSelected(true);
                break;
            }
            case EDIT: {
                uiEditActionsList.setVisibility(View.VISIBLE);
                uiEditActionTabsLayout.setVisibility(View.VISIBLE);
                uiNextButton.setVisibility(View.VISIBLE);
                uiEditTab.setSelected(true);
                uiFilterTab.setSelected(false);
                break;
            }
        }
    }

    @OnClick({R.id.edit_image_accept_brightness, R.id.edit_image_accept_temperature,
            R.id.edit_image_accept_contrast})
    void okClick() {
        // The confirmed image already contains these adjustments, so they go back to neutral;
        // otherwise the next slider would apply them a second time on top of temporaryImage.
        contrast = 1f;
        brightness = 0f;
        temperature = 0f;
        confirmChanges();
    }

    @OnClick({R.id.edit_image_cancel_brightness, R.id.edit_image_cancel_temperature,
            R.id.edit_image_cancel_contrast})
    void closeClick() {
        // Resetting the statics matters here too, because setImageResource and every later slider
        // move read them.
        contrast = 1f;
        brightness = 0f;
        temperature = 0f;
        discardChanges();
    }

    /**
     * Public and bound from outside this class like onFilterOptionsClick. Picking a swatch resets
     * alpha to 127 and plays the tint animator on the tapped view before choosing the color.
     */
    public void changeColorSet(View v) {
        colorFilterAlpha = 127;
        uiColorSeekbar.setProgress(colorFilterAlpha);

        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.color_filter_animator);
        animator.setTarget(v);
        animator.start();

        switch (v.getId()) {
            case R.id.edit_image_filter_color_none:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterNone);
                // The "none" swatch is rendered with alpha 0, so it applies no tint.
                colorFilterAlpha = 0;
                break;
            case R.id.edit_image_filter_color_red:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterRed);
                break;
            case R.id.edit_image_filter_color_orange:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterOrange);
                break;
            case R.id.edit_image_filter_color_yellow:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterYellow);
                break;
            case R.id.edit_image_filter_color_green:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterGreen);
                break;
            case R.id.edit_image_filter_color_sky:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterSky);
                break;
            case R.id.edit_image_filter_color_blue:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterBlue);
                break;
            case R.id.edit_image_filter_color_purple:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterPurple);
                break;
            case R.id.edit_image_filter_color_pink:
                currentColorFilter = ContextCompat.getColor(this, R.color.colorFilterPink);
                break;
        }
        // Rendered from temporaryImage, so switching swatches replaces the previous tint instead
        // of layering on it.
        uiImageEffectPreview.setImage(BitmapUtils.setImageColorFilter(temporaryImage, colorFilterAlpha,
                currentColorFilter));
    }

    @OnClick(R.id.edit_image_rotate_mirror_vertical)
    void onVerticalMirrorImage() {
        Bitmap image = uiImageEffectPreview.getImage();
        // Mirroring and rotating work on the preview's current image, including unconfirmed
        // changes, and leave temporaryImage untouched. The rotation slider's base turns with them.
        uiImageEffectPreview.setImage(BitmapUtils.flip(image, 0));
        rotationBase = BitmapUtils.flip(rotationBase, 0);
        uiImageEffectPreview.requestRender();
    }

    @OnClick(R.id.edit_image_rotate_button)
    void onRotateImage() {
        // The same flip mode goes to the preview image and to rotationBase, so the rotation slider
        // keeps working on the quarter-turned image. Only this handler also updates the underlay.
        Bitmap b = BitmapUtils.flip(uiImageEffectPreview.getImage(), 2);
        uiImageEffectPreview.clearImage();
        uiImageEffectPreview.setImage(b);
        uiImageEffectPreviewUnderlay.setImage(b);
        rotationBase = BitmapUtils.flip(rotationBase, 2);
        uiImageEffectPreview.requestRender();
    }

    @OnClick(R.id.edit_image_rotate_mirror_horizontal)
    void onHorizontalMirrorImage() {
        Bitmap image = uiImageEffectPreview.getImage();
        // Mirrors the preview, unconfirmed edits included, and mirrors rotationBase the same way
        // so a later slider rotation doesn't undo the mirror.
        uiImageEffectPreview.setImage(BitmapUtils.flip(image, 1));
        rotationBase = BitmapUtils.flip(rotationBase, 1);
        uiImageEffectPreview.requestRender();
    }

    @OnClick(R.id.navigation_next_button)
    void onNextClick() {
        if (isProcessing)
            return;
        isProcessing = true;
        ProgressAsyncDialog.with(this)
                .setMessage(R.string.processing)
                .setBackgroundProcess(() -> {
                    String path = CameraHelper.getOutputImage().getPath();
                    // getImageWithFiltersApplied bakes the selected GPU filter into the saved
                    // file, and the task succeeds only when saveBitmap returns a file.
                    outputImage = BitmapUtils.saveBitmap(uiImageEffectPreview.getImageWithFiltersApplied(),
                            path, 90);
                    return outputImage != null;
                })
                .setOnComplete(() -> {
                    // The next screen reads the saved file through the "PATH" extra and gets
                    // "PICTURE" as "CONTENT_TYPE".
                    startActivity(new Intent(ImageEditActivity.this, UploadPhotoActivity.class)
                            .putExtra("PATH", outputImage.getAbsolutePath())
                            .putExtra("CONTENT_TYPE", "PICTURE")
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    isProcessing = false;
                })
                .setOnError(e -> isProcessing = false)
                .show();
    }

    /**
     * DEFAULT and FILTERS share one layout and differ only in how onBackPressed treats them; the
     * last five each open a single-tool panel.
     */
    enum EditAction {
        DEFAULT, FILTERS, EDIT, CONTRAST, BRIGHTNESS, TEMPERATURE, ROTATION, COLOR
    }

    /**
     * Intent extra key for the path of the image to edit; when it is absent, onCreate falls back
     * to BitmapUtils.loadLocalImage.
     */
    public static final String INTENT_EXTRA_IMAGE_PATH = "path";
}
