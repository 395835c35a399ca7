/*
 * Fills a users-list row holder from its row view, finding three views by id and reading the
 * subscribe and unsubscribe labels from resources. Unbind clears only the three view fields and
 * leaves the two strings set. A second unbind throws because the target is already gone.
 */
package com.quavovio.android.adapters;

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

public class UsersListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UsersListAdapter.ViewHolder target;

  @UiThread
  public UsersListAdapter$ViewHolder_ViewBinding(UsersListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.followersAvatarView, "field 'uiAvatarView'", ImageView.class);
    target.uiUserNameView = Utils.findRequiredViewAsType(source, R.id.followersNameView, "field 'uiUserNameView'", TextView.class);
    target.uiSubscribeButton = Utils.findRequiredViewAsType(source, R.id.followersSubscribeButton, "field 'uiSubscribeButton'", Button.class);
    // The labels are read from the row view's context, so they follow that context's resource
    // configuration.
    Resources res = source.getContext().getResources();
    target.txtUnsubscribeTitle = res.getString(R.string.unsubscribe);
    target.txtSubscribeTitle = res.getString(R.string.subscribe);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiAvatarView = null;
    target.uiUserNameView = null;
    target.uiSubscribeButton = null;
  }
}
