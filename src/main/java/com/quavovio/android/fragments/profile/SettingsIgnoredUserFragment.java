/*
 * Shows the users the current user ignores in a ListView and reloads them on every resume and on
 * pull-to-refresh. usersList is one list shared with the adapter for the fragment's lifetime:
 * fetchUsers refills it in place, and the adapter removes rows from it. The request is cancelled
 * on pause and before each new fetch, so at most one runs, and each end of a request, cancellation
 * included, stops the spinner.
 */
package com.quavovio.android.fragments.profile;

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
import butterknife.Unbinder;

import com.quavovio.android.R;
import com.quavovio.android.adapters.IgnoredUsersListAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Blocked users. Each row's button un-ignores the user (IgnoredUsersListAdapter removes the row).
 */
public class SettingsIgnoredUserFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SettingsIgnoredUserFragment";

    @BindView(R.id.listView)
    ListView uiUsersListView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout uiRefreshLayout;

    private Unbinder unbinder;

    /**
     * Created in onCreate and never replaced, so the adapter and this fragment always see the same
     * entries.
     */
    private ArrayList<UserItem> usersList;
    private IgnoredUsersListAdapter usersAdapter;
    private Disposable usersRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usersList = new ArrayList<>();
        // The adapter gets the same list instance that fetchUsers refills.
        usersAdapter = new IgnoredUsersListAdapter(usersList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_ignored_users_fragment, container, false);
        // Binding must come before the next lines, which use the bound list and refresh views.
        unbinder = ButterKnife.bind(this, rootView);

        uiUsersListView.setAdapter(usersAdapter);
        uiRefreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; onPause has already cancelled the request whose callbacks use
        // uiRefreshLayout.
        unbinder.unbind();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    private void fetchUsers() {
        // Dropping an earlier request keeps an older response from replacing a newer one.
        cancelUsersRequest();
        // Up to 100 blocked users, with no paging.
        usersRequest = ReactiveX.getIgnoredUsers(0, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> uiRefreshLayout.setRefreshing(false))
                .subscribe(itemList -> {
                    // The adapter removes unblocked rows from this same list.
                    usersList.clear();
                    usersList.addAll(itemList);
                    // Passes the same list back so the adapter redraws with the new entries.
                    usersAdapter.setNewDataSet(usersList);
                    uiRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    // On failure the old entries stay and the error is logged.
                    Logger.enw(TAG, throwable, getContext());
                    uiRefreshLayout.setRefreshing(false);
                });
    }

    private void cancelUsersRequest() {
        if (usersRequest != null && !usersRequest.isDisposed()) {
            usersRequest.dispose();
        }
    }

    @Override
    public void onRefresh() {
        fetchUsers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns, not only when it is first shown.
        fetchUsers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposal runs doOnDispose, which stops any spinner still running.
        cancelUsersRequest();
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick() {
        // Hands back navigation to the activity.
        getActivity().onBackPressed();
    }
}
