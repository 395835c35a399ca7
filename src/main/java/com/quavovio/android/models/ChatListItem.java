/*
 * Summarizes one chat: its ID, participants, last message and unread count, mapped from JSON
 * through the annotated keys. The two user lookups scan the participant list for the first entry
 * whose current flag is, or is not, set. compareTo sorts chats so the one with the most recent
 * last message comes first.
 */
package com.quavovio.android.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatListItem
        implements Serializable, Comparable {

    @Expose
    @SerializedName("id")
    private String chatID = "";
    /**
     * Starts empty, so the lookups below return null on a new instance instead of failing.
     */
    @Expose
    @SerializedName("users")
    private ArrayList<ChatUser> chatUsers = new ArrayList<>();
    @Expose
    @SerializedName("lastMessage")
    private ChatMessageItem chatLastMessage = new ChatMessageItem();
    @Expose
    @SerializedName("unreadMessageCount")
    private int chatNewMessageCount = 0;

    /**
     * @return Chat non current {@link ChatUser}
     */
    public ChatUser getNonCurrentUser() {
        // Linear scan in list order that returns the first participant not flagged as current. It
        // returns null when the list is empty or every entry is flagged, and the list must be
        // non-null.
        for (ChatUser chatUser : chatUsers) {
            if (!chatUser.isCurrentUser()) {
                return chatUser;
            }
        }

        return null;
    }

    /**
     * @return Chat current {@link ChatUser}
     */
    public ChatUser getCurrentUser() {
        // Same scan with the test inverted; if several users are flagged, the first one in the
        // list is returned.
        for (ChatUser chatUser : chatUsers) {
            if (chatUser.isCurrentUser()) {
                return chatUser;
            }
        }

        return null;
    }

    /**
     * @return Chat ID
     */
    public String getChatID() {
        return chatID;
    }

    /**
     * @param chatID Set Chat ID
     */
    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    /**
     * @return Chat users
     */
    public ArrayList<ChatUser> getChatUsers() {
        return chatUsers;
    }

    /**
     * @param chatUsers Set Chat users
     */
    public void setChatUsers(ArrayList<ChatUser> chatUsers) {
        this.chatUsers = chatUsers;
    }

    /**
     * @return Chat last message {@link ChatMessageItem}
     */
    public ChatMessageItem getChatLastMessage() {
        return chatLastMessage;
    }

    /**
     * @param chatLastMessage Set Chat last message {@link ChatMessageItem}
     */
    public void setChatLastMessage(ChatMessageItem chatLastMessage) {
        this.chatLastMessage = chatLastMessage;
    }

    /**
     * @return Chat new messages count
     */
    public int getChatNewMessageCount() {
        return chatNewMessageCount;
    }

    /**
     * @param chatNewMessageCount Set Chat new messages count
     */
    public void setChatNewMessageCount(int chatNewMessageCount) {
        this.chatNewMessageCount = chatNewMessageCount;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        ChatListItem chatListItem = (ChatListItem) object;
        // The arguments are swapped to sort by last message date, newest first. With this chat at
        // 500 and the other at 300, Long.compare(300, 500) gives -1, so this chat sorts first.
        // Both items need a non-null last message.
        return Long.compare(chatListItem.chatLastMessage.getMessageDate(), this.chatLastMessage.getMessageDate());
    }

    @Override
    public String toString() {
        return "ChatListItem{" +
                "chatID='" + chatID + '\'' +
                ", chatUsers=" + chatUsers +
                ", chatLastMessage=" + chatLastMessage +
                ", chatNewMessageCount=" + chatNewMessageCount +
                '}';
    }
}
