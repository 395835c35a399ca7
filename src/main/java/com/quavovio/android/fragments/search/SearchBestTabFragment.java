/*
 * Shows popular posts from findPopularPosts as a paged grid. onCreate builds the adapter and a
 * PaginationClassHelper whose load listener fetches each page on the io scheduler and merges it on
 * the main thread by replacing, reloading or appending. onCreateView binds the views and starts
 * the helper on the grid, onResume refreshes or invalidates, and onPause disposes the request kept
 * in contentRequest. A tap hands the adapter's loaded posts and the tapped index to
 * SearchListFragment.
 */
package com.quavovio.android.fragments.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.PostsRecyclerAdapter;
import com.quavovio.android.adapters.holders.PostGridClickListener;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * First tab of the search board: a paged grid of popular posts. Tapping a post opens
 * SearchListFragment seeded with the loaded posts and scrolled to the tapped one.
 */
public class SearchBestTabFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener, PostGridClickListener {
    /**
     * Serves as both the log tag and the fragment ID.
     */
    private static final String TAG = SearchBestTabFragment.class.getSimpleName();

    @BindView(R.id.gridView)
    RecyclerView uiContentGridView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout uiRefreshLayout;

    /**
     * Created in onCreate, so together with the adapter it survives view rebuilds while this tab
     * instance is kept.
     */
    private PaginationClassHelper paginationHelper;
    private PostsRecyclerAdapter postsGridAdapter;

    /**
     * Holds only the latest page request, which is overwritten by each load.
     */
    private Disposable contentRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The grid reports taps back to this fragment through onGridItemClick.
        postsGridAdapter = new PostsRecyclerAdapter();
        postsGridAdapter.setPostGridListener(this);

        // Same page size as SearchListFragment, which goes on paging from the seeded posts.
        paginationHelper = PaginationClassHelper.Builder()
                .setLimit(30)
                .setItemThreshold(6)
                .setOnRefresh(classHelper -> {
                    // Shows the spinner and drops any pending page so that an older page cannot
                    // land after the refresh.
                    uiRefreshLayout.setRefreshing(true);
                    cancelContentRequest();
                })
                .setOnLoadListener((classHelper, offset, limit) -> {
                    // Pages are fetched on the io scheduler and handled on the main thread, where
                    // the adapter and views may be touched.
                    contentRequest = ReactiveX.findPopularPosts(offset, limit)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(items -> {
                                // Cases: a fresh first page at offset 0 replaces the grid, any
                                // page while invalidated replaces it and moves the start, and
                                // later pages, such as one at offset 30, are appended.
                                if(offset == 0 && !classHelper.isInvalidated()) {
                                    postsGridAdapter.invalidateItems(items);
                                }
                                // Reloading after invalidation: shift the pagination start by the adapter's offset.
                                else if(classHelper.isInvalidated()) {
                                    classHelper.modifyStart(postsGridAdapter.invalidateItems(items));
                                }
                                else {
                                    postsGridAdapter.addItems(items);
                                }
                                // The number of posts received is reported, which may be fewer
                                // than the limit of 30 near the end.
                                classHelper.loadComplete(items.size());
                            }, e -> {
                                // No completion follows an error, so the spinner must be stopped
                                // here as well.
                                classHelper.loadFailed();
                                uiRefreshLayout.setRefreshing(false);
                                Logger.enw(TAG, e, getContext());
                            }, () -> uiRefreshLayout.setRefreshing(false));
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.search_best_tab_fragment, container, false);
        ButterKnife.bind(this, rootView);

        uiRefreshLayout.setOnRefreshListener(this);
        // Everything is set on the grid before the helper starts, so the first load finds the
        // adapter in place.
        postsGridAdapter.attachToView(uiContentGridView);
        uiContentGridView.setAdapter(postsGridAdapter);
        postsGridAdapter.setGridDisplay();
        paginationHelper.start(uiContentGridView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view link is dropped; the loaded posts stay in the adapter.
        postsGridAdapter.deattachView();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    /**
     * Does nothing when no request exists or it has already ended.
     */
    private void cancelContentRequest() {
        if(contentRequest != null && !contentRequest.isDisposed())
            contentRequest.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here keeps results from reaching a paused tab; onResume loads again.
        cancelContentRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty grid gets a full refresh. Otherwise the loaded posts are reloaded in place.
        if(postsGridAdapter.isEmpty())
            paginationHelper.refresh();
        else
            paginationHelper.invalidate();
    }

    // ------ CALLBACKS
    @Override
    public void onRefresh() {
        // The swipe gesture starts the helper's refresh, as onResume does for an empty grid.
        paginationHelper.refresh();
    }

    @Override
    public void onGridItemClick(PostItem item) {
        // SearchListFragment copies the seeded posts and reads the index to scroll to under
        // "position".
        Bundle bundle = new Bundle();
        // The index and the seeded list below both come from the same adapter, so the index points
        // at the tapped post in that list.
        bundle.putInt("position", postsGridAdapter.indexOf(item));
        // The adapter's current list is handed over as it stands at the moment of the tap.
        CompatFragment fragment = new SearchListFragment(postsGridAdapter.getItems());
        fragment.setArguments(bundle);
        ((MainActivity)getActivity()).replaceFragment(fragment);
    }
}
