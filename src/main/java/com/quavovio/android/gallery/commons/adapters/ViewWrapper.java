/*
 * Wraps an item view in a RecyclerView holder and hands it back with its concrete type, so
 * adapters need no cast.
 */
package com.quavovio.android.gallery.commons.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private final V view;

    ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }

}
