/*
 * Binds the name, avatar and checkbox views of a selectable user row into
 * SelectUsersListAdapter.ViewHolder, and clears those same fields on unbind.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SelectUsersListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SelectUsersListAdapter.ViewHolder target;

    @UiThread
    public SelectUsersListAdapter$ViewHolder_ViewBinding(SelectUsersListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field name if the id is absent from the row
        // or its view is not of the expected class.
        target.uiUserName = Utils.findRequiredViewAsType(source, R.id.select_user_name, "field 'uiUserName'", TextView.class);
        target.uiAvatarImageView = Utils.findRequiredViewAsType(source, R.id.select_user_avatar, "field 'uiAvatarImageView'", ImageView.class);
        target.uiCheckBox = Utils.findRequiredViewAsType(source, R.id.select_user_checkbox, "field 'uiCheckBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectUsersListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call fail with the exception
        // above, instead of clearing the fields a second time.
        this.target = null;

        target.uiUserName = null;
        target.uiAvatarImageView = null;
        target.uiCheckBox = null;
    }
}
