/*
 * Displays one notification row for a like, comment or check action. bind fills the post
 * thumbnail, the actor's avatar and login, a time-stamped action sentence and an unviewed marker
 * from an ActionItem, and unbind cancels the image loads and drops the held item. The row click
 * and the post-image click each read a weakly held listener and pass on the action's user or post.
 * Either click does nothing if its listener was never set or has been collected, or if no item is
 * bound. The view fields are filled by ButterKnife.bind in the constructor, and listeners can be
 * swapped at any time through the two setters.
 */
package com.quavovio.android.adapters.holders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavovio.android.R;
import com.quavovio.android.models.ActionItem;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.utils.MainConstants;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ActionLikeItemHolder extends HolderWrapper<ActionItem> {

    private static final String  TAG = ActionLikeItemHolder.class.getSimpleName();
    @BindView(R.id.notification_image)
    ImageView                    uiPostImage;
    @BindView(R.id.notification_avatar)
    ImageView                    uiAvatar;
    @BindView(R.id.notification_viewed)
    ImageView                    uiViewed;
    @BindView(R.id.notification_username)
    TextView                     uiUserName;
    @BindView(R.id.notification_content)
    TextView                     uiDescription;
    @BindView(R.id.notification_video_icon)
    ImageView                    uiVideoIcon;
    /**
     * Both start as empty weak references, so the click handlers can call get() before any setter
     * runs; holding listeners weakly keeps the row from keeping them alive.
     */
    private WeakReference<UserActionPostListener> postListener = new WeakReference<>(null);
    private WeakReference<UserActionViewListener> viewListener = new WeakReference<>(null);

    /**
     * The item from the last bind, or null after unbind; both click handlers read it, so clicks on
     * an unbound row do nothing.
     */
    private ActionItem           mActionItem;

    public static ActionLikeItemHolder getInstance(@NonNull ViewGroup parent) {
        // Inflated with the parent for layout parameters but not attached to it, leaving
        // attachment to the caller.
        View             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_like_item, parent, false);
        return new ActionLikeItemHolder(view);
    }

    public ActionLikeItemHolder(View itemView) {
        super(itemView);
        // Must run before any view field is touched; it also wires notification_image clicks to
        // onPostClick.
        ButterKnife.bind(this, itemView);

        getView().setOnClickListener(view -> {
            if(viewListener.get() != null && mActionItem != null) {
                viewListener.get().onActionViewClick(mActionItem.getActionUser());
            }
        });
    }

    @Override
    public void unbind() {
        // Cancels pending avatar and thumbnail loads so a late result cannot land in a row that
        // was reused for another item.
        Glide.clear(uiAvatar);
        Glide.clear(uiPostImage);
        mActionItem = null;
    }

    @Override
    public void bind(ActionItem item) {
        mActionItem = item;
        PostItem post = item.getActionPost();
        UserItem user = item.getActionUser();

        Context  context = getContext();

        // Reset on every bind because rows are reused; it is shown again only when the first
        // content is a video.
        uiVideoIcon.setVisibility(View.GONE);

        // Only the first content is shown as the thumbnail, and with no contents no thumbnail load
        // starts.
        if(post.getPostContents().size() > 0) {
            ContentItem content = post.getPostContents().get(0);
            String load;

            if(content.getContentType() == PostContentType.VIDEO) {
                // A video shows its screenshot's URL instead of the content URL, together with the
                // play icon overlay.
                load = content.getPostScreenshot().getContentUrl();
                uiVideoIcon.setVisibility(View.VISIBLE);
            } else {
                load = content.getContentUrl();
            }
            Glide.with(context)
                    .load(load)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.bg_image_background))
                    .into(uiPostImage);
        }

        Glide.with(context)
                .load(user.getAvatarUrl())
                .placeholder(R.drawable.ic_account_circle)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(uiAvatar);

        // Stays empty for any action type other than the three cases, which leaves the description
        // blank; e.g. a LIKE formats user_notif_like with the getTimeAgo text for the action date.
        String   action = "";
        String   time   = MainConstants.getTimeAgo(item.getActionDate(), context);
        switch (item.getActionType()) {
            case LIKE:
                action = context.getString(R.string.user_notif_like, time);
                break;
            case COMMENT:
                action = context.getString(R.string.user_notif_comment, time);
                break;
            case CHECK:
                action = context.getString(R.string.user_notif_check, time);
                break;
        }
        uiUserName.setText(user.getUserLogin());
        uiDescription.setText(action);

        // The marker is shown only while the item has not been viewed.
        uiViewed.setVisibility(!(item.isViewed()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached through the binding class's listener on the post image, so repeat taps are debounced
     * before arriving here.
     */
    @OnClick(R.id.notification_image)
    void onPostClick(View sender) {
        if(postListener.get() != null && mActionItem != null) {
            postListener.get().onActionPostClick(mActionItem.getActionPost());
        }
    }

    /**
     * Each call wraps the new listener in a fresh weak reference that replaces the old one;
     * passing null turns post clicks off.
     */
    public void setPostListener(UserActionPostListener listener) {
        this.postListener = new WeakReference<>(listener);
    }

    public void setViewListener(UserActionViewListener listener) {
        this.viewListener = new WeakReference<>(listener);
    }
}
