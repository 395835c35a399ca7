/*
 * Connects a StartChatFragment to its inflated layout. The constructor looks up the user list,
 * search field and progress bar and stores them in the fragment's fields, then wires the back and
 * next navigation buttons to onBackClick and onNextClick. unbind reverses all of this: it nulls
 * those fields, detaches both click listeners and drops the fragment reference. It works only once
 * per binding.
 */
package com.quavovio.android.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class StartChatFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private StartChatFragment target;

  /**
   * The back button view, kept so unbind can remove its click listener.
   */
  private View view2131296744;

  /**
   * The next button view, kept for the same reason.
   */
  private View view2131296751;

  @UiThread
  public StartChatFragment_ViewBinding(final StartChatFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is absent from source or the
    // view has another type, so the layout must contain all five ids used here.
    target.uiUserListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'uiUserListView'", ListView.class);
    target.uiSearchField = Utils.findRequiredViewAsType(source, R.id.search, "field 'uiSearchField'", EditText.class);
    target.uiProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'uiProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    // The debouncing listener drops further taps that arrive before the first has been handled, so
    // a double tap does not call onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_next_button, "method 'onNextClick'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartChatFragment target = this.target;
    // Copying target to a local and nulling the field first makes a second call throw here instead
    // of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiUserListView = null;
    target.uiSearchField = null;
    target.uiProgressBar = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which hold the
    // fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
  }
}
