package com.quavovio.android.models.enums;

import java.io.Serializable;

/**
 * Type of source
 *
 * Possible statuses:
 *
 * UNKNOWN - Undefined content source
 * GALLERY - Content chosen from gallery
 * PHOTO - Photo
 * VIDEO - Video
 */
public enum PostContentSource implements Serializable {

    UNKNOWN, GALLERY, PHOTO, VIDEO;

    /**
     * Case-sensitive match. Null or an unknown value falls back to UNKNOWN instead of throwing.
     */
    public static PostContentSource fromString(String sourceString) {

        if (sourceString == null) {
            return UNKNOWN;
        }

        for (PostContentSource type : values()) {
            if (type.toString().equals(sourceString)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
