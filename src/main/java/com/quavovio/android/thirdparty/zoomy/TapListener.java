package com.quavovio.android.thirdparty.zoomy;

import android.view.View;

/**
 * Listener for taps on a zoomable view.
 * All you need to do is implement 1 method if you wish to
 * attach a {@link TapListener}.
 */
public interface TapListener {

    /**
     * Triggered when the view is tapped (just like an {@link View.OnClickListener}).
     *
     * @param view the view that was just tapped
     */
    void onTap(View view);
}
