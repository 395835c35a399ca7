package com.quavovio.android.thirdparty.zoomy;

import android.view.View;

/**
 * Listener for the start and end of zooming on a view.
 * All you need to do is implement 2 methods if you wish to
 * attach a {@link ZoomListener}.
 */
public interface ZoomListener {

    /**
     * Triggered when Zoomy has opened a new view as an overlay to the current one.
     *
     * @param originalView as the original view
     */
    void onViewStartedZooming(View originalView);

    /**
     * Triggered when Zoomy has closed the overlay view.
     *
     * @param originalView as the original view
     */
    void onViewEndedZooming(View originalView);
}
