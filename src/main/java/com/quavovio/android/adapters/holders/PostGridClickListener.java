/*
 * Callback that PostGridHolder fires with its bound post on tap.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.PostItem;

public interface PostGridClickListener {

  void onGridItemClick(PostItem mPostItem);
}
