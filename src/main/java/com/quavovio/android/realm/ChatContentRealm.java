/*
 * Realm-stored form of a post's media content, built from a ContentItem and turned back into one
 * with asContent. The content type is kept as the enum's name string, and the screenshot and
 * thumbnail are nested objects of the same class. Realm fills objects through the no-arg
 * constructor, while the ContentItem constructor copies fields and recursively converts the two
 * nested items.
 */
package com.quavovio.android.realm;

import android.net.Uri;

import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.enums.PostContentType;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class ChatContentRealm extends RealmObject {

    /**
     * Realm keeps at most one stored row per resourceID, so contents sharing an id, including the
     * default empty one, map to the same row.
     */
    @PrimaryKey
    private String resourceID;
    /**
     * Holds PostContentType.name(); empty until a type is set.
     */
    private String contentType;
    private String url;
    private String description;
    private int width;
    private int height;
    private long duration;
    private ChatContentRealm screenshot;
    private ChatContentRealm thumbnail;

    /**
     * Not stored by Realm, so a reloaded object always has a null localUri.
     */
    @Ignore
    private transient Uri localUri;

    public ChatContentRealm() {
        // Every string starts empty rather than null, so getters and toString work on a fresh
        // object.
        resourceID = "";
        contentType = "";
        url = "";
        description = "";
        width = 0;
        height = 0;
        duration = 0;
        screenshot = null;
        thumbnail = null;
        localUri = null;
    }

    public ChatContentRealm(ContentItem content) {
        resourceID = "";
        contentType = "";
        url = "";
        description = "";
        width = 0;
        height = 0;
        duration = 0;
        screenshot = null;
        thumbnail = null;
        localUri = null;
        // A null item leaves every field at the defaults set above.
        if (content == null) {
            return;
        }

        resourceID = content.getContentResourceID();
        // Stored through the setter so the enum becomes its name.
        setContentType(content.getContentType());
        url = content.getContentUrl();
        description = content.getContentDescription();
        width = content.getContentWidth();
        height = content.getContentHeight();
        duration = content.getDuration();
        if (content.getPostScreenshot() != null) {
            // Each nested item is converted by this same constructor, so a screenshot that has its
            // own screenshot is copied recursively.
            screenshot = new ChatContentRealm(content.getPostScreenshot());
        }

        if (content.getPostThumbnail() != null) {
            thumbnail = new ChatContentRealm(content.getPostThumbnail());
        }

    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException on the empty default, so a type must be set
     * before this is called.
     */
    public PostContentType getContentType() {
        return PostContentType.valueOf(contentType);
    }

    public void setContentType(PostContentType contentType) {
        this.contentType = contentType.name();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ChatContentRealm getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(ChatContentRealm screenshot) {
        this.screenshot = screenshot;
    }

    public ChatContentRealm getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ChatContentRealm thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Builds a new ContentItem from this object's fields.
     */
    public ContentItem asContent() {
        return new ContentItem(this);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    @Override
    public String toString() {
        return "ChatContentRealm{" +
                "resourceID='" + resourceID + '\'' +
                ", contentType='" + contentType + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", screenshot=" + screenshot +
                ", thumbnail=" + thumbnail +
                ", localUri=" + localUri +
                '}';
    }
}
