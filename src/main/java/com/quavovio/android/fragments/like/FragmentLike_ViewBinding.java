/*
 * Wires a FragmentLike to its layout. The constructor finds the tab strip and the pager inside the
 * given root view and loads the tab title array from resources; unbind sets the two view fields
 * back to null. unbind works only once per binding: a second call finds target null and throws
 * IllegalStateException.
 */
package com.quavovio.android.fragments.like;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.widget.PagerSlidingTabStrip;

public class FragmentLike_ViewBinding implements Unbinder {
  private FragmentLike target;

  @UiThread
  public FragmentLike_ViewBinding(FragmentLike target, View source) {
    this.target = target;

    target.tabsStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsStrip'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // unbind leaves this array in place and resets only the two view fields.
    target.mLikeTabTitles = res.getStringArray(R.array.like_tab_titles);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLike target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabsStrip = null;
    target.viewPager = null;
  }
}
