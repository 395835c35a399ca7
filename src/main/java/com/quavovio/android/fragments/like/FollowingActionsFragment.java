/*
 * Shows liked posts from ReactiveX.getLikedPosts in a ListView with swipe-to-refresh, where one
 * LikedPostItem can cover several posts. onCreate builds the list, the adapter and a
 * PaginationClassHelper. Its load listener fetches a page, replaces the list on the first page or
 * appends later pages, and clears the like-notification broadcast. One Disposable field holds the
 * in-flight load, which is disposed on refresh and in onPause. Clicks on a post open
 * SinglePostFragment, and clicks on a profile go to MainActivity.displayProfile.
 */
package com.quavovio.android.fragments.like;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.FollowingActionsListAdapter;
import com.quavovio.android.broadcast.LikeNotificationBroadcast;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.models.LikedPostItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FollowingActionsFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener, FollowingActionsListAdapter.FollowingActionsClickListener {

    private static final String TAG = "FollowingActionsFragment";

    @BindView(R.id.likeTabContentList)
    ListView uiLikedPostsList;

    @BindView(R.id.likeTabRefresh)
    SwipeRefreshLayout uiRefreshLayout;

    private FollowingActionsListAdapter likedPostsAdapter;
    /**
     * Backing list handed to the adapter through setNewDataSet after each non-empty page.
     */
    private ArrayList<LikedPostItem> likedPosts;

    private PaginationClassHelper paginationHelper;

    /**
     * Subscription of the most recent page load; cancelPostsRequest disposes it.
     */
    private Disposable postRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        likedPosts = new ArrayList<>();
        likedPostsAdapter = new FollowingActionsListAdapter();
        likedPostsAdapter.setActionsClickListener(this);

        // Each page asks for 48 items, and the thresholds are passed to the helper as given. The
        // refresh hook cancels the pending load, and the completion hook stops the refresh
        // spinner.
        paginationHelper = PaginationClassHelper.Builder().setLimit(48).setEmptyResponseThreshold(2).setItemThreshold(3)
                .setOnRefresh(pagination -> {
                    cancelPostsRequest();
                })
                .setOnComplete((pagination, skip, limit) -> {
                    uiRefreshLayout.setRefreshing(false);
                }).setOnLoadListener((pagination, skip, limit) -> {
                    postRequest = ReactiveX.getLikedPosts(skip, limit)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(posts -> {

                                // The first page drops the previously loaded entries before new
                                // ones are added.
                                if (skip == 0) {
                                    likedPosts.clear();
                                }
                                // The helper is told the number of posts, not entries. Three
                                // entries with post counts 10, 20 and 18 report 48, a full page at
                                // the limit of 48, while the list grows by only three rows.
                                int postCount = 0;
                                for (LikedPostItem post : posts) {
                                    postCount += post.getPostCount();
                                }
                                pagination.loadComplete(postCount);
                                // The broadcast is cleared after every successful load, including
                                // an empty one.
                                LikeNotificationBroadcast.getInstance().clear();
                                if (posts.isEmpty()) return;
                                likedPosts.addAll(posts);
                                likedPostsAdapter.setNewDataSet(likedPosts);
                            }, throwable -> {
                                pagination.loadComplete(0);
                                Logger.enw(TAG, throwable, getContext());
                            });
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.following_actions_fragment, container, false);
        ButterKnife.bind(this, view);

        uiLikedPostsList.setAdapter(likedPostsAdapter);
        paginationHelper.start(uiLikedPostsList);

        uiRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "onResume");
        super.onResume();

        // Loads when nothing is held or a page load was cut off by onPause; otherwise revisiting the tab keeps loaded pages.
        if (likedPosts.isEmpty() || paginationHelper.isLoading()) {
            paginationHelper.refresh();
        }
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        super.onPause();
        // Disposing the in-flight load here means no result reaches the list while paused.
        cancelPostsRequest();
    }

    @Override
    public String getFragmentID() {
        return FollowingActionsFragment.class.getSimpleName();
    }

    private void cancelPostsRequest() {
        if (postRequest != null && !postRequest.isDisposed())
            postRequest.dispose();
    }

    @Override
    public void onRefresh() {
        paginationHelper.refresh();
    }

    @Override
    public void onPostClick(PostItem post) {
        String postID = post.getPostID();
        Bundle arguments = new Bundle();
        // The post ID is passed to the new SinglePostFragment under the key postId.
        arguments.putString("postId", postID);

        CompatFragment fragment = new SinglePostFragment();
        fragment.setArguments(arguments);

        ((MainActivity) getActivity()).replaceFragment(fragment);
    }

    @Override
    public void onProfileClick(UserItem userItem) {
        ((MainActivity) getActivity()).displayProfile(userItem);
    }
}
