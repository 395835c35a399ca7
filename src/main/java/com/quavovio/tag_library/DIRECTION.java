package com.quavovio.tag_library;

/**
 * Where a tag's label sits against its point; the value is what a tag model stores.
 */
public enum DIRECTION {
    DEFAULT(0);

    private final int value;

    DIRECTION(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
