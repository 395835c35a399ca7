/*
 * Shows a paged, pull-to-refresh list of the users returned by ReactiveX.getUserFollowing for the
 * "userId" argument; tapping a row hands that user to MainActivity.displayProfile. onCreate sets
 * up the adapter, a CompositeDisposable and a PaginationClassHelper, whose load listener fetches
 * one page per call and pushes it into the adapter. onCreateView binds the views and starts the
 * helper on the RecyclerView. All requests live in the shared disposable: onPause cancels them,
 * onResume may reload, and onDestroy disposes the container.
 */
package com.quavovio.android.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.UsersRecyclerAdapter;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class UserFollowingFragment extends CompatFragment implements
        SwipeRefreshLayout.OnRefreshListener, UserClickListener {

    private static final String TAG = "UserFollowingFragment";

    @BindView(R.id.followings_swipe_refresh) SwipeRefreshLayout uiSwipeRefresh;
    @BindView(R.id.followings_list) RecyclerView uiUsersListView;

    private UsersRecyclerAdapter followingListAdapter;
    private CompositeDisposable compositeDisposable;
    private PaginationClassHelper paginationHelper;

    /**
     * Null when no arguments were supplied, and then passed as null to each request.
     */
    private String bundledUserID = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        followingListAdapter = new UsersRecyclerAdapter();
        followingListAdapter.setUserClickListener(this);
        compositeDisposable = new CompositeDisposable();

        final Bundle args = getArguments();
        if(args != null) {
            bundledUserID = args.getString("userId");
        }

        // Created in onCreate rather than with the view, so paging state survives onDestroyView;
        // requests are made only from the load listener below.
        paginationHelper = PaginationClassHelper.Builder()
                .setLimit(20)
                .setItemThreshold(5)
                .setOnRefresh(helper -> {
                    // A refresh cancels whatever page is still pending, so an answer from before
                    // the refresh cannot be appended to the new list.
                    compositeDisposable.clear();
                })
                .setOnComplete((helper, hasMore, isEmpty) -> uiSwipeRefresh.setRefreshing(false))
                .setOnLoadListener((helper, page, pageSize) -> {
                    // Fetching happens on the io scheduler, while delivery happens on the main
                    // thread where the adapter may be changed; the composite lets onPause and
                    // onDestroy cancel the request.
                    compositeDisposable.add(ReactiveX.getUserFollowing(bundledUserID, page, pageSize)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(items -> {
                                // Only the first page clears the adapter, so a refresh replaces
                                // the rows and every later page appends. Example: page 0 with 20
                                // items leaves exactly those 20 rows, and page 1 adds its items
                                // after them.
                                if(page == 0) {
                                    followingListAdapter.clearItems();
                                }

                                // The helper is given the number of items received; the items
                                // themselves go only to the adapter.
                                helper.loadComplete(items.size());
                                followingListAdapter.addItems(items);

                            }, e -> {
                                // A failed request is still reported as complete, with zero items,
                                // before the error is logged.
                                helper.loadComplete(0);
                                Logger.enw(TAG, e, getContext());
                            }));

                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before the adapter, decoration, refresh listener and helper are
        // attached, since the fields are null until then.
        final View view = inflater.inflate(R.layout.followings_fragment, container, false);
        ButterKnife.bind(this, view);

        uiUsersListView.setAdapter(followingListAdapter);
        uiUsersListView.addItemDecoration(followingListAdapter.getDecorator(getContext()));
        uiSwipeRefresh.setOnRefreshListener(this);
        // Paired with the stop call in onDestroyView on the same RecyclerView.
        paginationHelper.start(uiUsersListView);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear leaves the composite reusable, so a refresh from onResume can add new requests.
        compositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads again only if the list is empty, e.g. first display, or if a page or refresh was
        // cancelled by onPause.
        if (followingListAdapter.isEmpty() || paginationHelper.isLoading()) {
            paginationHelper.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        paginationHelper.stop(uiUsersListView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, any request added to the composite is cancelled at once.
        compositeDisposable.dispose();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is switched off by the completion callback given to the helper in
        // onCreate.
        paginationHelper.refresh();
    }

    @Override
    public void onUserClick(UserItem item) {
        ((MainActivity)getActivity()).displayProfile(item);
    }
}
