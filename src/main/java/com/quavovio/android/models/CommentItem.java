/*
 * Holds one comment: its IDs, text, creation time and author as a nested user. It is filled either
 * by Gson through the annotated keys or by parseComment from a JSONObject. parseComment copies the
 * flat fields first, then passes the nested object to the existing user's own parser and returns
 * that parser's result. compareTo orders comments oldest first, and equals and hashCode cover all
 * five fields.
 */
package com.quavovio.android.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentItem
        implements Serializable, Comparable {

    @Expose
    @SerializedName("commentId")
    private String commentID = "";
    @Expose
    @SerializedName("postId")
    private String postID = "";
    @Expose
    @SerializedName("description")
    private String commentText = "";
    @Expose
    @SerializedName("createDate")
    private long commentDate = 0;
    /**
     * Starts as a new UserItem because parseComment parses into this existing object instead of
     * creating one. Setting it to null makes parseComment throw.
     */
    @Expose
    @SerializedName("user")
    private UserItem commentUser = new UserItem();

    /**
     * @return The commentID
     */
    public String getCommentID() {
        return commentID;
    }

    /**
     * @param commentID The commentID
     */
    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    /**
     * @return The postID
     */
    public String getPostID() {
        return postID;
    }

    /**
     * @param postID The postID
     */
    public void setPostID(String postID) {
        this.postID = postID;
    }

    /**
     * @return The commentText
     */
    public String getCommentText() {
        return commentText;
    }

    /**
     * @param commentText The commentText
     */
    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    /**
     * @return The commentDate
     */
    public long getCommentDate() {
        return commentDate;
    }

    /**
     * @param commentDate The commentDate
     */
    public void setCommentDate(long commentDate) {
        this.commentDate = commentDate;
    }

    /**
     * @return The commentUser
     */
    public UserItem getCommentUser() {
        return commentUser;
    }

    /**
     * @param commentUser The commentUser
     */
    public void setCommentUser(UserItem commentUser) {
        this.commentUser = commentUser;
    }

    /**
     * Parse CommentItem from {@link JSONObject}.
     *
     * @param jsonObject the JSON object
     *
     * @return if {@link JSONObject} isn't null returns the result of parsing the comment user
     *
     * @see JSONObject
     */
    public boolean parseComment(JSONObject jsonObject) {
        // A null argument returns false before any field changes.
        if (jsonObject == null)
            return false;

        // A missing key or an explicit JSON null stores an empty string instead of the value.
        this.commentID = jsonObject.isNull("commentId") ? "" : jsonObject.optString("commentId");
        this.postID = jsonObject.isNull("postId") ? "" : jsonObject.optString("postId");
        // optLong returns 0 when the key is absent, so an undated comment sorts before any comment
        // with a positive date.
        this.commentDate = jsonObject.optLong("createDate");
        this.commentText = jsonObject.isNull("description") ? "" : jsonObject.optString("description");

        // Null when the key is missing or its value is not an object. That null is still passed
        // on, and the outcome then depends on UserItem.parseUser.
        JSONObject userObject = jsonObject.optJSONObject("user");

        // The flat fields are already written at this point, so a false result here still leaves
        // them updated.
        return commentUser.parseUser(userObject);
    }

    @Override
    public int compareTo(@NonNull Object object) {
        CommentItem commentItem = (CommentItem) object;
        // Ascending by date: with this comment at 10 and the other at 20 the result is -1, so this
        // comment comes first.
        return Long.compare(this.getCommentDate(), commentItem.getCommentDate());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CommentItem)) return false;

        CommentItem that = (CommentItem) object;

        // Checks the date first, then the strings null-safely, and finally the nested user through
        // its own equals.
        if (commentDate != that.commentDate) return false;
        if (commentID != null ? !commentID.equals(that.commentID) : that.commentID != null)
            return false;
        if (postID != null ? !postID.equals(that.postID) : that.postID != null) return false;
        if (commentText != null ? !commentText.equals(that.commentText) : that.commentText != null)
            return false;
        return commentUser != null ? commentUser.equals(that.commentUser) : that.commentUser == null;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, multiplying by 31 at each step, so equal comments
        // hash equally.
        int result = commentID != null ? commentID.hashCode() : 0;
        result = 31 * result + (postID != null ? postID.hashCode() : 0);
        result = 31 * result + (commentText != null ? commentText.hashCode() : 0);
        result = 31 * result + (int) (commentDate ^ (commentDate >>> 32));
        result = 31 * result + (commentUser != null ? commentUser.hashCode() : 0);
        return result;
    }
}
