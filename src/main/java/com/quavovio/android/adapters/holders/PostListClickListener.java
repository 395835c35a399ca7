/*
 * Reports a post-list tap with its position, tap kind and extra values.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.PostItem;

public interface PostListClickListener {

  void onListItemClick(PostItem postItem, int position, PostListClickType type, Object... data);
}
