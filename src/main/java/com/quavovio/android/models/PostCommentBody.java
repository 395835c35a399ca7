/*
 * Gson request body for RestApiV3.addPostComment, written as {"postId": ..., "description": ...};
 * both values are set only through the constructor.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * New comment on a post.
 */
public class PostCommentBody {

    @Expose
    @SerializedName("postId")
    private String postID;

    @Expose
    @SerializedName("description")
    private String description;

    public PostCommentBody(String postID, String description) {
        this.postID = postID;
        this.description = description;
    }
}
