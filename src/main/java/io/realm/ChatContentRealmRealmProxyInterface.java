/*
 * Declares paired accessors, one realmGet$ and one realmSet$ for each property of a chat content
 * record: its duration, width and height, its url, resource ID, description and content type, plus
 * two links to records of the same content type.
 */
package io.realm;

public interface ChatContentRealmRealmProxyInterface {
    public long realmGet$duration();
    public String realmGet$resourceID();
    public String realmGet$description();
    public String realmGet$url();
    /**
     * Screenshot and thumbnail return the same content type, so one content record can point to
     * further content records.
     */
    public com.quavovio.android.realm.ChatContentRealm realmGet$screenshot();
    public String realmGet$contentType();
    public int realmGet$height();
    public int realmGet$width();
    public com.quavovio.android.realm.ChatContentRealm realmGet$thumbnail();
    public void realmSet$duration(long value);
    public void realmSet$resourceID(String value);
    public void realmSet$description(String value);
    public void realmSet$url(String value);
    public void realmSet$screenshot(com.quavovio.android.realm.ChatContentRealm value);
    public void realmSet$contentType(String value);
    public void realmSet$height(int value);
    public void realmSet$width(int value);
    public void realmSet$thumbnail(com.quavovio.android.realm.ChatContentRealm value);
}
