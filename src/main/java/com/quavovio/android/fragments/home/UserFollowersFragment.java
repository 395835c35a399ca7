/*
 * Shows a paged, pull-to-refresh list of the users returned by ReactiveX.getUserFollowers for the
 * "userId" argument, and opens a profile when a row is tapped. onCreate builds the adapter, a
 * CompositeDisposable and a PaginationClassHelper. The helper's load listener requests one page at
 * a time and feeds the result into the adapter. onCreateView binds the views and starts the helper
 * on the RecyclerView. The lifecycle callbacks share the disposable: onPause cancels pending
 * requests, onResume reloads when needed, and onDestroy disposes it for good.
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
import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class UserFollowersFragment extends CompatFragment implements
        UserClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "UserFollowersFragment";

    @BindView(R.id.followers_swipe_refresh) SwipeRefreshLayout uiSwipeRefresh;
    @BindView(R.id.followers_list) RecyclerView uiUsersListView;

    private UsersRecyclerAdapter followersListAdapter;
    private CompositeDisposable compositeDisposable;
    private PaginationClassHelper paginationHelper;

    /**
     * Stays null when the fragment has no arguments, and is then passed as null to every request.
     */
    private String bundledUserID = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        followersListAdapter = new UsersRecyclerAdapter();
        followersListAdapter.setUserClickListener(this);
        compositeDisposable = new CompositeDisposable();

        final Bundle args = getArguments();
        if(args != null) {
            bundledUserID = args.getString("userId");
        }

        // Built in onCreate so the helper and its callbacks outlive a recreated view; the load
        // listener below is the only place in this class that requests pages.
        paginationHelper = PaginationClassHelper.Builder()
                .setLimit(20)
                .setItemThreshold(5)
                .setOnRefresh(helper -> {
                    // When the helper signals a refresh, pending requests are cancelled so a late
                    // page from the earlier load cannot land in the restarted list.
                    compositeDisposable.clear();
                })
                .setOnComplete((helper, hasMore, isEmpty) -> uiSwipeRefresh.setRefreshing(false))
                .setOnLoadListener((helper, page, pageSize) -> {
                    // The request runs on the io scheduler, and results are delivered on the main
                    // thread because the callbacks touch the adapter and the helper. Adding it to
                    // the composite lets clear and dispose cancel it.
                    compositeDisposable.add(ReactiveX.getUserFollowers(bundledUserID, page, pageSize)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(items -> {
                                // Page 0 starts a fresh list, so the old rows are dropped and
                                // replaced; later pages append. Example: after a pull-to-refresh,
                                // 40 rows already shown are cleared before the new first page of
                                // up to 20 is added.
                                if(page == 0) {
                                    followersListAdapter.clearItems();
                                }

                                // The helper learns only the count of items that came back, and it
                                // learns it before the items are added to the adapter.
                                helper.loadComplete(items.size());
                                followersListAdapter.addItems(items);

                            }, e -> {
                                // On failure the load is still completed, with a count of zero,
                                // and the error is logged with the context.
                                helper.loadComplete(0);
                                Logger.enw(TAG, e, getContext());
                            }));

                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every bound field is null until ButterKnife.bind fills it, so binding must come before
        // the listener, adapter and helper setup below.
        final View view = inflater.inflate(R.layout.followers_fragment, container, false);
        ButterKnife.bind(this, view);

        uiSwipeRefresh.setOnRefreshListener(this);
        uiUsersListView.setAdapter(followersListAdapter);
        uiUsersListView.addItemDecoration(followersListAdapter.getDecorator(getContext()));
        // The helper is started on this RecyclerView here and stopped on the same view in
        // onDestroyView, giving each created view one start and one stop.
        paginationHelper.start(uiUsersListView);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear cancels in-flight requests but keeps the container usable, so loads started from
        // onResume can still be added.
        compositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when nothing is shown, e.g. on first display, or when onPause cancelled a page
        // before it arrived.
        if (followersListAdapter.isEmpty() || paginationHelper.isLoading()) {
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
        // Unlike clear, dispose is final: anything added afterwards is disposed immediately.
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
        // Pull-to-refresh restarts paging through the helper; the spinner is turned off by the
        // completion callback set in onCreate.
        paginationHelper.refresh();
    }

    @Override
    public void onUserClick(UserItem user) {
        // The tapped user's id is passed to UserProfileFragment in its arguments. The host
        // activity must be a MainActivity, or the cast below throws.
        final Bundle args = new Bundle();
        args.putString("USER_ID", user.getUserID());

        CompatFragment newFragment = new UserProfileFragment();
        newFragment.setArguments(args);
        ((MainActivity) getActivity()).replaceFragment(newFragment);
    }
}
