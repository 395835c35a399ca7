package com.quavovio.android.models.enums;

public enum UserStatus {

    DEFAULT, VERIFIED, VIP, ADMIN;


    /**
     * Input is upper-cased before matching, and null throws. An unknown name returns DEFAULT,
     * which the Parcel read in UserItem relies on.
     */
    public static UserStatus fromString(String statusString) {

        if (statusString == null) {
            throw new IllegalArgumentException("Empty content type");
        }

        statusString = statusString.toUpperCase();

        for (UserStatus type : values()) {
            if (type.toString().equals(statusString)) {
                return type;
            }
        }

        return UserStatus.DEFAULT;
    }
}
