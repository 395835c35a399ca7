/*
 * Connects the login text, avatar image and unignore button of an IgnoredUsersListAdapter row
 * holder to their layout ids and clears them on unbind. Each lookup throws if its view is missing
 * or of another type. unbind nulls the fields and the holder reference, so a second call throws.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class IgnoredUsersListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IgnoredUsersListAdapter.ViewHolder target;

  @UiThread
  public IgnoredUsersListAdapter$ViewHolder_ViewBinding(IgnoredUsersListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.uiUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'uiUserNameView'", TextView.class);
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'uiAvatarView'", ImageView.class);
    target.uiUnignoreButton = Utils.findRequiredViewAsType(source, R.id.btn_false, "field 'uiUnignoreButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IgnoredUsersListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUserNameView = null;
    target.uiAvatarView = null;
    target.uiUnignoreButton = null;
  }
}
