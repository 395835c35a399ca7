/*
 * Holds one mark's data in three forms: Gson fields for the server's JSON, Java serialization, and
 * a Parcel format written by hand. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order. A presence byte decides whether the nested tag follows, so a
 * null tag comes back as null after a round trip.
 */
package com.quavovio.android.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user marked on a picture: the point as fractions of the picture's width and height (0.5, 0.5
 * is the centre) and the user's tag, which is absent when the user has no login.
 */
public class TagGroupModel implements Parcelable, Serializable {

    /**
     * Name and direction of the marked user. It is not Parcelable, so the outer class writes its
     * two fields into the Parcel directly. It must stay Serializable for the outer class to
     * serialize.
     */
    public static class Tag implements Serializable {
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("direction")
        private int direction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }

    @Expose
    @SerializedName("userId")
    private String userID;

    @Expose
    @SerializedName("x")
    private float percentX;

    @Expose
    @SerializedName("y")
    private float percentY;

    @Expose
    @SerializedName("user")
    private Tag user;

    public TagGroupModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, x, y, the presence byte, then the tag's
     * name and direction only when that byte is nonzero. A change to one side must be made to the
     * other.
     */
    protected TagGroupModel(Parcel in) {
        userID = in.readString();
        percentX = in.readFloat();
        percentY = in.readFloat();
        if (in.readByte() != 0) {
            user = new Tag();
            user.setName(in.readString());
            user.setDirection(in.readInt());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeFloat(percentX);
        dest.writeFloat(percentY);
        // Presence flag: 1 when a tag follows and 0 when it is null. For example, a model with no
        // user writes id, x, y, 0 and nothing more.
        dest.writeByte((byte) (user != null ? 1 : 0));
        if (user != null) {
            dest.writeString(user.getName());
            dest.writeInt(user.getDirection());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single models and arrays of them through the protected
     * constructor.
     */
    public static final Creator<TagGroupModel> CREATOR = new Creator<TagGroupModel>() {
        @Override
        public TagGroupModel createFromParcel(Parcel in) {
            return new TagGroupModel(in);
        }

        @Override
        public TagGroupModel[] newArray(int size) {
            return new TagGroupModel[size];
        }
    };

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    public Tag getUser() {
        return user;
    }

    public void setUser(Tag user) {
        this.user = user;
    }
}
