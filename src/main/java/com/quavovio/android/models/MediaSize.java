/*
 * Holds a pixel width and height that can travel three ways: Gson writes the two exposed fields as
 * "width" and "height", Java serialisation covers the whole object, and Parcelable writes the two
 * ints through CREATOR. setSize assigns both sides at once with no check, so zero or negative
 * values are kept as given.
 */
package com.quavovio.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Width and height of a picture or video frame, in pixels; 0 x 0 until known.
 */
public class MediaSize implements Serializable, Parcelable {

    @Expose
    @SerializedName("width")
    private int width = 0;

    @Expose
    @SerializedName("height")
    private int height = 0;

    public MediaSize() {
    }

    public MediaSize(int width, int height) {
        setSize(width, height);
    }

    /**
     * Reads width then height, the same order writeToParcel writes them; changing one order
     * without the other swaps the two sides.
     */
    protected MediaSize(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaSize> CREATOR = new Creator<MediaSize>() {
        @Override
        public MediaSize createFromParcel(Parcel in) {
            return new MediaSize(in);
        }

        @Override
        public MediaSize[] newArray(int size) {
            return new MediaSize[size];
        }
    };

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Height divided by width, as ContentItem computes it; 0 when either side is not positive.
     */
    public float getFrameRatio() {
        // Example: 1080 wide and 1920 high gives 1920 / 1080 = 1.7777778, while a width of 0
        // returns 0 instead of dividing by zero.
        if (width > 0 && height > 0)
            return (float) height / (float) width;
        return 0F;
    }
}
