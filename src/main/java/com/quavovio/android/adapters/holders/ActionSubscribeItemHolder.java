/*
 * Displays one notification row for a subscribe action and lets the user follow or unfollow the
 * acting user from it. bind fills the avatar, login, a time-stamped description and the unviewed
 * marker. It then sets the button's selected state and label from the user's followed flag and
 * installs a click handler that calls ReactiveX.followUser or unfollowUser on an io thread and
 * handles the result on the main thread. On success the handler updates the shared UserItem and
 * refreshes the button only if this row still shows the same item. The row click forwards the user
 * to the view listener given to setViewListener.
 */
package com.quavovio.android.adapters.holders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quavovio.android.R;
import com.quavovio.android.models.ActionItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ActionSubscribeItemHolder extends HolderWrapper<ActionItem> {

    private static final String TAG = ActionSubscribeItemHolder.class.getSimpleName();
    @BindView(R.id.notification_avatar)
    ImageView                   uiAvatar;
    @BindView(R.id.notification_viewed)
    ImageView                   uiViewed;
    @BindView(R.id.notification_username)
    TextView                    uiUserName;
    @BindView(R.id.notification_content)
    TextView                    uiDescription;
    @BindView(R.id.notification_subscribe)
    Button                      uiSubscribeButton;
    /**
     * Both labels are read from resources when the views are bound, and the button switches
     * between them as the followed flag changes.
     */
    @BindString(R.string.subscribe)
    String                      mSubscribeText;
    @BindString(R.string.unsubscribe)
    String                      mUnsubscribeText;
    private ActionItem          mActionItem;
    /**
     * This field has no default value, and the row click handler dereferences it, so
     * setViewListener must run before the row can be clicked.
     */
    private WeakReference<UserActionViewListener> viewListener;

    public static ActionSubscribeItemHolder getInstance(@NonNull ViewGroup parent) {
        View                  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_subscribe_item, parent, false);
        return new ActionSubscribeItemHolder(view);
    }

    public ActionSubscribeItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        getView().setOnClickListener(view -> {
            if(viewListener.get() != null && mActionItem != null) {
                viewListener.get().onActionViewClick(mActionItem.getActionUser());
            }
        });
    }

    /**
     * Stores the caller's reference as given, so several rows may share one reference and the
     * caller controls its lifetime.
     */
    public void setViewListener(WeakReference<UserActionViewListener> listener) {
        this.viewListener = listener;
    }

    @Override
    public void unbind() {
        // Only the avatar load is cancelled; mActionItem stays set, and the follow callbacks
        // compare against it to detect rebinding.
        Glide.clear(uiAvatar);
    }

    @Override
    public void bind(ActionItem item) {
        mActionItem = item;
        Context context = getContext();
        UserItem      user = item.getActionUser();

        Glide.with(context)
                .load(user.getAvatarUrl())
                .placeholder(R.drawable.ic_account_circle)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(uiAvatar);

        uiUserName.setText(user.getUserLogin());
        uiDescription.setText(context.getString(R.string.user_notif_subscribe, MainConstants.getTimeAgo(item.getActionDate(), context)));
        // The selected state and the label both follow isUserFollowed; e.g. a followed user gives
        // a selected button labelled with the unsubscribe text.
        uiSubscribeButton.setSelected(user.isUserFollowed());
        uiSubscribeButton.setText(user.isUserFollowed() ? mUnsubscribeText : mSubscribeText);
        // The listener is replaced on every bind and captures this bind's user and item, so a
        // click acts on the user shown at bind time.
        uiSubscribeButton.setOnClickListener(v -> {
            // The flag is read at click time rather than at bind, so after a completed follow the
            // next click unfollows.
            if(user.isUserFollowed()) {
                ReactiveX.unfollowUser(user.getUserID())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // The model is updated before the rebinding check, so the shared user
                            // stays correct even when the row now shows another item.
                            user.setUserFollowed(false);
                            // A row rebound to another item meanwhile keeps its own button.
                            if(mActionItem != item) return;
                            uiSubscribeButton.setSelected(user.isUserFollowed());
                            uiSubscribeButton.setText(user.isUserFollowed() ? mUnsubscribeText : mSubscribeText);
                        }, error -> {
                            // On failure the flag and the button stay as they were.
                            Logger.enw(TAG, error, context);
                        });
            } else {
                ReactiveX.followUser(user.getUserID())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // For a closed account the follow only sends a request, so the flag
                            // and button stay unchanged and a toast reports it instead.
                            if(user.isUserClosed()) {
                                Toast.makeText(context, R.string.info_follow_request_sended, Toast.LENGTH_SHORT).show();
                            } else {
                                user.setUserFollowed(true);
                                if(mActionItem != item) return;
                                uiSubscribeButton.setSelected(user.isUserFollowed());
                                uiSubscribeButton.setText(user.isUserFollowed() ? mUnsubscribeText : mSubscribeText);
                            }
                        }, error -> {
                            Logger.enw(TAG, error, context);
                        });
            }
        });

        // The marker is hidden once the item has been viewed.
        uiViewed.setVisibility((item.isViewed()) ? View.GONE : View.VISIBLE);
    }
}
