/*
 * Gives one shared BehaviorCounter: the first getInstance call creates it, and every later call
 * returns that same object.
 */
package com.quavovio.android.broadcast;

public class ChatNotificationBroadcast extends BehaviorCounter {

    private static ChatNotificationBroadcast instance;

    public static ChatNotificationBroadcast getInstance() {
        if(instance == null)
            ChatNotificationBroadcast.instance = new ChatNotificationBroadcast();
        return ChatNotificationBroadcast.instance;
    }

}
