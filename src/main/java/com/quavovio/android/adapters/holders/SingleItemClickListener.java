/*
 * Callback for a tapped list item, passing the item's value back.
 */
package com.quavovio.android.adapters.holders;

public interface SingleItemClickListener<T> {
    void onSingleItemClick(T item);
}
