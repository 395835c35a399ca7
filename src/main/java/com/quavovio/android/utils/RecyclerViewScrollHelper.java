/*
 * Builds a RecyclerView scroll listener from optional callbacks set through chained setters. It
 * forwards scroll and scroll-state events, and calls onLoad while the last visible item is within
 * threshold of the end. The listener reads this helper's fields when each event arrives.
 */
package com.quavovio.android.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewScrollHelper {
    private OnScroll onScroll;
    private OnLoad onLoad;
    private OnScrollStateChanged onScrollStateChanged;
    /**
     * Distance in items from the end at which loading fires; defaults to 6.
     */
    private int threshold = 6;

    // Factory
    public static RecyclerViewScrollHelper Builder() {
        return new RecyclerViewScrollHelper();
    }

    // Setters
    public RecyclerViewScrollHelper setOnScrollStateChanged(OnScrollStateChanged onScrollStateChanged) {
        this.onScrollStateChanged = onScrollStateChanged;
        return this;
    }

    public RecyclerViewScrollHelper setOnScroll(OnScroll onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public RecyclerViewScrollHelper setOnLoad(OnLoad load) {
        this.onLoad = load;
        return this;
    }

    public RecyclerViewScrollHelper setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    // Build
    public RecyclerView.OnScrollListener build() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onScrollStateChanged != null) {
                    onScrollStateChanged.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onScroll != null) onScroll.onScroll(recyclerView, dx, dy);

                if (onLoad != null) {
                    // Requires a LinearLayoutManager or a subclass, or the cast throws; an empty
                    // adapter never triggers a load.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();

                    // Example: 40 items with threshold 6, a last visible position of 34 fires and
                    // 33 does not; it fires again on every onScrolled call while in range.
                    if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - threshold) {
                        onLoad.onLoad(recyclerView);
                    }
                }
            }
        };
    }

    // Callbacks
    public interface OnScroll {
        void onScroll(RecyclerView recyclerView, int dx, int dy);
    }

    public interface OnLoad {
        void onLoad(RecyclerView recyclerView);
    }

    public interface OnScrollStateChanged {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

}
