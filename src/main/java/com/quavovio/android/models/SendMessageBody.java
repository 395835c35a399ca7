/*
 * Request body for sending a chat message, written to JSON under the keys in its Gson annotations.
 * It starts as a text message with an empty chat id and description, and resourceId, postId and
 * screenshot all begin null. The screenshot is built from a plain resource id through
 * setScreenshot, not passed in as a ready object.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.PostContentType;

public class SendMessageBody {

    @Expose
    @SerializedName("chatId")
    private String chatID = "";

    @Expose
    @SerializedName("contentType")
    private PostContentType contentType = PostContentType.TEXT;

    @Expose
    @SerializedName("description")
    private String description = "";

    @Expose
    @SerializedName("resourceId")
    private String resourceID = null;

    @Expose
    @SerializedName("postId")
    private String postID = null;

    @Expose
    @SerializedName("screenshot")
    private ScreenshotBody screenshot = null;

    /**
     * Has no initializer, so it stays 0 until setDuration is called.
     */
    @Expose
    @SerializedName("duration")
    private long duration;

    public SendMessageBody() {

    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatId) {
        this.chatID = chatId;
    }

    public PostContentType getContentType() {
        return contentType;
    }

    public void setContentType(PostContentType contentType) {
        this.contentType = contentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceId) {
        this.resourceID = resourceId;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postId) {
        this.postID = postId;
    }

    public ScreenshotBody getScreenshot() {
        return screenshot;
    }

    /**
     * Each call replaces the screenshot with a new wrapper around the given id; a null id still
     * yields a non-null ScreenshotBody.
     */
    public void setScreenshot(String resourceId) {
        this.screenshot = new ScreenshotBody(resourceId);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
