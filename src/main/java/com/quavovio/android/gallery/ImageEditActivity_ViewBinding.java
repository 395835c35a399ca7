/*
 * Looks up the image editor's views in a given root view, stores them in the activity's fields and
 * wires the click handlers on its tabs, navigation buttons and edit-panel buttons to the
 * activity's methods. The two-argument constructor does all the work. The one-argument form uses
 * the activity window's decor view as the root, so the activity's content view must already be
 * set. Each clickable view is also kept in a field of this object so that unbind can later detach
 * its listener. Calling unbind clears both the activity's fields and these stored views, and it
 * may be called only once per instance.
 */
package com.quavovio.android.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.mylibrary.GPUImageSurfaceView;
import com.quavovio.mylibrary.GPUImageTextureView;

import it.sephiroth.android.library.widget.HListView;

public class ImageEditActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are filled here; unbind sets it to null, which is also how a second
     * unbind call is detected.
     */
    private ImageEditActivity target;

    /**
     * Views that received a click listener, kept only so unbind can remove each listener; for the
     * ten views without a field on the activity, these references are the only handle held
     * anywhere in this code.
     */
    private View editTabView;
    private View filterTabView;
    private View nextButtonView;
    private View backButtonView;
    private View colorConfirmView;
    private View paramsConfirmView;
    private View rotateConfirmView;
    private View colorDiscardView;
    private View paramsDiscardView;
    private View rotateDiscardView;
    private View verticalMirrorView;
    private View rotateClockwiseView;
    private View horizontalMirrorView;

    @UiThread
    public ImageEditActivity_ViewBinding(ImageEditActivity target) {
        // Resolves every view under the whole window, so this must run after the activity has set
        // its content view, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageEditActivity_ViewBinding(final ImageEditActivity view, View source) {
        // The parameter named view is the activity itself; every anonymous listener below captures
        // it, which is why unbind must detach them.
        this.target = view;

        // Each required lookup throws an exception carrying the quoted description if the id is
        // absent from source or the view is not of the given class, so a layout change that drops
        // or retypes one of these ids fails at binding time rather than later.
        view.uiImageParamsSeekbar       = Utils.findRequiredViewAsType(source, R.id.edit_image_params_seekbar, "field 'uiImageParamsSeekbar'", SeekBar.class);
        view.uiColorSeekbar       = Utils.findRequiredViewAsType(source, R.id.edit_image_color_seekbar, "field 'uiColorSeekbar'", SeekBar.class);
        view.uiRotateSeekbar      = Utils.findRequiredViewAsType(source, R.id.edit_images_rotate_seekbar, "field 'uiRotateSeekbar'", SeekBar.class);
        view.uiColorSeekBarLabel  = Utils.findRequiredViewAsType(source, R.id.edit_image_color_label, "field 'uiColorSeekBarLabel'", TextView.class);
        view.uiParamsSeekBarLabel = Utils.findRequiredViewAsType(source, R.id.edit_image_params_label, "field 'uiParamsSeekBarLabel'", TextView.class);
        view.uiRotateInfoLabel    = Utils.findRequiredViewAsType(source, R.id.edit_image_rotate_label, "field 'uiRotateInfoLabel'", TextView.class);
        view.uiImageEffectPreviewUnderlay  = Utils.findRequiredViewAsType(source, R.id.edit_image_preview_underlay, "field 'uiImageEffectPreviewUnderlay'", GPUImageTextureView.class);
        view.uiImageEffectPreview = Utils.findRequiredViewAsType(source, R.id.edit_image_preview, "field 'uiImageEffectPreview'", GPUImageSurfaceView.class);

        // The raw View is looked up first and cast separately because the same object both fills
        // the typed field and receives the listener that unbind must later clear.
        View edit = Utils.findRequiredView(source, R.id.edit_image_edit_tab, "field 'uiEditTab' and method 'onEditTabClick'");
        view.uiEditTab = Utils.castView(edit, R.id.edit_image_edit_tab, "field 'uiEditTab'", TextView.class);
        editTabView = edit;
        // Clicks go through a debouncing listener, so a rapid repeat tap is dropped instead of
        // calling the handler twice.
        edit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onEditTabClick();
            }
        });

        View filter = Utils.findRequiredView(source, R.id.edit_image_filter_tab, "field 'uiFilterTab' and method 'onFilterTabClick'");
        view.uiFilterTab = Utils.castView(filter, R.id.edit_image_filter_tab, "field 'uiFilterTab'", TextView.class);
        filterTabView = filter;
        filter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onFilterTabClick();
            }
        });

        view.uiEditActionsList         = Utils.findRequiredViewAsType(source, R.id.edit_image_edit_layout, "field 'uiEditActionsList'", HorizontalScrollView.class);
        view.uiImageParamsActionLayout = Utils.findRequiredViewAsType(source, R.id.edit_image_params_layout, "field 'uiImageParamsActionLayout'", RelativeLayout.class);
        view.uiRotateActionLayout      = Utils.findRequiredViewAsType(source, R.id.edit_image_rotate_layout, "field 'uiRotateActionLayout'", RelativeLayout.class);
        view.uiColorActionLayout       = Utils.findRequiredViewAsType(source, R.id.edit_image_color_layout, "field 'uiColorActionLayout'", LinearLayout.class);
        view.uiEditActionTabsLayout    = Utils.findRequiredViewAsType(source, R.id.edit_image_action_tabs, "field 'uiEditActionTabsLayout'", LinearLayout.class);
        view.uiImageFiltersList = Utils.findRequiredViewAsType(source, R.id.edit_image_filters_list, "field 'uiImageFiltersList'", HListView.class);

        View next = Utils.findRequiredView(source, R.id.navigation_next_button, "field 'uiNextButton' and method 'onNextClick'");
        view.uiNextButton = Utils.castView(next, R.id.navigation_next_button, "field 'uiNextButton'", TextView.class);
        nextButtonView = next;
        next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onNextClick();
            }
        });

        // The back button gets only a click handler; the activity has no field for it, so
        // backButtonView is the sole reference used to detach it.
        View close = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
        backButtonView = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onBackClick();
            }
        });

        // The color, params and rotate panels each have their own confirm button, but all three
        // call the same okClick with no argument, so the handler is not told which panel was
        // confirmed.
        View ok = Utils.findRequiredView(source, R.id.edit_image_color_confirm, "method 'okClick'");
        colorConfirmView = ok;
        ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.okClick();
            }
        });

        // The local ok is reused for the next lookup, but the earlier view stays reachable through
        // colorConfirmView.
        ok = Utils.findRequiredView(source, R.id.edit_image_params_confirm, "method 'okClick'");
        paramsConfirmView = ok;
        ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.okClick();
            }
        });

        ok = Utils.findRequiredView(source, R.id.edit_image_rotate_confirm, "method 'okClick'");
        rotateConfirmView = ok;
        ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.okClick();
            }
        });

        // Discarding follows the same pattern: the discard buttons of all three panels call
        // closeClick with no argument.
        View discard = Utils.findRequiredView(source, R.id.edit_image_color_discard, "method 'closeClick'");
        colorDiscardView = discard;
        discard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.closeClick();
            }
        });

        discard = Utils.findRequiredView(source, R.id.edit_image_params_discard, "method 'closeClick'");
        paramsDiscardView = discard;
        discard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.closeClick();
            }
        });

        discard = Utils.findRequiredView(source, R.id.edit_image_rotate_discard, "method 'closeClick'");
        rotateDiscardView = discard;
        discard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.closeClick();
            }
        });

        // The three rotate-panel tools each call a distinct handler; the clicked view v is ignored
        // in every listener here.
        View mirrorVertically = Utils.findRequiredView(source, R.id.edit_image_rotate_mirror_vertically, "method 'onVerticalMirrorImage'");
        verticalMirrorView = mirrorVertically;
        mirrorVertically.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onVerticalMirrorImage();
            }
        });

        View rotateClockwise = Utils.findRequiredView(source, R.id.edit_image_rotate_clockwise, "method 'onRotateImage'");
        rotateClockwiseView = rotateClockwise;
        rotateClockwise.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onRotateImage();
            }
        });

        View mirrorHorizontally = Utils.findRequiredView(source, R.id.edit_image_rotate_mirror_horizontally, "method 'onHorizontalMirrorImage'");
        horizontalMirrorView = mirrorHorizontally;
        mirrorHorizontally.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onHorizontalMirrorImage();
            }
        });
    }

    /**
     * Clears the target first, so a second call finds null and throws instead of running on
     * released views.
     */
    @Override
    @CallSuper
    public void unbind() {
        ImageEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling the activity's fields stops the views being reachable through it after
        // unbinding; any activity code reading these fields afterwards sees null.
        target.uiImageParamsSeekbar       = null;
        target.uiColorSeekbar       = null;
        target.uiRotateSeekbar      = null;
        target.uiColorSeekBarLabel  = null;
        target.uiParamsSeekBarLabel = null;
        target.uiRotateInfoLabel    = null;
        target.uiImageEffectPreviewUnderlay = null;
        target.uiImageEffectPreview = null;
        target.uiEditTab = null;
        target.uiFilterTab = null;
        target.uiEditActionsList         = null;
        target.uiImageParamsActionLayout = null;
        target.uiRotateActionLayout      = null;
        target.uiColorActionLayout       = null;
        target.uiEditActionTabsLayout    = null;
        target.uiImageFiltersList = null;
        target.uiNextButton = null;

        // Detaching each listener breaks the link from the view back to the activity captured in
        // the anonymous listener, and the field is then nulled; the order among these thirteen
        // views does not matter.
        editTabView.setOnClickListener(null);
        editTabView = null;

        filterTabView.setOnClickListener(null);
        filterTabView = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;

        colorConfirmView.setOnClickListener(null);
        colorConfirmView = null;

        paramsConfirmView.setOnClickListener(null);
        paramsConfirmView = null;

        rotateConfirmView.setOnClickListener(null);
        rotateConfirmView = null;

        colorDiscardView.setOnClickListener(null);
        colorDiscardView = null;

        paramsDiscardView.setOnClickListener(null);
        paramsDiscardView = null;

        rotateDiscardView.setOnClickListener(null);
        rotateDiscardView = null;

        verticalMirrorView.setOnClickListener(null);
        verticalMirrorView = null;

        rotateClockwiseView.setOnClickListener(null);
        rotateClockwiseView = null;

        horizontalMirrorView.setOnClickListener(null);
        horizontalMirrorView = null;
    }
}
