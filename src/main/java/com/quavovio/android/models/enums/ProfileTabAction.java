/*
 * Display modes of the profile tabs.
 */
package com.quavovio.android.models.enums;

public enum ProfileTabAction {
    GRID_VIEW, LIST_VIEW, TAG_VIEW
}
