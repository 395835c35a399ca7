/*
 * Shows a paged feed of posts with pull-to-refresh and a chat badge, and sends taps on posts,
 * users and hash tags to other screens. onCreate builds the posts adapter and a pagination helper.
 * The helper's load callback fetches a page on an io thread and hands it to the adapter on the
 * main thread. onCreateView binds the views, attaches the adapter to the list and starts the
 * helper on it. The feed request is disposed on pause and on each refresh, while the badge
 * subscription lasts from onCreateView to onDestroyView.
 */
package com.quavovio.android.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quavovio.android.adapters.holders.PostListClickListener;
import com.quavovio.android.adapters.holders.PostListClickType;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.broadcast.ChatNotificationBroadcast;
import com.quavovio.android.dialogs.ShareDialogHelper;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.search.SearchByTag;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with the adapter for post, user and hash-tag clicks, and with the swipe layout
 * for refresh gestures, so every action on the feed arrives at one of the callbacks below.
 */
public class MainFeedFragment extends CompatFragment
    implements SwipeRefreshLayout.OnRefreshListener,
    PostListClickListener,
    UserClickListener,
    HashTagClickListener {

    @BindView(R.id.feedInterestingPeopleButton) ImageButton uiInterestingPeopleButton;
    @BindView(R.id.feedDirectChatButton) ImageButton uiDirectButton;
    @BindView(R.id.feedContentList) RecyclerView uiMainListView;
    @BindView(R.id.feedRefresh) SwipeRefreshLayout uiSwipeRefreshLayout;
    @BindView(R.id.feed_chat_notification) TextView uiChatNotificationCounter;
    @BindView(R.id.feed_chat_notification_frame) FrameLayout uiChatNotificationFrame;
    @BindView(R.id.home_empty_view) LinearLayout uiEmptyView;

    private final String TAG = MainFeedFragment.class.getSimpleName();

    /**
     * Holds the latest page request only, because each load overwrites it. cancelFeedRequest can
     * therefore stop only the newest request.
     */
    private Disposable postsObserver;
    private Disposable chatsObserver;

    /**
     * Created once per fragment in onCreate. Each new view reattaches it in onCreateView instead
     * of building a new one.
     */
    private PostsRecyclerAdapter contentFeedAdapter;

    private PaginationClassHelper paginationHelper;

    //region Lifecycle

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built before any view exists, so the click listeners set here stay in
        // place for every view the fragment creates later.
        contentFeedAdapter = new PostsRecyclerAdapter();
        contentFeedAdapter.setPostListListener(this);
        contentFeedAdapter.setUserClickListener(this);
        contentFeedAdapter.setHashTagClickListener(this);

        // The helper passes an offset and this limit of 20 to the load listener. It also calls
        // back on refresh and on completion to drive the spinner.
        paginationHelper = PaginationClassHelper.Builder()
            .setLimit(20)
            .setOnRefresh(helper -> {
                // Shows the spinner and disposes the running page request, so a late reply from
                // the previous load cannot add posts once the refresh has started.
                uiSwipeRefreshLayout.setRefreshing(true);
                cancelFeedRequest();
            })
            .setOnComplete((helper, isRefresh, isEmpty) -> uiSwipeRefreshLayout.setRefreshing(false))
            .setOnLoadListener((helper, offset, limit) -> {
                postsObserver = ReactiveX.getTapePosts(offset, limit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        // An offset of 0 means a first page. The adapter is cleared only when that
                        // reply arrives, so the old posts stay visible while a refresh is loading.
                        if (offset == 0) contentFeedAdapter.clearItems();
                        // An empty page reports zero items and returns early, skipping both the
                        // add and the playback call.
                        if (list.isEmpty()) {
                            helper.loadComplete(0);
                            return;
                        }

                        // The page size is reported to the helper before the items reach the
                        // adapter; for example, a full page reports 20 and a last page of 7
                        // reports 7.
                        helper.loadComplete(list.size());
                        contentFeedAdapter.addItems(list);
                        // Passes false to the playback resolver after new posts arrive, the same
                        // value onResume passes; onPause passes true.
                        contentFeedAdapter.playbackResolver(false);
                    }, e -> {
                        // A failed request reports zero items, so the load ends the same way as an
                        // empty page, and the error is only logged.
                        helper.loadComplete(0);
                        Logger.enw(TAG, e, null);
                    });
            });
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_feed_fragment, container, false);
        ButterKnife.bind(this, view);
        Logger.d(TAG, "OnCreateView");

        uiSwipeRefreshLayout.setOnRefreshListener(this);

        contentFeedAdapter.attachToView(uiMainListView);
        contentFeedAdapter.setListDisplay();

        uiMainListView.setAdapter(contentFeedAdapter);

        // The helper is started on the list only after the adapter has been set on it.
        paginationHelper.start(uiMainListView);

        // Debounce lets a count through only after 300 ms with no newer value.
        // distinctUntilChanged then drops repeats, and map caps the value at 99, so 150 becomes 99
        // and 42 stays 42.
        chatsObserver = ChatNotificationBroadcast.getInstance().toObservable()
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .map(count -> count <= 99 ? count : 99)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(count -> {
                // A count of zero hides the whole badge frame; any other count shows it with the
                // capped number.
                if (count == 0) {
                    uiChatNotificationFrame.setVisibility(View.GONE);
                } else {
                    uiChatNotificationFrame.setVisibility(View.VISIBLE);
                    String counterText= count > 99 ? String.valueOf(99) : String.valueOf(count);
                    uiChatNotificationCounter.setText(counterText);
                }
            });


        return view;
    }

    @Override public String getFragmentID() {
        return "MainFeedFragment";
    }

    @Override public void refreshFragment() {
        // uiMainListView is null until onCreateView binds it, so a refresh request before that
        // does nothing.
        if (uiMainListView != null) uiMainListView.scrollToPosition(0);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // Detaches the adapter from the list being destroyed. The adapter itself and its items are
        // kept for the next view. The badge subscription made with this view ends with it.
        contentFeedAdapter.deattachView();
        if (chatsObserver != null && !chatsObserver.isDisposed()) chatsObserver.dispose();
    }

    /**
     * Goes through the helper instead of loading directly, so the refresh callback registered in
     * onCreate shows the spinner and cancels the old request.
     */
    @Override public void onRefresh() {
        paginationHelper.refresh();
    }

    @Override public void onPause() {
        super.onPause();

        // Disposes the feed request and passes true to the adapter's playback resolver. The badge
        // keeps its subscription, which onCreateView alone makes.
        cancelFeedRequest();

        if (contentFeedAdapter != null) contentFeedAdapter.playbackResolver(true);
    }

    private void cancelFeedRequest() {
        // The isDisposed check lets this run again and again, from both onPause and the refresh
        // callback, without side effects.
        if (postsObserver != null && !postsObserver.isDisposed()) postsObserver.dispose();
    }

    @Override public void onResume() {
        super.onResume();

        // Reloads only when the adapter holds no posts, so coming back to the screen keeps the
        // current feed. The first resume after onCreate loads the first page.
        if (contentFeedAdapter.isEmpty()) paginationHelper.refresh();
        if (contentFeedAdapter != null) contentFeedAdapter.playbackResolver(false);
        // Requests the current user's profile with null and true. The result is discarded and a
        // failure is only logged.
        ReactiveX.getUserProfile(null, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(item -> {
            }, e -> Logger.e(TAG, e));
    }

    //endregion

    @OnClick({R.id.feedDirectChatButton, R.id.feedInterestingPeopleButton})
    public void onViewClicked(View view) {
        // Only feedDirectChatButton has a case here. It swaps in a new DirectChatFragment through
        // MainActivity, so the host activity must be a MainActivity.
        switch (view.getId()) {
            case R.id.feedDirectChatButton:
                DirectChatFragment directChatFragment = new DirectChatFragment();
                ((MainActivity) getActivity()).replaceFragment(directChatFragment);
                break;
        }
    }

    //region PostListListener + UserClick

    @Override public void onListItemClick(PostItem postItem,
                                          int position,
                                          PostListClickType type,
                                          Object... args) {
        // The post must have at least one content item, because get(0) runs before the switch for
        // every click type, even though only SHARE uses firstContent.
        ArrayList<ContentItem> postContents = postItem.getPostContents();
        final ContentItem firstContent = postContents.get(0);

        switch (type) {
            case MENU_MESSAGE:
                // MENU_MESSAGE expects the chat ID as a String in args[0]. With no args, the click
                // does nothing.
                if (args.length > 0) {
                    String chatID = (String)args[0];

                    FirebaseNotificationItem firebaseItem = new FirebaseNotificationItem();
                    firebaseItem.setChatID(chatID);

                    // The chat screen receives the chat ID and the post's author converted to a
                    // profile item.
                    getContext().startActivity(
                        new Intent(getContext(), SingleChatActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("chatId", chatID)
                            .putExtra("user", (Serializable)postItem.asProfileItem()));
                }
                break;
            case MENU_EDIT:
                Intent intent = new Intent(getContext(), EditPostActivity.class)
                    .putExtra("EXTRA_POST", postItem)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(intent);
                break;
            case MENU_BLOCK:
                // Blocking reloads the whole feed through the helper instead of removing single
                // posts.
                paginationHelper.refresh();
                break;
            case MENU_DELETE:
                // Deleting removes the post from the adapter only, with no reload of the feed.
                contentFeedAdapter.removeItem(postItem);
                break;
            case LIKED:
                // A post with no likes opens nothing.
                if (postItem.getPostLikeCount() <= 0) return;

                Bundle bundle = new Bundle();
                bundle.putString(PostLikedUsersFragment.BUNDLE_POST_ID, postItem.getPostID());
                // Posts whose action type is CHECK open the list with the check-list title; all
                // others show the liked-users list.
                bundle.putBoolean(
                    PostLikedUsersFragment.BUNDLE_IS_CHECK_LIST,
                    postItem.getPostActionType() == PostActionType.CHECK);

                CompatFragment likedUsersFragment = new PostLikedUsersFragment();
                likedUsersFragment.setArguments(bundle);

                ((MainActivity) getActivity()).replaceFragment(likedUsersFragment);
                break;
            case SHARE:
                String binaryResourceID = firstContent.getContentResourceID();
                String postID = postItem.getPostID();

                // The share dialog gets a screenshot ID only for video content that has a
                // screenshot; otherwise it gets null.
                ShareDialogHelper.Builder(getActivity())
                    .setParamContentType(firstContent.getContentType())
                    .setParamPostID(postID)
                    .setParamResourceID(binaryResourceID)
                    .setParamScreenshotID(
                        firstContent.getContentType() == PostContentType.VIDEO && firstContent.getPostScreenshot() != null
                            ? firstContent.getPostScreenshot().getContentResourceID()
                            : null)
                    .show();

                break;
            case COMMENTS:
                // Posts that are not commentable ignore the comments tap.
                if (!postItem.isPostCommentable()) return;
                getContext().startActivity(new Intent(getContext(), PostCommentsActivity.class)
                    .putExtra("POST_ITEM", postItem)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
        }
    }

    /**
     * SearchByTag reads the tag from the "hash_tag" argument.
     */
    @Override public void onHashTagClick(String hashTag) {
        Bundle args = new Bundle();
        args.putString("hash_tag", hashTag);

        CompatFragment fragment = new SearchByTag();
        fragment.setArguments(args);
        ((MainActivity) getActivity()).replaceFragment(fragment);
    }

    /**
     * Opening a profile is left to MainActivity, which again must be the host activity.
     */
    @Override public void onUserClick(UserItem user) {
        ((MainActivity) getActivity()).displayProfile(user);
    }
    //endregion
}
