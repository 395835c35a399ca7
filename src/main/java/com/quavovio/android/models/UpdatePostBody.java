/*
 * Request body for editing a post: its id, description, whether comments are allowed and a list of
 * tag groups, written to JSON under the keys in the Gson annotations.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.gallery.model.TagGroupModel;

import java.util.ArrayList;

public class UpdatePostBody {

    @Expose
    @SerializedName("postId")
    private String postID;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Sent under the key isCommentable and false until set.
     */
    @Expose
    @SerializedName("isCommentable")
    private boolean commentable;

    /**
     * Has no initializer, so it is null until setTagList is called; the setter stores the given
     * list itself, so later changes to that list show up in this body.
     */
    @Expose
    @SerializedName("labels")
    private ArrayList<TagGroupModel> tagList;

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postId) {
        this.postID = postId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCommentable() {
        return commentable;
    }

    public void setCommentable(boolean commentable) {
        this.commentable = commentable;
    }

    public ArrayList<TagGroupModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<TagGroupModel> tags) {
        this.tagList = tags;
    }
}
