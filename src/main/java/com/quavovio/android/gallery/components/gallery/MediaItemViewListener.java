package com.quavovio.android.gallery.components.gallery;

import java.io.File;

/**
 * Package-private callback through which a media item view reports its clicked file.
 */
interface MediaItemViewListener {
    void onClickItem(File mediaItem);
}
