/*
 * Wires the four views of a FollowingActionsListAdapter row holder to their layout ids and clears
 * them again under ButterKnife's Unbinder contract. The constructor fills the holder's fields from
 * the given row view. unbind nulls those fields and drops the holder reference, so a second unbind
 * call throws.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class FollowingActionsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowingActionsListAdapter.ViewHolder target;

  @UiThread
  public FollowingActionsListAdapter$ViewHolder_ViewBinding(FollowingActionsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row view or the view has another type, and
    // the quoted field name goes into that error message.
    target.uiUserName = Utils.findRequiredViewAsType(source, R.id.name, "field 'uiUserName'", TextView.class);
    target.uiLikedData = Utils.findRequiredViewAsType(source, R.id.likedate, "field 'uiLikedData'", TextView.class);
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'uiAvatarView'", ImageView.class);
    target.uiProfileLayout = Utils.findRequiredViewAsType(source, R.id.to_other_profile, "field 'uiProfileLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingActionsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUserName = null;
    target.uiLikedData = null;
    target.uiAvatarView = null;
    target.uiProfileLayout = null;
  }
}
