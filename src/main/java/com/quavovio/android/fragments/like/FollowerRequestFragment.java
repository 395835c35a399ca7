/*
 * Shows a paged list of follower requests in a ListView with swipe-to-refresh. onCreate builds the
 * backing list and adapter. onCreateView binds the views and sets up a PaginationClassHelper whose
 * load listener fetches each page with ReactiveX.getFollowingRequest on an IO thread and applies
 * it on the main thread. One Disposable field holds the latest page subscription, and it is
 * disposed on refresh and in onPause. onResume reloads only while the list is empty, and the back
 * button forwards to the activity's back press.
 */
package com.quavovio.android.fragments.like;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.adapters.FollowerRequestListAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.FollowerItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FollowerRequestFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FollowerRequestFragment";

    /**
     * Backing list shared with the adapter: the load callback clears it for the first page,
     * appends later pages, and hands it back through setNewDataSet each time.
     */
    private ArrayList<FollowerItem> followerRequestsList;

    private FollowerRequestListAdapter followerRequestAdapter;

    private PaginationClassHelper paginationHelper;

    @BindView(R.id.requests_swipe_refresh)
    SwipeRefreshLayout uiRefreshLayout;

    @BindView(R.id.requests_list_view)
    ListView uiRequestsListView;

    /**
     * Subscription of the most recent page load, kept so cancelFollowersRequest can dispose it; it
     * stays null until the first load starts.
     */
    private Disposable followingRequest = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        followerRequestsList = new ArrayList<>();
        followerRequestAdapter = new FollowerRequestListAdapter(getActivity(), followerRequestsList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.follower_request_fragment, container, false);

        ButterKnife.bind(this, view);
        uiRefreshLayout.setOnRefreshListener(this);

        uiRequestsListView.setAdapter(followerRequestAdapter);

        // Each load asks for 10 items at the offset the helper passes as skip. The refresh hook
        // shows the spinner and disposes any pending load.
        paginationHelper = PaginationClassHelper.Builder().setLimit(10).setOnRefresh(pagination -> {
            uiRefreshLayout.setRefreshing(true);
            cancelFollowersRequest();
        }).setOnLoadListener((pagination, skip, limit) -> followingRequest = ReactiveX.getFollowingRequest(skip, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requests -> {

                    uiRefreshLayout.setRefreshing(false);
                    // A skip of 0 marks the first page, so the old rows are dropped and the
                    // adapter gets the emptied list at once; a refresh that returns no requests
                    // then shows an empty list rather than stale rows.
                    if (skip == 0) {
                        followerRequestsList.clear();
                        followerRequestAdapter.setNewDataSet(followerRequestsList);
                    }
                    // The size is reported before the empty check, so an empty page still counts
                    // as a finished load for the helper.
                    pagination.loadComplete(requests.size());
                    if (requests.isEmpty()) return;
                    followerRequestsList.addAll(requests);
                    followerRequestAdapter.setNewDataSet(followerRequestsList);
                }, throwable -> {
                    uiRefreshLayout.setRefreshing(false);
                    // Reports a zero-item load so the helper still sees this load as complete even
                    // though the request failed.
                    pagination.loadComplete(0);
                    Logger.enw(TAG, throwable, getContext());
                })).start(uiRequestsListView);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing the pending load here means no page result touches the list or spinner while
        // the fragment is paused.
        cancelFollowersRequest();
    }

    private void cancelFollowersRequest() {
        if (followingRequest != null && !followingRequest.isDisposed())
            followingRequest.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list means nothing has been shown yet, or the last load returned nothing, so
        // resuming fetches again; otherwise the loaded rows are kept as they are.
        if (followerRequestsList.isEmpty()) {
            paginationHelper.refresh();
        }
    }

    @Override
    public String getFragmentID() {
        return FollowerRequestFragment.class.getSimpleName();
    }

    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onRefresh() {
        paginationHelper.refresh();
    }
}
