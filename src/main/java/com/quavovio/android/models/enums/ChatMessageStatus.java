/*
 * Two states of a chat message, with no string mapping of their own.
 */
package com.quavovio.android.models.enums;

public enum ChatMessageStatus {
    NEW, RECEIVED
}
