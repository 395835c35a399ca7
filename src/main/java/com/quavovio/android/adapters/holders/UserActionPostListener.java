/*
 * Callback for an action tapped on a post, given its PostItem.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.PostItem;

public interface UserActionPostListener {
    void onActionPostClick(PostItem item);
}
