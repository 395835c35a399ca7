/*
 * Callback that passes a chat message record to its listener.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.realm.ChatMessageRealm;

public interface MessageLongClickListener {

  void onContentClick(ChatMessageRealm messageRealm);
}
