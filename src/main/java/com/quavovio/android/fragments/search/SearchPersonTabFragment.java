/*
 * Searches users by the shared FragmentSearch.searchText and shows the results in a
 * pull-to-refresh list; tapping a user opens that profile through MainActivity. Every load goes
 * through findUsers, which first disposes any pending request, then fetches on an IO thread and
 * refills, on the main thread, the list the adapter holds. A load starts on each resume, on each
 * pull-to-refresh, and on refreshFragment while the tab is active. onPause clears isTabActive and
 * cancels the request, and any scroll-state change hides the soft keyboard.
 */
package com.quavovio.android.fragments.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.SearchUserListAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.ListViewScrollHelper;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Display (and find) list of users functionality
 */

public class SearchPersonTabFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "SearchPersonTabFragment";

    @BindView(R.id.searchTabContentList)
    ListView uiUsersListView;
    @BindView(R.id.searchTabRefresh)
    SwipeRefreshLayout uiSwipeRefreshLayout;

    private ArrayList<UserItem> usersItemList;
    private SearchUserListAdapter usersListAdapter;
    /**
     * The single outstanding user search; each new load replaces it, and onPause disposes it.
     */
    private Disposable searchRequest;

    /* set when the view is created or resumed, cleared on pause */
    private boolean isTabActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* init users list */
        usersItemList = new ArrayList<>();
        // The adapter wraps the same list instance that findUsers clears and refills, so results
        // survive view recreation.
        usersListAdapter = new SearchUserListAdapter(usersItemList);
        // The clicked position is ignored; only the user item is used to open the profile.
        usersListAdapter.setUserClickListener((position, itemData)->{

            ((MainActivity)getActivity()).displayProfile(itemData);

        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_tab_fragment, container, false);

        ButterKnife.bind(this, rootView);

        // Set here as well as in onResume, so refreshFragment works as soon as the view exists.
        isTabActive = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uiSwipeRefreshLayout.setOnRefreshListener(this);

        uiUsersListView.setAdapter(usersListAdapter);

        /* hide keyboard when scrolling the list */
        uiUsersListView.setOnScrollListener(ListViewScrollHelper.Builder()
                .setOnScrollStateChanged((absListView, scrollState)-> MainConstants.hideSoftKeyboard(getActivity()))
                .build());

    }

    @Override
    public void refreshFragment(){
        // Refreshes that arrive before the view exists or while paused are dropped; onResume loads
        // the current query anyway.
        if(!isTabActive){
            return;
        }
        findUsers(FragmentSearch.searchText);
    }

    private void cancelSearchRequest(){
        if(searchRequest != null && !searchRequest.isDisposed()){
            searchRequest.dispose();
        }
    }

    private void findUsers(String fullname){
        // Disposing first stops an older response from replacing newer results, and its
        // doOnDispose turns the spinner off.
        cancelSearchRequest();
        // Always asks for the first 40 matches (start 0, limit 40); this tab has no paging.
        searchRequest = ReactiveX.findUsers(0, 40, fullname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(()-> uiSwipeRefreshLayout.setRefreshing(false))
                .subscribe(itemsList -> {
                    // Results replace the list's contents rather than being appended.
                    usersItemList.clear();
                    usersItemList.addAll(itemsList);

                    usersListAdapter.setNewDataSet(usersItemList);

                    uiSwipeRefreshLayout.setRefreshing(false);

                }, throwable -> {
                    // On error the failure is logged without a context and the previous results
                    // stay visible.
                    Logger.enw(TAG, throwable, null);
                    uiSwipeRefreshLayout.setRefreshing(false);
                });
    }

    @Override
    public void onRefresh() {
        findUsers(FragmentSearch.searchText);
    }

    @Override
    public void onPause() {
        super.onPause();
        isTabActive = false;
        // Cancelling here triggers doOnDispose, so the spinner is turned off when the tab pauses.
        cancelSearchRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        isTabActive = true;
        // A search is repeated on every resume, so returning to the tab picks up a changed query.
        findUsers(FragmentSearch.searchText);
    }
}
