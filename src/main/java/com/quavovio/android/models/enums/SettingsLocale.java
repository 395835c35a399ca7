/*
 * App language settings, with a mapping to a system language code and lookups that fall back to
 * ru_RU.
 */
package com.quavovio.android.models.enums;

import java.security.InvalidParameterException;

public enum  SettingsLocale {

    ru_RU, en_EN;

    /**
     * Gives the two-letter code: ru_RU gives "ru" and en_EN gives "en". The default branch is
     * reached only by constants not named in the switch.
     */
    public String getSystemLocale() {

        switch (this) {

            case ru_RU:
                return "ru";
            case en_EN:
                return "en";
            default:
                return "ru";
        }
    }

    /**
     * Null throws InvalidParameterException. Otherwise the match against constant names is exact,
     * and any unmatched string, such as "en_US", gives ru_RU.
     */
    public static SettingsLocale fromString(String localeString) {

        if (localeString == null) {
            throw new InvalidParameterException("Empty locale string");
        }

        for (SettingsLocale locale : values()) {
            if (locale.toString().equals(localeString)) {
                return locale;
            }
        }

        return ru_RU;
    }

    /**
     * 0 gives ru_RU and 1 gives en_EN. Any other number also gives ru_RU instead of throwing.
     */
    public static SettingsLocale fromOrdinal(int ordinal) {

        for (SettingsLocale locale : values()) {
            if (ordinal == locale.ordinal()) return locale;
        }

        return ru_RU;
    }
}
