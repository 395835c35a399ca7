/*
 * Shows hashtag search results in a pull-to-refresh list for the query held in
 * FragmentSearch.searchText. Every load goes through getHashTags: it first disposes any pending
 * request, then fetches on an IO thread and refills, on the main thread, the list that the adapter
 * also holds. A load starts on each resume, on each pull-to-refresh, and on refreshFragment while
 * the tab is active. isTabActive gates refreshFragment; onPause clears it and cancels the request.
 * Any scroll-state change hides the soft keyboard.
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

import com.quavovio.android.R;
import com.quavovio.android.adapters.HashTagListAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.ListViewScrollHelper;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchHashTagsTabFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener{
    private final String TAG = "SearchHashTagsTab";

    @BindView(R.id.searchTabContentList)
    ListView uiHashTagListView;
    @BindView(R.id.searchTabRefresh)
    SwipeRefreshLayout uiSwipeRefreshLayout;

    private ArrayList<String> hashTagList;
    private HashTagListAdapter hashTagAdapter;

    /**
     * The single outstanding search; each new load replaces it, and onPause disposes it.
     */
    private Disposable searchRequest;

    /* set when the view is created and on resume, cleared on pause */
    private boolean isTabActive = false;

    @Override
    public void refreshFragment(){
        // Refreshes that arrive before the view exists or while paused are dropped; onResume loads
        // the current query anyway.
        if(!isTabActive){
            return;
        }

        getHashTags(FragmentSearch.searchText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hashTagList = new ArrayList<>();
        // The adapter is built once around the same list instance that getHashTags clears and
        // refills, so results survive view recreation.
        hashTagAdapter = new HashTagListAdapter(getActivity(), hashTagList);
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

        uiHashTagListView.setAdapter(hashTagAdapter);
        uiHashTagListView.setOnScrollListener(ListViewScrollHelper.Builder()
                .setOnScrollStateChanged((absListView, scrollState)-> MainConstants.hideSoftKeyboard(getActivity()))
                .build());
    }

    private void getHashTags(String hashTagName){
        // Disposing first stops an older, slower response from overwriting newer results; its
        // doOnDispose also turns the spinner off.
        cancelSearchRequest();
        // Always asks for the first 20 matches (start 0, limit 20); this tab has no paging.
        searchRequest = ReactiveX.getHashTags(0, 20, hashTagName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(()-> uiSwipeRefreshLayout.setRefreshing(false))
                .subscribe(itemList -> {
                    // Results replace the previous contents rather than being appended.
                    hashTagList.clear();
                    hashTagList.addAll(itemList);

                    hashTagAdapter.setNewDataSet(hashTagList);

                    uiSwipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    // On error the failure is logged without a context and the list keeps its
                    // previous contents.
                    Logger.enw(TAG, throwable, null);
                    uiSwipeRefreshLayout.setRefreshing(false);
                });
    }

    @Override
    public void onRefresh() {
        getHashTags(FragmentSearch.searchText);
    }

    private void cancelSearchRequest(){
        if(searchRequest != null && !searchRequest.isDisposed()){
            searchRequest.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isTabActive = false;
        // Disposing here triggers doOnDispose, so the refresh spinner never stays on after pause.
        cancelSearchRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        isTabActive = true;
        getHashTags(FragmentSearch.searchText);
    }
}
