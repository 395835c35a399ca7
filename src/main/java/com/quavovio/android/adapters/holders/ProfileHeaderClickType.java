/*
 * Names the header controls a ProfileHeaderClickListener can be told about.
 */
package com.quavovio.android.adapters.holders;

public enum ProfileHeaderClickType {
    BUTTON, FOLLOWERS, FOLLOWING,
    GRID_VIEW, LIST_VIEW, TAG_VIEW
}
