/*
 * Holds one user's profile: text fields, counters, flags, an avatar and a status. It is filled
 * either by Gson through the field annotations or by parseProfile from an org.json object. The
 * same fields move between Android components through writeToParcel and the Parcel constructor,
 * which must read them back in the order they were written. diff builds a change set by clearing a
 * new profile and keeping only the text fields that differ. equals and hashCode compare every
 * field except the unviewed action and unread message counts, and avatar work such as headers and
 * the URL is passed to the held AvatarItem.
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
 * Both Serializable and Parcelable; no field is transient, so Java serialization also covers
 * ownProfile and the avatar, which must itself be serializable for that to succeed.
 */
public class ProfileItem implements Serializable, Parcelable {

    /**
     * String fields start as empty strings rather than null, and diff relies on this because it
     * calls equals on this object's values; only clear sets them to null.
     */
    @Expose
    @SerializedName("id")
    private String userID = "";

    @Expose
    @SerializedName("surname")
    private String userSurname = "";

    @Expose
    @SerializedName("name")
    private String userFirstName = "";

    @Expose
    @SerializedName("info")
    private String userInfo = "";

    @Expose
    @SerializedName("login")
    private String userLogin = "";

    @Expose
    @SerializedName("siteUrl")
    private String userSiteUrl = "";

    @Expose
    @SerializedName("phone")
    private String userPhone = "";

    @Expose
    @SerializedName("email")
    private String userEmail = "";

    @Expose
    @SerializedName("sex")
    private String userSex = "";

    /**
     * Gson reads this from the key userType, but parseProfile never sets it and clear leaves it
     * alone, so a cleared or reparsed profile keeps DEFAULT or its last value.
     */
    @Expose
    @SerializedName("userType")
    private UserStatus userStatus = UserStatus.DEFAULT;

    @Expose
    @SerializedName("postCount")
    private int userPostCount = 0;

    @Expose
    @SerializedName("followersCount")
    private int userFollowersCount = 0;

    @Expose
    @SerializedName("followingCount")
    private int userFollowingCount = 0;

    @Expose
    @SerializedName("followerRequestCount")
    private int userFollowerRequestCount = 0;

    /**
     * Neither this nor the unread message count below is read by parseProfile, reset by clear, or
     * compared in equals and hashCode, so two profiles that differ only in these counts are equal.
     */
    @Expose
    @SerializedName("unviewedActionCount")
    private int userActionCount = 0;

    @Expose
    @SerializedName("unreadMessageCount")
    private int userMessageCount = 0;

    @Expose
    @SerializedName("followed")
    private boolean userFollowed = false;

    @Expose
    @SerializedName("isClosedAccount")
    private boolean userIsClosed = false;

    @Expose
    @SerializedName("avatar")
    private AvatarItem userAvatar = new AvatarItem();

    /**
     * Has no Gson annotations, so it has no JSON key; it is set through setOwnProfile, carried
     * through the Parcel and counted in equals and hashCode.
     */
    private boolean ownProfile;

    public ProfileItem() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read onto the wrong value. Strings and the avatar
     * come back null when a cleared profile was written.
     */
    protected ProfileItem(Parcel in) {
        userID = in.readString();
        userSurname = in.readString();
        userFirstName = in.readString();
        userInfo = in.readString();
        userLogin = in.readString();
        userSiteUrl = in.readString();
        userPhone = in.readString();
        userEmail = in.readString();
        userSex = in.readString();
        userPostCount = in.readInt();
        userFollowersCount = in.readInt();
        userFollowingCount = in.readInt();
        userFollowerRequestCount = in.readInt();
        userActionCount = in.readInt();
        userMessageCount = in.readInt();
        userFollowed = in.readByte() != 0;
        userIsClosed = in.readByte() != 0;
        // The AvatarItem class loader lets the platform find the avatar's CREATOR while reading.
        userAvatar = in.readParcelable(AvatarItem.class.getClassLoader());
        ownProfile = in.readByte() != 0;
        // Status is last in the stream, after ownProfile, even though its field is declared
        // earlier; this read must stay matched with the final write in writeToParcel.
        userStatus = UserStatus.fromString(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(userSurname);
        dest.writeString(userFirstName);
        dest.writeString(userInfo);
        dest.writeString(userLogin);
        dest.writeString(userSiteUrl);
        dest.writeString(userPhone);
        dest.writeString(userEmail);
        dest.writeString(userSex);
        dest.writeInt(userPostCount);
        dest.writeInt(userFollowersCount);
        dest.writeInt(userFollowingCount);
        dest.writeInt(userFollowerRequestCount);
        dest.writeInt(userActionCount);
        dest.writeInt(userMessageCount);
        dest.writeByte((byte) (userFollowed ? 1 : 0));
        dest.writeByte((byte) (userIsClosed ? 1 : 0));
        // The same flags are passed on, so the avatar is written under the same conditions as this
        // object.
        dest.writeParcelable(userAvatar, flags);
        dest.writeByte((byte) (ownProfile ? 1 : 0));
        // A null userStatus is written as UserStatus.DEFAULT, which is also its starting value.
        dest.writeString((userStatus != null ? userStatus : UserStatus.DEFAULT).toString());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild ProfileItem objects and arrays
     * from a Parcel.
     */
    public static final Creator<ProfileItem> CREATOR = new Creator<ProfileItem>() {
        @Override
        public ProfileItem createFromParcel(Parcel in) {
            return new ProfileItem(in);
        }

        @Override
        public ProfileItem[] newArray(int size) {
            return new ProfileItem[size];
        }
    };

    public int getUserFollowersCount() {
        return userFollowersCount;
    }

    public void setUserFollowersCount(int followers) {
        userFollowersCount = followers;
    }

    public int getUserFollowingCount() {
        return userFollowingCount;
    }

    public void setUserFollowingCount(int following) {
        userFollowingCount = following;
    }

    public AvatarItem getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(AvatarItem avatar) {
        userAvatar = avatar;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String id) {
        userID = id;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public void setUserSurname(String surname) {
        userSurname = surname;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String firstName) {
        userFirstName = firstName;
    }

    /**
     * Splits on each single whitespace character: "Anna Petrova" sets name "Anna" and surname
     * "Petrova", and "Anna Maria Petrova" sets surname "Maria" and drops the rest. Two spaces in a
     * row give an empty token, so "Anna  Petrova" sets an empty surname. With one token the
     * surname keeps its old value, an empty string sets an empty name, and null or an
     * all-whitespace string such as " " changes neither field.
     */
    public void setUserFullName(String fullName) {
        if (fullName == null) {
            return;
        }

        String separator = "\\s";
        String[] splittedName = fullName.split(separator);

        if (splittedName.length == 0) {
            return;
        }

        setUserFirstName(splittedName[0]);

        if (splittedName.length > 1) {
            setUserSurname(splittedName[1]);
        }
    }

    /**
     * Name comes first, joined by one space, the order setUserFullName reads: name "Anna" and
     * surname "Petrova" give "Anna Petrova". A null field is printed as "null".
     */
    public String getUserFullName() {
        return String.format("%s %s", userFirstName, userSurname);
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String info) {
        userInfo = info;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String login) {
        userLogin = login;
    }

    public String getUserSiteUrl() {
        return userSiteUrl;
    }

    public void setUserSiteUrl(String siteUrl) {
        userSiteUrl = siteUrl;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String phone) {
        userPhone = phone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String email) {
        userEmail = email;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String sex) {
        userSex = sex;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus status) {
        userStatus = status;
    }

    public int getUserPostCount() {
        return userPostCount;
    }

    public void setUserPostCount(int postCount) {
        userPostCount = postCount;
    }

    public int getUserFollowerRequestCount() {
        return userFollowerRequestCount;
    }

    public void setUserFollowerRequestCount(int count) {
        userFollowerRequestCount = count;
    }

    public int getUserActionCount() {
        return userActionCount;
    }

    public void setUserActionCount(int actionCount) {
        userActionCount = actionCount;
    }

    public int getUserMessageCount() {
        return userMessageCount;
    }

    public void setUserMessageCount(int messageCount) {
        userMessageCount = messageCount;
    }

    public boolean isUserFollowed() {
        return userFollowed;
    }

    public void setUserFollowed(boolean followed) {
        userFollowed = followed;
    }

    public boolean isUserIsClosed() {
        return userIsClosed;
    }

    public void setUserIsClosed(boolean isClosed) {
        userIsClosed = isClosed;
    }

    /**
     * Returns false on null input, or when id is absent, JSON null or empty; in that case userID
     * has already been set to an empty string and every other field is left unchanged.
     */
    public boolean parseProfile(JSONObject profileJson) {
        if (profileJson == null) {
            return false;
        }

        userID = profileJson.isNull("id") ? "" : profileJson.optString("id", "");

        if (userID.equals("")) {
            Logger.e("ProfileItem", String.format("Parse post failed: %s", profileJson));
            return false;
        }

        // isNull is true both for an absent key and for JSON null, so either becomes an empty
        // string; a non-string value such as a number is stored in its string form.
        userSurname = profileJson.isNull("surname") ? "" : profileJson.optString("surname", "");
        userFirstName = profileJson.isNull("name") ? "" : profileJson.optString("name", "");
        userInfo = profileJson.isNull("info") ? "" : profileJson.optString("info", "");
        userLogin = profileJson.isNull("login") ? "" : profileJson.optString("login", "");
        userSiteUrl = profileJson.isNull("siteUrl") ? "" : profileJson.optString("siteUrl", "");
        userPhone = profileJson.isNull("phone") ? "" : profileJson.optString("phone", "");
        userEmail = profileJson.isNull("email") ? "" : profileJson.optString("email", "");
        userSex = profileJson.isNull("sex") ? "" : profileJson.optString("sex", "");

        // Missing or non-numeric counts become 0 and a missing flag becomes false;
        // unviewedActionCount, unreadMessageCount and userType are not read, so those fields keep
        // their earlier values.
        userPostCount = profileJson.optInt("postCount");
        userFollowersCount = profileJson.optInt("followersCount");
        userFollowingCount = profileJson.optInt("followingCount");
        userFollowerRequestCount = profileJson.optInt("followerRequestCount");
        userFollowed = profileJson.optBoolean("followed");
        userIsClosed = profileJson.optBoolean("isClosedAccount");

        // optJSONObject gives null when avatar is absent or not an object, and the method's result
        // is whatever parseAvatar returns for that value. userAvatar must be non-null here, which
        // holds after construction but not after clear.
        JSONObject avatarJson = profileJson.optJSONObject("avatar");
        return userAvatar.parseAvatar(avatarJson);
    }

    public boolean putAvatarHeaders(Map<String, String> requestHeaders) {
        // A null map returns false without reaching the avatar; otherwise the avatar decides what
        // to add and what to return, and userAvatar must be non-null.
        return requestHeaders != null && userAvatar.putAvatarHeaders(requestHeaders);
    }

    public String getAvatarUrl() {
        return userAvatar.getUrl();
    }

    /**
     * Passes only the id, name, surname, login and avatar to a new UserItem; counts, contact
     * details, flags and status are not carried over.
     */
    public UserItem asUserItem() {
        UserItem userItem = new UserItem();
        userItem.setUserAvatar(getUserAvatar());
        userItem.setUserID(getUserID());
        userItem.setUserFirstName(getUserFirstName());
        userItem.setUserLogin(getUserLogin());
        userItem.setUserSurname(getUserSurname());
        return userItem;
    }

    /**
     * Nulls the text fields and the avatar and zeroes the post, follower and following counts and
     * the followed flag. Status, the follower request, action and message counts, the closed flag
     * and ownProfile keep their values. Methods that use the avatar or the text fields, such as
     * getAvatarUrl and diff, need those fields set again first.
     */
    public void clear() {
        userID = null;
        userSurname = null;
        userFirstName = null;
        userInfo = null;
        userLogin = null;
        userSiteUrl = null;
        userPhone = null;
        userEmail = null;
        userSex = null;

        userPostCount = 0;
        userFollowersCount = 0;
        userFollowingCount = 0;
        userFollowed = false;

        userAvatar = null;
    }

    /**
     * Builds a change set toward otherProfile: the id comes from this profile, and each text field
     * is null when unchanged and holds the other profile's value when changed. Counts are 0, the
     * avatar is null and status is DEFAULT from its initializer, since clear does not touch it.
     * otherProfile and this profile's text fields must be non-null.
     */
    public ProfileItem diff(ProfileItem otherProfile) {
        ProfileItem profile = new ProfileItem();
        profile.clear();

        profile.userID = userID;
        profile.userFirstName = userFirstName.equals(otherProfile.userFirstName) ? null : otherProfile.userFirstName;
        profile.userSurname = userSurname.equals(otherProfile.userSurname) ? null : otherProfile.userSurname;
        profile.userInfo = userInfo.equals(otherProfile.userInfo) ? null : otherProfile.userInfo;
        // Login is compared ignoring case and a changed login is stored lowercased: current "Anna"
        // against "ANNA" gives null, and against "Bob" gives "bob". otherProfile.userLogin must be
        // non-null whenever the logins differ.
        profile.userLogin = userLogin.equalsIgnoreCase(otherProfile.userLogin) ?
                null : otherProfile.userLogin.toLowerCase();
        profile.userSiteUrl = userSiteUrl.equals(otherProfile.userSiteUrl) ? null : otherProfile.userSiteUrl;
        profile.userPhone = userPhone.equals(otherProfile.userPhone) ? null : otherProfile.userPhone;
        profile.userEmail = userEmail.equals(otherProfile.userEmail) ? null : otherProfile.userEmail;
        profile.userSex = userSex.equals(otherProfile.userSex) ? null : otherProfile.userSex;

        return profile;
    }

    @Override
    public boolean equals(Object profile) {
        // instanceof is false for null, so null returns false without a separate check.
        if (!(profile instanceof ProfileItem)) {
            return false;
        }

        ProfileItem otherProfile = (ProfileItem) profile;

        // Primitive fields are compared first, then the strings with null-aware checks, then
        // status by reference and finally the avatar.
        if (userPostCount != otherProfile.userPostCount) {
            return false;
        }

        if (userFollowersCount != otherProfile.userFollowersCount) {
            return false;
        }

        if (userFollowingCount != otherProfile.userFollowingCount) {
            return false;
        }

        if (userFollowerRequestCount != otherProfile.userFollowerRequestCount) {
            return false;
        }

        if (userFollowed != otherProfile.userFollowed) {
            return false;
        }

        if (userIsClosed != otherProfile.userIsClosed) {
            return false;
        }

        if (ownProfile != otherProfile.ownProfile) {
            return false;
        }

        if (userID != null ? !userID.equals(otherProfile.userID) : otherProfile.userID != null) {
            return false;
        }

        if (userSurname != null ? !userSurname.equals(otherProfile.userSurname) : otherProfile.userSurname != null) {
            return false;
        }

        if (userFirstName != null ? !userFirstName.equals(otherProfile.userFirstName) : otherProfile.userFirstName != null) {
            return false;
        }

        if (userInfo != null ? !userInfo.equals(otherProfile.userInfo) : otherProfile.userInfo != null) {
            return false;
        }

        if (userLogin != null ? !userLogin.equals(otherProfile.userLogin) : otherProfile.userLogin != null) {
            return false;
        }

        if (userSiteUrl != null ? !userSiteUrl.equals(otherProfile.userSiteUrl) : otherProfile.userSiteUrl != null) {
            return false;
        }

        if (userPhone != null ? !userPhone.equals(otherProfile.userPhone) : otherProfile.userPhone != null) {
            return false;
        }

        if (userEmail != null ? !userEmail.equals(otherProfile.userEmail) : otherProfile.userEmail != null) {
            return false;
        }

        if (userSex != null ? !userSex.equals(otherProfile.userSex) : otherProfile.userSex != null) {
            return false;
        }

        // Compared with !=, so a match needs the same status instance; two nulls also match.
        if (userStatus != otherProfile.userStatus) {
            return false;
        }

        return userAvatar != null ? userAvatar.equals(otherProfile.userAvatar) : otherProfile.userAvatar == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with 0 for each null reference and 1 or 0 for each flag,
        // combined by the usual multiply-by-31 step; a field added to one method must be added to
        // the other.
        int result = userID != null ? userID.hashCode() : 0;
        result = 31 * result + (userSurname != null ? userSurname.hashCode() : 0);
        result = 31 * result + (userFirstName != null ? userFirstName.hashCode() : 0);
        result = 31 * result + (userInfo != null ? userInfo.hashCode() : 0);
        result = 31 * result + (userLogin != null ? userLogin.hashCode() : 0);
        result = 31 * result + (userSiteUrl != null ? userSiteUrl.hashCode() : 0);
        result = 31 * result + (userPhone != null ? userPhone.hashCode() : 0);
        result = 31 * result + (userEmail != null ? userEmail.hashCode() : 0);
        result = 31 * result + (userSex != null ? userSex.hashCode() : 0);
        result = 31 * result + (userStatus != null ? userStatus.hashCode() : 0);
        result = 31 * result + userPostCount;
        result = 31 * result + userFollowersCount;
        result = 31 * result + userFollowingCount;
        result = 31 * result + userFollowerRequestCount;
        result = 31 * result + (userFollowed ? 1 : 0);
        result = 31 * result + (userIsClosed ? 1 : 0);
        result = 31 * result + (userAvatar != null ? userAvatar.hashCode() : 0);
        result = 31 * result + (ownProfile ? 1 : 0);
        return result;
    }

    public boolean isOwnProfile() {
        return ownProfile;
    }

    public void setOwnProfile(boolean ownProfile) {
        this.ownProfile = ownProfile;
    }

    /**
     * Returns this same instance, not a copy, so changes made through the result change this
     * profile.
     */
    public ProfileItem asProfileItem() {
        return this;
    }
}
