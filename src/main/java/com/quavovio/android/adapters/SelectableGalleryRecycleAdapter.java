/*
 * Lays out gallery items in a horizontal single-row grid and forwards item clicks to an outer
 * listener. The adapter registers itself as each holder's click target and passes clicks on to a
 * listener held through a WeakReference. Once that listener has been collected, clicks are
 * dropped. Selection state lives on each GalleryModel, and getSelectedItems filters the current
 * items by it.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quavovio.android.adapters.holders.GalleryHolder;
import com.quavovio.android.adapters.holders.GalleryItemClickListener;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.models.GalleryModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectableGalleryRecycleAdapter
        extends RecycleBaseAdapter<GalleryModel, GalleryHolder>
        implements GalleryItemClickListener {

    /**
     * Starts as an empty reference, so onGalleryItemClick can call get() before any listener is
     * set.
     */
    private WeakReference<GalleryItemClickListener> itemClickListener = new WeakReference<>(null);

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GalleryHolder.getInstance(parent);
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        holder.bind(getItem(position));
        holder.setClickListener(this);
    }

    @Override
    public void onViewRecycled(GalleryHolder holder) {
        // Runs the holder's unbind step whenever RecyclerView recycles the view, before the holder
        // is bound to another item.
        holder.unbind();
    }

    @Override
    public void onGalleryItemClick(GalleryModel item) {
        if (itemClickListener.get() != null) {
            itemClickListener.get().onGalleryItemClick(item);
        }
    }

    public void setItemClickListener(GalleryItemClickListener itemClickListener) {
        // The adapter does not keep the listener alive, so the caller must hold its own reference
        // for clicks to keep arriving.
        this.itemClickListener = new WeakReference<>(itemClickListener);
    }

    public List<GalleryModel> getSelectedItems() {
        // Builds a new list on each call, so changing that list does not change the adapter's
        // items.
        return Stream.of(getItems())
                .filter(GalleryModel::isSelected)
                .toList();
    }

    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        // A span count of 1 with horizontal orientation gives one row that scrolls sideways.
        return new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
    }

    public RecyclerView.ItemDecoration getDecorator() {
        return null;
    }
}
