/*
 * Adds a current-user flag to the base user, read from the current key after the base fields are
 * parsed.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ChatUser
        extends UserItem {

    @Expose
    @SerializedName("current")
    private boolean isCurrentUser = false;

    /**
     * @return Is current user
     */
    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    /**
     * @param currentUser Set Is current user
     */
    public void setCurrentUser(boolean currentUser) {
        isCurrentUser = currentUser;
    }

    @Override
    public boolean parseUser(JSONObject jsonObject) {
        // On a false result the flag is left as it was. On success optBoolean gives false when the
        // key is absent.
        if (!super.parseUser(jsonObject))
            return false;

        this.isCurrentUser = jsonObject.optBoolean("current");

        return true;
    }

}
