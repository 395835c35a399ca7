/*
 * Connects ThemeActivity's annotated fields and click methods to the views of its layout. The
 * constructor finds each view by resource ID, checks its type and assigns it to the activity's
 * package-private field. The Done and back buttons also get click listeners that call onDoneClick
 * and onBackButtonClick. unbind reverses all of this, and it may run only once per binding.
 */
package com.quavovio.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

public class ThemeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set to null in unbind, which is how a second unbind is detected.
   */
  private ThemeActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed here.
   */
  private View viewNavigationDone;

  private View viewNavigationBack;

  @UiThread
  public ThemeActivity_ViewBinding(ThemeActivity target) {
    // Without an explicit root, views are looked up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeActivity_ViewBinding(final ThemeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the ID is missing or the view
    // has another type. A wrong layout therefore fails at bind time, not on first use.
    target.uiGoldSwitch = Utils.findRequiredViewAsType(source, R.id.white, "field 'uiGoldSwitch'", ShSwitchView.class);
    target.uiBlackSwitch = Utils.findRequiredViewAsType(source, R.id.black, "field 'uiBlackSwitch'", ShSwitchView.class);
    target.uiBlueSwitch = Utils.findRequiredViewAsType(source, R.id.blue, "field 'uiBlueSwitch'", ShSwitchView.class);
    target.uiPinkSwitch = Utils.findRequiredViewAsType(source, R.id.pink, "field 'uiPinkSwitch'", ShSwitchView.class);
    target.uiGreenSwitch = Utils.findRequiredViewAsType(source, R.id.green, "field 'uiGreenSwitch'", ShSwitchView.class);
    target.uiNavigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'uiNavigationBar'", RelativeLayout.class);
    target.uiNavigationTitle = Utils.findRequiredViewAsType(source, R.id.navigation_bar_title, "field 'uiNavigationTitle'", TextView.class);
    // Done needs both a field and a click handler, so the view is fetched once, cast for the field
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.navigation_done_button, "field 'uiNavigationDone' and method 'onDoneClick'");
    target.uiNavigationDone = Utils.castView(view, R.id.navigation_done_button, "field 'uiNavigationDone'", TextView.class);
    viewNavigationDone = view;
    // The debouncing listener drops a repeat click that arrives in quick succession, so a double
    // tap does not call onDoneClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "field 'uiNavigationBack' and method 'onBackButtonClick'");
    target.uiNavigationBack = Utils.castView(view, R.id.navigation_back_button, "field 'uiNavigationBack'", ImageButton.class);
    viewNavigationBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackButtonClick();
      }
    });
    target.uiGoldTheme = Utils.findRequiredViewAsType(source, R.id.equilibrium, "field 'uiGoldTheme'", LinearLayout.class);
    target.uiBlackTheme = Utils.findRequiredViewAsType(source, R.id.luxurios, "field 'uiBlackTheme'", LinearLayout.class);
    target.uiBlueTheme = Utils.findRequiredViewAsType(source, R.id.legend, "field 'uiBlueTheme'", LinearLayout.class);
    target.uiPinkTheme = Utils.findRequiredViewAsType(source, R.id.tenderness, "field 'uiPinkTheme'", LinearLayout.class);
    target.uiGreenTheme = Utils.findRequiredViewAsType(source, R.id.cyaba, "field 'uiGreenTheme'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeActivity target = this.target;
    // Calling unbind a second time is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after unbinding.
    target.uiGoldSwitch = null;
    target.uiBlackSwitch = null;
    target.uiBlueSwitch = null;
    target.uiPinkSwitch = null;
    target.uiGreenSwitch = null;
    target.uiNavigationBar = null;
    target.uiNavigationTitle = null;
    target.uiNavigationDone = null;
    target.uiNavigationBack = null;
    target.uiGoldTheme = null;
    target.uiBlackTheme = null;
    target.uiBlueTheme = null;
    target.uiPinkTheme = null;
    target.uiGreenTheme = null;

    // The listeners reference the activity, so they are detached before the saved views are
    // dropped.
    viewNavigationDone.setOnClickListener(null);
    viewNavigationDone = null;
    viewNavigationBack.setOnClickListener(null);
    viewNavigationBack = null;
  }
}
