/*
 * Connects UploadPhotoActivity to its layout. The constructor finds thirteen views under a root
 * view and assigns them to the activity's fields, then attaches click listeners that forward to
 * eight handler methods. Each view that has a handler is also kept in a private field here so
 * unbind can remove its listener later. unbind may be called only once; it nulls every bound
 * activity field, clears all eight listeners and releases the activity.
 */
package com.quavovio.android.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

public class UploadPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the bindings as released.
     */
    private UploadPhotoActivity target;

    /**
     * Each of the eight View fields holds a clickable view only so unbind can detach its listener.
     * For most of them this duplicates an activity field.
     */
    private View view2131296748;

    private View view2131296689;

    private View view2131296293;

    private View view2131297034;

    private View view2131297037;

    private View view2131297029;

    private View view2131297032;

    /**
     * The back view has no activity field, so this is the only reference through which its
     * listener is removed.
     */
    private View view2131296744;

    @UiThread
    public UploadPhotoActivity_ViewBinding(UploadPhotoActivity target) {
        // Searches the whole window from the decor view. The activity must already have called
        // setContentView, as UploadPhotoActivity.onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadPhotoActivity_ViewBinding(final UploadPhotoActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup: a missing id throws IllegalStateException with a message naming the
        // quoted field, and castView throws if the view is not of the declared type.
        target.uiImagePreview = Utils.findRequiredViewAsType(source, R.id.mEffectPreview, "field 'uiImagePreview'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.navigation_done_button, "field 'uiDoneButton' and method 'onDoneClick'");
        target.uiDoneButton = Utils.castView(view, R.id.navigation_done_button, "field 'uiDoneButton'", TextView.class);
        view2131296748 = view;
        // The listener captures target, so the view holds the activity until unbind. Debouncing
        // keeps a quick second tap from reaching onDoneClick before the first click is released,
        // on top of the activity's own isSending guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClick();
            }
        });
        target.uiDescriptionField = Utils.findRequiredViewAsType(source, R.id.description, "field 'uiDescriptionField'", EditText.class);
        // Views without a handler, such as the description field, the video view and the three
        // switches, are only assigned to the activity, and no reference to them is kept here.
        target.uiVideoPreview = Utils.findRequiredViewAsType(source, R.id.video, "field 'uiVideoPreview'", VideoView.class);
        view = Utils.findRequiredView(source, R.id.mark_user, "field 'uiMarkUserOption' and method 'onMarkUser'");
        target.uiMarkUserOption = Utils.castView(view, R.id.mark_user, "field 'uiMarkUserOption'", LinearLayout.class);
        view2131296689 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMarkUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.allow_comments, "field 'uiAllowComments' and method 'onAllowCommentClick'");
        target.uiAllowComments = Utils.castView(view, R.id.allow_comments, "field 'uiAllowComments'", LinearLayout.class);
        view2131296293 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllowCommentClick();
            }
        });
        target.uiCommentsCheckbox = Utils.findRequiredViewAsType(source, R.id.allow_comment_checkbox, "field 'uiCommentsCheckbox'", ShSwitchView.class);
        // The likeable and checkable rows each call a handler that sets both switches, so a click
        // on either row leaves exactly one switch on.
        view = Utils.findRequiredView(source, R.id.upload_likeable, "field 'uiAllowLike' and method 'onAllowLikeClick'");
        target.uiAllowLike = Utils.castView(view, R.id.upload_likeable, "field 'uiAllowLike'", LinearLayout.class);
        view2131297034 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllowLikeClick();
            }
        });
        target.uiAllowLikeCheckbox = Utils.findRequiredViewAsType(source, R.id.upload_likeable_checkbox, "field 'uiAllowLikeCheckbox'", ShSwitchView.class);
        // The two info icons open explanation dialogs and do not change any switch.
        view = Utils.findRequiredView(source, R.id.upload_likeable_info, "field 'uiAllowLikeInfo' and method 'onLikeableInfoClick'");
        target.uiAllowLikeInfo = Utils.castView(view, R.id.upload_likeable_info, "field 'uiAllowLikeInfo'", ImageView.class);
        view2131297037 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLikeableInfoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_checkable, "field 'uiAllowCheck' and method 'onAllowCheckClick'");
        target.uiAllowCheck = Utils.castView(view, R.id.upload_checkable, "field 'uiAllowCheck'", LinearLayout.class);
        view2131297029 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllowCheckClick();
            }
        });
        target.uiAllowCheckCheckbox = Utils.findRequiredViewAsType(source, R.id.upload_checkable_checkbox, "field 'uiAllowCheckCheckbox'", ShSwitchView.class);
        view = Utils.findRequiredView(source, R.id.upload_checkable_info, "field 'uiAllowCheckInfo' and method 'onCheckableInfoClick'");
        target.uiAllowCheckInfo = Utils.castView(view, R.id.upload_checkable_info, "field 'uiAllowCheckInfo'", ImageView.class);
        view2131297032 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckableInfoClick();
            }
        });
        // Back is bound only for its click handler, which calls the activity's onBackPressed path.
        view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
        view2131296744 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadPhotoActivity target = this.target;
        // Guards against a second unbind, which would otherwise call methods on view fields
        // already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each activity field set in the constructor, so reading them after unbind yields
        // null.
        target.uiImagePreview = null;
        target.uiDoneButton = null;
        target.uiDescriptionField = null;
        target.uiVideoPreview = null;
        target.uiMarkUserOption = null;
        target.uiAllowComments = null;
        target.uiCommentsCheckbox = null;
        target.uiAllowLike = null;
        target.uiAllowLikeCheckbox = null;
        target.uiAllowLikeInfo = null;
        target.uiAllowCheck = null;
        target.uiAllowCheckCheckbox = null;
        target.uiAllowCheckInfo = null;

        // Each removal drops an anonymous listener that holds the activity, so no bound view keeps
        // the activity reachable through a click listener.
        view2131296748.setOnClickListener(null);
        view2131296748 = null;
        view2131296689.setOnClickListener(null);
        view2131296689 = null;
        view2131296293.setOnClickListener(null);
        view2131296293 = null;
        view2131297034.setOnClickListener(null);
        view2131297034 = null;
        view2131297037.setOnClickListener(null);
        view2131297037 = null;
        view2131297029.setOnClickListener(null);
        view2131297029 = null;
        view2131297032.setOnClickListener(null);
        view2131297032 = null;
        view2131296744.setOnClickListener(null);
        view2131296744 = null;
    }
}
