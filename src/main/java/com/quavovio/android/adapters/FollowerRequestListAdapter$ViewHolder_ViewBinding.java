/*
 * Looks up the follower request row's name, avatar and two buttons by ID and stores them in the
 * holder's fields. It fails with an exception naming the field if a view is missing or of another
 * type. unbind clears the fields and throws if called a second time.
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

public class FollowerRequestListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowerRequestListAdapter.ViewHolder target;

  @UiThread
  public FollowerRequestListAdapter$ViewHolder_ViewBinding(FollowerRequestListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.uiUserName = Utils.findRequiredViewAsType(source, R.id.request_user_name, "field 'uiUserName'", TextView.class);
    target.uiUserAvatar = Utils.findRequiredViewAsType(source, R.id.request_avatar, "field 'uiUserAvatar'", ImageView.class);
    target.uiRequestConfirm = Utils.findRequiredViewAsType(source, R.id.request_confirm, "field 'uiRequestConfirm'", ImageButton.class);
    target.uiRequestDecline = Utils.findRequiredViewAsType(source, R.id.request_decline, "field 'uiRequestDecline'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowerRequestListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields marks the bindings as gone, which the check above relies
    // on.
    this.target = null;

    target.uiUserName = null;
    target.uiUserAvatar = null;
    target.uiRequestConfirm = null;
    target.uiRequestDecline = null;
  }
}
