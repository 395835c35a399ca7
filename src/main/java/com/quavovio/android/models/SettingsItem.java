/*
 * Holds a user's settings: a closed-profile flag, five notification switches and a locale. These
 * are written to JSON under the keys in the Gson annotations, or filled from an org.json object by
 * parseSettings. Defaults are an open profile, every notification ON and ru_RU.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.NotificationSettingStatus;
import com.quavovio.android.models.enums.SettingsLocale;

import java.io.Serializable;

import org.json.JSONObject;

public class SettingsItem implements Serializable {

    /**
     * The JSON key is closedProfile even though the field and its accessors speak of a closed
     * account.
     */
    @Expose
    @SerializedName("closedProfile")
    private boolean isClosedAccount = false;

    @Expose
    @SerializedName("likeNotification")
    private NotificationSettingStatus likeNotification = NotificationSettingStatus.ON;

    @Expose
    @SerializedName("commentNotification")
    private NotificationSettingStatus commentNotification = NotificationSettingStatus.ON;

    @Expose
    @SerializedName("subscribeNotification")
    private NotificationSettingStatus subscriptionNotification = NotificationSettingStatus.ON;

    @Expose
    @SerializedName("messageNotification")
    private NotificationSettingStatus messageNotification = NotificationSettingStatus.ON;

    @Expose
    @SerializedName("tagNotification")
    private NotificationSettingStatus tagNotification = NotificationSettingStatus.ON;

    @Expose
    @SerializedName("locale")
    private SettingsLocale locale = SettingsLocale.ru_RU;

    public SettingsItem() {

    }

    public boolean isClosedAccount() {
        return isClosedAccount;
    }

    public void setClosedAccount(boolean closedAccount) {
        isClosedAccount = closedAccount;
    }

    public NotificationSettingStatus getLikeNotification() {
        return likeNotification;
    }

    public void setLikeNotification(NotificationSettingStatus likeNotification) {
        this.likeNotification = likeNotification;
    }

    public NotificationSettingStatus getCommentNotification() {
        return commentNotification;
    }

    public void setCommentNotification(NotificationSettingStatus commentNotification) {
        this.commentNotification = commentNotification;
    }

    public NotificationSettingStatus getSubscriptionNotification() {
        return subscriptionNotification;
    }

    public void setSubscriptionNotification(NotificationSettingStatus subscriptionNotification) {
        this.subscriptionNotification = subscriptionNotification;
    }

    public NotificationSettingStatus getMessageNotification() {
        return messageNotification;
    }

    public void setMessageNotification(NotificationSettingStatus messageNotification) {
        this.messageNotification = messageNotification;
    }

    public NotificationSettingStatus getTagNotification() {
        return tagNotification;
    }

    public void setTagNotification(NotificationSettingStatus tagNotification) {
        this.tagNotification = tagNotification;
    }

    public SettingsLocale getLocale() {
        return locale;
    }

    public void setLocale(SettingsLocale locale) {
        this.locale = locale;
    }

    /**
     * Returns false only for null input and true for any other object, even one with none of the
     * keys; in that case the fields it reads fall back to ru_RU, an open profile and ON.
     */
    public boolean parseSettings(JSONObject jsonSettings) {
        if (jsonSettings == null) {
            return false;
        }

        // A missing locale, or one that names no SettingsLocale constant exactly, becomes ru_RU.
        locale = SettingsLocale.fromString(jsonSettings.optString("locale", ""));
        // optBoolean gives false when closedProfile is absent or not a boolean.
        isClosedAccount = jsonSettings.optBoolean("closedProfile");
        // isNull is true both for an absent key and for JSON null, so either gives ON; any other
        // value, even a number, is read in its string form and passed to fromString.
        likeNotification = jsonSettings.isNull("likeNotification") ? NotificationSettingStatus.ON :
                NotificationSettingStatus.fromString(jsonSettings.optString("likeNotification"));
        commentNotification = jsonSettings.isNull("commentNotification") ? NotificationSettingStatus.ON :
                NotificationSettingStatus.fromString(jsonSettings.optString("commentNotification"));

        // subscribeNotification, messageNotification and tagNotification are not read here, so
        // those three fields keep whatever values they already had.
        return true;
    }
}
