/*
 * Looks up the three views of a share-user grid cell inside the cell's view and stores them in the
 * holder's fields, then clears those fields again on unbind. The constructor does all lookups at
 * once. Unbind works only once, because it drops its target first and throws if the target is
 * already gone.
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
import com.quavovio.android.widget.CircleImageView;

public class ShareUsersRecyclerAdapter$ShareUsersGridHolder_ViewBinding implements Unbinder {
  private ShareUsersRecyclerAdapter.ShareUsersGridHolder target;

  @UiThread
  public ShareUsersRecyclerAdapter$ShareUsersGridHolder_ViewBinding(
      ShareUsersRecyclerAdapter.ShareUsersGridHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is missing from the layout or
    // the view found has another type.
    target.uiUserNameView = Utils.findRequiredViewAsType(source, R.id.share_user_name, "field 'uiUserNameView'", TextView.class);
    target.uiUserAvatarView = Utils.findRequiredViewAsType(source, R.id.share_user_avatar, "field 'uiUserAvatarView'", ImageView.class);
    target.uiAvatarSelectedView = Utils.findRequiredViewAsType(source, R.id.share_user_selected, "field 'uiAvatarSelectedView'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareUsersRecyclerAdapter.ShareUsersGridHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUserNameView = null;
    target.uiUserAvatarView = null;
    target.uiAvatarSelectedView = null;
  }
}
