/*
 * Binds gallery items to GalleryHolder views in a RecyclerView and passes item clicks on to an
 * outside listener. Each bound holder reports clicks to this adapter, which forwards them only
 * when setItemClickListener has supplied a listener. Each recycled holder is unbound before reuse.
 */
package com.quavovio.android.adapters;

import android.view.ViewGroup;

import com.quavovio.android.adapters.holders.GalleryHolder;
import com.quavovio.android.adapters.holders.GalleryItemClickListener;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.models.GalleryModel;

public class GalleryRecycleAdapter extends RecycleBaseAdapter<GalleryModel, GalleryHolder> implements GalleryItemClickListener {

    private GalleryItemClickListener itemClickListener = null;

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GalleryHolder.getInstance(parent);
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        holder.bind(getItem(position));
        // The adapter itself is the holder's listener, so a listener set later still receives
        // clicks from rows already bound.
        holder.setClickListener(this);
    }

    @Override
    public void onViewRecycled(GalleryHolder holder) {
        holder.unbind();
    }

    @Override
    public void onGalleryItemClick(GalleryModel itemModel) {
        if (itemClickListener != null) {
            itemClickListener.onGalleryItemClick(itemModel);
        }
    }

    public void setItemClickListener(final GalleryItemClickListener mItemClickListener) {
        itemClickListener = mItemClickListener;
    }
}
