package com.quavovio.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Server response holding a date, host, authorization, resource ID and endpoint URL, plus an
 * optional raw payload kept only in memory.
 */
public class AmazonResponse implements Serializable, Parcelable {

    public static final Creator<AmazonResponse> CREATOR = new Creator<AmazonResponse>() {
        @Override
        public AmazonResponse createFromParcel(Parcel in) {
            return new AmazonResponse(in);
        }

        @Override
        public AmazonResponse[] newArray(int size) {
            return new AmazonResponse[size];
        }
    };


    @Expose
    @SerializedName("x-amz-date")
    private String amzDate;

    @Expose
    @SerializedName("Host")
    private String amzHost;

    @Expose
    @SerializedName("authorization")
    private String amzAuth;

    @Expose
    @SerializedName("resourceId")
    private String amzResID;

    @Expose
    @SerializedName("endpointUrl")
    private String amzUrl;

    /**
     * Transient, so Java serialization skips it. It is also not written to the Parcel, so copies
     * made either way come back with null content.
     */
    private transient byte[] content;


    public AmazonResponse() {
    }

    /**
     * Reads in the exact order writeToParcel writes; change both methods together.
     */
    protected AmazonResponse(Parcel in) {
        amzDate = in.readString();
        amzHost = in.readString();
        amzAuth = in.readString();
        amzResID = in.readString();
        amzUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amzDate);
        dest.writeString(amzHost);
        dest.writeString(amzAuth);
        dest.writeString(amzResID);
        dest.writeString(amzUrl);
    }

    /**
     * @return Amazon response date
     */
    public String getAmzDate() {
        return amzDate;
    }

    /**
     * @param amzDate Amazon response date to set
     */
    public void setAmzDate(String amzDate) {
        this.amzDate = amzDate;
    }

    /**
     * @return Amazon response host
     */
    public String getAmzHost() {
        return amzHost;
    }

    /**
     * @param amzHost Amazon response host to set
     */
    public void setAmzHost(String amzHost) {
        this.amzHost = amzHost;
    }

    /**
     * @return Amazon response authorization string
     */
    public String getAmzAuth() {
        return amzAuth;
    }

    /**
     * @param amzAuth Amazon response authorization to set
     */
    public void setAmzAuth(String amzAuth) {
        this.amzAuth = amzAuth;
    }

    /**
     * @return Amazon response resource ID
     */
    public String getAmzResID() {
        return amzResID;
    }

    /**
     * @param amzResID Amazon response resource ID to set
     */
    public void setAmzResID(String amzResID) {
        this.amzResID = amzResID;
    }

    /**
     * @return Amazon response url
     */
    public String getAmzUrl() {
        return amzUrl;
    }

    /**
     * @param amzUrl Amazon response url to set
     */
    public void setAmzUrl(String amzUrl) {
        this.amzUrl = amzUrl;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void clearContent() {
        this.content = null;
    }

    /**
     * Parse AmazonResponse from {@link JSONObject}.
     *
     * @param jsonObject the JSON object
     *
     * @return if {@link JSONObject} isn't null returns true
     *
     * @see JSONObject
     */
    public boolean parseAmazon(JSONObject jsonObject) {
        // A null object leaves every field untouched and returns false. Parsing never changes
        // content.
        if (jsonObject == null)
            return false;

        // isNull is true both for a missing key and for JSON null, and either gives "", so these
        // fields never hold the text "null" after parsing.
        this.amzAuth = jsonObject.isNull("authorization") ? "" : jsonObject.optString("authorization");
        this.amzDate = jsonObject.isNull("x-amz-date") ? "" : jsonObject.optString("x-amz-date");
        this.amzHost = jsonObject.isNull("Host") ? "" : jsonObject.optString("Host");
        this.amzResID = jsonObject.isNull("resourceId") ? "" : jsonObject.optString("resourceId");
        this.amzUrl = jsonObject.isNull("endpointUrl") ? "" : jsonObject.optString("endpointUrl");

        return true;
    }

}
