/*
 * Drives a RecyclerView of posts shown either as a three-column grid or as full-width list rows,
 * with an optional profile header at position 0. attachToView must run first: it installs a grid
 * layout manager whose span lookup gives the header and list rows all three columns, plus a
 * spacing decoration and a scroll listener. Whenever a header is set, item positions are shifted
 * by one in getItemCount, getItem and the decoration. invalidateItems merges a newly loaded post
 * list into the current items by post id. In list mode, playbackResolver tells each visible list
 * holder whether it has focus, based on how much of the screen it covers.
 */
package com.quavovio.android.adapters;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quavovio.android.adapters.holders.HashTagClickListener;
import com.quavovio.android.adapters.holders.HolderWrapper;
import com.quavovio.android.adapters.holders.PostGridClickListener;
import com.quavovio.android.adapters.holders.PostGridHolder;
import com.quavovio.android.adapters.holders.PostListClickListener;
import com.quavovio.android.adapters.holders.PostListHolder;
import com.quavovio.android.adapters.holders.ProfileHeaderClickListener;
import com.quavovio.android.adapters.holders.ProfileHeaderHolder;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.enums.ProfileTabAction;
import com.quavovio.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostsRecyclerAdapter extends RecycleBaseAdapter<PostItem, HolderWrapper> {

    private static final String TAG = PostsRecyclerAdapter.class.getSimpleName();
    //============== Holders ========================
    private static final int HOLDER_TYPE_HEADER = 0;
    private static final int HOLDER_TYPE_GRID = 1;
    private static final int HOLDER_TYPE_LIST = 2;
    private static final int HOLDER_TYPE_EMPTY = 3;

    //=================== Props ===================
    private boolean isListView = false;
    /**
     * Passed to the header holder on each bind; the three display setters keep it in step with
     * isListView.
     */
    private ProfileTabAction currentTab = ProfileTabAction.GRID_VIEW;
    private ProfileItem mProfileHeader;
    /**
     * Spacing in pixels that itemDecorator applies around rows.
     */
    private static final int GRID_MARGIN = 2;
    private GridLayoutManager layoutManager;

    /**
     * Listeners are held weakly, so the adapter does not keep their owners alive. Once collected,
     * get() yields null, and that null is handed to holders as it is.
     */
    private WeakReference<PostGridClickListener> postGridListener = new WeakReference<>(null);
    private WeakReference<PostListClickListener> postListListener = new WeakReference<>(null);
    private WeakReference<ProfileHeaderClickListener> profileHeaderListener = new WeakReference<>(null);
    private WeakReference<UserClickListener> userClickListener = new WeakReference<>(null);
    private WeakReference<HashTagClickListener> hashtagClickListener = new WeakReference<>(null);

    // Share of the screen a post's visible part has to cover to take focus
    private static final double VIDEO_PERCENT = 0.55;


    private RecyclerView.ItemDecoration itemDecorator = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The header row gets no spacing at all.
            if (mProfileHeader != null && parent.getChildLayoutPosition(view) == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (isListView) {
                    // List rows get only a bottom gap between them.
                    outRect.set(0, 0, 0, GRID_MARGIN);
                } else {
                    boolean isMore = mProfileHeader != null;
                    // Positions 0 to 3 without a header, or 1 to 4 with one, get a top margin;
                    // later positions get none. Example with a header: position 3 gets GRID_MARGIN
                    // on top and position 5 gets 0.
                    int top = parent.getChildLayoutPosition(view) >= (isMore ? 1 : 0) && parent.getChildLayoutPosition(view) <= (isMore ? 4 : 3) ? GRID_MARGIN : 0;

                    outRect.set(GRID_MARGIN, top, GRID_MARGIN, GRID_MARGIN);
                }
            }
        }
    };

    private RecyclerView rootRecyclerView;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll step re-checks the focus of visible list rows without forcing it.
            playbackResolver(false);
        }
    };

    /**
     * Returns at once in grid mode. Otherwise it needs attachToView to have run, since it uses
     * layoutManager and rootRecyclerView. With forceFocus, every visible list holder gets state 1;
     * without it, each holder gets 2 or 1 by the visibility rule below.
     */
    public void playbackResolver(boolean forceFocus) {
        if(!isListView) {
            return;
        }

        // The visible positions include the header, which is skipped because its holder is not a
        // PostListHolder.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int rootHeight = layoutManager.getHeight();

        Logger.d(TAG, "onScrolled: rootHeight  " + rootHeight + ", count " + (end - start) + ", start " + start + ", end " + end);

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder vh = rootRecyclerView.findViewHolderForLayoutPosition(i);

            if (vh instanceof PostListHolder) {
                if (forceFocus){
                    ((PostListHolder) vh).changeFocus(1);
                } else {
                    int itemTopPos = ((PostListHolder) vh).getView().getTop();
                    int itemViewHeight = ((PostListHolder) vh).getView().getHeight();
                    // This is the row's full height as a share of the recycler's height, not its
                    // visible share, and it exceeds 1 for rows taller than the recycler.
                    double itemVisiblePercent = (double) itemViewHeight / rootHeight;
                    double viewVisiblePercent  = 0;

                    // For a row cut off at the top, the visible share is the part below the edge.
                    // Example: height 800, top -200 gives 600/800 = 0.75.
                    if(itemTopPos < 0) {
                        viewVisiblePercent = (double) (itemViewHeight + itemTopPos) / itemViewHeight;
                    }

                    if(itemTopPos >= 0) {
                        // For a row starting on screen whose bottom passes the recycler's bottom,
                        // the share is the part above it; otherwise it is 1. Example: root 1000,
                        // height 800, top 400; 400 ≥ 200, so (1000-400)/800 = 0.75.
                        viewVisiblePercent = itemTopPos >= (rootHeight - itemViewHeight) ? (double) (rootHeight - itemTopPos) / itemViewHeight : 1;
                    }

                    Logger.d(TAG, String.format(
                            "top: %d, height: %d, viewHeight: %d, viewPercent: %.2f, visiblePart: %.2f",
                            itemTopPos, itemViewHeight, rootHeight, itemVisiblePercent, viewVisiblePercent
                    ));

                    // State 2 when the height ratio times the visible share exceeds 0.55, or when
                    // at least 99% is visible; otherwise 1. Example: 800/1000 × 0.75 = 0.6 > 0.55
                    // gives 2, and a fully visible 400-high row gives share 1, so 2.
                    boolean fairEvacuation = (itemVisiblePercent * viewVisiblePercent) > VIDEO_PERCENT || viewVisiblePercent >= 0.99;
                    ((PostListHolder) vh).changeFocus(fairEvacuation ? 2 : 1);
                }
            }
        }
    }

    public void setPostGridListener(PostGridClickListener postGridListener) {
        this.postGridListener = new WeakReference<>(postGridListener);
    }

    public void setPostListListener(PostListClickListener postListListener) {
        this.postListListener = new WeakReference<>(postListListener);
    }

    public void setProfileHeaderListener(ProfileHeaderClickListener profileHeaderListener) {
        this.profileHeaderListener = new WeakReference<>(profileHeaderListener);
    }

    public void setProfileHeader(ProfileItem headerItem) {
        // The first header inserts position 0; a later one replaces it and reports a change only
        // when it is not equal to the old one.
        if (mProfileHeader == null) {
            mProfileHeader = headerItem;
            notifyItemInserted(0);
        } else {
            boolean isEquals = mProfileHeader.equals(headerItem);
            mProfileHeader = headerItem;

            if (!isEquals) {
                notifyItemChanged(0);
            }
        }
    }

    public void setGridDisplay() {
        isListView = false;
        currentTab = ProfileTabAction.GRID_VIEW;
        updateDisplayType();
    }

    public void setListDisplay() {
        isListView = true;
        currentTab = ProfileTabAction.LIST_VIEW;
        updateDisplayType();
    }

    public void setDisplayType(ProfileTabAction currentTab) {
        // Any tab other than LIST_VIEW means grid mode.
        this.isListView = currentTab == ProfileTabAction.LIST_VIEW;
        this.currentTab = currentTab;
        updateDisplayType();
    }

    public void attachToView(RecyclerView recyclerView) {
        rootRecyclerView = recyclerView;
        layoutManager = new GridLayoutManager(rootRecyclerView.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header and list rows span all three columns and a grid post spans one, so
                // grid mode fits three posts to a row.
                switch (getItemViewType(position)) {
                    case HOLDER_TYPE_HEADER:
                        return 3;
                    case HOLDER_TYPE_GRID:
                        return 1;
                    case HOLDER_TYPE_LIST:
                        return 3;
                    default:
                        return -1;
                }
            }
        });

        rootRecyclerView.setLayoutManager(layoutManager);
        rootRecyclerView.addItemDecoration(itemDecorator);
        rootRecyclerView.addOnScrollListener(scrollListener);
        updateDisplayType();
    }

    /**
     * Reverses only the decoration and scroll listener; the layout manager and recycler reference
     * stay.
     */
    public void deattachView() {
        rootRecyclerView.removeItemDecoration(itemDecorator);
        rootRecyclerView.removeOnScrollListener(scrollListener);
    }

    private void updateDisplayType() {
        // Before attachToView there is nothing to lay out, so mode changes only update the flags.
        if(rootRecyclerView == null) {
            return;
        }

        layoutManager.requestLayout();
        rootRecyclerView.requestLayout();
    }

    @Override
    public int getHeaderCount() {
        return mProfileHeader == null ? 0 : 1;
    }

    @Override
    public List<PostItem> filter(List<PostItem> incoming) {

        // The base filter runs first; then posts equal to an earlier one and posts flagged as
        // ignored are dropped, keeping the order.
        List<PostItem> workList = super.filter(incoming);

        Stream<PostItem> filteredList = Stream.of(workList)
                .distinct()
                .filterNot(PostItem::isPostIgnored);

        return filteredList.toList();
    }

    private List<PostItem> getRemoveList(List<PostItem> sourceList, List<PostItem> newList) {
        // Collects current posts whose id appears nowhere in the new list.
        List<PostItem> result = new ArrayList<>();

        for (PostItem post : sourceList) {
            boolean isMatches = Stream.of(newList).anyMatch(item -> post.getPostID().equals(item.getPostID()));
            if (!isMatches) {
                result.add(post);
            }
        }

        return result;
    }

    private List<PostItem> getAddList(List<PostItem> sourceList, List<PostItem> newList) {
        // Builds a list parallel to newList, with null where the post already exists by equals or
        // by id and the post itself otherwise. Example: current [A, B], new [B, C] gives [null,
        // C].
        List<PostItem> result = new ArrayList<>();

        for (PostItem post : newList) {
            if (sourceList.contains(post)
                    || Stream.of(sourceList).anyMatch(i -> i.getPostID().equals(post.getPostID()))) {
                result.add(null);
            } else {
                result.add(post);
            }
        }

        return result;
    }

    @Override
    public int invalidateItems(List<PostItem> newList) {
        Logger.d(TAG, "Invalidate started");

        ArrayList<PostItem> incomingList = new ArrayList<>(newList);
        List<PostItem> sourceList = getItems();
        List<PostItem> removeList = getRemoveList(sourceList, incomingList);
        List<PostItem> addList = getAddList(sourceList, incomingList);
        int updateCount = 0;
        // This is the current count minus the number of new posts. A current post missing from the
        // new list is removed only if its index is below this value. Example: 10 current and 3 new
        // gives 7, so missing posts at index 7 to 9 stay.
        int validAddedCount = (int) (sourceList.size() - Stream.of(addList).withoutNulls().count());
        List<PostItem> validRemoveList = new ArrayList<>();

        // Figuring out which items to remove
        for (PostItem item : removeList) {
            int oldIndex = sourceList.indexOf(item);
            if (oldIndex < validAddedCount) {
                validRemoveList.add(item);
            }
        }

        // After both removals, incomingList holds the fetched posts that are not new, and the loop
        // below matches them to current posts by id.
        incomingList.removeAll(validRemoveList);
        incomingList.removeAll(addList);

        // Updating loaded items
        for (PostItem fetchedPost : incomingList) {
            for (PostItem sourcePost : sourceList) {
                // A post with the same id but unequal content replaces the current one at its
                // index; the inner loop stops at the first id match.
                if (fetchedPost.getPostID().equals(sourcePost.getPostID()) && !fetchedPost.equals(sourcePost)) {
                    updateCount++;
                    int index = sourceList.indexOf(sourcePost);
                    updateItem(fetchedPost, index);
                    break;
                }
            }
        }

        Logger.d(TAG, "Invalidate " + sourceList.size() + " source items");
        Logger.d(TAG, "Invalidate " + validRemoveList.size() + " items removed");
        Logger.d(TAG, "Invalidate " + updateCount + " updated");
        Logger.d(TAG, "Invalidate " + Stream.of(addList).withoutNulls().count() + " added");

        // Updates run before removals and insertions, so the indices given to updateItem refer to
        // the list before anything moved.
        removeItems(validRemoveList);
        insertItems(addList);

        Logger.d(TAG, "Invalidate finished");

        // Returns the net change in post count. Example: 3 added and 1 removed gives 2.
        return (int) (Stream.of(addList).withoutNulls().count() - validRemoveList.size());
    }

    @Override
    public int getItemCount() {
        // A set header adds one row in front of the base items.
        return mProfileHeader != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public PostItem getItem(int position) {
        // With a header, position 0 yields null and later positions shift down by one; without
        // one, positions pass straight through.
        return mProfileHeader != null ? position > 0 ? super.getItem(position - 1) : null : super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mProfileHeader != null) {
            return HOLDER_TYPE_HEADER;
        }

        // All posts share one view type, chosen by the current mode.
        return isListView ? HOLDER_TYPE_LIST : HOLDER_TYPE_GRID;
    }

    @Override
    public HolderWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HOLDER_TYPE_HEADER:
                return ProfileHeaderHolder.getInstance(parent);
            case HOLDER_TYPE_GRID:
                return PostGridHolder.getInstance(parent);
            case HOLDER_TYPE_LIST:
                return PostListHolder.getInstance(parent);
        }

        // Any other view type yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(HolderWrapper holder, int position) {
        if (holder instanceof ProfileHeaderHolder) {
            ProfileHeaderHolder headerHolder = (ProfileHeaderHolder) holder;
            headerHolder.bind(mProfileHeader);
            // Listeners are read from their weak references on each bind, so a collected listener
            // reaches the holder as null.
            headerHolder.setClickListener(profileHeaderListener.get());
            headerHolder.setCurrentTab(currentTab);
        }

        if (holder instanceof PostGridHolder) {
            PostGridHolder gridHolder = (PostGridHolder) holder;
            // getItem already removes the header offset, so the adapter position is passed as it
            // is.
            gridHolder.bind(getItem(position));
            gridHolder.setClickListener(postGridListener.get());
        }

        if (holder instanceof PostListHolder) {
            PostListHolder listHolder = (PostListHolder) holder;
            listHolder.bind(getItem(position));
            listHolder.setClickListener(postListListener.get());
            listHolder.setUserClickListener(userClickListener.get());
            listHolder.setHashTagClickListener(hashtagClickListener.get());
        }
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        // Held weakly like the other listeners; it reaches list holders on their next bind.
        this.userClickListener = new WeakReference<>(userClickListener);
    }

    public void setHashTagClickListener(HashTagClickListener hashtagClickListener) {
        this.hashtagClickListener = new WeakReference<>(hashtagClickListener);
    }
}
