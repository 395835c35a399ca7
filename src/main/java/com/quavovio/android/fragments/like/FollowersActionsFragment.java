/*
 * Lists the user's related actions from ReactiveX.getMyRelativeActions in a RecyclerView, under a
 * header that shows the follower request count and opens FollowerRequestFragment. onCreate builds
 * the adapter and a PaginationClassHelper. Its load listener fetches a page of actions and, on
 * every load, also refetches the user profile to update the header. All requests go into one
 * CompositeDisposable, which is cleared on refresh and in onPause and disposed in onDestroy. After
 * each page arrives, unviewed actions are marked viewed after a delay and the helper is
 * invalidated; clicks on a post or user are forwarded to MainActivity.
 */
package com.quavovio.android.fragments.like;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.UserActionAdapter;
import com.quavovio.android.adapters.holders.UserActionPostListener;
import com.quavovio.android.adapters.holders.UserActionViewListener;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.models.ActionItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FollowersActionsFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener, UserActionViewListener, UserActionPostListener {

    private static final String TAG = "FollowersActionsFragment";

    @BindView(R.id.likeTabContentList)
    RecyclerView uiRecyclerView;

    private UserActionAdapter likedPostsAdapter;

    @BindView(R.id.likeTabRefresh)
    SwipeRefreshLayout uiSwipeRefresh;

    @BindView(R.id.request_count)
    TextView uiRequestCountView;

    @BindView(R.id.like_tab_progressbar)
    ProgressBar uiProgressBar;

    @BindView(R.id.header)
    RelativeLayout uiFollowersRequestsLayout;

    /**
     * Holds every in-flight request (action pages, profile fetches, status updates). clear()
     * cancels them and leaves the container usable for later adds, while dispose() in onDestroy
     * also disposes anything added afterwards.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Last profile fetched successfully; onViewCreated uses it to redraw the header straight away
     * when the view is recreated.
     */
    private ProfileItem userProfile;
    private PaginationClassHelper paginationHelper;

    private Unbinder unbinder;

    /**
     * Main-thread handler that runs the delayed viewed-marking; onPause removes all of its pending
     * callbacks.
     */
    private Handler readedHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        likedPostsAdapter = new UserActionAdapter();
        likedPostsAdapter.setUserActionPostListener(this);
        likedPostsAdapter.setUserActionViewListener(this);

        compositeDisposable = new CompositeDisposable();
        readedHandler = new Handler();
        // Each page asks for 20 actions, and the two thresholds are passed to the helper as given.
        // The refresh hook cancels every pending request, the pagination hook shows the bottom
        // progress bar, and the completion hook hides both loading indicators.
        paginationHelper = PaginationClassHelper.Builder()
                .setLimit(20)
                .setItemThreshold(6)
                .setEmptyResponseThreshold(2)
                .setOnRefresh(pagination -> {
                    compositeDisposable.clear();
                })
                .setOnPagination(pagination -> {
                    if (uiProgressBar.getVisibility() != View.VISIBLE)
                        uiProgressBar.setVisibility(View.VISIBLE);
                })
                .setOnComplete((pagination, skip, limit) -> {
                    uiProgressBar.setVisibility(View.GONE);
                    uiSwipeRefresh.setRefreshing(false);
                }).setOnLoadListener((pagination, skip, limit) -> {

                    compositeDisposable.add(ReactiveX.getMyRelativeActions(skip, limit)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(actions -> {
                                // There are three cases. On the first page of a normal load, the
                                // items are replaced. On any load after invalidate (from onResume
                                // or after marking viewed), the fresh actions go through
                                // invalidateItems and its return value is passed to modifyStart.
                                // Otherwise the page is appended.
                                if (skip == 0 && !pagination.isInvalidated()) {
                                    likedPostsAdapter.invalidateItems(actions);
                                } else if (pagination.isInvalidated()) {
                                    pagination.modifyStart(likedPostsAdapter.invalidateItems(actions));
                                } else {
                                    likedPostsAdapter.addItems(actions);
                                }
                                // The raw page size is reported, so a page of 20 tells the helper
                                // the full limit came back.
                                pagination.loadComplete(actions.size());
                                // Schedules marking for every unviewed item now in the adapter,
                                // not only for this page.
                                sendReadedSignal();
                            }, throwable -> {
                                pagination.loadComplete(0);
                                Logger.e(TAG, throwable);
                            }));
                    // Runs with every page load, in parallel with the actions request, so the
                    // header count is refetched each time.
                    getFollowerRequests();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.followers_actions_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);

        uiSwipeRefresh.setOnRefreshListener(this);
        // The decorator is added each time a view is created, because each creation produces a new
        // RecyclerView.
        uiRecyclerView.addItemDecoration(likedPostsAdapter.getDecorator(getContext()));

        // On API 22 and below, the progress bar drawable is tinted with the theme accent color in
        // code.
        if (Build.VERSION.SDK_INT <= 22) {
            uiProgressBar.getIndeterminateDrawable()
                    .setColorFilter(ThemeUtils.getAttributeColor(getActivity(), R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        // The helper was created in onCreate, so it outlives the view and is only attached to the
        // new RecyclerView here.
        paginationHelper.start(uiRecyclerView);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiRecyclerView.setAdapter(likedPostsAdapter);

        // userProfile is set only once a profile fetch has succeeded, so the header stays as
        // inflated until then.
        if (userProfile != null) {
            displayFollowingRequest(userProfile);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty adapter gets a full refresh. A populated one keeps its rows and is only
        // invalidated, so the next load is merged through invalidateItems instead of replacing the
        // list.
        if (likedPostsAdapter.getItems().isEmpty()) {
            paginationHelper.refresh();
        } else {
            paginationHelper.invalidate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callbacks stops a pending viewed-marking from firing while paused; clearing
        // the container cancels in-flight loads and status updates.
        readedHandler.removeCallbacksAndMessages(null);
        compositeDisposable.clear();
    }

    @Override
    public String getFragmentID() {
        return FollowersActionsFragment.class.getSimpleName();
    }

    @OnClick(R.id.header)
    void onFollowersRequestClick() {
        ((MainActivity) getActivity()).replaceFragment(new FollowerRequestFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulls the bound view fields through the binding created in onCreateView.
        unbinder.unbind();

        compositeDisposable.dispose();
    }

    @Override
    public void onRefresh() {
        paginationHelper.refresh();
    }

    /**
     * Collects the IDs of all unviewed items, waits 5000 ms, then marks them viewed and
     * invalidates the list. The delayed task is removed in onPause and its request is added to
     * compositeDisposable, so clear() and dispose() cancel them.
     */
    private void sendReadedSignal() {
        // The ID list is captured when the task is scheduled, so only items unviewed at that
        // moment are sent, even if more arrive during the 5000 ms wait.
        List<String> actions = Stream.of(likedPostsAdapter.getItems())
                .filter(actionItem -> !actionItem.isViewed())
                .map(ActionItem::getActionID)
                .toList();
        if (actions.isEmpty()) return;
        readedHandler.postDelayed(() -> {

            compositeDisposable.add(ReactiveX.updateActionStatus(actions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updated -> {
                        Logger.d(TAG, String.format("Actions updated %s, posts %s", updated, actions));
                        paginationHelper.invalidate();
                    }, throwable -> {
                        Logger.enw(TAG, throwable, getContext());
                    }));

        }, 5000);

    }

    private void getFollowerRequests() {

        compositeDisposable.add(ReactiveX.getUserProfile(null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profileItem -> {
                    userProfile = profileItem;
                    displayFollowingRequest(profileItem);
                }, throwable -> {
                    Logger.e(TAG, throwable);
                    // On failure the header is hidden rather than left showing an older count.
                    uiFollowersRequestsLayout.setVisibility(View.GONE);
                }));
    }

    private void displayFollowingRequest(ProfileItem profileItem) {

        // A count of 3 shows the header with the text "3"; a count of 0 or less hides it.
        if (profileItem.getUserFollowerRequestCount() > 0) {
            uiFollowersRequestsLayout.setVisibility(View.VISIBLE);
            uiRequestCountView.setText(String.valueOf(profileItem.getUserFollowerRequestCount()));
        } else {
            uiFollowersRequestsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionPostClick(PostItem postItem) {
        String postID = postItem.getPostID();
        Bundle arguments = new Bundle();
        // The post ID is passed to the new SinglePostFragment under the key postId.
        arguments.putString("postId", postID);

        CompatFragment fragment = new SinglePostFragment();
        fragment.setArguments(arguments);

        ((MainActivity) getActivity()).replaceFragment(fragment);
    }

    @Override
    public void onActionViewClick(UserItem userItem) {
        ((MainActivity) getActivity()).displayProfile(userItem);
    }

}
