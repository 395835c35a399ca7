package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server answer: the success flag, the payload in "body", and on failure an
 * error code and/or a description.
 */
public class BaseResponse<T> {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("body")
    private T body;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    @Expose
    @SerializedName("errorDesc")
    private String errorDesc;

    public boolean isSuccess() {
        return success;
    }

    public T getBody() {
        return body;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
