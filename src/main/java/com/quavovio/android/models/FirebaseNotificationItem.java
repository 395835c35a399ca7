/*
 * Carries one push notification received through Firebase Cloud Messaging: its id, sender, chat,
 * body text, operation type and, for message operations, a decoded ChatMessageItem. parseMap fills
 * it from a data map and parseBundle from a Bundle, and both first flag the item as a
 * notification. Parcelable lets it travel inside Android intents. In that case only the six
 * strings and the flag are carried, and messageItem is left behind.
 */
package com.quavovio.android.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavovio.android.models.enums.FirebaseNotificationType;
import com.quavovio.android.utils.Logger;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseNotificationItem implements Serializable, Parcelable {

	/** Message debug TAG.*/
	private static final String TAG = FirebaseNotificationItem.class.getSimpleName();

	/** Notification id.*/
	private String notifID = "";

	/** Notification user id.*/
	private String userID = "";

	/** Notification chat id.*/
	private String chatID = "";

	/** Notification body.*/
	private String body = "";

	/** Notification operation.*/
	private FirebaseNotificationType notifOperation = FirebaseNotificationType.UNDEFINED;

	/** Notification notifUserName.*/
	private String notifUserName = "";

	/** Whether this item was filled from an FCM notification.*/
	private boolean isNotification = false;

	/** Message item for message notifications.*/
	private ChatMessageItem messageItem = null;

	public FirebaseNotificationItem() {

	}

	/**
	 * Reads values in exactly the order writeToParcel writes them: six strings, then one byte. Any
	 * added field must go in the same position in both methods.
	 */
	protected FirebaseNotificationItem(Parcel in) {
		notifID = in.readString();
		userID = in.readString();
		chatID = in.readString();
		body = in.readString();
		notifOperation = FirebaseNotificationType.fromString(in.readString());
		notifUserName = in.readString();
		isNotification = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(notifID);
		dest.writeString(userID);
		dest.writeString(chatID);
		dest.writeString(body);
		// notifOperation must not be null here, since toString is called on it. The constructor
		// later rebuilds it through fromString.
		dest.writeString(notifOperation.toString());
		dest.writeString(notifUserName);
		dest.writeByte((byte) (isNotification ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this field to rebuild instances from a Parcel, and to size typed arrays.
	 */
	public static final Creator<FirebaseNotificationItem> CREATOR = new Creator<FirebaseNotificationItem>() {
		@Override
		public FirebaseNotificationItem createFromParcel(Parcel in) {
			return new FirebaseNotificationItem(in);
		}

		@Override
		public FirebaseNotificationItem[] newArray(int size) {
			return new FirebaseNotificationItem[size];
		}
	};

	public String getNotifID() {
		return notifID;
	}

	public void setNotifID(String notifID) {
		this.notifID = notifID;
	}

	public FirebaseNotificationType getNotifOperation() {
		return notifOperation;
	}

	public void setNotifOperation(FirebaseNotificationType notifOperation) {
		this.notifOperation = notifOperation;
	}

	public String getNotifUserName() {
		return notifUserName;
	}

	public void setNotifUserName(String notifUserName) {
		this.notifUserName = notifUserName;
	}

	public boolean isNotification() {
		return isNotification;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setNotification(boolean notification) {
		isNotification = notification;
	}

	public String getChatID() {
		return chatID;
	}

	public void setChatID(String chatID) {
		this.chatID = chatID;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ChatMessageItem getMessageItem() {
		return messageItem;
	}

	public void setMessageItem(ChatMessageItem messageItem) {
		this.messageItem = messageItem;
	}

	/**
	 * Parse FCM map to retrieve a notification
	 * @param bundle FCM data map
	 */
	public void parseMap(Map<String, String> bundle) {

		if (bundle == null)
			return;

		// The flag is set before any key is read, so even a map missing every key still marks the
		// item as a notification.
		setNotification(true);

		setNotifID(bundle.get("id"));
		setNotifOperation(FirebaseNotificationType.fromString(bundle.get("operation")));
		setNotifUserName(bundle.get("user_name"));
		setUserID(bundle.get("user_id"));
		Logger.d(TAG, "Bundle " + toString());

		// Only MESSAGE operations read chat_id in this method and decode the body as JSON. Every
		// other operation stores the body text as it came.
		if (notifOperation == FirebaseNotificationType.MESSAGE) {
			// The body holds a JSON object whose "message" field is the chat message
			chatID = bundle.get("chat_id");
			JSONObject bodyJSON;
			try {
				String bodyText = bundle.get("body");
				JSONObject jsonObject = new JSONObject(bodyText);
				bodyJSON = jsonObject.getJSONObject("message");
				Logger.d(TAG, "Body " + bodyJSON);
				// The Gson instance ignores fields that lack @Expose, so only annotated
				// ChatMessageItem fields are filled.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				messageItem = gson.fromJson(bodyJSON.toString(), ChatMessageItem.class);
				// The chat id from the outer map is copied into the message after decoding.
				messageItem.setMessageChatID(chatID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Logger.d(TAG,"Notification message " + messageItem);
		} else
			setBody(bundle.get("body"));

		Logger.d(TAG, "Bundle " + toString());
	}

	/**
	 * Parse FCM bundle to retrieve a notification
	 * @param bundle FCM bundle
	 */
	public void parseBundle(Bundle bundle) {

		// Unlike parseMap, this reads chat_id for every operation and never reads the body or
		// builds a message item.
		if (bundle == null)
			return;

		setNotification(true);

		setNotifID(bundle.getString("id"));
		setChatID(bundle.getString("chat_id"));
		setNotifOperation(FirebaseNotificationType.fromString(bundle.getString("operation")));
		setNotifUserName(bundle.getString("user_name"));
		setUserID(bundle.getString("user_id"));
		Logger.d(TAG, "Bundle " + toString());
	}

	@Override
	public String toString() {
		return "FirebaseNotificationItem{" +
				"notifID='" + notifID + '\'' +
				", userID='" + userID + '\'' +
				", chatID='" + chatID + '\'' +
				", body='" + body + '\'' +
				", notifOperation=" + notifOperation +
				", notifUserName='" + notifUserName + '\'' +
				", isNotification=" + isNotification +
				", messageItem=" + messageItem +
				'}';
	}
}
