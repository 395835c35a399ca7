/*
 * Callback for a tap on a user, receiving the tapped UserItem.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.UserItem;

public interface UserClickListener {
    void onUserClick(UserItem item);
}
