/*
 * Carries one pending upload through the post queue: the source Uri, optional raw bytes,
 * description, comment flag, location, tags, queue status, content and action types, and for each
 * of three media parts (main content, screenshot, thumbnail) a size, hash, dimensions and
 * AmazonResponse. It can be passed between Android components as a Parcelable: writeToParcel emits
 * the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so any new field must go in the same position in both. The three enums
 * travel as strings and are rebuilt with their own fromString methods. Apart from the parcel pair,
 * the members are plain accessors with no checks.
 */
package com.quavovio.android.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.models.enums.PostQueueStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class PostQueueModel implements Serializable, Parcelable {

    /**
     * Parcelled as a single byte, 1 for true and 0 for false, and read back as true for any
     * nonzero byte.
     */
    private boolean      deleteSource            = false;
    private String       errorMessage            = "";
    private Uri          sourceFile              = null;
    /**
     * These raw byte arrays stay null until set and are copied whole into the parcel, so their
     * length adds directly to the parcel's size; null survives the round trip as null.
     */
    private byte[]       fileData                = null;
    private byte[]       screenshotData          = null;
    private byte[]       thumbnailData           = null;

    /**
     * Defaults to a commentable post with an empty description.
     */
    private String       description             = "";
    private boolean      commentable             = true;

    /**
     * status, contentType and actionType are parcelled through toString, so each must be non-null
     * whenever writeToParcel runs.
     */
    private PostQueueStatus status               = PostQueueStatus.IDLE;
    private PostContentType contentType          = PostContentType.PICTURE;
    private PostActionType  actionType           = PostActionType.LIKE;
    /**
     * Starts as null; a null location is written and read back as null through writeParcelable and
     * readParcelable.
     */
    private Location        location             = null;

    /**
     * Content, screenshot and thumbnail each keep the same four values: a byte size, a hash
     * string, MediaSize dimensions and an AmazonResponse.
     */
    private long                contentSize      = 0l;
    private String              contentHash      = "";
    /**
     * The dimensions and response fields have no initializer and stay null until set, which the
     * parcel round trip also preserves.
     */
    private MediaSize           contentDimensions;
    private AmazonResponse      contentResponse;

    /**
     * Starts as null; writeTypedList and createTypedArrayList carry a null list through the parcel
     * as null.
     */
    private ArrayList<TagGroupModel> tagsList;

    private long                screenshotSize   = 0l;
    private String              screenshotHash   = "";
    private MediaSize           screenshotDimensions;
    private AmazonResponse      screenshotResponse;

    private long                thumbnailSize    = 0l;
    private String              thumbnailHash    = "";
    private MediaSize           thumbnailDimensions;
    private AmazonResponse      thumbnailResponse;

    public PostQueueModel() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel values carry no names,
     * so any swap or gap shifts every later read onto the wrong data.
     */
    protected PostQueueModel(Parcel in) {
        deleteSource         = in.readByte() != 0;
        errorMessage         = in.readString();
        // Each readParcelable gets the class loader of the type it expects so the stored class can
        // be found when the object is rebuilt.
        sourceFile           = in.readParcelable(Uri.class.getClassLoader());
        fileData             = in.createByteArray();
        screenshotData       = in.createByteArray();
        thumbnailData        = in.createByteArray();
        description          = in.readString();
        commentable          = in.readByte() != 0;
        contentResponse      = in.readParcelable(AmazonResponse.class.getClassLoader());
        contentSize          = in.readLong();
        contentDimensions    = in.readParcelable(MediaSize.class.getClassLoader());
        contentHash          = in.readString();
        // A typed list is written without per-element class names, so reading it needs
        // TagGroupModel.CREATOR to build each element.
        tagsList             = in.createTypedArrayList(TagGroupModel.CREATOR);
        screenshotResponse   = in.readParcelable(AmazonResponse.class.getClassLoader());
        screenshotSize       = in.readLong();
        screenshotDimensions = in.readParcelable(MediaSize.class.getClassLoader());
        screenshotHash       = in.readString();
        thumbnailResponse    = in.readParcelable(AmazonResponse.class.getClassLoader());
        thumbnailSize        = in.readLong();
        thumbnailDimensions  = in.readParcelable(MediaSize.class.getClassLoader());
        thumbnailHash        = in.readString();
        location             = in.readParcelable(Location.class.getClassLoader());
        // Round-trips only if each fromString accepts the exact text that the matching toString
        // produced in writeToParcel.
        status               = PostQueueStatus.fromString(in.readString());
        contentType          = PostContentType.fromString(in.readString());
        actionType           = PostActionType.fromString(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (deleteSource ? 1 : 0));
        dest.writeString(errorMessage);
        dest.writeParcelable(sourceFile, flags);
        dest.writeByteArray(fileData);
        dest.writeByteArray(screenshotData);
        dest.writeByteArray(thumbnailData);
        dest.writeString(description);
        dest.writeByte((byte) (commentable ? 1 : 0));
        dest.writeParcelable(contentResponse, flags);
        dest.writeLong(contentSize);
        dest.writeParcelable(contentDimensions, flags);
        dest.writeString(contentHash);
        // Writes each TagGroupModel through its own writeToParcel, matching the
        // createTypedArrayList call on the reading side.
        dest.writeTypedList(tagsList);
        dest.writeParcelable(screenshotResponse, flags);
        dest.writeLong(screenshotSize);
        dest.writeParcelable(screenshotDimensions, flags);
        dest.writeString(screenshotHash);
        dest.writeParcelable(thumbnailResponse, flags);
        dest.writeLong(thumbnailSize);
        dest.writeParcelable(thumbnailDimensions, flags);
        dest.writeString(thumbnailHash);
        dest.writeParcelable(location, flags);
        dest.writeString(status.toString());
        dest.writeString(contentType.toString());
        dest.writeString(actionType.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a PostQueueModel from a Parcel;
     * createFromParcel hands off to the Parcel constructor.
     */
    public static final Creator<PostQueueModel> CREATOR = new Creator<PostQueueModel>() {
        @Override
        public PostQueueModel createFromParcel(Parcel in) {
            return new PostQueueModel(in);
        }

        @Override
        public PostQueueModel[] newArray(int size) {
            // Used when a whole array of models is unparcelled; it returns an array of nulls for
            // the caller to fill.
            return new PostQueueModel[size];
        }
    };

    public Uri getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(Uri sourceFile) {
        this.sourceFile = sourceFile;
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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public PostQueueStatus getStatus() {
        return status;
    }

    public void setStatus(PostQueueStatus status) {
        this.status = status;
    }

    public AmazonResponse getContentResponse() {
        return contentResponse;
    }

    public void setContentResponse(AmazonResponse contentResponse) {
        this.contentResponse = contentResponse;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public MediaSize getContentDimensions() {
        return contentDimensions;
    }

    public void setContentDimensions(MediaSize contentDimensions) {
        this.contentDimensions = contentDimensions;
    }

    public String getContentHash() {
        return contentHash;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public ArrayList<TagGroupModel> getTagsList() {
        return tagsList;
    }

    public void setTagsList(ArrayList<TagGroupModel> tagsList) {
        this.tagsList = tagsList;
    }

    public AmazonResponse getScreenshotResponse() {
        return screenshotResponse;
    }

    public void setScreenshotResponse(AmazonResponse screenshotResponse) {
        this.screenshotResponse = screenshotResponse;
    }

    public String getScreenshotHash() {
        return screenshotHash;
    }

    public void setScreenshotHash(String screenshotHash) {
        this.screenshotHash = screenshotHash;
    }

    public PostContentType getContentType() {
        return contentType;
    }

    public void setContentType(PostContentType contentType) {
        this.contentType = contentType;
    }

    public PostActionType getActionType() {
        return actionType;
    }

    public void setActionType(PostActionType actionType) {
        this.actionType = actionType;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Reports the deleteSource flag that setDeleteSource stores.
     */
    public boolean isDeleteSourceVideo() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    /**
     * Returns the array itself, not a copy, so changing its bytes alters what this model later
     * parcels.
     */
    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public byte[] getScreenshotData() {
        return screenshotData;
    }

    public void setScreenshotData(byte[] screenshotData) {
        this.screenshotData = screenshotData;
    }

    public long getScreenshotSize() {
        return screenshotSize;
    }

    public void setScreenshotSize(long screenshotSize) {
        this.screenshotSize = screenshotSize;
    }

    public MediaSize getScreenshotDimensions() {
        return screenshotDimensions;
    }

    public void setScreenshotDimensions(MediaSize screenshotDimensions) {
        this.screenshotDimensions = screenshotDimensions;
    }

    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public AmazonResponse getThumbnailResponse() {
        return thumbnailResponse;
    }

    public void setThumbnailResponse(AmazonResponse thumbnailResponse) {
        this.thumbnailResponse = thumbnailResponse;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(long thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public MediaSize getThumbnailDimensions() {
        return thumbnailDimensions;
    }

    public void setThumbnailDimensions(MediaSize thumbnailDimensions) {
        this.thumbnailDimensions = thumbnailDimensions;
    }

    public String getThumbnailHash() {
        return thumbnailHash;
    }

    public void setThumbnailHash(String thumbnailHash) {
        this.thumbnailHash = thumbnailHash;
    }


}
