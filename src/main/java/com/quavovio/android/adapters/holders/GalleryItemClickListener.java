/*
 * Callback that hands a tapped gallery entry's model to its listener.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.GalleryModel;

public interface GalleryItemClickListener {

  void onGalleryItemClick(GalleryModel galleryModel);
}
