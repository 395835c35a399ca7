/*
 * Callback for an action tapped on a user row, given its UserItem.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.UserItem;

public interface UserActionViewListener {
    void onActionViewClick(UserItem userItem);
}
