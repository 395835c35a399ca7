/*
 * Notification setting levels, convertible from a string or from an ordinal, with errors thrown
 * rather than a default returned.
 */
package com.quavovio.android.models.enums;

public enum NotificationSettingStatus {

    OFF("OFF"),
    ON_FOLLOWED("ON_FOLLOWED"),
    ON("ON");

    private String state = "";

    NotificationSettingStatus(String state) {
        this.state = state;
    }

    /**
     * Each state string equals the constant's name, so this returns the same text as name().
     */
    @Override
    public String toString() {
        return state;
    }

    /**
     * Exact, case-sensitive match: "ON_FOLLOWED" gives ON_FOLLOWED, while "on" or null throws
     * IllegalArgumentException.
     */
    public static NotificationSettingStatus fromString(String stateString) {

        if (stateString == null) {
            throw new IllegalArgumentException("Empty notification state");
        }

        for (NotificationSettingStatus state : values()) {
            if (state.toString().equals(stateString)) {
                return state;
            }
        }

        throw new IllegalArgumentException("Invalid notification state");
    }

    /**
     * Maps a stored position back to its constant, following declaration order: 0 gives OFF, 1
     * gives ON_FOLLOWED and 2 gives ON. Any other number throws, and reordering the constants
     * changes which one stored numbers map to.
     */
    public static NotificationSettingStatus fromOrdinal(int ordinal) {
        for (NotificationSettingStatus state : values()) {
            if (state.ordinal() == ordinal) {
                return state;
            }
        }

        throw new IllegalArgumentException("Invalid notification state");
    }
}
