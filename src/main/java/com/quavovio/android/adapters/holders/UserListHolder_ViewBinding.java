/*
 * Binds UserListHolder's four view fields by id and loads its subscribe and unsubscribe labels
 * from the resources of the row's context. unbind clears only the view fields, and the two strings
 * stay set.
 */
package com.quavovio.android.adapters.holders;

import android.content.Context;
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

public class UserListHolder_ViewBinding implements Unbinder {
  private UserListHolder target;

  @UiThread
  public UserListHolder_ViewBinding(UserListHolder target, View source) {
    this.target = target;

    // Each view lookup is required, so a layout lacking one of these ids, or holding a different
    // view class there, fails here.
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'uiAvatarView'", ImageView.class);
    target.uiUserLogin = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'uiUserLogin'", TextView.class);
    target.uiUserVerified = Utils.findRequiredViewAsType(source, R.id.user_verified, "field 'uiUserVerified'", ImageView.class);
    target.uiSubscribeButton = Utils.findRequiredViewAsType(source, R.id.user_subscribe, "field 'uiSubscribeButton'", Button.class);

    // The labels are read once, at binding time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.txtUnsubscribeTitle = res.getString(R.string.unsubscribe);
    target.txtSubscribeTitle = res.getString(R.string.subscribe);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiAvatarView = null;
    target.uiUserLogin = null;
    target.uiUserVerified = null;
    target.uiSubscribeButton = null;
  }
}
