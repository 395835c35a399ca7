/*
 * Operations that can be applied to a post label, with UNKNOWN for anything else.
 */
package com.quavovio.android.models.enums;

public enum  UpdatePostLabelOperation {

    IGNORE,
    REMOVE,
    UNIGNORE,
    UNKNOWN
}
