/*
 * Package-private Gson body that wraps one resource id under the key resourceId, built by
 * SendMessageBody.setScreenshot.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ScreenshotBody {

    @Expose
    @SerializedName("resourceId")
    private String resourceID;

    public ScreenshotBody() {
    }

    public ScreenshotBody(String resourceId) {
        this.resourceID = resourceId;
    }
}
