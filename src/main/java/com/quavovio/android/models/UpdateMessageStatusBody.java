/*
 * Gson body for RestApiV3.changeMessageStatus, written as {"chatId": ..., "messageIds": [...]}:
 * one chat, plus the ids of that chat's messages, with the list kept by reference.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Marks the listed messages of a chat as received.
 */
public class UpdateMessageStatusBody {

    @Expose
    @SerializedName("chatId")
    private String chatID;

    @Expose
    @SerializedName("messageIds")
    private List<String> messageIDs;

    public UpdateMessageStatusBody(String chatID, List<String> messageIDs) {
        this.chatID = chatID;
        this.messageIDs = messageIDs;
    }
}
