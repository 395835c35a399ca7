/*
 * Connects RegistrationAvatarActivity to its layout. It looks up the four required views by ID
 * into the activity's fields and attaches debounced click listeners to the back and done buttons,
 * both of which call onViewClicked. unbind reverses this by clearing the fields and removing the
 * listeners, and it may run only once.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.CropImageView;

public class RegistrationAvatarActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private RegistrationAvatarActivity target;

    /**
     * Clickable views are kept so that unbind can remove their listeners.
     */
    private View view2131296744;
    private View view2131296748;

    @UiThread
    public RegistrationAvatarActivity_ViewBinding(RegistrationAvatarActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegistrationAvatarActivity_ViewBinding(final RegistrationAvatarActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the ID is missing or the view has a different type,
        // instead of leaving the field null.
        target.mGalleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.mGalleryRecyclerView, "field 'mGalleryRecyclerView'", RecyclerView.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.mPreview, "field 'mPreview'", CropImageView.class);
        target.mAppBarContainer = Utils.findRequiredViewAsType(source, R.id.mAppBarContainer, "field 'mAppBarContainer'", AppBarLayout.class);
        target.mMediaNotFoundWording = Utils.findRequiredViewAsType(source, R.id.mMediaNotFoundWording, "field 'mMediaNotFoundWording'", TextView.class);
        view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onViewClicked'");
        view2131296744 = view;
        // The debouncing listener ignores repeat clicks that arrive before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on, so onViewClicked can tell the two buttons apart by
                // ID.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation_done_button, "method 'onViewClicked'");
        view2131296748 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationAvatarActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGalleryRecyclerView = null;
        target.mPreview = null;
        target.mAppBarContainer = null;
        target.mMediaNotFoundWording = null;

        // Removing the listeners drops their references to the activity.
        view2131296744.setOnClickListener(null);
        view2131296744 = null;
        view2131296748.setOnClickListener(null);
        view2131296748 = null;
    }
}
