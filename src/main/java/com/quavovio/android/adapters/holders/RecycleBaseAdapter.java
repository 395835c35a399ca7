/*
 * Holds the item list behind a RecyclerView adapter and pairs each list change with the matching
 * notify call, so the view can animate inserts, removals and updates. Each notified position is
 * offset by getHeaderCount, which returns 0 here and can be overridden by subclasses that draw
 * rows before the items. With one header, item index 2 is reported as adapter position 3. The
 * addItems methods run the incoming list through filter, so entries already present are skipped.
 * getItemCount counts only the items, not headers or footers.
 */
package com.quavovio.android.adapters.holders;

import android.support.v7.widget.RecyclerView;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleBaseAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    private List<T> mItems = new ArrayList<>();

    public RecycleBaseAdapter() { }

    @Override public int getItemCount() { return mItems.size(); }

    public int getHeaderCount() { return 0; }

    public int getFooterCounr() { return 0; }

    // Drops the entries that are already in the adapter.
    public List<T> filter(final List<T> items) {
        // removeAll edits the caller's list itself and compares with equals, so the returned list
        // is the same object the caller passed in.
        items.removeAll(mItems);
        return items;
    }

    public void setItems(final List<T> items) {
        if (items != null) {
            // Because the list is cleared before filter runs, nothing is dropped, and the adapter
            // then holds the caller's list object itself.
            mItems.clear();
            mItems = filter(items);
            notifyDataSetChanged();}
    }

    public void addItems(final List<T> items, int start) {
        if (items != null) {
            List<T> itemsAdded = filter(items);
            // Returning early on an all-duplicate batch avoids notifying an empty range.
            if (itemsAdded.isEmpty()) return;
            mItems.addAll(start, itemsAdded);
            notifyItemRangeInserted(getHeaderCount() + start, itemsAdded.size());
        }
    }

    public void addItems(final List<T> items) {
        if (items != null) {
            List<T> itemsAdded = filter(items);
            if (itemsAdded.isEmpty()) return;
            int size = mItems.size();
            mItems.addAll(itemsAdded);
            notifyItemRangeInserted(getHeaderCount() + size, itemsAdded.size());
        }
    }

    public void insertItems(final List<T> items) {
        if (items == null || items.isEmpty()) return;
        int i = 0;
        // Items go to the front in the given order: with [a, b], a lands at 0 and b at 1, and each
        // insertion is notified on its own.
        for (T item : items) {
            if (item != null) {
                mItems.add(i, item);
                notifyItemInserted(getHeaderCount() + i);  }
            i++;
        }
    }

    public void addItem(final T item, int start) {
        if (item != null) {
            mItems.add(start, item);
            notifyItemInserted(getHeaderCount() + start);
        }
    }

    public void addItem(final T item) {
        if (item != null) {
            mItems.add(item);
            // The position is the last index, where the item was just appended.
            notifyItemInserted(getHeaderCount() + mItems.size() - 1);
        }
    }

    public void updateItem(final T item, int position) {
        if (item != null){
            mItems.set(position, item);
            notifyItemChanged(getHeaderCount() + position, item);
        }
    }

    public void removeItem(final T item) {
        if (item != null) {
            int position = mItems.indexOf(item);
            mItems.remove(item);
            notifyItemRemoved(getHeaderCount() + position);
        }
    }

    public void removeItems(final List<T> items) {
        if (items != null && !items.isEmpty()) {
            for (T item : items) {
                int position = mItems.indexOf(item);
                mItems.remove(item);
                notifyItemRemoved(getHeaderCount() + position);
            }
        }
    }

    public void removeRangeItem(int start) {
        // Every item from start to the end is taken: with 5 items and start 2, three items are
        // removed and positions 2 to 4 are notified.
        int end = mItems.size();
        List<T> array = new ArrayList<>();
        for (int i = start; i < end; i++) {
            array.add(mItems.get(i));
        }
        mItems.removeAll(array);
        notifyItemRangeRemoved(getHeaderCount() + start, end - start);
    }

    /**
     * Collects the items of tempItems that no longer appear in freshItems, compared with equals.
     */
    private List<T> getRemoveList(final List<T> tempItems, final List<T> freshItems) {
        List<T> toRemove = new ArrayList<>();
        for (T item : tempItems) {
            if (!Stream.of(freshItems).anyMatch(item::equals)) {
                toRemove.add(item);
            }
        }
        return toRemove;
    }

    private List<T> getAddList(List<T> tempItems, List<T> freshItems) {
        // The result lines up with freshItems: a new item keeps its slot, and one already in
        // tempItems becomes null, so the indexes match.
        List<T> toAdd = new ArrayList<>();
        for (T item : freshItems) {
            if (!Stream.of(tempItems).anyMatch(item::equals)) {
                toAdd.add(item);
            } else toAdd.add(null);
        }
        return toAdd;
    }

    public void replaceItem(final T oldItem, final T newItem) {
        if (oldItem == null || newItem == null) return;
        int position = indexOf(oldItem);
        if (position >= 0) {
            mItems.set(position, newItem);
            notifyItemChanged(getHeaderCount() + position, newItem);
        }
    }

    public int invalidateItems(final List<T> freshItems) {
        setItems(freshItems);
        return 0;
    }

    public void clearItems() {
        int count = mItems.size();
        mItems.clear();
        notifyItemRangeRemoved(getHeaderCount(), count);
    }

    public T getItem(int position) { return mItems.get(position); }

    public List<T> getItems() { return mItems; }

    public int indexOf(T item) { return mItems.indexOf(item); }

    public boolean isEmpty() { return mItems.isEmpty();}
}
