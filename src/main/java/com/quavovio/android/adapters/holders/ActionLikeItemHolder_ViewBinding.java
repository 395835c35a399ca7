/*
 * Connects an ActionLikeItemHolder to its layout. The constructor finds each annotated view by id,
 * checks its type and stores it in the holder's fields, then installs a debounced click listener
 * on the post image that forwards to onPostClick. unbind reverses this a single time, nulling the
 * fields and removing the listener, and a second call throws.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class ActionLikeItemHolder_ViewBinding implements Unbinder {
    private ActionLikeItemHolder target;

    /**
     * Kept so that unbind can remove the click listener it installed.
     */
    private View postImageView;

    @UiThread
    public ActionLikeItemHolder_ViewBinding(final ActionLikeItemHolder target, View source) {
        this.target = target;

        View view;
        // If the id is missing or the view has the wrong type, the lookup fails with the given
        // field description.
        target.uiAvatar = Utils.findRequiredViewAsType(source, R.id.notification_avatar, "field 'uiAvatar'", ImageView.class);
        target.uiViewed = Utils.findRequiredViewAsType(source, R.id.notification_viewed, "field 'uiViewed'", ImageView.class);
        target.uiUserName = Utils.findRequiredViewAsType(source, R.id.notification_username, "field 'uiUserName'", TextView.class);
        target.uiDescription = Utils.findRequiredViewAsType(source, R.id.notification_content, "field 'uiDescription'", TextView.class);
        // A single lookup of the image serves both as the field value and as the click source.
        view = Utils.findRequiredView(source, R.id.notification_image, "field 'uiPostImage' and method 'onPostClick'");
        target.uiPostImage = Utils.castView(view, R.id.notification_image, "field 'uiPostImage'", ImageView.class);
        postImageView = view;
        // Repeat clicks that arrive in quick succession are dropped, so a double tap calls
        // onPostClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPostClick(clickedView);
            }
        });
        target.uiVideoIcon = Utils.findRequiredViewAsType(source, R.id.notification_video_icon, "field 'uiVideoIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionLikeItemHolder target = this.target;
        // Clearing target first makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.uiAvatar = null;
        target.uiViewed = null;
        target.uiUserName = null;
        target.uiDescription = null;
        target.uiPostImage = null;
        target.uiVideoIcon = null;

        postImageView.setOnClickListener(null);
        postImageView = null;
    }
}
