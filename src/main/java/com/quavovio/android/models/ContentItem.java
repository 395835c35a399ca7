/*
 * Holds one piece of post or chat media, such as its identifier, type, address, description,
 * dimensions, size, duration, hash and labels, and may nest further ContentItem instances for a
 * screenshot and a thumbnail. Fields marked with @Expose and @SerializedName map to the JSON keys
 * shown, so Gson can read and write the object. Serializable lets the object, including its nested
 * items, be passed as one unit. A second constructor copies a ChatContentRealm record and recurses
 * for the nested media. Equality and hashing also walk into the nested items.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.realm.ChatContentRealm;
import com.quavovio.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ContentItem implements Serializable {

	@Expose
	@SerializedName("resourceId")
	private String contentResourceID = "";

	@Expose
	@SerializedName("contentType")
	private PostContentType contentType = PostContentType.UNKNOWN;

	@Expose
	@SerializedName("url")
	private String contentURL = "";

	@Expose
	@SerializedName("description")
	private String contentDescription = "";

	@Expose
	@SerializedName("width")
	private int contentWidth = 0;

	@Expose
	@SerializedName("height")
	private int contentHeight = 0;

	@Expose
	@SerializedName("size")
	private long contentSize = 0;

	@Expose
	@SerializedName("duration")
	private long duration = 0;

	@Expose
	@SerializedName("hash")
	private String contentHash = "";

	/**
	 * Labels for the content.
	 */
	@Expose
	@SerializedName("labels")
	private ArrayList<TagGroupModel> contentLabels = new ArrayList<>();

	/**
	 * This is a full nested item with its own address and size. It stays null when there is no
	 * screenshot.
	 */
	@Expose
	@SerializedName("screenshot")
	private ContentItem postScreenshot = null;

	@Expose
	@SerializedName("thumbnail")
	private ContentItem postThumbnail = null;

	public ContentItem(){

	}

	/**
	 * Copies identity, type, address, description, size and duration from the realm record. Size
	 * in bytes, hash and labels are not copied, so they keep their defaults of 0, "" and an empty
	 * list. A null record yields an all-default item.
	 */
	public ContentItem(ChatContentRealm chatContentRealm){
		if(chatContentRealm == null)
			return;

		contentResourceID = chatContentRealm.getResourceID();
		contentType = chatContentRealm.getContentType();
		contentURL = chatContentRealm.getUrl();
		contentDescription = chatContentRealm.getDescription();
		contentWidth = chatContentRealm.getWidth();
		contentHeight = chatContentRealm.getHeight();
		duration = chatContentRealm.getDuration();

		// Without these checks the nested field would still be set, because the recursive call
		// with null returns an empty item instead of leaving the field null.
		if(chatContentRealm.getScreenshot() != null)
			postScreenshot = new ContentItem(chatContentRealm.getScreenshot());

		if(chatContentRealm.getThumbnail() != null)
			postThumbnail = new ContentItem(chatContentRealm.getThumbnail());
	}

	public String getContentResourceID() {
		return contentResourceID;
	}

	public void setContentResourceID(String contentResourceID) {
		this.contentResourceID = contentResourceID;
	}

	public PostContentType getContentType() {
		return contentType;
	}

	public void setContentType(PostContentType contentType) {
		this.contentType = contentType;
	}

	/**
	 * Rewrites one fixed host name inside the stored address to another and logs the result on
	 * every call. The stored field itself is left unchanged.
	 */
	public String getContentUrl() {
		if (contentURL == null)
			return null;

		// Replace CDN
		String url = contentURL.replace("hb.bizmrg.com", "cdn.example");

		// DEBUG
		Logger.d("ContentItem", url);

		return url;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public void setContentDescription(String contentDescription) {
		this.contentDescription = contentDescription;
	}

	public ArrayList<TagGroupModel> getContentLabels() {
		return contentLabels;
	}

	public void setContentLabels(ArrayList<TagGroupModel> contentLabels) {
		this.contentLabels = contentLabels;
	}

	public ContentItem getPostScreenshot() {
		return postScreenshot;
	}

	public void setPostScreenshot(ContentItem postScreenshot) {
		this.postScreenshot = postScreenshot;
	}

	public long getContentSize() {
		return contentSize;
	}

	public void setContentSize(long contentSize) {
		this.contentSize = contentSize;
	}

	public void setContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
	}

	public int getContentWidth() {
		return contentWidth;
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Gives height divided by width. For example, width 1080 and height 1920 give 1920/1080 ≈
	 * 1.778. If either side is zero or negative, the result is 0 instead of a division by zero or
	 * a negative ratio.
	 */
	public float getFrameRatio() {
		if (contentWidth > 0 && contentHeight > 0)
			return (float) contentHeight/(float) contentWidth;
		return 0F;
	}

	public ContentItem getPostThumbnail() {
		return postThumbnail;
	}

	public void setPostThumbnail(ContentItem postThumbnail) {
		this.postThumbnail = postThumbnail;
	}

	/**
	 * Compares every serialized field except duration, and recurses into the screenshot and
	 * thumbnail. Each reference field is null-checked on both sides.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ContentItem)) return false;

		ContentItem that = (ContentItem) o;

		if (contentWidth != that.contentWidth) return false;
		if (contentHeight != that.contentHeight) return false;
		if (contentSize != that.contentSize) return false;
		if (contentResourceID != null ? !contentResourceID.equals(that.contentResourceID) : that.contentResourceID != null)
			return false;
		if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
		if (contentURL != null ? !contentURL.equals(that.contentURL) : that.contentURL != null) return false;
		if (contentDescription != null ? !contentDescription.equals(that.contentDescription) : that.contentDescription != null)
			return false;
		if (contentHash != null ? !contentHash.equals(that.contentHash) : that.contentHash != null)
			return false;
		if (contentLabels != null ? !contentLabels.equals(that.contentLabels) : that.contentLabels != null)
			return false;
		if (postScreenshot != null ? !postScreenshot.equals(that.postScreenshot) : that.postScreenshot != null)
			return false;
		return postThumbnail != null ? postThumbnail.equals(that.postThumbnail) : that.postThumbnail == null;
	}

	@Override
	public int hashCode() {
		// duration is left out here as in equals, so the two stay consistent. Each step multiplies
		// by 31 before adding the next field.
		int result = contentResourceID != null ? contentResourceID.hashCode() : 0;
		result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
		result = 31 * result + (contentURL != null ? contentURL.hashCode() : 0);
		result = 31 * result + (contentDescription != null ? contentDescription.hashCode() : 0);
		result = 31 * result + contentWidth;
		result = 31 * result + contentHeight;
		// Folds the 64-bit size into 32 bits by XOR-ing its high and low halves.
		result = 31 * result + (int) (contentSize ^ (contentSize >>> 32));
		result = 31 * result + (contentHash != null ? contentHash.hashCode() : 0);
		result = 31 * result + (contentLabels != null ? contentLabels.hashCode() : 0);
		result = 31 * result + (postScreenshot != null ? postScreenshot.hashCode() : 0);
		result = 31 * result + (postThumbnail != null ? postThumbnail.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ContentItem{" +
				"contentResourceID='" + contentResourceID + '\'' +
				", contentType=" + contentType +
				", contentURL='" + contentURL + '\'' +
				", contentDescription='" + contentDescription + '\'' +
				", contentWidth=" + contentWidth +
				", contentHeight=" + contentHeight +
				", contentSize=" + contentSize +
				", contentHash='" + contentHash + '\'' +
				", contentLabels=" + contentLabels +
				", postScreenshot=" + postScreenshot +
				", postThumbnail=" + postThumbnail +
				'}';
	}

	/**
	 * Takes a map of content headers.
	 *
	 * @param headersMap map of headers
	 * @return always false
	 */
	public boolean putContentHeaders(Map<String, String> headersMap){
		if (headersMap == null)
			return false;
		return false;
	}
}
