/*
 * Gson body for RestApiV3.updateActionStatus, written as {"actionIds": [...]}; the list reference
 * is kept as passed, not copied.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Marks the listed actions as viewed.
 */
public class UpdateActionStatusBody {

    @Expose
    @SerializedName("actionIds")
    private List<String> actionIDs;

    public UpdateActionStatusBody(List<String> actionIDs) {
        this.actionIDs = actionIDs;
    }
}
