/*
 * Drives offset-based paging for a ListView or a RecyclerView. Scroll events near the end call
 * load(), which asks OnLoadListener for limit items starting at start. The receiver must then call
 * loadComplete or loadFailed, which clear the busy flags; loadComplete also advances start.
 * refresh, update and invalidate fetch from offset 0, from the current offset, or everything
 * loaded so far. Consecutive empty or failed responses turn off loading once
 * emptyResponseThreshold is reached.
 */
package com.quavovio.android.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

public class PaginationClassHelper extends RecyclerView.OnScrollListener {
    // Callbacks
    private OnLoadListener  onLoadListener;
    private OnRefresh       onRefresh;
    private OnListScroll    onListScroll;
    private OnRecyclerScroll onRecyclerScroll;
    private OnPagination    onPagination;
    private OnComplete      onComplete;

    // Properties
    private boolean canLoad = true;
    /**
     * Offset of the next page; it grows by each count passed to loadComplete.
     */
    private int start = 0;
    private int limit = 30;
    private boolean isLoading = false;
    private boolean isUpdating = false;
    private boolean isReversed = false;
    private boolean isInvalidated = false;
    private boolean autoLoad = true;
    /**
     * Number of consecutive empty or failed responses after which canLoad turns false.
     */
    private int emptyResponseThreshold = 7;
    private int emptyResponseCount = 0;
    /**
     * Items from the end at which scrolling triggers a load; it is also passed to
     * ListViewScrollHelper as its threshold.
     */
    private int itemThreshold = 5;

    // Factory
    public static PaginationClassHelper Builder() {
        return new PaginationClassHelper();
    }

    // Getters
    public boolean isCanLoad() { return canLoad; }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isInvalidated() {
        return isInvalidated;
    }

    /**
     * Moves the offset directly without loading; a negative amount moves it back.
     */
    public void modifyStart(int amount) {
        start = start + amount;
    }

    // Setters
    public PaginationClassHelper setStart(int start) {
        this.start = start;

        return this;
    }

    public PaginationClassHelper setLimit(int limit) {
        this.limit = limit;

        return this;
    }

    public PaginationClassHelper setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;

        return this;
    }

    public PaginationClassHelper setLoading(boolean isLoading) {
        this.isLoading = isLoading;

        return this;
    }

    public PaginationClassHelper setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;

        return this;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public PaginationClassHelper setReversed(boolean isReversed) {
        this.isReversed = isReversed;

        return this;
    }

    public PaginationClassHelper setEmptyResponseThreshold(int emptyResponseThreshold) {
        this.emptyResponseThreshold = emptyResponseThreshold;

        return this;
    }

    public PaginationClassHelper setItemThreshold(int itemThreshold) {
        this.itemThreshold = itemThreshold;

        return this;
    }

    public PaginationClassHelper setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;

        return this;
    }
    public PaginationClassHelper setOnRefresh(OnRefresh onRefresh) {
        this.onRefresh = onRefresh;

        return this;
    }

    public PaginationClassHelper setOnListScroll(OnListScroll onScroll) {
        this.onListScroll = onScroll;

        return this;
    }

    public PaginationClassHelper setOnRecyclerScroll(OnRecyclerScroll onScroll) {
        this.onRecyclerScroll = onScroll;

        return this;
    }

    public PaginationClassHelper setOnPagination(OnPagination onPagination) {
        this.onPagination = onPagination;

        return this;
    }

    public PaginationClassHelper setOnComplete(OnComplete onComplete) {
        this.onComplete = onComplete;

        return this;
    }

    // Control
    public void loadComplete(int countItems) {
        // Any non-empty response resets the count and each empty one adds to it; with threshold 7,
        // the seventh empty response in a row sets canLoad false.
        emptyResponseCount = countItems > 0 ? 0 : emptyResponseCount + 1;
        canLoad = emptyResponseCount < emptyResponseThreshold;

        // After invalidate the reload covers offset 0 to start, so the offset is kept rather than
        // advanced.
        if (!isInvalidated) {
            start += countItems;
        }

        isLoading = false;
        isUpdating = false;
        isInvalidated = false;

        if (onComplete != null) {
            onComplete.onComplete(this, countItems > 0, !canLoad);
        }
    }

    /**
     * A failure counts toward the same threshold as an empty response, leaves start unchanged and
     * calls no onComplete.
     */
    public void loadFailed() {
        emptyResponseCount++;
        canLoad = emptyResponseCount < emptyResponseThreshold;

        isLoading = false;
        isUpdating = false;
        isInvalidated = false;
    }

    /**
     * Restarts from offset 0 and marks loading, so scroll events cannot start a second request
     * before the result is reported; onRefresh runs before the load request.
     */
    public void refresh() {
        start = 0;
        emptyResponseCount = 0;
        canLoad = true;
        isLoading = true;

        if (onRefresh != null) {
            onRefresh.onRefresh(this);
        }

        if (onLoadListener != null) {
            onLoadListener.onLoad(this, start, limit);
        }
    }

    /**
     * Asks for a page at the current offset, or at 0 when reversed; isUpdating blocks scroll loads
     * until loadComplete or loadFailed.
     */
    public void update() {
        emptyResponseCount = 0;
        canLoad = true;
        isLoading = false;
        isUpdating = true;

        if (onLoadListener != null) {
            onLoadListener.onLoad(
                    this,
                    !isReversed ? start : 0,
                    limit);
        }
    }

    /**
     * Reloads everything fetched so far: with start at 90 the receiver gets onLoad(0, 90);
     * isInvalidated blocks scroll loads until the result is reported.
     */
    public void invalidate() {
        emptyResponseCount = 0;
        canLoad = true;
        isLoading = false;
        isInvalidated = true;

        if (onLoadListener != null) {
            onLoadListener.onLoad(this, 0, start);
        }
    }

    private void load() {
        // Do not start loading twice
        if (isLoading || !canLoad || !autoLoad || isInvalidated || isUpdating) return;

        isLoading = true;

        // onPagination fires only for pages after the first.
        if (start > 0 && onPagination != null) onPagination.onPagination(this);

        if (onLoadListener != null) {
            onLoadListener.onLoad(this, start, limit);
        }
    }

    // List view scroll
    public PaginationClassHelper start(AbsListView view) {
        // Replaces the view's scroll listener; reversed and itemThreshold are copied now, so
        // changing them later does not affect this listener.
        view.setOnScrollListener(
                ListViewScrollHelper.Builder()
                        .setReversed(isReversed)
                        .setThreshold(itemThreshold)
                        .setOnScroll((view1, firstVisibleItem, visibleItemCount, totalItemCount) -> {
                            if (onListScroll != null) {
                                onListScroll.onScroll(view1, firstVisibleItem, visibleItemCount, totalItemCount);
                            }
                        })
                        .setOnLoad(view1 -> load())
                        .build()
        );

        return this;
    }

    // RecyclerViewScroll
    public PaginationClassHelper start(RecyclerView view) {
        // Pair with stop() to detach this helper from the view.
        view.addOnScrollListener(this);

        return this;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (onRecyclerScroll != null) onRecyclerScroll.onScroll(recyclerView, dx, dy);

        if (onLoadListener != null) {
            // The layout manager must be a LinearLayoutManager or a subclass, or the cast throws.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();

            // Example: 50 items and threshold 5, a last visible position of 45 calls load();
            // isReversed is not checked here.
            if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - itemThreshold) {
                load();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    public PaginationClassHelper stop(RecyclerView view) {
        view.removeOnScrollListener(this);

        return this;
    }

    // Callbacks
    public interface OnLoadListener {
        void onLoad(PaginationClassHelper helper, int start, int limit);
    }

    public interface OnRefresh {
        void onRefresh(PaginationClassHelper helper);
    }

    public interface OnListScroll {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private interface OnRecyclerScroll {
        void onScroll(RecyclerView recyclerView, int dx, int dy);
    }

    public interface OnPagination {
        void onPagination(PaginationClassHelper helper);
    }

    public interface OnComplete {
        void onComplete(PaginationClassHelper helper, boolean hasNewData, boolean noMoreData);
    }
}
