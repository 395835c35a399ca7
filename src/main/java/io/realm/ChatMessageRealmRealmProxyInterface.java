/*
 * Declares a realmGet$ and realmSet$ pair for each property of a chat message record: identifiers,
 * description and status as strings, the date as a long, and one linked content record.
 */
package io.realm;

public interface ChatMessageRealmRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$description();
    public String realmGet$chatID();
    /**
     * The content link ties each message to the chat content type declared alongside.
     */
    public com.quavovio.android.realm.ChatContentRealm realmGet$content();
    public String realmGet$status();
    public String realmGet$userID();
    public long realmGet$date();
    public String realmGet$postID();
    public void realmSet$id(String value);
    public void realmSet$description(String value);
    public void realmSet$chatID(String value);
    public void realmSet$content(com.quavovio.android.realm.ChatContentRealm value);
    public void realmSet$status(String value);
    public void realmSet$userID(String value);
    public void realmSet$date(long value);
    public void realmSet$postID(String value);
}
