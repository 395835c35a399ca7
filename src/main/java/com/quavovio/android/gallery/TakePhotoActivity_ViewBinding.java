/*
 * Binds the views of TakePhotoActivity's layout to its fields and routes clicks on seven views to
 * its handler methods. It also fills txtPhotoTitle from a string resource. The constructor looks
 * up each view under the given root and stores it in the matching activity field where one exists.
 * It also keeps its own reference to every clickable view so that unbind can detach the listeners
 * later. unbind may run only once; it nulls the activity's view fields, removes every click
 * listener and releases the activity.
 */
package com.quavovio.android.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.otaliastudios.cameraview.CameraView;

public class TakePhotoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind treats a null value as proof that the
     * bindings are already released.
     */
    private TakePhotoActivity target;

    /**
     * Each of these seven View fields holds one clickable view only so unbind can clear its
     * listener. This one, for example, is the same view as target.uiTakePhotoButton.
     */
    private View view2131296677;

    private View view2131296680;

    private View view2131296686;

    private View view2131296993;

    private View view2131296991;

    private View view2131296751;

    private View view2131296744;

    @UiThread
    public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
        // Searches from the window's decor view, so every view in the activity window can be
        // found. setContentView must already have run, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // absent under source. A layout missing any of these views therefore fails here rather
        // than later on a null field.
        target.uiCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'uiCameraView'", CameraView.class);
        view = Utils.findRequiredView(source, R.id.mBtnTakePhoto, "field 'uiTakePhotoButton' and method 'onTakePhotoClick'");
        target.uiTakePhotoButton = Utils.castView(view, R.id.mBtnTakePhoto, "field 'uiTakePhotoButton'", ImageView.class);
        view2131296677 = view;
        // The anonymous listener captures the final target, so the view keeps the activity
        // reachable until unbind removes the listener. DebouncingOnClickListener drops further
        // clicks that arrive before the current one has been released.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhotoClick();
            }
        });
        target.uiTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'uiTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mFlashPhoto, "field 'uiFlashButton' and method 'onChangeFlashState'");
        target.uiFlashButton = Utils.castView(view, R.id.mFlashPhoto, "field 'uiFlashButton'", ImageButton.class);
        view2131296680 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeFlashState();
            }
        });
        view = Utils.findRequiredView(source, R.id.mSwitchCamera, "field 'uiSwitchCamera' and method 'onSwitchCamera'");
        target.uiSwitchCamera = Utils.castView(view, R.id.mSwitchCamera, "field 'uiSwitchCamera'", ImageButton.class);
        view2131296686 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchCamera();
            }
        });
        // The video tab, gallery tab and next and back views get handlers but have no activity
        // field. The fields kept here are their only references.
        view = Utils.findRequiredView(source, R.id.tab_video, "method 'onVideoClick'");
        view2131296993 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_gallery, "method 'onGalleryClick'");
        view2131296991 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGalleryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation_next_button, "method 'onNextClick'");
        view2131296751 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
        view2131296744 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });

        // Resolves the string through the source view's context, so it follows that context's
        // configuration, such as locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.txtPhotoTitle = res.getString(R.string.tab_photo);
    }

    @Override
    @CallSuper
    public void unbind() {
        TakePhotoActivity target = this.target;
        // A second unbind throws here instead of calling methods on the view fields, which are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields means the views are no longer reachable through the
        // activity after unbind.
        target.uiCameraView = null;
        target.uiTakePhotoButton = null;
        target.uiTitle = null;
        target.uiFlashButton = null;
        target.uiSwitchCamera = null;

        // Removing each listener drops the reference to the activity that the listener captured in
        // the constructor.
        view2131296677.setOnClickListener(null);
        view2131296677 = null;
        view2131296680.setOnClickListener(null);
        view2131296680 = null;
        view2131296686.setOnClickListener(null);
        view2131296686 = null;
        view2131296993.setOnClickListener(null);
        view2131296993 = null;
        view2131296991.setOnClickListener(null);
        view2131296991 = null;
        view2131296751.setOnClickListener(null);
        view2131296751 = null;
        view2131296744.setOnClickListener(null);
        view2131296744 = null;
    }
}
