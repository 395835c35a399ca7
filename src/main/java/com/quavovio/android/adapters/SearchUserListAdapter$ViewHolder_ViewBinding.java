/*
 * Binds the name and avatar views of a search result row into SearchUserListAdapter.ViewHolder,
 * and clears them again on unbind, following ButterKnife's Unbinder contract.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SearchUserListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SearchUserListAdapter.ViewHolder target;

    @UiThread
    public SearchUserListAdapter$ViewHolder_ViewBinding(SearchUserListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is missing from the
        // row layout or the view has another type.
        target.uiUserName = Utils.findRequiredViewAsType(source, R.id.search_user_name, "field 'uiUserName'", TextView.class);
        target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.search_user_avatar, "field 'uiAvatarView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchUserListAdapter.ViewHolder target = this.target;
        // A second call to unbind throws here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.uiUserName = null;
        target.uiAvatarView = null;
    }
}
