/*
 * Kinds of user action, looked up by exact constant name with UNKNOWN as the fallback.
 */
package com.quavovio.android.models.enums;

public enum ActionType {

    LIKE, CHECK, TAG, COMMENT, FOLLOW, UNKNOWN;

    /**
     * The match is case-sensitive: "LIKE" gives LIKE, but "like", null or any other text gives
     * UNKNOWN.
     */
    public static ActionType fromString(String value) {

        if (value == null) return UNKNOWN;

        for (ActionType type : values()) {

            if (value.equals(type.toString())) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
