/*
 * Connects an ActionSubscribeItemHolder to its layout and resources. The constructor finds each
 * annotated view by id with a type check and stores it in the holder, then reads the subscribe and
 * unsubscribe strings from the source view's resources. unbind nulls the view fields a single time
 * and throws if it is called again; it leaves the string fields as they are.
 */
package com.quavovio.android.adapters.holders;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class ActionSubscribeItemHolder_ViewBinding implements Unbinder {
    private ActionSubscribeItemHolder target;

    @UiThread
    public ActionSubscribeItemHolder_ViewBinding(ActionSubscribeItemHolder target, View source) {
        this.target = target;

        target.uiAvatar = Utils.findRequiredViewAsType(source, R.id.notification_avatar, "field 'uiAvatar'", ImageView.class);
        target.uiViewed = Utils.findRequiredViewAsType(source, R.id.notification_viewed, "field 'uiViewed'", ImageView.class);
        target.uiUserName = Utils.findRequiredViewAsType(source, R.id.notification_username, "field 'uiUserName'", TextView.class);
        target.uiDescription = Utils.findRequiredViewAsType(source, R.id.notification_content, "field 'uiDescription'", TextView.class);
        // The type check means a layout whose notification_subscribe is not a Button fails here at
        // construction rather than at first use.
        target.uiSubscribeButton = Utils.findRequiredViewAsType(source, R.id.notification_subscribe, "field 'uiSubscribeButton'", Button.class);

        // The strings come from the inflated view's context, so they follow that context's
        // configuration.
        Resources res = source.getContext().getResources();
        target.mSubscribeText = res.getString(R.string.subscribe);
        target.mUnsubscribeText = res.getString(R.string.unsubscribe);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionSubscribeItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because target is cleared before the view fields, a second unbind fails the check above
        // instead of repeating the work.
        this.target = null;

        target.uiAvatar = null;
        target.uiViewed = null;
        target.uiUserName = null;
        target.uiDescription = null;
        target.uiSubscribeButton = null;
    }
}
