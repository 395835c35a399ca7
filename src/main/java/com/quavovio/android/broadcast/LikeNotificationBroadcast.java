/*
 * Gives a second, separate shared BehaviorCounter: the first getInstance call creates it, and
 * later calls return the same object.
 */
package com.quavovio.android.broadcast;

public class LikeNotificationBroadcast extends BehaviorCounter {

    private static LikeNotificationBroadcast instance;

    public static LikeNotificationBroadcast getInstance() {
        if(instance == null)
            LikeNotificationBroadcast.instance = new LikeNotificationBroadcast();
        return LikeNotificationBroadcast.instance;
    }

}
