/*
 * A user record that is filled from JSON, either by Gson through the annotated fields or by
 * parseUser with org.json, and passed between Android components as a Parcelable. Both public
 * constructors give every String field an empty string, set the status to DEFAULT and create an
 * AvatarItem, so parseUser and the avatar helpers always have an object to call into. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The transient
 * selected and canSubscribe flags are skipped by Gson and Java serialization but do travel in the
 * parcel; after Java deserialization both come back false, since field initializers are not rerun.
 */
package com.quavovio.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.UserStatus;
import com.quavovio.android.utils.Logger;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Item of user
 */
public class UserItem implements Serializable, Parcelable {

    /**
     * User id
     */
    @Expose
    @SerializedName("id")
    private String userID;

    /**
     * User surname
     */
    @Expose
    @SerializedName("surname")
    private String userSurname;

    /**
     * User first name
     */
    @Expose
    @SerializedName("name")
    private String userFirstName;

    /**
     * User login
     */
    @Expose
    @SerializedName("login")
    private String userLogin;

    /**
     * User state
     */
    @Expose
    @SerializedName("userType")
    private UserStatus userStatus = UserStatus.DEFAULT;

    /**
     * User avatar
     */
    @Expose
    @SerializedName("avatar")
    private AvatarItem userAvatar;

    /**
     * User followed status
     */
    @Expose
    @SerializedName("followed")
    private boolean userFollowed = false;

    /**
     * User closed status
     */
    @Expose
    @SerializedName("isClosedAccount")
    private boolean userClosed = false;

    /**
     * User facebook login
     */
    @Expose
    @SerializedName("fblogin")
    private String userFacebookLogin = "";

    /**
     * Selection state, not serialized
     */
    private transient boolean selected = false;

    /**
     * Subscription availability, not serialized
     */
    private transient boolean canSubscribe = true;

    /**
     * Leaves no field null, so a fresh item can be compared, hashed and parcelled without null
     * checks on its strings.
     */
    public UserItem() {
        this.userID = "";
        this.userSurname = "";
        this.userFirstName = "";
        this.userLogin = "";
        this.userStatus = UserStatus.DEFAULT;
        this.userAvatar = new AvatarItem();
        this.userFollowed = false;
        this.userClosed = false;
        this.userFacebookLogin = "";
        this.selected = false;
        this.canSubscribe = true;
    }

    /**
     * Mirrors writeToParcel field by field, so any change to one must be made to the other.
     * Booleans come back from single bytes, where any nonzero byte is true. The status string is
     * never null when written by writeToParcel, so UserStatus.fromString does not throw here.
     */
    protected UserItem(Parcel in) {
        this.userID = in.readString();
        this.userSurname = in.readString();
        this.userFirstName = in.readString();
        this.userLogin = in.readString();
        this.userStatus = UserStatus.fromString(in.readString());
        this.userFollowed = in.readByte() != 0;
        this.userClosed = in.readByte() != 0;
        this.userFacebookLogin = in.readString();
        // Passing AvatarItem's class loader lets the nested Parcelable be rebuilt as an
        // AvatarItem.
        this.userAvatar = in.readParcelable(AvatarItem.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.canSubscribe = in.readByte() != 0;
    }

    /**
     * Same defaults as the no-arg constructor except the id, which is stored without any check.
     */
    public UserItem(String user_id) {
        this.userID = user_id;
        this.userSurname = "";
        this.userFirstName = "";
        this.userLogin = "";
        this.userStatus = UserStatus.DEFAULT;
        this.userAvatar = new AvatarItem();
        this.userFollowed = false;
        this.userClosed = false;
        this.userFacebookLogin = "";
        this.selected = false;
        this.canSubscribe = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userID);
        dest.writeString(this.userSurname);
        dest.writeString(this.userFirstName);
        dest.writeString(this.userLogin);
        // A null status is written as DEFAULT's name, for example "DEFAULT" or "VIP", which
        // fromString upper-cases and matches when the parcel is read.
        dest.writeString((this.userStatus != null ? this.userStatus : UserStatus.DEFAULT).toString());
        // Booleans are encoded as 1 or 0 bytes; the same encoding is used for selected and
        // canSubscribe below.
        dest.writeByte((byte) (this.userFollowed ? 1 : 0));
        dest.writeByte((byte) (this.userClosed ? 1 : 0));
        dest.writeString(this.userFacebookLogin);
        dest.writeParcelable(this.userAvatar, flags);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.canSubscribe ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to unparcel UserItem, and it delegates to the Parcel constructor.
     */
    public static final Creator<UserItem> CREATOR = new Creator<UserItem>() {
        @Override
        public UserItem createFromParcel(Parcel in) {
            return new UserItem(in);
        }

        @Override
        public UserItem[] newArray(int size) {
            return new UserItem[size];
        }
    };

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public AvatarItem getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(AvatarItem userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isUserFollowed() {
        return userFollowed;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public boolean isUserClosed() {
        return userClosed;
    }

    public void setUserClosed(boolean userClosed) {
        this.userClosed = userClosed;
    }

    public String getUserFacebookLogin() {
        return userFacebookLogin;
    }

    public void setUserFacebookLogin(String userFacebookLogin) {
        this.userFacebookLogin = userFacebookLogin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    /**
     * Returns false for a null object, and for an id that is missing, JSON null or empty. In that
     * case userID has already been set to "" while the other fields keep their old values. The
     * isNull checks turn missing keys and JSON null into "", since optString would otherwise
     * return the text "null". optBoolean gives false for a missing or non-boolean value, and
     * userStatus is not read here.
     */
    public boolean parseUser(JSONObject jsonObject) {

        if (null == jsonObject) {
            return false;
        }

        // Example: {"id": 42} gives "42" because optString converts numbers, while {"id": null} or
        // no id key gives "" and the method fails.
        this.userID = jsonObject.isNull("id") ? "" : jsonObject.optString("id");

        if (this.userID.equals("")) {
            Logger.e("UserItem", String.format("Parse post failed: %s", jsonObject));
            return false;
        }
        this.userSurname = jsonObject.isNull("surname") ? "" : jsonObject.optString("surname");
        this.userFirstName = jsonObject.isNull("name") ? "" : jsonObject.optString("name");
        this.userLogin = jsonObject.isNull("login") ? "" : jsonObject.optString("login");
        this.userFacebookLogin = jsonObject.isNull("fblogin") ? "" : jsonObject.optString("fblogin");
        this.userFollowed = jsonObject.optBoolean("followed");
        this.userClosed = jsonObject.optBoolean("isClosedAccount");

        // optJSONObject yields null when the key is missing or holds no object, and that value is
        // passed unchanged to parseAvatar.
        JSONObject avatarObject = jsonObject.optJSONObject("avatar");
        this.userAvatar.parseAvatar(avatarObject);

        return true;
    }

    /**
     * A null map returns false without touching the avatar; otherwise the result comes from
     * AvatarItem.
     */
    public boolean putAvatarHeaders(Map<String, String> headers) {

        if (headers == null) return false;

        return this.userAvatar.putAvatarHeaders(headers);
    }

    public String getAvatarUrl() {
        return this.userAvatar.getUrl();
    }

    /**
     * Copies id, avatar reference, names, login and a non-null status into a new ProfileItem. The
     * followed, closed, Facebook login, selection and subscribe values are not carried over.
     */
    public ProfileItem asProfileItem() {

        ProfileItem profile = new ProfileItem();
        profile.setUserID(userID);
        profile.setUserAvatar(userAvatar);
        profile.setUserSurname(userSurname);
        profile.setUserFirstName(userFirstName);
        profile.setUserLogin(userLogin);
        if (userStatus != null) profile.setUserStatus(userStatus);

        return profile;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public UserItem asUserItem() {
        return this;
    }

    /**
     * Compares all eleven fields, including the transient selected and canSubscribe. Toggling
     * selection therefore changes equality. The instanceof test also accepts subclasses.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof UserItem)) {
            return false;
        }

        UserItem item = (UserItem) o;

        if (userFollowed != item.userFollowed) return false;
        if (userClosed != item.userClosed) return false;
        if (selected != item.selected) return false;
        if (canSubscribe != item.canSubscribe) return false;
        if (userID != null ? !userID.equals(item.userID) : item.userID != null) return false;
        if (userSurname != null ? !userSurname.equals(item.userSurname) : item.userSurname != null)
            return false;
        if (userFirstName != null ? !userFirstName.equals(item.userFirstName) : item.userFirstName != null)
            return false;
        if (userLogin != null ? !userLogin.equals(item.userLogin) : item.userLogin != null)
            return false;
        // Enum constants are singletons, so reference comparison is enough.
        if (userStatus != item.userStatus) return false;
        if (userFacebookLogin != null ? !userFacebookLogin.equals(item.userFacebookLogin) : item.userFacebookLogin != null)
            return false;
        return userAvatar != null ? userAvatar.equals(item.userAvatar) : item.userAvatar == null;

    }

    /**
     * Mixes the same eleven fields as equals with a multiplier of 31, so equal items hash alike.
     * Changing any field while the item sits in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        int result = userID != null ? userID.hashCode() : 0;
        result = 31 * result + (userSurname != null ? userSurname.hashCode() : 0);
        result = 31 * result + (userFirstName != null ? userFirstName.hashCode() : 0);
        result = 31 * result + (userLogin != null ? userLogin.hashCode() : 0);
        // Enum hashCode is identity-based, so this value can differ between process runs.
        result = 31 * result + (userStatus != null ? userStatus.hashCode() : 0);
        result = 31 * result + (userFollowed ? 1 : 0);
        result = 31 * result + (userClosed ? 1 : 0);
        result = 31 * result + (userFacebookLogin != null ? userFacebookLogin.hashCode() : 0);
        result = 31 * result + (userAvatar != null ? userAvatar.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (canSubscribe ? 1 : 0);
        return result;
    }
}
