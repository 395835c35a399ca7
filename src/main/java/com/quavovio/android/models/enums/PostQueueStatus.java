package com.quavovio.android.models.enums;

import java.io.Serializable;
import java.util.Locale;

/**
 * Possible publication statuses
 *
 * Possible statuses:
 *
 * IDLE - Idle
 * STARTED - Started
 * VIDEO_COMPRESSION - Video compression
 * CONTENT_LOADING - Loading of content
 * CONTENT_LOADED - Content loaded
 * SCREENSHOT_LOADING - Loading screenshot
 * SCREENSHOT_LOADED - Screenshot loaded
 * THUMBNAIL_LOADING - Loading thumbnail
 * THUMBNAIL_LOADED - Thumbnail loaded
 * DONE - Done
 * FAILED - Failed
 */
public enum PostQueueStatus implements Serializable {

    /**
     * Constants follow the order of the stages listed above, and ordinal() follows that order too.
     */
    IDLE, STARTED, VIDEO_COMPRESSION, CONTENT_LOADING, CONTENT_LOADED,
    SCREENSHOT_LOADING, SCREENSHOT_LOADED, THUMBNAIL_LOADING, THUMBNAIL_LOADED, DONE, FAILED;

    /**
     * Input is upper-cased, so "done" gives DONE. Null or an unknown value throws
     * IllegalArgumentException.
     */
    public static PostQueueStatus fromString(String typeString) {

        if (typeString == null) {
            throw new IllegalArgumentException("Empty content type");
        }

        typeString = typeString.toUpperCase(Locale.ROOT);

        for (PostQueueStatus type : values()) {
            if (type.toString().equals(typeString)) {
                return type;
            }
        }

        throw new IllegalArgumentException("Invalid content type");
    }
}
