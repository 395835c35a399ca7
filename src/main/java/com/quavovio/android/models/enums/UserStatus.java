/*
 * User ranks, parsed from a string in any letter case, with DEFAULT as the fallback.
 */
package com.quavovio.android.models.enums;

import java.util.Locale;

public enum UserStatus {

    DEFAULT, VERIFIED, VIP, ADMIN;


    /**
     * Null throws IllegalArgumentException. Otherwise the input is upper-cased with Locale.ROOT,
     * so "vip" gives VIP, and unmatched text gives DEFAULT instead of throwing.
     */
    public static UserStatus fromString(String statusString) {

        if (statusString == null) {
            throw new IllegalArgumentException("Empty content type");
        }

        statusString = statusString.toUpperCase(Locale.ROOT);

        for (UserStatus type : values()) {
            if (type.toString().equals(statusString)) {
                return type;
            }
        }

        return UserStatus.DEFAULT;
    }
}
