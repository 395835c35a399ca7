/*
 * Shows a user's profile as a header plus that user's posts in a paged grid or list, with
 * pull-to-refresh, and routes clicks on the header, posts, users and hashtags to other screens.
 * onCreate builds the posts adapter, works out from the arguments which user is shown, and sets up
 * a pagination helper whose load callback pages posts from getUserContents into the adapter.
 * onResume and pull-to-refresh call getUserProfile, which turns paging auto-load off, fetches the
 * profile, redraws the header, and only when that stream completes turns auto-load back on and
 * either invalidates or refreshes the pagination. The profile and page subscriptions share one
 * CompositeDisposable, which is cleared on pause and before each page load and disposed in
 * onDestroy.
 */
package com.quavovio.android.fragments.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.EditPostActivity;
import com.quavovio.android.activity.PostCommentsActivity;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.adapters.PostsRecyclerAdapter;
import com.quavovio.android.adapters.holders.HashTagClickListener;
import com.quavovio.android.adapters.holders.PostGridClickListener;
import com.quavovio.android.adapters.holders.PostListClickListener;
import com.quavovio.android.adapters.holders.PostListClickType;
import com.quavovio.android.adapters.holders.ProfileHeaderClickListener;
import com.quavovio.android.adapters.holders.ProfileHeaderClickType;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.dialogs.PostMenuHelper;
import com.quavovio.android.dialogs.ShareDialogHelper;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.home.PostLikedUsersFragment;
import com.quavovio.android.fragments.home.UserFollowersFragment;
import com.quavovio.android.fragments.home.UserFollowingFragment;
import com.quavovio.android.fragments.search.SearchByTag;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.models.enums.ProfileTabAction;
import com.quavovio.android.models.enums.UserStatus;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;
import com.quavovio.android.utils.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfileFragment extends CompatFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        ProfileHeaderClickListener,
        PostGridClickListener,
        PostListClickListener,
        UserClickListener,
        HashTagClickListener {

    /**
     * Argument key for the user to show; when the arguments or this key are missing, the signed-in
     * user's own profile is shown.
     */
    public final static String EXTRA_PARAM_USER_ID = "USER_ID";
    /**
     * Used as the log tag and returned by getFragmentID as this fragment's identifier.
     */
    private final String TAG = "UserProfileFragment";

    /**
     * Bound views are filled by the binding class when onCreateView binds the layout and are set
     * to null again on unbind.
     */
    @BindView(R.id.profile_swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.profile_content_view) RecyclerView uiContentView;
    @BindView(R.id.profile_login) TextView uiLoginView;
    @BindView(R.id.user_verified) ImageView uiVerifiedIcon;
    @BindView(R.id.navigation_back_button) ImageButton uiBackButton;
    @BindView(R.id.navigation_settings) ImageButton uiSettingsButton;
    @BindView(R.id.profile_progress) ProgressBar uiProgressBar;
    /**
     * Created in onCreate so it outlives the view; it is attached to each new RecyclerView in
     * onCreateView and detached in onDestroyView.
     */
    private PostsRecyclerAdapter postsAdapter;

    private PaginationClassHelper paginationHelper;
    /**
     * Holds the profile and page-load subscriptions; clear() cancels them but keeps the container
     * usable, while dispose() in onDestroy ends it for good.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Stored data of the signed-in user; getUserProfile writes name, login and ID back into it
     * when the own profile is fetched.
     */
    private Settings.UserPreferences userSettings;
    /**
     * Profile shown in the toolbar and adapter header; each successful fetch replaces this object.
     */
    private ProfileItem userProfile;
    /**
     * Null means the signed-in user; the value is passed unchanged to the profile and content
     * requests.
     */
    private String bundledUserID;
    /**
     * Kept across view recreation so onCreateView can restore the grid or list mode the user last
     * picked.
     */
    private ProfileTabAction currentTab = ProfileTabAction.GRID_VIEW;


    /**
     * Setup lives here rather than in onCreateView so the adapter, pagination state and
     * subscriptions survive while the view is destroyed and rebuilt.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postsAdapter = new PostsRecyclerAdapter();
        // Placeholder profile, marked as own, so the header can be drawn before the first fetch;
        // the own flag is recomputed once the bundled ID is known.
        userProfile = new ProfileItem();
        userProfile.setOwnProfile(true);

        // set adapter parameters
        postsAdapter.setProfileHeader(userProfile);
        postsAdapter.setProfileHeaderListener(this);
        postsAdapter.setPostGridListener(this);
        postsAdapter.setPostListListener(this);
        postsAdapter.setUserClickListener(this);
        postsAdapter.setHashTagClickListener(this);

        // set composite disposables
        compositeDisposable = new CompositeDisposable();

        Settings sharedPreferences = Settings.getInstance(getContext());
        userSettings = sharedPreferences.getCurrentUser();

        // in some cases we need get userID from Bundle parameters
        bundledUserID = null;
        // Without arguments or without the key, bundledUserID stays null; the profile then counts
        // as own, as it also does when the bundled ID equals the stored user ID.
        Bundle options = getArguments();
        if (options != null) {
            bundledUserID = options.getString(EXTRA_PARAM_USER_ID);
        }

        // store flag own profile
        userProfile.setOwnProfile(bundledUserID == null || userSettings.getUserID().equals(bundledUserID));

        // create pagination helper
        paginationHelper = PaginationClassHelper.Builder()
                .setStart(0)
                .setLimit(30)
                .setEmptyResponseThreshold(3)
                .setAutoLoad(false)
                .setOnComplete((helper, start, loadSize) -> {
                    // Runs after every finished load, successful or not, and stops both the
                    // pull-to-refresh spinner and the progress bar.
                    swipeRefreshLayout.setRefreshing(false);
                    uiProgressBar.setVisibility(View.INVISIBLE);
                })
                .setOnPagination(helper -> {
                    // Clearing first drops any pending request before a new page starts, which
                    // also cancels a profile fetch still in flight; the progress bar stays visible
                    // until the completion callback.
                    compositeDisposable.clear();
                    uiProgressBar.setVisibility(View.VISIBLE);
                })
                .setOnLoadListener((helper, start, lastIndex) ->
                        compositeDisposable.add(
                                ReactiveX.getUserContents(bundledUserID, start, lastIndex)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(itemsList -> {
                                                    // A first page on a fresh load replaces the adapter
                                                    // items; an invalidated helper (set by
                                                    // getUserProfile when posts are already shown)
                                                    // merges the new items and passes the returned
                                                    // difference to modifyStart so the next offset
                                                    // follows the changed item count; any other page is
                                                    // appended.
                                                    if(start == 0 && !helper.isInvalidated()) {
                                                        postsAdapter.invalidateItems(itemsList);
                                                    } else if(helper.isInvalidated()) {
                                                        int diff = postsAdapter.invalidateItems(itemsList);
                                                        Logger.d(TAG, String.format("Modify items %d", diff));
                                                        helper.modifyStart(diff);
                                                    } else {
                                                        postsAdapter.addItems(itemsList);
                                                    }
                                                    // The helper gets the number of items received and
                                                    // decides from it whether more pages follow.
                                                    helper.loadComplete(itemsList.size());
                                                }, error -> {
                                                    // A failed request is reported as zero items, so the
                                                    // completion callback still runs and both spinners
                                                    // stop.
                                                    helper.loadComplete(0);
                                                    Logger.e(TAG, error);
                                                }
                                        )
                        )
                );
    }

    /**
     * Binds the views, applies the remembered display mode and attaches the adapter before paging
     * starts on the RecyclerView, then draws the header from the held profile (the placeholder at
     * first, the last fetched profile after recreation).
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is not attached to the container here; the fragment system adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.user_profile_fragment, container, false);
        ButterKnife.bind(this, rootView);
        swipeRefreshLayout.setOnRefreshListener(this);

        // attach posts adapter to view
        postsAdapter.setDisplayType(currentTab);
        // The adapter is attached to the RecyclerView before being set on it, and the pagination
        // helper is started only after both.
        postsAdapter.attachToView(uiContentView);
        uiContentView.setAdapter(postsAdapter);

        // start pagination loader
        paginationHelper.start(uiContentView);

        // set visibility for button back
        uiBackButton.setVisibility(getArguments() == null ? View.GONE : View.VISIBLE);

        // display user profile
        displayUserProfile();

        return rootView;
    }

    /**
     * Only the view goes away here; the adapter is detached from the old RecyclerView but kept for
     * the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        postsAdapter.deattachView();
    }

    /**
     * Passes true to playbackResolver on pause and false on resume, and cancels outstanding
     * requests so no result reaches the screen while paused; onResume fetches again.
     */
    @Override
    public void onPause() {
        super.onPause();
        postsAdapter.playbackResolver(true);
        compositeDisposable.clear();
    }

    /**
     * After dispose, no further subscriptions can be added, so this must be the last use of the
     * container.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * Every resume refetches the profile on the non-refresh path, so posts already in the adapter
     * are merged rather than reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserProfile(false);
        postsAdapter.playbackResolver(false);
    }

    /**
     *
     * Method uses for get detail information about the displayed user
     *
     */
    private void getUserProfile(boolean refreshing) {
        // True shows the pull-to-refresh spinner; false hides it on a plain resume.
        swipeRefreshLayout.setRefreshing(refreshing);
        // Paging stays off while the profile loads, so scrolling cannot request pages until the
        // completion handler below turns it back on.
        paginationHelper.setAutoLoad(false);

        // The second argument is true exactly when no user ID was bundled.
        compositeDisposable.add(ReactiveX.getUserProfile(bundledUserID, bundledUserID == null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs only when the stream completes, not on error. Example: on returning
                    // from another screen with 30 posts shown, the helper is invalidated and
                    // reloaded posts are merged; on a pull-to-refresh or with an empty adapter,
                    // refresh reloads from the start.
                    paginationHelper.setAutoLoad(true);
                    if(!postsAdapter.isEmpty() && !refreshing)
                        paginationHelper.invalidate();
                    else
                        paginationHelper.refresh();
                })
                .subscribe(mUserProfile -> {
                    // Each fetch yields a new object that replaces the placeholder or the previous
                    // profile.
                    userProfile = mUserProfile;
                    // For the own profile, the stored name, login and ID are updated so later ID
                    // comparisons use the fetched values.
                    if(bundledUserID == null) {
                        userSettings
                                .setUserName(userProfile.getUserFullName())
                                .setLogin(userProfile.getUserLogin())
                                .setUserID(userProfile.getUserID());
                    }
                    // The own flag is set again because the fetched object does not carry the
                    // value computed locally.
                    userProfile.setOwnProfile(bundledUserID == null || userSettings.getUserID().equals(bundledUserID));
                    displayUserProfile();
                    // The adapter still holds the previous object, so the new one is handed over
                    // for the header.
                    postsAdapter.setProfileHeader(userProfile);
                }, error -> {
                    // On failure the previously held profile stays on screen; only the spinner is
                    // stopped.
                    Logger.e(TAG, error.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                })
        );
    }

    /**
     *
     * Method display user profile information
     *
     */
    private void displayUserProfile() {
        // Fills the toolbar; the settings button gets image level 0 for the own profile and 1 for
        // other users, so one button shows two looks.
        uiLoginView.setText(userProfile.getUserLogin());
        uiVerifiedIcon.setVisibility(userProfile.getUserStatus() == UserStatus.VERIFIED ?
                View.VISIBLE : View.GONE);
        uiSettingsButton.setImageLevel(userProfile.isOwnProfile() ? 0 : 1);
    }

    /**
     * Pull-to-refresh takes the refreshing path, which reloads posts from the first page.
     */
    @Override
    public void onRefresh() {
        getUserProfile(true);
    }

    /**
     *
     * @Listener onClick for button settings
     *
     */
    @OnClick(R.id.navigation_settings)
    void onSettingsClick(View clickedView) {

        // check profile for own
        if(userProfile.isOwnProfile()) {
            // The own profile opens settings; another user's profile opens a menu offering
            // blocking and messaging.
            final MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.replaceFragment(new SettingsListFragment());

        } else {
            PostMenuHelper.Builder(getContext())
                    .setHasPrivateOptions(false)
                    .setHasSaveOption(false)
                    .setHasBlockOption(true)
                    .setEventListener(new PostMenuHelper.PostMenuEventListener() {
                        @Override
                        public void onBlockUser() {
                            // This subscription is not added to compositeDisposable, so pausing
                            // the fragment does not cancel it; success shows a toast naming the
                            // blocked login.
                            ReactiveX.ignoreUser(userProfile.getUserID())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response ->
                                                    Toast.makeText(getContext(),
                                                            getString(R.string.info_user_block_success, userProfile.getUserLogin()),
                                                            Toast.LENGTH_SHORT).show()
                                            ,   error -> Logger.enw(TAG, error, getContext()));
                        }

                        @Override
                        public void onSendMessage() {
                            // A chat is created with the shown user as the only member; the
                            // returned chat ID and the profile, which must be Serializable at
                            // runtime, are handed to SingleChatActivity.
                            ArrayList<String> usersList = new ArrayList<>();
                            usersList.add(userProfile.getUserID());
                            ReactiveX.addChat(null, usersList)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(chatIdResponse -> {
                                                FirebaseNotificationItem notificationItem = new FirebaseNotificationItem();
                                                notificationItem.setChatID(chatIdResponse);
                                                startActivity(new Intent(getActivity(), SingleChatActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                                        .putExtra("chatId", chatIdResponse)
                                                        .putExtra("user", (Serializable) userProfile));
                                            },
                                            error -> Logger.enw(TAG, error, getContext()));
                        }
                    }).show();
        }
    }

    /**
     *
     * @Listener onClick for button back
     *
     */
    @OnClick(R.id.navigation_back_button)
    void onBackClick(View clickedView) {
        // Delegates to the activity so the back stack behaves as with the system back key.
        getActivity().onBackPressed();
    }

    @Override
    public void onHeaderItemClick(ProfileItem item, ProfileHeaderClickType clickType) {
        final MainActivity mMainActivity = (MainActivity) getActivity();

        // LIST_VIEW and GRID_VIEW switch the adapter layout and store the mode in currentTab so a
        // rebuilt view keeps it; the other cases open a new fragment with the header user's ID.
        switch (clickType) {
            // view in list on ProfileHeader object
            //
            case LIST_VIEW : {
                currentTab = ProfileTabAction.LIST_VIEW;
                postsAdapter.setListDisplay();
            } break;

            // view in grid on ProfileHeader object
            //
            case GRID_VIEW : {
                currentTab = ProfileTabAction.GRID_VIEW;
                postsAdapter.setGridDisplay();
            } break;

            // view in user tag on ProfileHeader object
            //
            case TAG_VIEW : {
                // The name passed to the tagged-photos screen is always the R.string.you text,
                // whichever profile is shown.
                final Bundle mArguments = new Bundle();
                mArguments.putString("userId", item.getUserID());
                mArguments.putString("name", getResources().getString(R.string.you));

                final CompatFragment postsFragment = new PhotosWithMeFragment();
                postsFragment.setArguments(mArguments);

                mMainActivity.replaceFragment(postsFragment);
            }
            break;

            // button on ProfileHeader object
            //
            case BUTTON : {
                // On another user's profile this header button does nothing in this handler.
                if(item.isOwnProfile()) {
                    mMainActivity.replaceFragment(new SettingsEditProfileFragment());
                }
            }
            break;

            case FOLLOWERS : {
                // FOLLOWERS and FOLLOWING differ only in the fragment class that receives the user
                // ID.
                final Bundle mArguments = new Bundle();
                mArguments.putString("userId", item.getUserID());

                final CompatFragment userFollowFragment = new UserFollowersFragment();
                userFollowFragment.setArguments(mArguments);

                mMainActivity.replaceFragment(userFollowFragment);
            }
            break;

            case FOLLOWING : {
                final Bundle mArguments = new Bundle();
                mArguments.putString("userId", item.getUserID());

                final CompatFragment userFollowFragment = new UserFollowingFragment();
                userFollowFragment.setArguments(mArguments);

                mMainActivity.replaceFragment(userFollowFragment);
            }
            break;
        }
    }

    /**
     * Opens the tapped grid post in a single-post screen, identified only by its post ID.
     */
    @Override
    public void onGridItemClick(PostItem postItem) {
        final Bundle bundleArguments = new Bundle();
        bundleArguments.putString("postId", postItem.getPostID());

        final CompatFragment singleFragment = new SinglePostFragment();
        singleFragment.setArguments(bundleArguments);

        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.replaceFragment(singleFragment);
    }

    /**
     * The first content item is read before the switch, so every click type expects the post to
     * have at least one content item; only SHARE uses it.
     */
    @Override
    public void onListItemClick(PostItem item, int position, PostListClickType clickType, Object... args) {
        ArrayList<ContentItem> mContentItems = item.getPostContents();
        ContentItem currentPostContent = mContentItems.get(0);

        switch (clickType) {
            // The chat ID arrives in args[0]; with no arguments the message click is ignored.
            case MENU_MESSAGE:
                if(args.length > 0) {
                    final String chatIdResponse = (String) args[0];

                    FirebaseNotificationItem notificationItem = new FirebaseNotificationItem();
                    notificationItem.setChatID(chatIdResponse);

                    getContext().startActivity(new Intent(getContext(), SingleChatActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                .putExtra("chatId", chatIdResponse)
                                .putExtra("user", (Serializable) item.asProfileItem()));
                }
                break;

            // The whole post is passed to the editor as the EXTRA_POST extra.
            case MENU_EDIT:
                final Intent editActivity = new Intent(getContext(), EditPostActivity.class)
                        .putExtra("EXTRA_POST", item)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(editActivity);
                break;

            // After a block, the list is reloaded from the first page instead of being edited in
            // place.
            case MENU_BLOCK:
                paginationHelper.refresh();
                break;

            // A deleted post is removed from the adapter only, without reloading the list.
            case MENU_DELETE:
                postsAdapter.removeItem(item);
                break;

            // display all user who like this post
            case LIKED:
                // The liked-users screen opens only when the post has at least one like;
                // IS_CHECK_LIST is true when the post's action type is CHECK.
                if(item.getPostLikeCount() > 0) {
                    final Bundle appCodeArguments = new Bundle();
                    appCodeArguments.putString("postId", item.getPostID());
                    appCodeArguments.putBoolean("IS_CHECK_LIST", item.getPostActionType() == PostActionType.CHECK);

                    final CompatFragment likedUsersFragment = new PostLikedUsersFragment();
                    likedUsersFragment.setArguments(appCodeArguments);

                    final MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.replaceFragment(likedUsersFragment);
                }
                break;

            // share users post
            case SHARE:
                // A screenshot ID is sent only for a video content item that has a screenshot; in
                // every other case it is null.
                String currentPostID = item.getPostID();
                String currentResourceID = currentPostContent.getContentResourceID();

                ShareDialogHelper.Builder(getActivity())
                        .setParamContentType(currentPostContent.getContentType())
                        .setParamResourceID(currentResourceID)
                        .setParamPostID(currentPostID)
                        .setParamScreenshotID(currentPostContent.getContentType() == PostContentType.VIDEO
                                && currentPostContent.getPostScreenshot() != null ?
                                currentPostContent.getPostScreenshot().getContentResourceID() : null)
                        .show();
                break;

            // display all comments
            case COMMENTS:
                // Verify comments available
                // *
                if(!item.isPostCommentable()) return;

                // Create and display comments
                // *
                getContext().startActivity(new Intent(getContext(),
                        PostCommentsActivity.class).putExtra("POST_ITEM", item)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
        }
    }

    /**
     * Opens the tag search screen with the tapped hashtag under the key hash_tag.
     */
    @Override
    public void onHashTagClick(String hashTag) {
        final Bundle searchArguments = new Bundle();
        searchArguments.putString("hash_tag", hashTag);

        final CompatFragment singleFragment = new SearchByTag();
        singleFragment.setArguments(searchArguments);

        final MainActivity mMainApp = (MainActivity) getActivity();
        mMainApp.replaceFragment(singleFragment);
    }

    /**
     * Taps on the signed-in user or on an admin user are ignored; any other user opens in the
     * activity's profile screen.
     */
    @Override
    public void onUserClick(UserItem user) {
        if(user.getUserID().equals(MainActivity.prefsUserID) || user.getUserStatus() == UserStatus.ADMIN)
            return;
        final MainActivity mainApplication = (MainActivity) getActivity();
        mainApplication.displayProfile(user);
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    /**
     * Scrolls back to the top; the null check covers calls made when no view is bound.
     */
    @Override
    public void refreshFragment() {
        if (uiContentView != null)
            uiContentView.smoothScrollToPosition(0);
    }
}
