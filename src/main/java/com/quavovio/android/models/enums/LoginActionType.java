/*
 * Ways a login can be identified, by phone, email or login name.
 */
package com.quavovio.android.models.enums;

public enum LoginActionType {
    PHONE, EMAIL, LOGIN
}
