/*
 * Shows a chat conversation in a list with one row per message: the side it belongs to, its text,
 * its relative time, any picture or video preview, and the sender's avatar. setNewDataSet and
 * setChatUsers replace the messages and the participant profiles, then refresh the list. getView
 * matches each message's sender against the participants to find the avatar. It compares the
 * sender ID with MainActivity.prefsUserID to pick the "mine" or the "other" half of the row. Rows
 * are recycled through ViewHolder, so getView resets every visibility and listener it touches.
 * Tapping media or the avatar opens MainActivity, and a long press offers to delete the message.
 */
package com.quavovio.android.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.widget.FixedFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChatMessagesListAdapter extends BaseAdapter {

    private final String TAG = ChatMessagesListAdapter.class.getSimpleName();
    /**
     * Backs getCount and getView, and is changed in place when a message is deleted.
     */
    private List<ChatMessageItem> localItems;
    /**
     * Stays null until setChatUsers is called; getChatUser then returns null, and rows show no
     * avatar.
     */
    private List<ProfileItem> chatUsers;
    private Activity activity;

    public ChatMessagesListAdapter(Activity activity, ArrayList<ChatMessageItem> items) {
        this.activity = activity;
        this.localItems = items;

    }

    /**
     * Removes duplicates by equals and sorts by ChatMessageItem's natural ordering before showing
     * the list; the list given to the constructor is used as it is.
     */
    public void setNewDataSet(ArrayList<ChatMessageItem> items) {
        localItems = Stream.of(items).distinct().sorted().toList();
        notifyDataSetChanged();
    }
    public void setChatUsers(ArrayList<ProfileItem> users) {
        chatUsers = users;
        notifyDataSetChanged();
    }

    /**
     * Linear scan by user ID that returns the first match, or null when the list is unset or no
     * participant matches.
     */
    private ProfileItem getChatUser(String userId) {
        if (chatUsers == null)
            return null;

        for (ProfileItem chatUser: chatUsers) {
            if (chatUser.getUserID().equals(userId))
                return chatUser;
        }

        return null;
    }

    @Override
    public int getCount() {
        return localItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        //set view holder
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chat_message_item, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMessageItem item = localItems.get(position);
        ContentItem menuItem = item.getMessageContent();

        ProfileItem chatUser = getChatUser(item.getMessageUserID());
        // The avatar request headers come from the participant's own avatar headers. When
        // putAvatarHeaders returns false, an "auth" header carrying the signed-in user's token is
        // used instead. With no matching participant the URL stays empty, and the avatar is
        // cleared below.
        HashMap<String, String> avatarHeaders = new HashMap<>();
        String avatarUrl = "";
        if (chatUser != null) {

            if (!chatUser.putAvatarHeaders(avatarHeaders))
                avatarHeaders.put("auth", MainActivity.prefsUserToken);

            avatarUrl = chatUser.getAvatarUrl();
        }

        ImageView uiItemImageContentVideo;
        TagImageView uiItemImageContentView;
        ImageView uiItemAvatarView;
        FixedFrameLayout uiContentFrame;
        TextView uiItemMessageView;
        TextView uiItemMessageDate;

        // Messages from anyone but the signed-in user use the "y" views, and the rest use the "m"
        // views. The visibility of both layouts is set every time, because a recycled row may have
        // shown the other side.
        if (!item.getMessageUserID().equals(MainActivity.prefsUserID)) {
            holder.uiOtherMessageLayout.setVisibility(View.VISIBLE);
            holder.uiMyMessageLayout.setVisibility(View.GONE);

            uiItemImageContentVideo = holder.uiOtherContentVideoItem;
            uiItemImageContentView = holder.uiOtherImageContentView;
            uiItemAvatarView = holder.uiOtherAvatarView;
            uiItemMessageDate = holder.uiOtherMessageDate;
            uiItemMessageView = holder.uiOtherMessageView;
            uiContentFrame = holder.uiOtherContentFrame;
        } else {
            holder.uiMyMessageLayout.setVisibility(View.VISIBLE);
            holder.uiOtherMessageLayout.setVisibility(View.GONE);

            uiItemImageContentVideo = holder.uiMyContentVideoIcon;
            uiItemImageContentView = holder.uiMyImageContentView;
            uiItemAvatarView = holder.uiMyAvatarView;
            uiItemMessageDate = holder.uiMyMessageDate;
            uiItemMessageView = holder.uiMyMessageView;
            uiContentFrame = holder.uiMyContentFrame;
        }


        // An empty description hides the text bubble.
        if (menuItem.getContentDescription().equals(""))
            uiItemMessageView.setVisibility(View.GONE);
        else {
            uiItemMessageView.setVisibility(View.VISIBLE);
            uiItemMessageView.setText(menuItem.getContentDescription());
        }

        uiItemMessageDate.setText(MainConstants.getTimeAgo(item.getMessageDate(), activity));

        // A ratio of zero or less resets the frame; a positive value, such as 1.5, is passed to
        // setFrameRatio to shape the frame.
        float frameRatio = menuItem.getFrameRatio();
        if (frameRatio <= 0)
            uiContentFrame.resetFrameRatio();
        else
            uiContentFrame.setFrameRatio(frameRatio);

        // The frame and the video icon are hidden first, so a row recycled from a media message
        // does not keep them; only PICTURE and VIDEO show them again.
        uiContentFrame.setVisibility(View.GONE);

        uiItemImageContentVideo.setVisibility(View.GONE);

        switch (menuItem.getContentType()) {
            case PICTURE:
            uiContentFrame.setVisibility(View.VISIBLE);

            Map<String, String> contentHeaders = new HashMap<>();
            // Uses the same fallback as the avatar: an "auth" token header when the item supplies
            // no headers.
            if (!menuItem.putContentHeaders(contentHeaders))
                contentHeaders.put("auth", MainActivity.prefsUserToken);

            uiItemImageContentView
                    .setImageUrl(menuItem.getContentUrl(), contentHeaders);
            break;
            case VIDEO:
                uiContentFrame.setVisibility(View.VISIBLE);
                uiItemImageContentVideo.setVisibility(View.VISIBLE);

                // A video shows its screenshot with the video icon on top; the screenshot's
                // headers fall back to the token in the same way.
                ContentItem screenShotItem = menuItem.getPostScreenshot();
                contentHeaders = new HashMap<>();
                if (!screenShotItem.putContentHeaders(contentHeaders))
                    contentHeaders.put("auth", MainActivity.prefsUserToken);

                uiItemImageContentView
                        .setImageUrl(screenShotItem.getContentUrl(), contentHeaders);

                break;
            case TEXT: default:
                uiContentFrame.setVisibility(View.GONE);
                uiItemImageContentVideo.setVisibility(View.GONE);
                break;
        }


        // Glide.clear on a missing avatar stops a recycled row from keeping the previous sender's
        // avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(activity)
                    .load(new GlideUrl(avatarUrl, new GlideHeaders(avatarHeaders)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(activity))
                    .into(uiItemAvatarView);
        } else
            Glide.clear(uiItemAvatarView);


        // Listeners are set on every call so that a recycled row's handlers refer to its current
        // message; a tap on the frame of a text message does nothing.
        uiContentFrame.setOnClickListener(v -> {
            if (menuItem.getContentType() == PostContentType.PICTURE
                    || menuItem.getContentType() == PostContentType.VIDEO) {
                activity
                        .startActivity(
                                new Intent(activity, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("POST", item.getMessagePostID()));
            }
        });

        // Passes the matched participant to MainActivity as the "USER" extra.
        uiItemAvatarView.setOnClickListener(v -> {
                activity
                        .startActivity(
                                new Intent(activity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putExtra("USER", (Serializable) chatUser));

        });

        // A long press opens a dialog with a delete entry. Delete asks the server to remove the
        // message by chat ID and message ID, and only on success removes it from localItems and
        // refreshes the list. The dialog is dismissed on both success and failure.
        convertView.setOnLongClickListener(v ->{

            Dialog menuDialog = new Dialog(activity);
            menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menuDialog.setContentView(R.layout.chat_menu_dialog);
            menuDialog.show();
            TextView delete = menuDialog.findViewById(R.id.menu_delete_post);


            delete.setOnClickListener(vDelete -> {
                ReactiveX.deleteMessage(item.getMessageChatID(),item.getMessageID())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responce -> {
                            menuDialog.dismiss();
                            localItems.remove(item);
                            notifyDataSetChanged();
                        }, throwable -> {
                            menuDialog.dismiss();
                            Logger.enw(TAG, throwable, activity);
                        });
            });

            return false;
        });

        return convertView;
    }


    /**
     * Holds both halves of one row, the "y" views and the "m" views. The fields are
     * package-private so that the binding class can assign them.
     */
    class ViewHolder {
        //if another
        @BindView(R.id.layout_y)
        RelativeLayout uiOtherMessageLayout;
        @BindView(R.id.message_y)
        TextView uiOtherMessageView;
        @BindView(R.id.date_y)
        TextView uiOtherMessageDate;
        @BindView(R.id.contents_image_y)
        TagImageView uiOtherImageContentView;
        @BindView(R.id.contents_frame_y)
        FixedFrameLayout uiOtherContentFrame;
        @BindView(R.id.ic_video_y)
        ImageView uiOtherContentVideoItem;
        @BindView(R.id.layout_y_avatar)
        ImageView uiOtherAvatarView;
         //if mine
        @BindView(R.id.layout_m)
        RelativeLayout uiMyMessageLayout;
        @BindView(R.id.message_m)
        TextView uiMyMessageView;
        @BindView(R.id.date_m)
        TextView uiMyMessageDate;
        @BindView(R.id.contents_image_m)
        TagImageView uiMyImageContentView;
        @BindView(R.id.contents_frame_m)
        FixedFrameLayout uiMyContentFrame;
        @BindView(R.id.ic_video_m)
        ImageView uiMyContentVideoIcon;
        @BindView(R.id.layout_m_avatar)
        ImageView uiMyAvatarView;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
