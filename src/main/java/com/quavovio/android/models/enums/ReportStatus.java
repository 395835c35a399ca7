/*
 * Moderation states of content, parsed from a string in any letter case.
 */
package com.quavovio.android.models.enums;

public enum ReportStatus {

    NORMAL,
    REPORTED,
    BLOCKED,
    CHECKED;

    /**
     * Input is upper-cased before comparison, so "blocked" gives BLOCKED. Unknown text throws
     * IllegalArgumentException with the upper-cased value in the message.
     */
    public static ReportStatus fromString(String state) {

        final String selected = state.toUpperCase();

        for (ReportStatus status: values()) {
            if (selected.equals(status.toString())) {
                return status;
            }
        }

        throw new IllegalArgumentException(String.format("No such report status \"%s\"", selected));
    }
}
