/*
 * Connects PushOptionsHolder's annotated fields to the views in its row layout and releases them
 * again through unbind.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

public class PushOptionsHolder_ViewBinding implements Unbinder {
  private PushOptionsHolder target;

  @UiThread
  public PushOptionsHolder_ViewBinding(PushOptionsHolder target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id or a view of another class makes construction
    // fail.
    target.uiSwitcher = Utils.findRequiredViewAsType(source, R.id.push_switcher, "field 'uiSwitcher'", ShSwitchView.class);
    target.uiTitle = Utils.findRequiredViewAsType(source, R.id.push_name, "field 'uiTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields means a second unbind call hits the null check and throws
    // instead of running twice.
    PushOptionsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiSwitcher = null;
    target.uiTitle = null;
  }
}
