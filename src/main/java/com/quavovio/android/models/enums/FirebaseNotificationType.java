/*
 * Notification kinds, each tied to a camel-case wire string that toString returns and fromString
 * matches, with UNDEFINED as the fallback.
 */
package com.quavovio.android.models.enums;

import android.text.TextUtils;

public enum FirebaseNotificationType {

    SUBSCRIBE("subscribe"),
    UNSUBSCRIBE("unsubscribe"),
    SUBSCRIBE_REJECT("subscribeReject"),
    SUBSCRIBE_APPROVE("subscribeApprove"),
    REQUEST_FOLLOWING("requestFollowing"),
    COMMENT("comment"),
    LIKE("like"),
    CHECK("check"),
    TAG("tag"),
    TAG_COMMENT("tagComment"),
    TAG_POST("tagPost"),
    MESSAGE("message"),
    UNDEFINED("undefined");

    private String type;

    FirebaseNotificationType(String type) {
        this.type = type;
    }

    /**
     * Returns the wire string rather than the constant name, for example "tagPost" for TAG_POST.
     */
    @Override
    public String toString() {
        return this.type;
    }

    /**
     * Null or empty input gives UNDEFINED. Otherwise the match against wire strings is exact and
     * case-sensitive: "tagPost" gives TAG_POST, while "TAG_POST" or "tagpost" gives UNDEFINED.
     */
    public static FirebaseNotificationType fromString(String typeString) {

        if (TextUtils.isEmpty(typeString)) {
            return UNDEFINED;
        }

        for (FirebaseNotificationType type : values()) {
            if (type.toString().equals(typeString)) {
                return type;
            }
        }

        return UNDEFINED;
    }
}
