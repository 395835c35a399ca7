/*
 * Fills MainActivity's annotated view fields from a root view, by default the window's decor view,
 * and routes long presses on the profile button to onProfileLongClick. Every lookup is required,
 * so a missing view, or one of the wrong type, throws during construction. unbind nulls each field
 * and detaches the listener, and it may run only once per instance.
 */
package com.quavovio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so unbind can remove the long-click listener after the activity's field has been
     * nulled.
     */
    private View menuProfileView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.menu_home = Utils.findRequiredViewAsType(source, R.id.menu_home, "field 'menu_home'", ImageButton.class);
        target.menu_search = Utils.findRequiredViewAsType(source, R.id.menu_search, "field 'menu_search'", ImageButton.class);
        target.menu_upload = Utils.findRequiredViewAsType(source, R.id.menu_upload, "field 'menu_upload'", ImageButton.class);
        target.menu_favorites = Utils.findRequiredViewAsType(source, R.id.menu_favorites, "field 'menu_favorites'", ImageButton.class);
        // A single lookup serves both the field and the listener; the description names both, for
        // the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.menu_profile, "field 'menu_profile' and method 'onProfileLongClick'");
        target.menu_profile = Utils.castView(view, R.id.menu_profile, "field 'menu_profile'", ImageButton.class);
        menuProfileView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clickedView) {
                return target.onProfileLongClick(clickedView);
            }
        });
        target.uiBottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.main_bottom_navigation, "field 'uiBottomNavigationBar'", LinearLayout.class);
        target.uiNotificationCounter = Utils.findRequiredViewAsType(source, R.id.menu_chat_notification, "field 'uiNotificationCounter'", TextView.class);
        target.uiNotificationFrame = Utils.findRequiredViewAsType(source, R.id.menu_chat_notification_frame, "field 'uiNotificationFrame'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because target was nulled by the first call.
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menu_home = null;
        target.menu_search = null;
        target.menu_upload = null;
        target.menu_favorites = null;
        target.menu_profile = null;
        target.uiBottomNavigationBar = null;
        target.uiNotificationCounter = null;
        target.uiNotificationFrame = null;

        menuProfileView.setOnLongClickListener(null);
        menuProfileView = null;
    }
}
