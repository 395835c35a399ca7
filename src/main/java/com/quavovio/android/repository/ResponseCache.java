/*
 * Holds one app-wide profile record, marked as the user's own, and pushes its like and message
 * counts to the two notification broadcasters whenever a new profile is stored.
 */
package com.quavovio.android.repository;

import com.quavovio.android.broadcast.ChatNotificationBroadcast;
import com.quavovio.android.broadcast.LikeNotificationBroadcast;
import com.quavovio.android.models.ProfileItem;

public class ResponseCache {
    private static final ResponseCache ourInstance = new ResponseCache();

    public static ResponseCache getInstance() {
        return ourInstance;
    }

    private ProfileItem profileItem = new ProfileItem();

    private ResponseCache() {
        profileItem.setOwnProfile(true);
    }

    public ProfileItem getProfileItem() {
        return profileItem;
    }

    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;

        // set notification counter to broadcaster
        LikeNotificationBroadcast.getInstance().set(profileItem.getUserActionCount());
        ChatNotificationBroadcast.getInstance().set(profileItem.getUserMessageCount());
    }

    /**
     * Restores a blank own-profile item but leaves the broadcasters' counters at their last
     * values.
     */
    public void reset() {
        profileItem = new ProfileItem();
        profileItem.setOwnProfile(true);
    }
}
