/*
 * Declares a single callback that is invoked when a touch is released.
 */
package com.quavovio.android.gallery.commons.modules;

public interface ReboundModuleDelegate {
    void onTouchActionUp();
}
