/*
 * Holds one action record mapped from JSON by Gson through the annotated keys. The record links an
 * acting user and a related post with an ID, a viewed flag, a type, a description and a timestamp.
 * Plain getters and setters expose each field. compareTo orders records newest first by
 * actionDate, while equals and hashCode treat two records as equal only when every mapped field
 * matches. Fields start with empty strings, UNKNOWN or fresh nested objects, so a new instance
 * returns non-null values until a setter stores null.
 */
package com.quavovio.android.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.ActionType;

import java.io.Serializable;

/**
 * Comparable is raw, so compareTo receives an Object and casts it; sorting a collection that mixes
 * in other types fails with ClassCastException.
 */
public class ActionItem
        implements Serializable, Comparable {

    private static final String TAG = "ActionItem";

    @Expose
    @SerializedName("actionId")
    private String actionID = "";
    @Expose
    @SerializedName("viewed")
    private boolean isViewed = false;
    @Expose
    @SerializedName("actionType")
    private ActionType actionType = ActionType.UNKNOWN;
    @Expose
    @SerializedName("description")
    private String actionDescription = "";
    /**
     * Timestamp that is 0 until set. compareTo reads only this field, so two records with equal
     * dates compare as 0 even when their other fields differ.
     */
    @Expose
    @SerializedName("actionDate")
    private long actionDate = 0;

    @Expose
    @SerializedName("user")
    private UserItem actionUser = new UserItem();
    @Expose
    @SerializedName("post")
    private PostItem actionPost = new PostItem();

    /**
     * @return The actionID
     */
    public String getActionID() {
        return actionID;
    }

    /**
     * @param actionID The actionID
     */
    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    /**
     * @return The isViewed
     */
    public boolean isViewed() {
        return isViewed;
    }

    /**
     * @param viewed The isViewed
     */
    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }

    /**
     * @return The actionType
     */
    public ActionType getActionType() {
        return actionType;
    }

    /**
     * @param actionType The actionType
     */
    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * @return The actionUser
     */
    public UserItem getActionUser() {
        return actionUser;
    }

    /**
     * @param actionUser The actionUser
     */
    public void setActionUser(UserItem actionUser) {
        this.actionUser = actionUser;
    }

    /**
     * @return The actionPost
     */
    public PostItem getActionPost() {
        return actionPost;
    }

    /**
     * @param actionPost The actionPost
     */
    public void setActionPost(PostItem actionPost) {
        this.actionPost = actionPost;
    }

    /**
     * @return The actionDescription
     */
    public String getActionDescription() {
        return actionDescription;
    }

    /**
     * @param actionDescription The actionDescription
     */
    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    /**
     * @return The actionDate
     */
    public long getActionDate() {
        return actionDate;
    }

    /**
     * @param actionDate The actionDate
     */
    public void setActionDate(long actionDate) {
        this.actionDate = actionDate;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        ActionItem actionItem = (ActionItem) object;
        // Negating Long.compare reverses the natural order. With this.actionDate 200 and the other
        // 100, Long.compare gives 1, which is negated to -1, so the newer record sorts first.
        return -Long.compare(this.actionDate, actionItem.actionDate);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionItem)) return false;

        ActionItem that = (ActionItem) object;

        // The primitives and the enum are compared with != first. The string and nested-object
        // checks after them are null-safe and treat two nulls as equal.
        if (isViewed != that.isViewed) return false;
        if (actionDate != that.actionDate) return false;
        if (actionID != null ? !actionID.equals(that.actionID) : that.actionID != null)
            return false;
        if (actionType != that.actionType) return false;
        if (actionDescription != null ? !actionDescription.equals(that.actionDescription) : that.actionDescription != null)
            return false;
        // The nested user and post are compared through their own equals, so equality here is only
        // as deep as those classes define it.
        if (actionUser != null ? !actionUser.equals(that.actionUser) : that.actionUser != null)
            return false;
        return actionPost != null ? actionPost.equals(that.actionPost) : that.actionPost == null;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, multiplying the running result by 31 before adding
        // each part, so records that are equal get equal hash codes. A null field contributes 0.
        int result = actionID != null ? actionID.hashCode() : 0;
        result = 31 * result + (isViewed ? 1 : 0);
        result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
        result = 31 * result + (actionDescription != null ? actionDescription.hashCode() : 0);
        // Folds the 64-bit date into 32 bits by XOR-ing its high and low halves. For actionDate 1L
        // << 32 the halves are 1 and 0, giving 1.
        result = 31 * result + (int) (actionDate ^ (actionDate >>> 32));
        result = 31 * result + (actionUser != null ? actionUser.hashCode() : 0);
        result = 31 * result + (actionPost != null ? actionPost.hashCode() : 0);
        return result;
    }

}
