/*
 * Assigns SettingsLanguageFragment's list view, sends debounced back taps to onBackClick, and
 * loads the language titles and names from the resources of the view's context. unbind clears the
 * list view and the listener, and can run only once.
 */
package com.quavovio.android.fragments.profile;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Binds the language list and a debounced back click, and loads the language names from
 * resources.
 */
public class SettingsLanguageFragment_ViewBinding implements Unbinder {
  private SettingsLanguageFragment target;

  private View view2131296744;

  @UiThread
  public SettingsLanguageFragment_ViewBinding(final SettingsLanguageFragment target, View source) {
    this.target = target;

    View view;
    target.uiLanguageListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'uiLanguageListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });

    // The arrays come from the inflated view's context, so they follow that context's current
    // locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.languageTitles = res.getStringArray(R.array.settings_language_titles);
    target.languageNames = res.getStringArray(R.array.settings_language_names);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsLanguageFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string arrays stay on the fragment; only the view reference is cleared.
    target.uiLanguageListView = null;

    // Detaches the back listener so the button no longer refers to the fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
