/*
 * Shows one user row, inflated from user_list_tem, with a circular avatar, login, verified badge
 * and a follow toggle. bind fills the views from a UserItem and wires two click handlers. The
 * toggle sends the follow or unfollow request off the main thread and updates the row on success.
 * The row itself reports the user to a weakly held UserClickListener. unbind clears the avatar
 * load and drops the item.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.UserStatus;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UserListHolder extends HolderWrapper<UserItem> {
    private static final String TAG = "UserListHolder";
    private UserItem mUserItem;
    /**
     * The listener is weakly held, so the caller keeps it alive. Until setClickListener runs, taps
     * are ignored.
     */
    private WeakReference<UserClickListener> clickListener = new WeakReference<>(null);

    @BindString(R.string.subscribe) String txtSubscribeTitle;
    @BindString(R.string.unsubscribe) String txtUnsubscribeTitle;
    @BindView(R.id.user_avatar) ImageView uiAvatarView;
    @BindView(R.id.user_name) TextView uiUserLogin;
    @BindView(R.id.user_verified) ImageView uiUserVerified;
    @BindView(R.id.user_subscribe) Button uiSubscribeButton;

    public static UserListHolder getInstance(@NonNull ViewGroup parent) {
        return new UserListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_tem, parent, false));
    }

    public UserListHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(UserItem userItem) {
        mUserItem = userItem;
        // An empty or null avatar URL clears any image left from a previous user instead of
        // loading one.
        if (!TextUtils.isEmpty(mUserItem.getAvatarUrl())) {
            Glide.with(getContext()).load(mUserItem.getAvatarUrl())
                 .placeholder(R.drawable.ic_account_circle)
                 .bitmapTransform(new CropCircleTransformation(getContext()))
                 .into(uiAvatarView);
        } else Glide.clear(uiAvatarView);

        uiUserLogin.setText(mUserItem.getUserLogin());
        uiUserVerified.setVisibility((mUserItem.getUserStatus() == UserStatus.VERIFIED) ? View.VISIBLE : View.GONE);

        // The toggle is hidden when the user ID equals MainActivity.prefsUserID, so no toggle is
        // offered for that ID.
        uiSubscribeButton.setVisibility((mUserItem.getUserID().equals(MainActivity.prefsUserID)) ? View.GONE : View.VISIBLE);
        uiSubscribeButton.setSelected(userItem.isUserFollowed());
        uiSubscribeButton.setText(userItem.isUserFollowed() ? txtUnsubscribeTitle : txtSubscribeTitle);
        uiSubscribeButton.setOnClickListener(v -> {
            // The item is captured at click time, so the request and its result act on that user
            // even if the holder is rebound before the reply.
            final UserItem item = mUserItem;
            if (item.isUserFollowed()) {
                ReactiveX.unfollowUser(item.getUserID()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                   .subscribe(state -> {
                        // The flag is flipped on the item object whichever row now shows it. The
                        // button is updated only if this holder still shows the same item,
                        // otherwise a recycled row would show another user's state.
                        item.setUserFollowed(!item.isUserFollowed());
                        if (mUserItem != item) return;
                        uiSubscribeButton.setText(txtSubscribeTitle);
                        uiSubscribeButton.setSelected(item.isUserFollowed());
                    }, e -> Logger.enw(TAG, e, getContext()));
            } else {
                ReactiveX.followUser(item.getUserID()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                   .subscribe(status -> {
                        item.setUserFollowed(!item.isUserFollowed());
                        if (mUserItem != item) return;
                        uiSubscribeButton.setText(txtUnsubscribeTitle);
                        uiSubscribeButton.setSelected(item.isUserFollowed());
                    }, e -> Logger.enw(TAG, e, getContext()));
            }
        });
        // mUserItem is read at tap time, so the listener gets the currently bound user, or null
        // after unbind.
        getView().setOnClickListener(v -> {
            if (clickListener.get() != null) clickListener.get().onUserClick(mUserItem);
        });
    }

    @Override
    public void unbind() {
        Glide.clear(uiAvatarView);
        mUserItem = null;
    }

    public void setClickListener(UserClickListener clickListener) {
        this.clickListener = new WeakReference<>(clickListener);
    }
}
