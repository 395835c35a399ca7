/*
 * Media kinds in a gallery, with UNKNOWN for anything else.
 */
package com.quavovio.android.models.enums;

public enum GalleryMediaType {
    PICTURE, VIDEO, UNKNOWN
}
