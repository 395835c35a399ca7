/*
 * Post reactions, parsed from a string in any letter case.
 */
package com.quavovio.android.models.enums;

import java.util.Locale;

public enum PostActionType {

    LIKE, CHECK;

    /**
     * Upper-cases with Locale.ROOT so the result does not depend on the device language; "like" or
     * "Check" therefore match, while null or other text throws IllegalArgumentException.
     */
    public static PostActionType fromString(String typeString) {

        if (typeString == null) {
            throw new IllegalArgumentException("Empty action type");
        }

        typeString = typeString.toUpperCase(Locale.ROOT);

        for (PostActionType type : values()) {
            if (type.toString().equals(typeString)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Invalid action type");
    }
}
