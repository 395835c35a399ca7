/*
 * Represents one chat message mapped from JSON by Gson: chat, message, post and from-user IDs, a
 * creation timestamp, a status and a nested content object. The description and content type are
 * not stored here but read from the content object, so messageContent must be non-null before
 * those getters are called. compareTo orders messages oldest first by timestamp. equals, hashCode
 * and toString all cover the same seven fields.
 */
package com.quavovio.android.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.ChatMessageStatus;
import com.quavovio.android.models.enums.PostContentType;

import java.io.Serializable;

public class ChatMessageItem
        implements Serializable, Comparable {

    @Expose
    @SerializedName("chatId")
    private String messageChatID = "";
    @Expose
    @SerializedName("id")
    private String messageID = "";
    @Expose
    @SerializedName("from")
    private String messageUserID = "";
    @Expose
    @SerializedName("postId")
    private String messagePostID = "";
    /**
     * Creation time that is 0 until set; it is the only field compareTo reads.
     */
    @Expose
    @SerializedName("createDate")
    private long messageDate = 0;
    /**
     * Unlike the other fields it has no initial value, so it stays null until deserialized or set.
     * equals, hashCode and toString all accept null here.
     */
    @Expose
    @SerializedName("status")
    private ChatMessageStatus messageStatus;
    /**
     * Starts as an empty ContentItem so the delegating getters below work on a new instance.
     */
    @Expose
    @SerializedName("content")
    private ContentItem messageContent = new ContentItem();

    /**
     * @return Message ID
     */
    public String getMessageID() {
        return messageID;
    }

    /**
     * @param messageID Set Message ID
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * @return Message content {@link ContentItem}
     */
    public ContentItem getMessageContent() {
        return messageContent;
    }

    /**
     * @param messageContent Set Message content {@link ContentItem}
     */
    public void setMessageContent(ContentItem messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * @return Message create date
     */
    public long getMessageDate() {
        return messageDate;
    }

    /**
     * @param messageDate Set Message create date
     */
    public void setMessageDate(long messageDate) {
        this.messageDate = messageDate;
    }

    /**
     * @return Chat ID
     */
    public String getMessageChatID() {
        return messageChatID;
    }

    /**
     * @param messageChatID Set Chat ID
     */
    public void setMessageChatID(String messageChatID) {
        this.messageChatID = messageChatID;
    }

    /**
     * @return Message user ID
     */
    public String getMessageUserID() {
        return messageUserID;
    }

    /**
     * @param messageUserID Set Message user ID
     */
    public void setMessageUserID(String messageUserID) {
        this.messageUserID = messageUserID;
    }

    /**
     * @return Message post ID
     */
    public String getMessagePostID() {
        return messagePostID;
    }

    /**
     * @param messagePostID Set Message post ID
     */
    public void setMessagePostID(String messagePostID) {
        this.messagePostID = messagePostID;
    }

    /**
     * @return Message description
     */
    public String getMessageDescription() {
        // Reads from the content object on every call, so it reflects later changes to that
        // object. It throws NullPointerException if messageContent has been set to null.
        return messageContent.getContentDescription();
    }

    /**
     * @return Message content type {@link PostContentType}
     */
    public PostContentType getMessageType() {
        // Also reads from messageContent and has the same non-null requirement.
        return messageContent.getContentType();
    }

    /**
     * @return Message status {@link ChatMessageStatus}
     */
    public ChatMessageStatus getMessageStatus() {
        return messageStatus;
    }

    /**
     * @param messageStatus Set Message status {@link ChatMessageStatus}
     */
    public void setMessageStatus(ChatMessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        ChatMessageItem chatMessageItem = (ChatMessageItem) object;
        // Ascending order: with this message at 100 and the other at 200 the result is -1, so
        // earlier messages come first. The argument must be a ChatMessageItem, or the cast throws
        // ClassCastException.
        return Long.compare(this.getMessageDate(), chatMessageItem.getMessageDate());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ChatMessageItem)) return false;

        ChatMessageItem that = (ChatMessageItem) object;

        // The long date and the enum status are compared with !=, which is enough because enum
        // constants are single instances. The string and content checks are null-safe.
        if (messageDate != that.messageDate) return false;
        if (messageChatID != null ? !messageChatID.equals(that.messageChatID) : that.messageChatID != null)
            return false;
        if (messageID != null ? !messageID.equals(that.messageID) : that.messageID != null)
            return false;
        if (messageUserID != null ? !messageUserID.equals(that.messageUserID) : that.messageUserID != null)
            return false;
        if (messagePostID != null ? !messagePostID.equals(that.messagePostID) : that.messagePostID != null)
            return false;
        if (messageStatus != that.messageStatus) return false;
        return messageContent != null ? messageContent.equals(that.messageContent) : that.messageContent == null;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, multiplying by 31 before adding each part, so
        // equal messages hash equally.
        int result = messageChatID != null ? messageChatID.hashCode() : 0;
        result = 31 * result + (messageID != null ? messageID.hashCode() : 0);
        result = 31 * result + (messageUserID != null ? messageUserID.hashCode() : 0);
        result = 31 * result + (messagePostID != null ? messagePostID.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR-ing its high and low 32 bits, so both
        // halves affect the hash.
        result = 31 * result + (int) (messageDate ^ (messageDate >>> 32));
        result = 31 * result + (messageStatus != null ? messageStatus.hashCode() : 0);
        result = 31 * result + (messageContent != null ? messageContent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Concatenates every field, including the nested content's own toString.
        return "ChatMessageItem{" +
                "messageChatID='" + messageChatID + '\'' +
                ", messageID='" + messageID + '\'' +
                ", messageUserID='" + messageUserID + '\'' +
                ", messagePostID='" + messagePostID + '\'' +
                ", messageDate=" + messageDate +
                ", messageStatus=" + messageStatus +
                ", messageContent=" + messageContent +
                '}';
    }
}
