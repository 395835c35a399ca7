package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.LoginActionType;

/**
 * Password reset request: the kind of key (EMAIL or PHONE) and the key itself.
 */
public class ResetRequestBody {

    @Expose
    @SerializedName("type")
    private LoginActionType type;

    @Expose
    @SerializedName("login")
    private String login;

    public ResetRequestBody(LoginActionType type, String login) {
        this.type = type;
        this.login = login;
    }
}
