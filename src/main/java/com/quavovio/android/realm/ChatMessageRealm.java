/*
 * Realm-stored form of one chat message, built from a ChatMessageItem, with its content held as a
 * nested ChatContentRealm. The status is kept as the enum's name string. Messages order by date
 * and then by id, and equality and hashing use only the id. The pending flag and placeholder bytes
 * exist only in memory.
 */
package com.quavovio.android.realm;

import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.enums.ChatMessageStatus;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class ChatMessageRealm extends RealmObject implements Comparable<ChatMessageRealm> {

    /**
     * Realm keeps one stored row per id, so writing a message with a known id replaces the earlier
     * row.
     */
    @PrimaryKey
    private String id;
    private String chatID;
    private String userID;
    private String postID;
    private String description;
    private long date;
    /**
     * Holds ChatMessageStatus.name(); empty until a status is set.
     */
    private String status;
    /**
     * Never null after either constructor, only if setContent passes null.
     */
    private ChatContentRealm content;

    /**
     * Neither field is stored by Realm; both are lost when the message is read back.
     */
    @Ignore
    private transient boolean pending;

    @Ignore
    transient byte[] placeholder;

    public ChatMessageRealm() {
        id = "";
        chatID = "";
        userID = "";
        postID = "";
        description = "";
        date = 0;
        status = "";
        // A blank content object is given so callers can read content fields without a null check.
        content = new ChatContentRealm();
        pending = false;
        placeholder = null;
    }

    public ChatMessageRealm(ChatMessageItem messageItem) {
        id = "";
        chatID = "";
        userID = "";
        postID = "";
        description = "";
        date = 0;
        status = "";
        content = new ChatContentRealm();
        pending = false;
        placeholder = null;
        // A null item leaves every field at its default.
        if (messageItem == null) {
            return;
        }

        id = messageItem.getMessageID();
        chatID = messageItem.getMessageChatID();
        userID = messageItem.getMessageUserID();
        postID = messageItem.getMessagePostID();
        description = messageItem.getMessageDescription();
        date = messageItem.getMessageDate();
        setStatus(messageItem.getMessageStatus());
        // With no content in the item, the blank default content set above is kept.
        if (messageItem.getMessageContent() != null) {
            content = new ChatContentRealm(messageItem.getMessageContent());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public ChatMessageStatus getStatus() {
        // Enum.valueOf throws on the empty default, so a status must be set first.
        return ChatMessageStatus.valueOf(status);
    }

    public void setStatus(ChatMessageStatus status) {
        this.status = status.name();
    }

    public ChatContentRealm getContent() {
        return content;
    }

    public void setContent(ChatContentRealm content) {
        this.content = content;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public byte[] getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(byte[] placeholder) {
        this.placeholder = placeholder;
    }

    // Oldest first; a message is the same message when the ids match (pending ones have no id yet).
    @Override
    public int compareTo(ChatMessageRealm o) {
        // E.g. two messages with date 100 and ids "a" and "b" compare by id, so "a" sorts first;
        // the sort only returns zero when both date and id match.
        return date != o.date ? Long.compare(date, o.date) : id.compareTo(o.id);
    }

    @Override
    public boolean equals(Object o) {
        // Two distinct objects with empty ids are never equal, so unsent messages are told apart
        // only by reference.
        return this == o || o instanceof ChatMessageRealm && !id.isEmpty() && id.equals(((ChatMessageRealm) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which needs matching ids; all empty-id messages share one hash code
        // but still compare unequal.
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "ChatMessageRealm{" +
                "id='" + id + '\'' +
                ", chatID='" + chatID + '\'' +
                ", userID='" + userID + '\'' +
                ", postID='" + postID + '\'' +
                ", description='" + description + '\'' +
                ", date=" + date +
                ", status='" + status + '\'' +
                ", content=" + content +
                ", pending=" + pending +
                '}';
    }
}
