/*
 * Shows a grid of posts found for one user id read from the arguments, under a title built from
 * the name argument. The pagination helper, created in onCreate, drives all loading. It calls the
 * load listener with an offset and a page size of 40. The listener fetches that page, replaces or
 * appends the adapter's items, and reports the item count back through loadComplete.
 * Pull-to-refresh and onResume call refresh or invalidate on the helper, onPause disposes the
 * current page request, and tapping a grid item opens SinglePostFragment for that post.
 */
package com.quavovio.android.fragments.profile;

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

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.PostsRecyclerAdapter;
import com.quavovio.android.adapters.holders.PostGridClickListener;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PhotosWithMeFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener, PostGridClickListener {
    private static final String TAG = PhotosWithMeFragment.class.getSimpleName();
    public static final String INTENT_EXTRA_USER_ID = "userId";
    public static final String INTENT_EXTRA_NAME = "name";

    @BindView(R.id.navigation_bar_title)
    TextView uiTabTitle;
    @BindView(R.id.gridView)
    RecyclerView uiContentGridView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout uiRefreshLayout;

    /**
     * Built once per fragment instance in onCreate, so its paging state outlives view recreation
     * while the instance lives.
     */
    private PaginationClassHelper paginationHelper;
    private PostsRecyclerAdapter postsGridAdapter;

    private String bundledUserID;

    private Disposable contentRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than with the view, so loaded posts survive a rebuilt view;
        // onResume uses its emptiness to choose between refresh and invalidate.
        postsGridAdapter = new PostsRecyclerAdapter();
        postsGridAdapter.setPostGridListener(this);

        paginationHelper = PaginationClassHelper.Builder()
                .setLimit(40)
                .setItemThreshold(8)
                .setEmptyResponseThreshold(2)
                .setOnRefresh(classHelper -> {
                    // A refresh shows the spinner and disposes any page request still running, so
                    // a stale page cannot land after the new first page.
                    uiRefreshLayout.setRefreshing(true);
                    cancelContentRequest();
                })
                .setOnLoadListener((classHelper, offset, limit) -> {
                    // Each page request replaces contentRequest; only the latest one can be
                    // disposed by cancelContentRequest.
                    contentRequest = ReactiveX.findWithMe(bundledUserID, offset, limit)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(items -> {
                                // Initial fetch: just replace the items.
                                if(offset == 0 && !classHelper.isInvalidated()) {
                                    // Offset 0 without invalidation is a fresh first page, for
                                    // example after a pull-to-refresh.
                                    postsGridAdapter.invalidateItems(items);
                                }
                                // Reloading after invalidation: shift the pagination start by the adapter's offset.
                                else if(classHelper.isInvalidated()) {
                                    int scrollPositionOffset = postsGridAdapter.invalidateItems(items);
                                    classHelper.modifyStart(scrollPositionOffset);
                                }
                                // Next page: append the fetched items
                                else {
                                    postsGridAdapter.addItems(items);
                                }
                                // The helper gets the size of the page that arrived, for example
                                // 40 for a full page or fewer near the end; the error path reports
                                // 0.
                                classHelper.loadComplete(items.size());
                            }, e -> {
                                Logger.enw(TAG, e, getContext());
                                // The error path stops the spinner itself, because RxJava does not
                                // call the completion callback after an error.
                                uiRefreshLayout.setRefreshing(false);
                                classHelper.loadComplete(0);
                            }, () -> uiRefreshLayout.setRefreshing(false));
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photos_with_me_fragment, container, false);
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        // Without arguments, bundledUserID stays null and the title keeps its layout text.
        if(bundle != null) {
            bundledUserID = bundle.getString(INTENT_EXTRA_USER_ID);
            String name = bundle.getString(INTENT_EXTRA_NAME);
            uiTabTitle.setText(getString(R.string.photos_with_you, name));
        }

        uiRefreshLayout.setOnRefreshListener(this);
        //Set up PostAdapter
        postsGridAdapter.attachToView(uiContentGridView);
        uiContentGridView.setAdapter(postsGridAdapter);
        postsGridAdapter.setGridDisplay();
        // Attach to recyclerview
        paginationHelper.start(uiContentGridView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        postsGridAdapter.deattachView();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    private void cancelContentRequest() {
        if(contentRequest != null && !contentRequest.isDisposed())
            contentRequest.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the running page request; onResume then reloads through the helper.
        cancelContentRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no items, a full refresh loads from offset 0. Otherwise invalidate is called, and
        // the next page result takes the invalidated branch in the load listener.
        if(postsGridAdapter.isEmpty())
            paginationHelper.refresh();
        else
            paginationHelper.invalidate();
    }

    // ------ CALLBACKS
    @Override
    public void onRefresh() {
        // The swipe gesture uses the same refresh path that onResume takes for an empty adapter.
        paginationHelper.refresh();
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onGridItemClick(PostItem item) {
        Bundle bundle = new Bundle();
        // The post id is passed to the new fragment under the "postId" key.
        bundle.putString("postId", item.getPostID());
        CompatFragment fragment = new SinglePostFragment();
        fragment.setArguments(bundle);
        ((MainActivity)getActivity()).replaceFragment(fragment);
    }
}
