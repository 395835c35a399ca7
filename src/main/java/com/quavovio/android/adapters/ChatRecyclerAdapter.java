/*
 * Shows one row per chat: the other participant's login and round avatar, a short form of the last
 * message, how long ago it was sent, and a badge counting new messages. Rows come from a list of
 * ChatListItem that setNewDataSet filters. Each holder wires two clicks. Tapping the row opens the
 * chat screen with its item. The delete button asks for confirmation, deletes the chat on the
 * server off the main thread, then removes the row and its stored messages on the main thread.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.ChatActivity;
import com.quavovio.android.dialogs.ConfirmDialogHelper;
import com.quavovio.android.models.ChatListItem;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.ChatUser;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.realm.RealmChatHelper;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Lists chats, each with its other user and last message.
 */

public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ChatListHolder> {
	private static final String TAG = ChatRecyclerAdapter.class.getSimpleName();

	private ArrayList<ChatListItem> chatList = new ArrayList<>();
	
	@SuppressWarnings("unused")
    protected ChatRecyclerAdapter() {	}
    
    /**
     * Takes the list as given, without the filtering that setNewDataSet applies.
     */
    public ChatRecyclerAdapter(ArrayList<ChatListItem> localList) {
		this.chatList = localList;
	}
    
    public void setNewDataSet(ArrayList<ChatListItem> newchatList) {
		// Builds a new list rather than filling the old one, so the caller's list is left
		// unchanged.
		this.chatList = new ArrayList<>();
    	for(ChatListItem chatItem : newchatList) {
    		ChatMessageItem lastMessage = chatItem.getChatLastMessage();
    		if (lastMessage != null && lastMessage.getMessageDate() != 0) { //skip chats without a dated last message
    			this.chatList.add(chatItem);
    		}
    	}
		notifyDataSetChanged();
	}
    
    public ChatListItem getItem(int location) {
		// A negative location, such as the -1 that getAdapterPosition returns for a row no longer
		// in the adapter, gives null, and both click handlers use this to ignore stale rows.
		// Positions past the end are not checked.
		if (location < 0)
			return null;
		
		return chatList.get(location);
	}

    @Override
    public ChatListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new ChatListHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatListHolder holder, int position) {
        ChatListItem item = chatList.get(position);
        ChatUser user = item.getNonCurrentUser();
        ChatMessageItem message = item.getChatLastMessage();
        
        // The badge is hidden for zero or negative counts; a count of 3 shows "3".
        if (item.getChatNewMessageCount() > 0) {
        	holder.uiNewMessagesCount.setVisibility(View.VISIBLE);
        	holder.uiNewMessagesCount.setText(String.valueOf(item.getChatNewMessageCount()));
        } else {
        	holder.uiNewMessagesCount.setVisibility(View.GONE);
        }
        
        if (user != null) {
	        holder.uiUserNameView.setText(user.getUserLogin()); 
	        if (!user.getAvatarUrl().isEmpty()) { 
	        	HashMap<String, String> headers = new HashMap<>();
	        	// When putAvatarHeaders returns false, the stored user token is sent in an auth
	        	// header instead.
	        	if (!user.putAvatarHeaders(headers)) {
	        		headers.put("auth", MainActivity.prefsUserToken);
	        	}
		        Glide.with(holder.context)
		                .load(new GlideUrl(user.getAvatarUrl(), new GlideHeaders(headers)))
		                .bitmapTransform(new CropCircleTransformation(holder.context))
		                .placeholder(R.drawable.ic_account_circle)
		                .into(holder.uiUserAvatarView);
	        }
        } else {
        	// Cancels any pending load into this view so a previous chat's avatar does not land in
        	// a reused row.
        	Glide.clear(holder.uiUserAvatarView);
        }
        
        if (message != null) {
        	switch (message.getMessageType()) {
        		case AUDIO:
        			// Media messages show a fixed label instead of their content, and API level 22
        			// and below get the legacy variant of each label.
        			if (Build.VERSION.SDK_INT > 22) {
        				holder.uiLastMessageView.setText(R.string.message_type_audio);
        			} else {
						holder.uiLastMessageView.setText(R.string.message_type_audio_legacy);
					}

	        		break;
        		case VIDEO: 
        			if (Build.VERSION.SDK_INT > 22) {
        				holder.uiLastMessageView.setText(R.string.message_type_video);
        			} else {
						holder.uiLastMessageView.setText(R.string.message_type_video_legacy);
					}

	        		break;
        		case PICTURE:
        			if (Build.VERSION.SDK_INT > 22) {
        				holder.uiLastMessageView.setText(R.string.message_type_picture);
        			} else {
        				holder.uiLastMessageView.setText(R.string.message_type_picture_legacy);
        			}
	        		break;
        		default:
        			holder.uiLastMessageView.setText(message.getMessageDescription()); 
        			break;
        	}
        	holder.uiMessageDateView.setText(MainConstants.getTimeAgo(message.getMessageDate(), holder.context));
        } else {
        	holder.uiLastMessageView.setText("");
        	holder.uiMessageDateView.setText("");
        }
    	
    }
    
    @Override
    public void onViewRecycled(ChatListHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the avatar load for a row leaving the screen so it cannot finish into the view
        // after reuse.
        Glide.clear(holder.uiUserAvatarView);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    class ChatListHolder extends RecyclerView.ViewHolder {
    	@BindView(R.id.chat_user_name) TextView uiUserNameView;
    	@BindView(R.id.chat_create_date) TextView uiMessageDateView;
    	@BindView(R.id.chat_last_message) TextView uiLastMessageView;
    	@BindView(R.id.chat_new_messages) TextView uiNewMessagesCount;
    	@BindView(R.id.chat_user_avatar) ImageView uiUserAvatarView;
		@BindView(R.id.chat_delete) ImageButton uiDeleteChat;
    	
    	/**
    	 * This is the context of the row's view, used to load images, build the dialog and start
    	 * the chat screen.
    	 */
    	Context context;

        ChatListHolder(View itemView) {
        	super(itemView);
        	ButterKnife.bind(this, itemView);
        	context = itemView.getContext();
        	
        	itemView.setOnClickListener((View v) -> {
				int position = getAdapterPosition();
				ChatListItem item = getItem(position);
				if (item == null)
					return;
				// Opens the full chat, passing the whole chat item.
				context.startActivity(new Intent(context, ChatActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
										.putExtra(ChatActivity.INTENT_EXTRA_CHAT_ITEM, item));
        	});

        	uiDeleteChat.setOnClickListener((View v) -> {
				int position = getAdapterPosition();
				ChatListItem item = getItem(position);
				if (item == null)
					return;

				// Nothing is deleted unless the user accepts the dialog.
				ConfirmDialogHelper.Builder(context)
						.setTitle(context.getString(R.string.dialog_delete_chat))
						.setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
							@Override
							public void onAccept() {
								// The server call runs on an IO thread and its result arrives on
								// the main thread, where the list may be changed and the adapter
								// notified. On failure the error is only logged and the row stays.
								ReactiveX.deleteChat(item.getChatID())
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe((empty) -> {
											// Removes the clicked chat item, then drops
											// the chat's locally stored messages.
											chatList.remove(item);
											RealmChatHelper.getInstance().removeMessagesAsync(item.getChatID());
											notifyDataSetChanged();
										}, (e) -> Logger.enw(TAG, e, context));
							}
						}).show();
			});
        }
    }
}
