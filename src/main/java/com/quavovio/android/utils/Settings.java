/*
 * Stores app-wide and per-account settings in Android SharedPreferences. One common file holds the
 * stored app version, the number of account slots and the index of the current account; each
 * account slot has its own file named after its index. The singleton must first be created through
 * the Context overload of getInstance; its constructor loads one UserPreferences per stored slot
 * and then runs the version migration. Slots are never deleted: removing an account clears its
 * file and marks it inactive, adding one reuses the first inactive slot before creating another,
 * and switching accounts clears notification broadcasts and can refresh user data through the REST
 * clients.
 */
package com.quavovio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavovio.android.broadcast.ChatNotificationBroadcast;
import com.quavovio.android.broadcast.LikeNotificationBroadcast;
import com.quavovio.android.models.enums.NotificationSettingStatus;
import com.quavovio.android.models.enums.SettingsLocale;
import com.quavovio.android.network.RestApiV2;
import com.quavovio.android.network.RestApiV3;
import com.quavovio.android.repository.ResponseCache;

import java.util.ArrayList;
import java.util.Locale;

public class Settings {
    private static final String APP_VERSION = "1.0.1.21";
    private static final String MIGRATION_VERSION = "1.0.1.1"; // user settings stored by older versions are cleared
    private static final String COMMON_PREFERENCES = "COMMON_PREFERENCES";
    /**
     * Prefix of each slot's file name; the index is appended, so slot 2 uses "USER_PREFERENCES_2".
     */
    private static final String USER_PREFERENCES = "USER_PREFERENCES";
    private static final String PARAM_VERSION = "APP_VERSION";
    /**
     * Holds the slot index of the current account, or -1 when there is none.
     */
    private static final String PARAM_CURRENT_USER = "CURRENT_USER";
    /**
     * Number of slot files created so far; addUser raises it, while removeUser leaves it unchanged
     * and only marks the slot inactive.
     */
    private static final String PARAM_USER_COUNT = "USER_COUNT";

    // each instance keep own user preferences
    private static final String PARAM_IS_ACTIVE = "IS_ACTIVE";
    /**
     * These keys live in each slot's own file, not in the common file.
     */
    private static final String PARAM_TOKEN = "TOKEN";
    private static final String PARAM_TOKEN_EXPIRES = "TOKEN_EXPIRES";
    private static final String PARAM_FIREBASE_TOKEN = "FIREBASE_TOKEN";
    private static final String PARAM_DOMAIN = "DOMAIN";
    private static final String PARAM_TYPE = "TYPE";
    private static final String PARAM_USERNAME = "USER_NAME";
    private static final String PARAM_USER_LOGIN = "USER_LOGIN";
    private static final String PARAM_USER_EMAIL = "USER_EMAIL";
    private static final String PARAM_USER_PHONE = "USER_PHONE";
    /**
     * The stored key string differs from the constant name; changing either string would orphan
     * values already saved on devices.
     */
    private static final String PARAM_FACEBOOK_ID = "FACEBOOK_TOKEN";
    private static final String PARAM_VK_ID = "VK_TOKEN";
    private static final String PARAM_USERID = "USERID";
    private static final String PARAM_THEME = "THEME";
    private static final String PARAM_LANG = "LANG";
    private static final String PARAM_CLOSED_PROFILE = "CLOSED_PROFILE";
    private static final String PARAM_SAVE_IMAGES = "SAVE_IMAGES";
    // Notification settings
    private static final String PARAM_LIKE_NOTIFICATION = "LIKE_NOTIFICATION";
    /**
     * Notification values are stored as NotificationSettingStatus strings and read back as ON when
     * unset.
     */
    private static final String PARAM_COMMENT_NOTIFICATION = "COMMENT_NOTIFICATION";
    private static final String PARAM_SUBSCRIBE_NOTIFICATION = "SUBSCRIBE_NOTIFICATION";
    private static final String PARAM_MESSAGE_NOTIFICATION = "MESSAGE_NOTIFICATION";
    private static final String PARAM_TAG_NOTIFICATION = "TAG_NOTIFICATION";

    /**
     * Compared against active slots only, so inactive slots do not count toward the limit.
     */
    private static final int ACCOUNT_LIMIT = 3;

    /**
     * Set by the first getInstance(Context) call; the no-argument overload depends on it.
     */
    private static Settings singleton;
    private SharedPreferences commonPrefs;
    /**
     * Position in this list equals the slot index, because the constructor and addUser both append
     * in index order; getCurrentUser relies on this to look up the stored index.
     */
    private ArrayList<UserPreferences> users;

    /**
     * Keeps the application context, so the long-lived singleton does not hold on to an Activity.
     */
    public static Settings getInstance(@NonNull Context context) {
        if ( singleton == null ) {
            singleton = new Settings(context.getApplicationContext());
        }
        return singleton;
    }

    /**
     * Throws until getInstance(Context) has run at least once in the process.
     */
    public static Settings getInstance() {
        if ( singleton == null ) {
            throw new NullPointerException("Settings not initialized!");
        }
        return singleton;
    }

    /**
     * commonPrefs must be assigned first because getUserCount reads it, and slots must be loaded
     * before migration so that it can clear them.
     */
    private Settings(@NonNull Context context) {
        commonPrefs = context.getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE);
        users = new ArrayList<>();
        for ( int index = 0; index < getUserCount(); ++index ) {
            users.add(new UserPreferences(context, index));
        }

        migration();
    }

    private void migration() {
        String current = getAppVersion();
        AppVersion app = new AppVersion(current);
        AppVersion install = new AppVersion(APP_VERSION);
        AppVersion prev = new AppVersion(MIGRATION_VERSION);

        if ( install.isEqual(app) ) {
            return;
        }

        if ( app.isLess(prev) ) {
            for ( UserPreferences prefs: users ) {
                prefs.clear();
            }
            // Uses the private setter, so no broadcasts are cleared and no cache reset or REST
            // refresh happens here.
            setCurrent(-1);
        }
        setAppVersion(install.toString());
    }

    /**
     * For example, with three active slots this returns false, whereas two active slots plus one
     * inactive slot still allow another account.
     */
    public boolean canAddAccount() {
        return (getUsersList().length < ACCOUNT_LIMIT);
    }

    /**
     * Returns the first slot, in index order, whose login, email or phone matches the trimmed
     * input ignoring case, or whose social IDs match it exactly. Cleared slots hold empty strings,
     * which a non-blank input can never match; blank or null input returns null.
     */
    public UserPreferences findUser(String login) {
        if ( TextUtils.isEmpty(login) || login.trim().isEmpty() ) {
            return null;
        }
        login = login.trim();

        for ( UserPreferences user: users ) {
            if (    user.getLogin().equalsIgnoreCase(login)
                 || user.getEmail().equalsIgnoreCase(login)
                 || user.getPhone().equalsIgnoreCase(login)
                 || user.getFacebookID().equals(login)
                 || user.getVKid().equals(login) ) {
                return user;
            }
        }
        return null;
    }

    /**
     * Returns null for -1; otherwise the stored index is used directly as a list position.
     */
    public UserPreferences getCurrentUser() {
        int index = getCurrent();
        if ( index < 0 ) {
            return null;
        }
        return users.get(index);
    }

    public void setCurrentUser(UserPreferences user) {
        setCurrentUser(user, true);
    }

    /**
     * A null user only unsets the current index and leaves broadcasts, cache and REST state
     * untouched.
     */
    public void setCurrentUser(UserPreferences user, boolean updateUser) {
        if ( user == null ) {
            setCurrent(-1);
            return;
        }
        setCurrent(user.getIndex());
        // Pending chat and like notifications are dropped on every switch, even when updateUser is
        // false.
        ChatNotificationBroadcast.getInstance().clear();
        LikeNotificationBroadcast.getInstance().clear();

        // update all current user data. Important clean cache before
        if ( updateUser ) {
            ResponseCache.getInstance().reset();
            RestApiV2.getInstance().updateCurrentUser();
            RestApiV3.get().updateUser();
        }
    }

    /**
     * Reads -1 when nothing has been stored, meaning no current account.
     */
    private int getCurrent() {
        return commonPrefs.getInt(PARAM_CURRENT_USER, -1);
    }

    private void setCurrent(int current) {
        // apply() updates the in-memory value at once and writes it to disk asynchronously, so a
        // following getCurrent already sees the new index.
        commonPrefs.edit().putInt(PARAM_CURRENT_USER, current).apply();
    }

    public int getUserCount() {
        return commonPrefs.getInt(PARAM_USER_COUNT, 0);
    }

    public void setUserCount(int count) {
        commonPrefs.edit().putInt(PARAM_USER_COUNT, count).apply();
    }

    /**
     * Returns "" when the version has never been written, which AppVersion treats as 0.0.0.0.
     */
    public String getAppVersion() {
        return commonPrefs.getString(PARAM_VERSION, "");
    }

    public void setAppVersion(String version) {
        commonPrefs.edit().putString(PARAM_VERSION, version).apply();
    }

    /**
     * Lists the logins of active slots in index order; inactive slots are skipped, so a position
     * in the result is not necessarily a slot index.
     */
    public String[] getUsersList() {
        ArrayList<String> list = new ArrayList<>();
        for ( UserPreferences user: users ) {
            if ( user.getActive() ) {
                list.add(user.getLogin());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Returns null at the limit. Otherwise it reactivates the first inactive slot, which wipes
     * that slot's old data, or creates a new slot. For example, with a count of 2 and both slots
     * active, it creates slot 2, sets the count to 3 and uses the file "USER_PREFERENCES_2".
     */
    public UserPreferences addUser(Context context) {
        if ( !canAddAccount() ) {
            return null;
        }

        // find disabled account
        for ( UserPreferences user: users ) {
            if ( !user.getActive() ) {
                return user.activate();
            }
        }

        // The new slot takes the old count as its index, which keeps the file name, the list
        // position and the stored current index in step.
        int userCount = getUserCount();
        setUserCount(userCount + 1);
        UserPreferences user = new UserPreferences(context, userCount);
        users.add(user);
        return user.activate();
    }

    /**
     * Clears the slot's data and marks it inactive, then moves the current account to another
     * active slot or to none.
     */
    public void removeUser(UserPreferences user) {
        if ( user == null ) {
            return;
        }
        user.clear();
        setLastActiveUser();
    }

    /**
     * Picks the highest-index active slot, or null when none is active. It switches through
     * setCurrentUser with updateUser true, so the response cache is reset and user data is
     * refreshed.
     */
    public void setLastActiveUser() {
        UserPreferences active = null;
        for ( UserPreferences user: users ) {
            if ( user.getActive() ) {
                active = user;
            }
        }

        setCurrentUser(active);
    }

    /**
     * Wraps one account slot's preference file. Each setter applies its own edit and returns this
     * for chaining; getters fall back to "", 0, false or ON when a key is unset.
     */
    public class UserPreferences {
        private SharedPreferences prefs;
        private int index;

        /**
         * Creates a UserPreferences instance based on the {@code name}.
         *
         * @param context an instance of the current {@link Context}.
         * @param name the name of the SharedPreferences that should be used.
         */
        public UserPreferences(Context context, String name, int index) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            init(context, index, name);
        }

        /**
         * UserPreferences: Creates a UserPreferences instance by given index.
         *
         * @param context The current context.
         * @param index index of user
         */
        public UserPreferences(Context context, int index) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            // Locale.US keeps the digits ASCII regardless of the device locale, so index 1 always
            // maps to "USER_PREFERENCES_1".
            init(
                    context,
                    index,
                    String.format(Locale.US, USER_PREFERENCES + "_%d", index)
            );
        }

        private void init(Context context, int index, String name) {
            this.index = index;
            prefs = context.getApplicationContext()
                    .getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public int getIndex() {
            return index;
        }

        /**
         * A file that was never activated has no flag and therefore reads as inactive.
         */
        public boolean getActive() {
            return prefs.getBoolean(PARAM_IS_ACTIVE, false);
        }

        /**
         * Wipes every key, leaving only the inactive flag.
         */
        public void clear() {
            prefs.edit().clear().putBoolean(PARAM_IS_ACTIVE, false).apply();
        }

        /**
         * Also wipes every key before setting the flag, so a reused slot starts empty and must be
         * filled through the setters.
         */
        public UserPreferences activate() {
            prefs.edit().clear().putBoolean(PARAM_IS_ACTIVE, true).apply();
            return this;
        }

        @NonNull
        public String getToken() {
            return prefs.getString(PARAM_TOKEN, "");
        }

        public UserPreferences setToken(String token) {
            prefs.edit().putString(PARAM_TOKEN, token).apply();
            return this;
        }

        public long getTokenExpires() {
            return prefs.getLong(PARAM_TOKEN_EXPIRES, 0);
        }

        public UserPreferences setTokenExpires(long dateInMSeconds) {
            prefs.edit().putLong(PARAM_TOKEN_EXPIRES, dateInMSeconds).apply();
            return this;
        }

        @NonNull
        public String getFirebaseToken() {
            return prefs.getString(PARAM_FIREBASE_TOKEN, "");
        }

        public UserPreferences setFirebaseToken(String token) {
            prefs.edit().putString(PARAM_FIREBASE_TOKEN, token).apply();
            return this;
        }

        @NonNull
        public String getDomain() {
            return prefs.getString(PARAM_DOMAIN, "");
        }

        public UserPreferences setDomain(String domain) {
            prefs.edit().putString(PARAM_DOMAIN, domain).apply();
            return this;
        }

        @NonNull
        public String getType() {
            return prefs.getString(PARAM_TYPE, "");
        }

        public UserPreferences setType(String type) {
            prefs.edit().putString(PARAM_TYPE, type).apply();
            return this;
        }

        @NonNull
        public String getUserName() {
            return prefs.getString(PARAM_USERNAME, "");
        }

        public UserPreferences setUserName(String username) {
            prefs.edit().putString(PARAM_USERNAME, username).apply();
            return this;
        }

        @NonNull
        public String getLogin() {
            return prefs.getString(PARAM_USER_LOGIN, "");
        }

        public UserPreferences setLogin(String login) {
            prefs.edit().putString(PARAM_USER_LOGIN, login).apply();
            return this;
        }

        @NonNull
        public String getFacebookID() {
            return prefs.getString(PARAM_FACEBOOK_ID, "");
        }

        public UserPreferences setFacebookID(String token) {
            prefs.edit().putString(PARAM_FACEBOOK_ID, token).apply();
            return this;
        }

        @NonNull
        public String getVKid() {
            return prefs.getString(PARAM_VK_ID, "");
        }

        public UserPreferences setVKid(String token) {
            prefs.edit().putString(PARAM_VK_ID, token).apply();
            return this;
        }

        @NonNull
        public String getEmail() {
            return prefs.getString(PARAM_USER_EMAIL, "");
        }

        public UserPreferences setEmail(String email) {
            prefs.edit().putString(PARAM_USER_EMAIL, email).apply();
            return this;
        }

        @NonNull
        public String getPhone() {
            return prefs.getString(PARAM_USER_PHONE, "");
        }

        public UserPreferences setPhone(String phone) {
            prefs.edit().putString(PARAM_USER_PHONE, phone).apply();
            return this;
        }

        @NonNull
        public String getUserID() {
            return prefs.getString(PARAM_USERID, "");
        }

        public UserPreferences setUserID(String userID) {
            prefs.edit().putString(PARAM_USERID, userID).apply();
            return this;
        }

        public int getTheme() {
            // Defaults to THEME_DEFAULT, for which ThemeUtils leaves the activity theme unchanged.
            return prefs.getInt(PARAM_THEME, ThemeUtils.THEME_DEFAULT);
        }

        public UserPreferences setTheme(int theme) {
            prefs.edit().putInt(PARAM_THEME, theme).apply();
            return this;
        }

        @NonNull
        public SettingsLocale getLang() {
            // The locale is saved as the enum's toString and parsed back through fromString; an
            // unset value passes an empty string to fromString.
            return SettingsLocale.fromString(prefs.getString(PARAM_LANG, ""));
        }

        public UserPreferences setLang(SettingsLocale lang) {
            prefs.edit().putString(PARAM_LANG, lang.toString()).apply();
            return this;
        }

        public boolean getClosedProfile() {
            return prefs.getBoolean(PARAM_CLOSED_PROFILE, false);
        }

        public UserPreferences setClosedProfile(boolean closed) {
            prefs.edit().putBoolean(PARAM_CLOSED_PROFILE, closed).apply();
            return this;
        }

        public boolean getSaveImages() {
            return prefs.getBoolean(PARAM_SAVE_IMAGES, false);
        }

        public UserPreferences setSaveImages(boolean save) {
            prefs.edit().putBoolean(PARAM_SAVE_IMAGES, save).apply();
            return this;
        }

        public NotificationSettingStatus getLikeNotification() {
            return NotificationSettingStatus.fromString(
                    prefs.getString(PARAM_LIKE_NOTIFICATION, NotificationSettingStatus.ON.toString())
            );
        }

        public UserPreferences setLikeNotification(NotificationSettingStatus status) {
            prefs.edit().putString(PARAM_LIKE_NOTIFICATION, status.toString()).apply();
            return this;
        }

        public NotificationSettingStatus getCommentNotification() {
            return NotificationSettingStatus.fromString(
                    prefs.getString(PARAM_COMMENT_NOTIFICATION, NotificationSettingStatus.ON.toString())
            );
        }

        public UserPreferences setCommentNotification(NotificationSettingStatus status) {
            prefs.edit().putString(PARAM_COMMENT_NOTIFICATION, status.toString()).apply();
            return this;
        }

        public NotificationSettingStatus getSubscribeNotification() {
            return NotificationSettingStatus.fromString(
                    prefs.getString(PARAM_SUBSCRIBE_NOTIFICATION, NotificationSettingStatus.ON.toString())
            );
        }

        public UserPreferences setSubscribeNotification(NotificationSettingStatus status) {
            prefs.edit().putString(PARAM_SUBSCRIBE_NOTIFICATION, status.toString()).apply();
            return this;
        }

        public NotificationSettingStatus getMessageNotification() {
            return NotificationSettingStatus.fromString(
                    prefs.getString(PARAM_MESSAGE_NOTIFICATION, NotificationSettingStatus.ON.toString())
            );
        }

        public UserPreferences setMessageNotification(NotificationSettingStatus status) {
            prefs.edit().putString(PARAM_MESSAGE_NOTIFICATION, status.toString()).apply();
            return this;
        }

        public NotificationSettingStatus getTagNotification() {
            return NotificationSettingStatus.fromString(
                    prefs.getString(PARAM_TAG_NOTIFICATION, NotificationSettingStatus.ON.toString())
            );
        }

        public UserPreferences setTagNotification(NotificationSettingStatus status) {
            prefs.edit().putString(PARAM_TAG_NOTIFICATION, status.toString()).apply();
            return this;
        }
    }

    /**
     * Parses a version of four dot-separated numbers into comparable fields; empty input or fewer
     * than four parts leaves all fields at 0.
     */
    private class AppVersion {
        private int major = 0;
        private int minor = 0;
        private int patch = 0;
        private int build = 0;
        private boolean isDebug = false;

        AppVersion(int major, int minor, int patch, int build) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
            this.build = build;
        }

        AppVersion(@NonNull String version) {
            if ( TextUtils.isEmpty(version) ) {
                return;
            }

            // The dot is escaped because split takes a regular expression.
            String[] values = version.split("\\.");
            if ( values.length < 4 ) {
                return;
            }

            major = Integer.valueOf(values[0]);
            minor = Integer.valueOf(values[1]);
            patch = Integer.valueOf(values[2]);
            // value[3]: 805-predeploy-debug
            if ( values[3].contains("predeploy") || values[3].contains("debug") ) {
                // Keeps only the text before the first hyphen, so "805-predeploy-debug" becomes
                // build 805 with isDebug set.
                values[3] = values[3].substring(0, values[3].indexOf("-"));
                isDebug = true;
            }
            build = Integer.valueOf(values[3]);
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "%d.%d.%d.%d", major, minor, patch, build);
        }

        public boolean isLess(AppVersion version) {
            return (major < version.major)
                    || ((major == version.major) && (minor < version.minor))
                    || ((major == version.major) && (minor == version.minor) && (patch < version.patch))
                    || ((major == version.major) && (minor == version.minor) && (patch == version.patch) && (build < version.build));
        }

        public boolean isEqual(AppVersion version) {
            return ((major == version.major) && (minor == version.minor) && (patch == version.patch) && (build == version.build));
        }
    }

    public enum LoginType {
        LOGIN ("LOGIN"),
        EMAIL ("EMAIL"),
        PHONE ("PHONE"),
        FACEBOOK ("FACEBOOK"),
        VKONTAKTE ("VKONTAKTE");

        private String type;

        LoginType(String type) {
            this.type = type;
        }

        public String toString() {
            return type;
        }

        /**
         * Upper-cases with Locale.ROOT before matching, so "email" yields EMAIL; an unknown value
         * throws IllegalArgumentException.
         */
        public static LoginType fromString(String value) {
            value = value.toUpperCase(Locale.ROOT);
            for ( LoginType type: LoginType.values() ) {
                if ( type.toString().equals(value) ) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid value type");
        }
    }
}
