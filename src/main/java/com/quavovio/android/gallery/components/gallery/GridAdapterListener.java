package com.quavovio.android.gallery.components.gallery;

import java.io.File;

/**
 * Receives the file behind a grid cell when that cell is tapped.
 */
public interface GridAdapterListener {
    void onClickMediaItem(File mediaItem);
}
