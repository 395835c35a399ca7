/*
 * Turns a list of files into a grid of MediaItemView cells and forwards taps on a cell to a
 * listener that the owner registers. Each bound cell reports its click back to this adapter, which
 * then looks up the weakly held listener and passes the file on.
 */
package com.quavovio.android.gallery.components.gallery;

import android.content.Context;
import android.view.ViewGroup;

import com.quavovio.android.gallery.commons.adapters.RecyclerViewAdapterBase;
import com.quavovio.android.gallery.commons.adapters.ViewWrapper;

import java.io.File;
import java.lang.ref.WeakReference;

public class GalleryGridAdapter extends RecyclerViewAdapterBase<File, MediaItemView> implements
        MediaItemViewListener {

    private final Context context;
    private WeakReference<GridAdapterListener> mWrListener;

    public GalleryGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * The listener is held weakly, so the adapter does not keep it alive, and the caller must hold
     * its own strong reference.
     */
    public void setListener(GridAdapterListener listener) {
        mWrListener = new WeakReference<GridAdapterListener>(listener);
    }

    @Override
    protected MediaItemView onCreateItemView(ViewGroup parent, int viewType) {
        MediaItemView mediaItemView = new MediaItemView(context);
        return mediaItemView;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MediaItemView> holder, int position) {
        MediaItemView mediaItemView = holder.getView();
        // The listener is set on every bind, so a recycled holder reports clicks for the file
        // bound to it.
        mediaItemView.setListener(GalleryGridAdapter.this);

        File mediaItem = mItems.get(position);
        mediaItemView.bind(mediaItem);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClickItem(File mediaItem) {
        // The listener is weakly held and may be unset or already collected
        GridAdapterListener listener = mWrListener != null ? mWrListener.get() : null;
        if (listener != null) {
            listener.onClickMediaItem(mediaItem);
        }
    }

}
