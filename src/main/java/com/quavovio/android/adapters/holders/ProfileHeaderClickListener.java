/*
 * Callback the profile header uses to report which header control was tapped.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.ProfileItem;

public interface ProfileHeaderClickListener {
    void onHeaderItemClick(ProfileItem profileItem, ProfileHeaderClickType type);
}
