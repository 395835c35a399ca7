/*
 * Shows the posts found for one hashtag as a paged grid, titled with that tag. onCreate reads the
 * tag from the arguments and builds the adapter and a PaginationClassHelper whose load listener
 * pages through findContents for the tag on the io scheduler, merging each page on the main
 * thread. onCreateView binds the views, sets the title and starts the helper, and onDestroyView
 * detaches the adapter and unbinds. onResume refreshes an empty grid or reloads a filled one in
 * place, and onPause disposes the request kept in contentRequest.
 */
package com.quavovio.android.fragments.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
 * Paged grid of the posts found by findContents for the hashtag passed under "hash_tag" (the tag
 * without its '#'). Tapping a post opens SinglePostFragment.
 */
public class SearchByTag extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener, PostGridClickListener {
    /**
     * Serves as both the log tag and the fragment ID.
     */
    private static final String TAG = SearchByTag.class.getSimpleName();

    @BindView(R.id.navigation_bar_title)
    TextView uiTabTitle;
    @BindView(R.id.gridView)
    RecyclerView uiContentGridView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout uiRefreshLayout;

    /**
     * Created in onCreate so that it and the adapter keep the loaded posts across view rebuilds.
     */
    private PaginationClassHelper paginationHelper;
    private PostsRecyclerAdapter postsGridAdapter;

    /**
     * Read once in onCreate; the page requests and the title both use it.
     */
    private String hashTag = "";

    /**
     * Holds only the latest page request.
     */
    private Disposable contentRequest;

    /**
     * Kept so that onDestroyView can clear the bound views and the back click.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional, and a bundle without "hash_tag" also leaves the tag empty.
        if(getArguments() != null)
            hashTag = getArguments().getString("hash_tag", "");

        postsGridAdapter = new PostsRecyclerAdapter();
        postsGridAdapter.setPostGridListener(this);

        // The limit and thresholds are passed to the helper as they are; the helper chooses each
        // offset handed to the load listener.
        paginationHelper = PaginationClassHelper.Builder()
                .setLimit(40)
                .setItemThreshold(8)
                .setEmptyResponseThreshold(2)
                .setOnRefresh(classHelper -> {
                    // Drops any pending page so that it cannot be merged after the refresh.
                    uiRefreshLayout.setRefreshing(true);
                    cancelContentRequest();
                })
                .setOnLoadListener((classHelper, offset, limit) -> {
                    // Every page searches for the same tag, read in onCreate.
                    contentRequest = ReactiveX.findContents(hashTag, offset, limit)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(items -> {
                                // Cases: a fresh first page at offset 0 replaces the grid, any
                                // page while invalidated replaces it and moves the start, and
                                // later pages, such as one at offset 40, are appended.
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
                                // Reports how many posts arrived, which can be fewer than the
                                // limit of 40.
                                classHelper.loadComplete(items.size());
                            }, e -> {
                                // No completion follows an error, so the spinner is stopped here
                                // too.
                                classHelper.loadFailed();
                                uiRefreshLayout.setRefreshing(false);
                                Logger.enw(TAG, e, getContext());
                            }, () -> uiRefreshLayout.setRefreshing(false));
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_by_tag_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The tag is stored without its '#', so a tag of "sunset" is shown as "#sunset".
        uiTabTitle.setText("#" + hashTag);

        uiRefreshLayout.setOnRefreshListener(this);
        // The adapter is attached and set before the helper starts, so the first load has
        // somewhere to go.
        postsGridAdapter.attachToView(uiContentGridView);
        uiContentGridView.setAdapter(postsGridAdapter);
        postsGridAdapter.setGridDisplay();
        paginationHelper.start(uiContentGridView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before unbind clears the grid field.
        postsGridAdapter.deattachView();
        unbinder.unbind();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    private void cancelContentRequest() {
        // Does nothing when no request exists or it has already ended.
        if(contentRequest != null && !contentRequest.isDisposed())
            contentRequest.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops results from reaching a paused fragment; onResume loads again.
        cancelContentRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty grid gets a full refresh, while a filled one is invalidated so that its loaded
        // pages are reloaded in place.
        if(postsGridAdapter.isEmpty())
            paginationHelper.refresh();
        else
            paginationHelper.invalidate();
    }

    // ------ CALLBACKS
    @Override
    public void onRefresh() {
        // The swipe gesture starts the same refresh that onResume uses on an empty grid.
        paginationHelper.refresh();
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick() {
        // The toolbar's back button behaves like the system back key.
        getActivity().onBackPressed();
    }

    @Override
    public void onGridItemClick(PostItem item) {
        Bundle bundle = new Bundle();
        // The post is passed only by its ID, under the key "postId".
        bundle.putString("postId", item.getPostID());
        CompatFragment fragment = new SinglePostFragment();
        fragment.setArguments(bundle);
        ((MainActivity)getActivity()).replaceFragment(fragment);
    }
}
