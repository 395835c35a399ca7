/*
 * Value type for a post's place, exchanged as JSON through Gson, by Java serialization and through
 * Parcel. Its three strings default to empty. equals and hashCode use the same fields, so equal
 * places hash equally. The Parcel format writes and reads them in one fixed order.
 */
package com.quavovio.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Place attached to a post: coordinates and a name, empty by default.
 */
public class Location implements Serializable, Parcelable {

    @Expose
    @SerializedName("latitude")
    private String latitude = "";

    @Expose
    @SerializedName("longitude")
    private String longitude = "";

    @Expose
    @SerializedName("name")
    private String name = "";

    public Location() {
    }

    /**
     * Reads latitude, longitude and name in writeToParcel's order; changing either side alone
     * shifts every field.
     */
    protected Location(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;

        Location other = (Location) o;

        // Each field is compared null-safely, so two nulls count as equal and a null never equals
        // an empty string.
        if (latitude != null ? !latitude.equals(other.latitude) : other.latitude != null) return false;
        if (longitude != null ? !longitude.equals(other.longitude) : other.longitude != null) return false;
        return name != null ? name.equals(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiply-by-31 step, a null
        // counting as 0, so equal locations always get equal hashes.
        int result = latitude != null ? latitude.hashCode() : 0;
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
