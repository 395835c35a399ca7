/*
 * Shows a profile's header in a list. bind copies the avatar, counts, info text and button state
 * from a ProfileItem into the bound views, and unbind releases the avatar image and the item. Taps
 * on the followers, following and tab controls, and the edit button on one's own profile, go to a
 * listener held through a weak reference. On another user's profile, the button instead sends a
 * follow or unfollow request off the main thread and redraws itself when the result arrives. The
 * selected tab is kept in currentTab and redrawn by displayTab whenever it changes, whether the
 * owner set it or the user tapped it.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavovio.android.R;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.enums.ProfileTabAction;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.CommonUtils;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class ProfileHeaderHolder extends HolderWrapper<ProfileItem> {

    private static final String TAG = "ProfileHeaderHolder";
    /**
     * Item last passed to bind, or null after unbind. The click handlers read it, so they rely on
     * bind having run first.
     */
    private ProfileItem mProfileItem;

    /**
     * Weak so the holder does not keep the listener alive. It starts empty, so performClick drops
     * any click that arrives before setClickListener.
     */
    private WeakReference<ProfileHeaderClickListener> clickListener
        = new WeakReference<>(null);

    /**
     * Not reset by bind or unbind, so a rebound holder keeps the last chosen tab.
     */
    private ProfileTabAction currentTab = ProfileTabAction.GRID_VIEW;

    @BindView(R.id.profile_avatar)
    ImageView uiProfileAvatar;
    @BindView(R.id.profile_post_count)
    TextView uiPostCount;
    @BindView(R.id.profile_followers)
    LinearLayout uiFollowers;
    @BindView(R.id.profile_followers_count)
    TextView uiFollowersCount;
    @BindView(R.id.profile_following)
    LinearLayout uiFollowing;
    @BindView(R.id.profile_following_count)
    TextView uiFollowingCount;
    @BindView(R.id.profile_button)
    Button uiProfileButton;
    @BindView(R.id.profile_info)
    TextView uiProfileInfo;
    @BindView(R.id.profile_grid_view)
    ImageButton uiGridView;
    @BindView(R.id.profile_list_view)
    ImageButton uiListView;
    @BindView(R.id.profile_tags_view)
    ImageButton uiTagsView;

    @BindString(R.string.subscribe)
    String txtSubscribe;
    @BindString(R.string.unsubscribe)
    String txtUnsubscribe;
    @BindString(R.string.profile_edit)
    String txtEditProfile;

    public ProfileHeaderHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Passing parent lets the layout params resolve against it, while false leaves attaching the
     * view to the caller.
     */
    public static ProfileHeaderHolder getInstance(@NonNull ViewGroup parent) {
        return new ProfileHeaderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_header_item, parent, false));
    }

    /**
     * These set methods only change the highlighted tab and do not notify the listener, unlike the
     * tab click handlers further down.
     */
    public void setGridView() {
        currentTab = ProfileTabAction.GRID_VIEW;
        displayTab();
    }

    public void setListView() {
        currentTab = ProfileTabAction.LIST_VIEW;
        displayTab();
    }

    public void setTagView() {
        currentTab = ProfileTabAction.TAG_VIEW;
        displayTab();
    }

    public void setCurrentTab(ProfileTabAction action) {
        this.currentTab = action;
        displayTab();
    }

    public void setClickListener(ProfileHeaderClickListener listener) {
        this.clickListener = new WeakReference<>(listener);
    }

    @Override
    public void bind(ProfileItem item) {
        mProfileItem = item;

		// An empty URL clears any pending load and image, so a reused holder does not keep showing
		// the previous profile's avatar.
		if(! TextUtils.isEmpty(item.getAvatarUrl()))
            Glide.with(getContext()).load(item.getAvatarUrl()).into(uiProfileAvatar);
        else Glide.clear(uiProfileAvatar);
        uiPostCount.setText(CommonUtils.formatNumber(item.getUserPostCount()));
        uiFollowersCount.setText(CommonUtils.formatNumber(item.getUserFollowersCount()));
        uiFollowingCount.setText(CommonUtils.formatNumber(item.getUserFollowingCount()));
        if(TextUtils.isEmpty(item.getUserInfo()))
            uiProfileInfo.setVisibility(View.GONE);
        else {
            uiProfileInfo.setVisibility(View.VISIBLE);
            uiProfileInfo.setText(item.getUserInfo());
        }
        displayButton();
        displayTab();
    }

    /**
     * On the user's own profile the button shows the edit label and is never selected. Otherwise
     * its selected state and label follow isUserFollowed: a followed user gives a selected button
     * with the unsubscribe text.
     */
    private void displayButton() {
        if(mProfileItem.isOwnProfile()) {
            uiProfileButton.setSelected(false);
            uiProfileButton.setText(txtEditProfile);
        }
        else {
            uiProfileButton.setSelected(mProfileItem.isUserFollowed());
            uiProfileButton.setText(mProfileItem.isUserFollowed() ?
                    txtUnsubscribe : txtSubscribe);
        }
    }

    @Override
    public void unbind() {
        Glide.clear(uiProfileAvatar);
        mProfileItem = null;
    }

    /**
     * Each button is selected only when currentTab equals its value. Any other value, including
     * null, leaves all three unselected.
     */
    private void displayTab() {
        uiGridView.setSelected(currentTab == ProfileTabAction.GRID_VIEW);
        uiListView.setSelected(currentTab == ProfileTabAction.LIST_VIEW);
        uiTagsView.setSelected(currentTab == ProfileTabAction.TAG_VIEW);
    }

    @OnClick(R.id.profile_following) void onFollowingClick(View view) {
        performClick(ProfileHeaderClickType.FOLLOWING);
    }

    @OnClick(R.id.profile_followers) void onFollowersClick(View view) {
        performClick(ProfileHeaderClickType.FOLLOWERS);
    }

    /**
     * item is captured so the async result updates the profile that was tapped, even if the holder
     * has been rebound since. The button is redrawn only when the holder still shows that same
     * object.
     */
    @OnClick(R.id.profile_button) void onProfileButtonClick(View view) {
        final ProfileItem item = mProfileItem;
        if(mProfileItem.isOwnProfile())
            performClick(ProfileHeaderClickType.BUTTON);
        else if(mProfileItem.isUserFollowed()) {
            ReactiveX.unfollowUser(mProfileItem.getUserID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    item.setUserFollowed(false);
                    if(item == mProfileItem) displayButton();
                }, e -> Logger.enw(TAG, e, getContext()));
        } else {
            ReactiveX.followUser(mProfileItem.getUserID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // For a closed profile the followed flag is left unchanged and only a toast is
                    // shown.
                    if(item.isUserIsClosed())
                        Toast.makeText(getContext(), R.string.info_follow_request_sended,
                                Toast.LENGTH_SHORT).show();
                    else {
                        item.setUserFollowed(true);
                        if(item == mProfileItem) displayButton();
                    }
                }, e -> Logger.enw(TAG, e, getContext()));
        }
    }

    /**
     * Tab clicks update the highlight before telling the listener, so the header already shows the
     * new tab when the listener reacts.
     */
    @OnClick(R.id.profile_grid_view) void onGridViewClick(View view) {
        currentTab = ProfileTabAction.GRID_VIEW;
        displayTab();
        performClick(ProfileHeaderClickType.GRID_VIEW);
    }

    @OnClick(R.id.profile_list_view) void onListViewClick(View view) {
        currentTab = ProfileTabAction.LIST_VIEW;
        displayTab();
        performClick(ProfileHeaderClickType.LIST_VIEW);
    }

    @OnClick(R.id.profile_tags_view) void onTagsViewClick(View view) {
        currentTab = ProfileTabAction.TAG_VIEW;
        displayTab();
        performClick(ProfileHeaderClickType.TAG_VIEW);
    }

    /**
     * Passes the current item, which is null if a tap arrives after unbind.
     */
    private void performClick(ProfileHeaderClickType type) {
        if(clickListener.get() != null)
            clickListener.get().onHeaderItemClick(mProfileItem, type);
    }
}
