/*
 * Describes an avatar resource: its ID, content type and URL, plus an optional group of four
 * request header values. parseAvatar fills the instance from a JSONObject and sets hasHeaders only
 * when a nested headers object is present. putAvatarHeaders later copies those values into a
 * caller's map, but only while that flag is true. Instances also pass between Android components
 * as a Parcelable, whose constructor must read fields in the same order writeToParcel writes them.
 * getUrl returns the stored URL with one host name rewritten.
 */
package com.quavovio.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.utils.Logger;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class AvatarItem
        implements Serializable, Parcelable {

    /**
     * Creator that Android uses to rebuild instances through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<AvatarItem> CREATOR = new Parcelable.Creator<AvatarItem>() {
        @Override
        public AvatarItem createFromParcel(Parcel in) {
            return new AvatarItem(in);
        }

        @Override
        public AvatarItem[] newArray(int size) {
            return new AvatarItem[size];
        }
    };

    @Expose
    @SerializedName("resourceId")
    private  String resourceID = "";

    @Expose
    @SerializedName("contentType")
    private  String type = "";

    @Expose
    @SerializedName("url")
    private  String url = "";

    /**
     * True only after a parseAvatar call that found a headers object, or after
     * setHasHeaders(true). putAvatarHeaders checks this flag.
     */
    private boolean hasHeaders = false;

    private String AmzSHA256 = "";
    private String AmzAuthorization = "";
    private String AmzDate = "";
    private String AmzHost = "";

    /**
     * Protected, so code outside this package or a subclass cannot create an empty instance with
     * new.
     */
    protected AvatarItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. The flag comes back from a single byte, where any non-zero value means
     * true.
     */
    protected AvatarItem(Parcel in) {
        resourceID = in.readString();
        type = in.readString();
        url = in.readString();
        hasHeaders = in.readByte() != 0;
        AmzSHA256 = in.readString();
        AmzAuthorization = in.readString();
        AmzDate = in.readString();
        AmzHost = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceID);
        dest.writeString(type);
        dest.writeString(url);
        // The flag is written as byte 1 or 0 to match the readByte check in the Parcel
        // constructor.
        dest.writeByte(hasHeaders ? (byte) 1 : (byte) 0);
        dest.writeString(AmzSHA256);
        dest.writeString(AmzAuthorization);
        dest.writeString(AmzDate);
        dest.writeString(AmzHost);
    }

    /**
     * Parse Avatar from {@link JSONObject}.
     *
     * @param jsonObject the JSON object
     *
     * @return if {@link JSONObject} isn't null returns true
     *
     * @see JSONObject
     */
    public boolean parseAvatar(JSONObject jsonObject) {
        if (jsonObject == null)
            return false;

        // isNull is true both for a missing key and for an explicit JSON null. In either case an
        // empty string is stored instead of the value.
        this.resourceID = jsonObject.isNull("resourceId") ? "" : jsonObject.optString("resourceId");
        this.type = jsonObject.isNull("contentType") ? "" : jsonObject.optString("contentType");
        this.url = jsonObject.isNull("url") ? "" : jsonObject.optString("url");

        // optJSONObject yields null when the key is absent or its value is not an object, and that
        // null selects the no-headers branch.
        JSONObject headersObject = jsonObject.optJSONObject("headers");

        // When there is no headers object, the else branch clears only the flag. The four header
        // strings keep any earlier values, and putAvatarHeaders ignores them while the flag is
        // false.
        if (headersObject != null) {
            this.hasHeaders = true;
            // These lookups use optString without an isNull check, so a header key that is absent
            // stores an empty string.
            this.AmzSHA256 = headersObject.optString("x-amz-content-sha256");
            this.AmzAuthorization = headersObject.optString("Authorization");
            this.AmzDate = headersObject.optString("x-amz-date");
            this.AmzHost = headersObject.optString("Host");
        } else this.hasHeaders = false;

        return true;
    }

    /**
     * @return The resourceID
     */
    public String getResourceID() {
        return resourceID;
    }

    /**
     * @param resourceID The resourceID
     */
    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        // Every call replaces each occurrence of one fixed host name with another and logs the
        // result through Logger. The field itself is unchanged, so equals and hashCode still see
        // the original URL.
        String url = this.url.replace("hb.bizmrg.com", "img.photos.example");
        Logger.d("AvatarItem", url);
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHasHeaders() {
        return hasHeaders;
    }

    public void setHasHeaders(boolean hasHeaders) {
        this.hasHeaders = hasHeaders;
    }

    public String getAmzSHA256() {
        return AmzSHA256;
    }

    public void setAmzSHA256(String amzSHA256) {
        AmzSHA256 = amzSHA256;
    }

    public String getAmzAuthorization() {
        return AmzAuthorization;
    }

    public void setAmzAuthorization(String amzAuthorization) {
        AmzAuthorization = amzAuthorization;
    }

    public String getAmzDate() {
        return AmzDate;
    }

    public void setAmzDate(String amzDate) {
        AmzDate = amzDate;
    }

    public String getAmzHost() {
        return AmzHost;
    }

    public void setAmzHost(String amzHost) {
        AmzHost = amzHost;
    }

    /**
     * Put headers to given {@link Map<String, String>} if
     * {@link AvatarItem} has headers
     *
     * @param headersMap given Map<String, String>
     *
     * @return if has headers returns true
     */
    public boolean putAvatarHeaders(Map<String, String> headersMap) {
        // Returns false without touching the map when the map is null or no headers were parsed,
        // so a caller can add the headers and check the outcome in one call.
        if (headersMap == null)
            return false;

        if (!this.isHasHeaders())
            return false;

        // Map.put replaces any existing entries under these four keys.
        headersMap.put("x-amz-content-sha256", this.getAmzSHA256());
        headersMap.put("x-amz-date", this.getAmzDate());
        headersMap.put("Host", this.getAmzHost());
        headersMap.put("Authorization", this.getAmzAuthorization());

        return true;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof AvatarItem)) return false;

        AvatarItem that = (AvatarItem) object;

        // Compares every stored field, including the header strings, so two avatars with the same
        // URL but different header values are not equal.
        if (hasHeaders != that.hasHeaders) return false;
        if (resourceID != null ? !resourceID.equals(that.resourceID) : that.resourceID != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (AmzSHA256 != null ? !AmzSHA256.equals(that.AmzSHA256) : that.AmzSHA256 != null)
            return false;
        if (AmzAuthorization != null ? !AmzAuthorization.equals(that.AmzAuthorization) : that.AmzAuthorization != null)
            return false;
        if (AmzDate != null ? !AmzDate.equals(that.AmzDate) : that.AmzDate != null) return false;
        return AmzHost != null ? AmzHost.equals(that.AmzHost) : that.AmzHost == null;
    }

    @Override
    public int hashCode() {
        // Combines the same eight fields as equals by multiplying by 31 at each step; null strings
        // contribute 0.
        int result = resourceID != null ? resourceID.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (hasHeaders ? 1 : 0);
        result = 31 * result + (AmzSHA256 != null ? AmzSHA256.hashCode() : 0);
        result = 31 * result + (AmzAuthorization != null ? AmzAuthorization.hashCode() : 0);
        result = 31 * result + (AmzDate != null ? AmzDate.hashCode() : 0);
        result = 31 * result + (AmzHost != null ? AmzHost.hashCode() : 0);
        return result;
    }

}
