/*
 * Connects the hash tag text view of a HashTagListAdapter row holder to its layout id and clears
 * it again under ButterKnife's Unbinder contract. unbind nulls the field and the holder reference,
 * so calling it twice throws.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class HashTagListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HashTagListAdapter.ViewHolder target;

  @UiThread
  public HashTagListAdapter$ViewHolder_ViewBinding(HashTagListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.uiHashTagField = Utils.findRequiredViewAsType(source, R.id.hash_tag, "field 'uiHashTagField'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HashTagListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiHashTagField = null;
  }
}
