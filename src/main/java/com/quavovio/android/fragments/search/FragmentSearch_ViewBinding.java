/*
 * Sets FragmentSearch's search field, pager and tab strip from the inflated layout and clears the
 * three fields on unbind.
 */
package com.quavovio.android.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.widget.PagerSlidingTabStrip;

/**
 * Binds the search field, tab strip and pager of FragmentSearch (and of SearchBoardFragment, which
 * ButterKnife finds through its superclass). A second unbind throws.
 */
public class FragmentSearch_ViewBinding implements Unbinder {
  private FragmentSearch target;

  @UiThread
  public FragmentSearch_ViewBinding(FragmentSearch target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the ID is missing or the view is of another type.
    target.uiSearchField = Utils.findRequiredViewAsType(source, R.id.search, "field 'uiSearchField'", EditText.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabsStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    // FragmentSearch calls unbind in onDestroyView, so after that it holds no views of the
    // destroyed layout.
    target.uiSearchField = null;
    target.viewPager = null;
    target.tabsStrip = null;
  }
}
