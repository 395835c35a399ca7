/*
 * Feeds chat messages into a list, choosing one of two row layouts by whether the sender is the
 * current user. The sender is found by user ID in the separately supplied user list. Each bind
 * hands the holder the message, the matching user if one is found, and whichever click listeners
 * are still alive; recycling a row unbinds its holder. Until setMessageUsers is called, no row can
 * pick the current-user layout, and replacing that list redraws every row. Lists passed through
 * filter come back sorted and de-duplicated, and unreadedMessages reports the IDs of messages
 * still marked new.
 */
package com.quavovio.android.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.quavovio.android.adapters.holders.ChatMessageHolder;
import com.quavovio.android.adapters.holders.ContentClickListener;
import com.quavovio.android.adapters.holders.HashTagClickListener;
import com.quavovio.android.adapters.holders.MessageLongClickListener;
import com.quavovio.android.adapters.holders.PostClickListener;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.models.ChatUser;
import com.quavovio.android.models.enums.ChatMessageStatus;
import com.quavovio.android.realm.ChatMessageRealm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatMessagesRecyclerAdapter extends RecycleBaseAdapter<ChatMessageRealm, ChatMessageHolder> {
    private static final String TAG = ChatMessagesRecyclerAdapter.class.getSimpleName();

    /**
     * Senders are looked up here by user ID on each bind. The list is empty until setMessageUsers
     * is called, so until then every row uses layout 0 and no holder gets a user.
     */
    private List<ChatUser> usersList = new ArrayList<>();
    /**
     * Each listener is held weakly so the adapter does not keep its owner alive. get() yields null
     * once the listener is collected or if none was set, and that null is passed on to the holder
     * as is.
     */
    private WeakReference<PostClickListener> postClickListener = new WeakReference<>(null);
    private WeakReference<UserClickListener> userClickListener = new WeakReference<>(null);
    private WeakReference<ContentClickListener> contentClickListener = new WeakReference<>(null);
    private WeakReference<HashTagClickListener> hashTagClickListener = new WeakReference<>(null);
    private WeakReference<MessageLongClickListener> longClickListener = new WeakReference<>(null);

    @Override
    public ChatMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 (current user) gets the layout for own messages; type 0 and the -1 of an
        // unmatched sender both fall to layout 0.
        if (viewType != 1)
            return ChatMessageHolder.getInstance(parent, 0);
        return ChatMessageHolder.getInstance(parent, 1);
    }

    @Override
    public int getItemViewType(int position) {
        final ChatMessageRealm message = getItem(position);
        // This is a linear scan where the first user whose ID equals the message's wins, so any
        // later duplicate is ignored.
        final Optional<ChatUser> user = Stream.of(usersList).filter(e -> e.getUserID().equals(message.getUserID())).findFirst();
        if (user.isPresent()) {
            return user.get().isCurrentUser() ? 1 : 0;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ChatMessageHolder holder, int position) {
        final ChatMessageRealm message = getItem(position);
        final Optional<ChatUser> user = Stream.of(usersList).filter(e -> e.getUserID().equals(message.getUserID())).findFirst();
        if (user.isPresent()) holder.setUser(user.get());
        holder.bind(message);
        // Listeners are reapplied on every bind, so a listener set after rows are shown reaches a
        // row only when that row binds again.
        holder.setPostClickListener(postClickListener.get());
        holder.setUserClickListener(userClickListener.get());
        holder.setContentClickListener(contentClickListener.get());
        holder.setHashTagClickListener(hashTagClickListener.get());
        holder.setMessageLongClickListener(longClickListener.get());
    }

    @Override
    public void onViewRecycled(ChatMessageHolder holder) {
        holder.unbind();
    }

    public void onResume() {
    }

    /**
     * Calls onPause on each holder currently on screen. The list must use a LinearLayoutManager or
     * the cast fails. Positions in the visible range that have no laid-out holder yield null and
     * are skipped.
     */
    public void onPause(RecyclerView mList) {
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) mList.getLayoutManager();
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int end = mLayoutManager.findLastVisibleItemPosition();

        for (int i = first; i <= end; i++) {
            ChatMessageHolder holder = (ChatMessageHolder) mList.findViewHolderForLayoutPosition(i);
            if (holder != null)
                holder.onPause();
        }
    }

    public void setMessageUsers(List<ChatUser> usersList) {
        this.usersList = usersList;
        // Redraws all rows because view types and senders both depend on this list.
        notifyDataSetChanged();
    }

    public void setPostClickListener(PostClickListener postClickListener) {
        this.postClickListener = new WeakReference<>(postClickListener);
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = new WeakReference<>(userClickListener);
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = new WeakReference<>(contentClickListener);
    }

    public void setHashTagClickListener(HashTagClickListener hashTagClickListener) {
        this.hashTagClickListener = new WeakReference<>(hashTagClickListener);
    }

    public void setMessageLongClickListener(MessageLongClickListener longClickListener) {
        this.longClickListener = new WeakReference<>(longClickListener);
    }

    @Override
    public List<ChatMessageRealm> filter(List<ChatMessageRealm> arrayList) {
        // Sorts by ChatMessageRealm's natural order, then distinct drops any entry equal to an
        // earlier one while keeping the sorted order; for example, [m3, m1, m3] becomes [m1, m3].
        return Stream.of(super.filter(arrayList)).sorted().distinct().toList();
    }

    public List<String> unreadedMessages() {
        // Returns the IDs of non-null items whose status is NEW, in adapter order, or an empty
        // list when none are new.
        return Stream.of(getItems())
                .withoutNulls()
                .filter(r -> r.getStatus() == ChatMessageStatus.NEW)
                .map(ChatMessageRealm::getId)
                .toList();
    }
}
