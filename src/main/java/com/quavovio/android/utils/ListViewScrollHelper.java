/*
 * Builds an AbsListView scroll listener from optional callbacks set through chained setters. The
 * listener returned by build() forwards scroll and scroll-state events, and calls the load
 * callback while the visible window is within threshold items of the list end, or of the start
 * when reversed. The listener reads this helper's fields when each event arrives, so setters
 * called after build() still take effect.
 */
package com.quavovio.android.utils;

import android.widget.AbsListView;

public class ListViewScrollHelper {
    private OnScroll            onScroll;
    private OnLoad              onLoad;
    private OnScrollStateChanged onScrollStateChanged;
    private boolean             isReversed;
    /**
     * Distance in items from the edge at which loading fires; defaults to 6.
     */
    private int                 threshold = 6;

    // Factory
    public static ListViewScrollHelper Builder() {
        return new ListViewScrollHelper();
    }

    // Setters
    public ListViewScrollHelper setOnScrollStateChanged(OnScrollStateChanged onScrollStateChanged) {
        this.onScrollStateChanged = onScrollStateChanged;
        return this;
    }

    public ListViewScrollHelper setOnScroll(OnScroll onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ListViewScrollHelper setOnLoad(OnLoad load) {
        this.onLoad = load;
        return this;
    }

    public ListViewScrollHelper setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public ListViewScrollHelper setReversed(boolean reversed) {
        isReversed = reversed;
        return this;
    }

    // Build
    public AbsListView.OnScrollListener build() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollStateChanged != null) {
                    onScrollStateChanged.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScroll != null) onScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // An empty list never triggers a load; inside the window the callback fires on
                // every scroll event, so receivers must ignore repeats themselves.
                if (onLoad != null && totalItemCount > 0) {
                    if (isReversed) {
                        // Reversed lists load near the top: with threshold 6, a first visible
                        // position of 4 fires, and 7 does not.
                        if (firstVisibleItem <= threshold) {
                            onLoad.onLoad(view);
                        }
                    } else {
                        // Example: 100 items, threshold 6, first visible 85 with 10 visible gives
                        // 95 >= 94, so it loads; first visible 83 gives 93 and does not.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount - threshold) {
                            onLoad.onLoad(view);
                        }
                    }

                }
            }
        };
    }

    // Callbacks
    public interface OnScroll {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnLoad {
        void onLoad(AbsListView view);
    }

    public interface OnScrollStateChanged {
        void onScrollStateChanged(AbsListView view, int scrollState);
    }
}
