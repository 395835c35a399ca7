/*
 * Binds the count text, list and skip button of SelectFriendsActivity by ID, routes skip-button
 * clicks to onSkipAction, and reverses both in unbind.
 */
package com.quavovio.android.activity.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class SelectFriendsActivity_ViewBinding implements Unbinder {
    private SelectFriendsActivity target;

    /**
     * The skip button view, kept so unbind can remove its listener.
     */
    private View skipView;

    @UiThread
    public SelectFriendsActivity_ViewBinding(SelectFriendsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectFriendsActivity_ViewBinding(final SelectFriendsActivity target, View source) {
        this.target = target;

        target.uiFriendsCountView = Utils.findRequiredViewAsType(source, R.id.count_frend, "field 'uiFriendsCountView'", TextView.class);
        target.uiFriendsList = Utils.findRequiredViewAsType(source, R.id.listView, "field 'uiFriendsList'", ListView.class);

        // One lookup serves both the field and the click method, so the error message names both.
        skipView = Utils.findRequiredView(source, R.id.subscribe_for_all, "field 'uiSkipActionButton' and method 'onSkipAction'");
        // castView checks that the found view is a Button before it is stored in the field.
        target.uiSkipActionButton = Utils.castView(skipView, R.id.subscribe_for_all, "field 'uiSkipActionButton'", Button.class);
        // The debounced listener drops taps that arrive in quick succession.
        skipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSkipAction();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        SelectFriendsActivity target = this.target;
        // A second unbind throws, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.uiFriendsCountView = null;
        target.uiFriendsList = null;
        target.uiSkipActionButton = null;

        // Removing the listener stops the button from calling into the activity after unbind.
        skipView.setOnClickListener(null);
        skipView = null;
    }
}
