/*
 * Holds one post as Gson maps it from JSON: identity, timestamps, text, like and comment counters,
 * flags, location, report status, content list, author and a like action with its date. The JSON
 * keys in @SerializedName differ from the Java field names, so any rename of a key goes through
 * the annotations, not the fields. Each mapped field starts from a non-null default, so a freshly
 * constructed post can be read without null checks, although every setter accepts null. equals and
 * hashCode cover the same fourteen mapped fields and leave out the view-only descriptionExpanded
 * flag, so toggling it never changes a post's identity.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.ReportStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class PostItem implements Serializable {

    /**
     * Defaults to LIKE and is read together with postLikeDate; both take part in equals and
     * hashCode.
     */
    @Expose @SerializedName("actionType")    private PostActionType postActionType       = PostActionType.LIKE;
    /**
     * Stored as a long like createDate and stays 0 until the JSON or a setter supplies a value.
     */
    @Expose @SerializedName("likeDate")      private long postLikeDate                  = 0;

    /**
     * An empty string, not null, is the default, so equals and hashCode take their non-null branch
     * unless a setter stores null.
     */
    @Expose @SerializedName("postId")        private String postID                      = "";
    @Expose @SerializedName("createDate")    private long postTime                      = 0;
    @Expose @SerializedName("description")   private String postDescription             = "";
    @Expose @SerializedName("likeCount")     private int postLikeCount                  = 0;
    @Expose @SerializedName("liked")         private boolean postLiked                  = false;
    /**
     * A fresh Location instead of null lets callers read the location directly; equality here
     * delegates to Location.equals.
     */
    @Expose @SerializedName("location")      private Location postLocation              = new Location();
    @Expose @SerializedName("commentCount")  private int postCommentCount               = 0;
    @Expose @SerializedName("isCommentable") private boolean postCommentable            = false;
    @Expose @SerializedName("ignored")       private boolean postIgnored                = false;

    @Expose @SerializedName("reportStatus")  private ReportStatus postReportStatus      = ReportStatus.NORMAL;
    /**
     * The list is handed out and replaced by reference, so changes made through the getter alter
     * this post and its hashCode.
     */
    @Expose @SerializedName("contents")      private ArrayList<ContentItem> postContents = new ArrayList<ContentItem>();
    /**
     * asProfileItem and asUserItem both go through this field, so asProfileItem throws
     * NullPointerException if a setter stores null here.
     */
    @Expose @SerializedName("user")          private UserItem postUser                  = new UserItem();

    /**
     * transient keeps this flag out of Java serialization and out of Gson's default output, so a
     * deserialized post always starts collapsed.
     */
    private transient boolean descriptionExpanded = false;

    public PostActionType getPostActionType() {
        return postActionType;
    }

    public void setPostActionType(PostActionType postActionType) {
        this.postActionType = postActionType;
    }

    public long getPostLikeDate() {
        return postLikeDate;
    }

    public void setPostLikeDate(long postLikeDate) {
        this.postLikeDate = postLikeDate;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public int getPostLikeCount() {
        return postLikeCount;
    }

    public void setPostLikeCount(int postLikeCount) {
        this.postLikeCount = postLikeCount;
    }

    public boolean isPostLiked() {
        return postLiked;
    }

    public void setPostLiked(boolean postLiked) {
        this.postLiked = postLiked;
    }

    public Location getPostLocation() {
        return postLocation;
    }

    public void setPostLocation(Location postLocation) {
        this.postLocation = postLocation;
    }

    public int getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(int postCommentCount) {
        this.postCommentCount = postCommentCount;
    }

    public boolean isPostCommentable() {
        return postCommentable;
    }

    public void setPostCommentable(boolean postCommentable) {
        this.postCommentable = postCommentable;
    }

    public boolean isPostIgnored() {
        return postIgnored;
    }

    public void setPostIgnored(boolean postIgnored) {
        this.postIgnored = postIgnored;
    }

    public ReportStatus getPostReportStatus() {
        return postReportStatus;
    }

    public void setPostReportStatus(ReportStatus postReportStatus) {
        this.postReportStatus = postReportStatus;
    }

    /**
     * Returns the live list, not a copy; adding or removing items changes equals and hashCode
     * results for this post.
     */
    public ArrayList<ContentItem> getPostContents() {
        return postContents;
    }

    public void setPostContents(ArrayList<ContentItem> postContents) {
        this.postContents = postContents;
    }

    public UserItem getPostUser() {
        return postUser;
    }

    public void setPostUser(UserItem postUser) {
        this.postUser = postUser;
    }

    /**
     * Delegates to the author, so the profile reflects whatever UserItem is stored at call time.
     */
    public ProfileItem asProfileItem() {
        return getPostUser().asProfileItem();
    }

    /**
     * Returns the same UserItem object that getPostUser returns.
     */
    public UserItem asUserItem() { return getPostUser(); }

    public boolean isDescriptionExpanded() {
        return descriptionExpanded;
    }

    public void setDescriptionExpanded(boolean descriptionExpanded) {
        this.descriptionExpanded = descriptionExpanded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a getClass check lets a subclass instance compare equal to a
        // PostItem with the same field values.
        if (!(o instanceof PostItem)) return false;

        PostItem other = (PostItem) o;

        // Primitive fields are compared first because they are cheap and reject most unequal posts
        // before any object comparison runs.
        if (postTime != other.postTime) return false;
        if (postLikeCount != other.postLikeCount) return false;
        if (postLiked != other.postLiked) return false;
        if (postCommentCount != other.postCommentCount) return false;
        if (postCommentable != other.postCommentable) return false;
        if (postIgnored != other.postIgnored) return false;
        if (postLikeDate != other.postLikeDate) return false;

        // Null-safe pattern: two nulls count as equal, and a null on only one side counts as
        // different.
        if (postID != null ? !postID.equals(other.postID) : other.postID != null) return false;
        if (postDescription != null ? !postDescription.equals(other.postDescription) : other.postDescription != null) return false;
        if (postLocation != null ? !postLocation.equals(other.postLocation) : other.postLocation != null) return false;
        // Enum values are singletons, so == is enough and also handles null on either side.
        if (postReportStatus != other.postReportStatus) return false;
        if (postContents != null ? !postContents.equals(other.postContents) : other.postContents != null) return false;
        if (postUser != null ? !postUser.equals(other.postUser) : other.postUser != null) return false;
        if (postActionType != other.postActionType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Builds the hash with the 31-multiplier scheme over the same fields equals checks,
        // keeping equal posts at equal hashes.
        int result = postID != null ? postID.hashCode() : 0;
        // Folds the 64-bit time into 32 bits; for postTime 4294967297 the shift gives 1 and the
        // XOR gives 4294967296, which casts to 0.
        result = 31 * result + (int)(postTime ^ (postTime >>> 32));
        result = 31 * result + (postDescription != null ? postDescription.hashCode() : 0);
        result = 31 * result + postLikeCount;
        // Booleans add 1 or 0, so the order of terms decides where each flag lands in the hash.
        result = 31 * result + (postLiked ? 1 : 0);
        result = 31 * result + (postLocation != null ? postLocation.hashCode() : 0);
        result = 31 * result + postCommentCount;
        result = 31 * result + (postCommentable ? 1 : 0);
        result = 31 * result + (postIgnored ? 1 : 0);
        result = 31 * result + (int)(postLikeDate ^ (postLikeDate >>> 32));
        result = 31 * result + (postReportStatus != null ? postReportStatus.hashCode() : 0);
        result = 31 * result + (postContents != null ? postContents.hashCode() : 0);
        result = 31 * result + (postUser != null ? postUser.hashCode() : 0);
        result = 31 * result + (postActionType != null ? postActionType.hashCode() : 0);
        return result;
    }

}
