/*
 * Singleton that reads and writes ChatMessageRealm rows in the default Realm, keyed by chat. Each
 * method gets its own Realm instance from getDefaultInstance. Writes convert ChatMessageItem
 * objects and upsert them by primary key inside a transaction. Reads return messages of one chat
 * sorted oldest first, and the delete methods query by chat id or message id before deleting.
 */
package com.quavovio.android.realm;

import com.annimon.stream.Stream;
import com.quavovio.android.models.ChatMessageItem;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Collections;
import java.util.List;

public class RealmChatHelper {

    private final static RealmChatHelper ourInstance = new RealmChatHelper();

    public static RealmChatHelper getInstance() {
        return ourInstance;
    }

    private RealmChatHelper() {
    }

    /**
     * Returns the unmanaged object built here, not the stored row, so it stays readable after the
     * Realm is closed.
     */
    public ChatMessageRealm writeMessage(ChatMessageItem message) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ChatMessageRealm messageRealm = new ChatMessageRealm(message);
        // Upsert by primary key: a message whose id is already stored replaces that row.
        realm.insertOrUpdate(messageRealm);
        realm.commitTransaction();
        realm.close();
        return messageRealm;
    }

    public ChatMessageRealm writeMessageAsync(ChatMessageItem message) {
        Realm realm = Realm.getDefaultInstance();
        ChatMessageRealm messageRealm = new ChatMessageRealm(message);
        // executeTransaction runs the lambda in a transaction on this thread and commits it, or
        // cancels it if the lambda throws.
        realm.executeTransaction(r -> realm.insertOrUpdate(messageRealm));
        realm.close();
        return messageRealm;
    }

    /**
     * All items go in one transaction, so one commit covers the whole list; the result is always
     * true.
     */
    public boolean writeMessages(List<ChatMessageItem> messages) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        for (ChatMessageItem item : messages) {
            ChatMessageRealm messageRealm = new ChatMessageRealm(item);
            realm.insertOrUpdate(messageRealm);
        }

        realm.commitTransaction();
        realm.close();

        return true;
    }

    /**
     * Returns live, managed results sorted by date ascending, tied to a Realm this method leaves
     * open.
     */
    public List<ChatMessageRealm> getMessages(String chatID) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ChatMessageRealm> result = realm.where(ChatMessageRealm.class)
                .equalTo("chatID", chatID)
                .findAll();
        if (result.isValid()) {
            result = result.sort("date", Sort.ASCENDING);
            return result;
        }

        return Collections.emptyList();
    }

    /**
     * Skips and limits after sorting: offset 20 and limit 10 give the 21st to 30th oldest messages
     * of the chat.
     */
    public List<ChatMessageRealm> getMessages(String chatID, int offset, int limit) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ChatMessageRealm> result = realm.where(ChatMessageRealm.class)
                .equalTo("chatID", chatID)
                .findAll();
        result.load();
        if (result.isValid()) {
            result = result.sort("date", Sort.ASCENDING);
            // Stream copies the managed objects into a plain list; they still belong to the Realm
            // instance opened here.
            return Stream.of(result).skip(offset).limit(limit).toList();
        }

        return Collections.emptyList();
    }

    /**
     * Deletes every message of the chat in one transaction and always returns true.
     */
    public boolean removeMessages(String chatID) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ChatMessageRealm> result = realm.where(ChatMessageRealm.class)
                .equalTo("chatID", chatID)
                .findAll();
        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

        return true;
    }

    public boolean removeMessagesAsync(String chatID) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ChatMessageRealm> result = realm.where(ChatMessageRealm.class)
                .equalTo("chatID", chatID)
                .findAll();
        realm.executeTransaction(r -> result.deleteAllFromRealm());
        realm.close();

        return true;
    }

    /**
     * Deletes by id; every row whose id matches is removed.
     */
    public void removeMessageAsync(ChatMessageRealm message) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ChatMessageRealm> result = realm.where(ChatMessageRealm.class)
                .equalTo("id", message.getId())
                .findAll();
        realm.executeTransaction(r -> result.deleteAllFromRealm());
        realm.close();
    }

}
