package com.quavovio.android.models.enums;

import java.io.Serializable;
import java.util.Locale;

/**
 * Types of post content
 *
 * Possible statuses:
 *
 * UNKNOWN - Undefined content type
 * TEXT - Text
 * PICTURE - Picture
 * VIDEO - Video
 * AUDIO - Audio
 * POST - Post
 */
public enum PostContentType implements Serializable {

    UNKNOWN, TEXT, PICTURE, VIDEO, AUDIO, POST;

    /**
     * Input is upper-cased before matching, so "picture" gives PICTURE. Null or an unmatched value
     * throws IllegalArgumentException; the text "unknown" maps to UNKNOWN.
     */
    public static PostContentType fromString(String typeString) {

        if (typeString == null) {
            throw new IllegalArgumentException("Empty content type");
        }

        typeString = typeString.toUpperCase(Locale.ROOT);

        for (PostContentType type : values()) {
            if (type.toString().equals(typeString)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Invalid content type");
    }
}
