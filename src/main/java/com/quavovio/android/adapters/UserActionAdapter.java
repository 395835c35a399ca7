/*
 * Shows a list of user actions and maps each action type to a row holder: like, check, tag and
 * comment rows share the like-style holder, and follow rows use the subscribe holder. Listeners
 * are kept as weak references and handed to holders on every bind. invalidateItems merges a fresh
 * list into the shown items by action ID. It works out which old items vanished and which new ones
 * appeared, updates changed items in place, then removes and inserts through the base adapter's
 * helpers.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quavovio.android.R;
import com.quavovio.android.adapters.holders.ActionLikeItemHolder;
import com.quavovio.android.adapters.holders.ActionSubscribeItemHolder;
import com.quavovio.android.adapters.holders.HolderWrapper;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.adapters.holders.UserActionPostListener;
import com.quavovio.android.adapters.holders.UserActionViewListener;
import com.quavovio.android.models.ActionItem;
import com.quavovio.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserActionAdapter extends RecycleBaseAdapter<ActionItem, RecyclerView.ViewHolder> {
    private static final String TAG = "UserActionAdapter";
    private static final int VIEW_TYPE_LIKE = 0;
    private static final int VIEW_TYPE_CHECK = 1;
    private static final int VIEW_TYPE_TAG = 2;
    private static final int VIEW_TYPE_COMMENT = 3;
    private static final int VIEW_TYPE_SUBSCRIBE = 4;

    /**
     * Held weakly so the adapter does not keep the listener alive; get() may return null, and
     * holders receive that null as is.
     */
    private WeakReference<UserActionPostListener> userActionPostListener = new WeakReference<>(null);
    private WeakReference<UserActionViewListener> userActionViewListener = new WeakReference<>(null); //null for default


    public UserActionAdapter() {
        this(null);
    }

    public UserActionAdapter(ArrayList<ActionItem> actionsList) {
        setItems(actionsList);
    }

    public void setUserActionPostListener(UserActionPostListener userActionPostListener) {
        this.userActionPostListener = new WeakReference<>(userActionPostListener);
    }

    public void setUserActionViewListener(UserActionViewListener userActionViewListener) {
        this.userActionViewListener = new WeakReference<>(userActionViewListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LIKE:
            case VIEW_TYPE_CHECK:
            case VIEW_TYPE_TAG:
            case VIEW_TYPE_COMMENT:
                return ActionLikeItemHolder.getInstance(parent);
            case VIEW_TYPE_SUBSCRIBE:
                return ActionSubscribeItemHolder.getInstance(parent);
        }
        // Any view type not handled above, including -1 from getItemViewType, ends here with no
        // holder.
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder is cast to HolderWrapper, so each holder class this adapter creates must
        // implement it.
        if(holder != null)
            ((HolderWrapper)holder).unbind();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActionItem item = getItem(position);

        // Listeners are set on every bind because the weak references may have been replaced or
        // cleared since the holder was created.
        if(holder instanceof ActionLikeItemHolder){
            ((ActionLikeItemHolder)holder).bind(item);
            ((ActionLikeItemHolder) holder).setPostListener(userActionPostListener.get());
            ((ActionLikeItemHolder) holder).setViewListener(userActionViewListener.get());
        }
        if(holder instanceof ActionSubscribeItemHolder){
            ((ActionSubscribeItemHolder)holder).bind(item);
            ((ActionSubscribeItemHolder) holder).setViewListener(userActionViewListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ActionItem item = getItem(position);
        // FOLLOW rows get the subscribe layout, and any type not listed maps to -1.
        switch (item.getActionType()){
            case LIKE:
                return VIEW_TYPE_LIKE;
            case CHECK:
                return VIEW_TYPE_CHECK;
            case TAG:
                return VIEW_TYPE_TAG;
            case COMMENT:
                return VIEW_TYPE_COMMENT;
            case FOLLOW:
                return VIEW_TYPE_SUBSCRIBE;
            default:
                return -1;
        }
    }

    /**
     * Collects old items whose action ID appears nowhere in the new list; each check scans
     * newList, so the cost grows with the product of both sizes.
     */
    private List<ActionItem> getRemoveList(List<ActionItem> sourceList, List<ActionItem> newList){
        List<ActionItem> listToRemove = new ArrayList<>();
        for (ActionItem removeItem : sourceList)
            if (!Stream.of(newList)
                    .anyMatch(item -> removeItem.getActionID().equals(item.getActionID())))
                listToRemove.add(removeItem);

        return listToRemove;
    }

    /**
     * Builds a list parallel to newList, holding the item where its ID is absent from sourceList
     * and null where it already exists. For example, new IDs [a,b,c] over old [b] give [a,null,c],
     * so each added item keeps its index in newList.
     */
    private List<ActionItem> getAddList(List<ActionItem> sourceList, List<ActionItem> newList){
        List<ActionItem> listToAdd = new ArrayList<>();
        for (ActionItem addedItem : newList)
            if(!Stream.of(sourceList)
                    .anyMatch(item -> item.getActionID().equals(addedItem.getActionID())))
                listToAdd.add(addedItem);
            else
                listToAdd.add(null); // just for compute indexer


        return listToAdd;
    }

    // returns the number of added items minus the number of removed items
    @Override
    public int invalidateItems(List<ActionItem> newItems){
        Logger.d(TAG, "Invalidate started");
        List<ActionItem> newList = new ArrayList<>(newItems);
        List<ActionItem> sourceList = getItems();
        List<ActionItem> listToRemove = getRemoveList(sourceList, newList);
        List<ActionItem> listToAdd = getAddList(sourceList, newList);
        // Old count minus the count of truly new items: with old [x,y,z] and new [y,w], listToAdd
        // is [null,w], giving 3 - 1 = 2.
        int countToRemove = (int) (sourceList.size() - Stream.of(listToAdd).withoutNulls().count());


        // In the [x,y,z] to [y,w] example listToRemove is [x,z]; x at index 0 is collected, but z
        // at index 2 is not, so z stays shown.
        List<ActionItem> remItems = new ArrayList<>();
        // only items with an index below countToRemove are removed
        for (ActionItem removeItem : listToRemove)
            if (sourceList.indexOf(removeItem) < countToRemove)
                remItems.add(removeItem);
        newList.removeAll(remItems);
        // Dropping listToAdd's items leaves newList with only items whose IDs were already shown,
        // which are the candidates for an update.
        newList.removeAll(listToAdd);
        //count for successful updated items
        int countIntersection = 0;
        //update(if need) items via their unique id
        for(ActionItem newItem : newList){
            // For a matching ID, updateItem runs only when equals reports a difference, and the
            // inner loop stops at that first update; countIntersection counts only these real
            // updates.
            for (ActionItem sourceItem : sourceList)
                if(newItem.getActionID().equals(sourceItem.getActionID()))
                    if(!newItem.equals(sourceItem)) {
                        ++countIntersection;
                        // The index comes from indexOf, so it is the position of the first equal
                        // item in the current list.
                        updateItem(newItem, sourceList.indexOf(sourceItem));
                        break;
                    }
        }
        Logger.d(TAG, "Invalidate " + sourceList.size() + " source items");
        Logger.d(TAG, "Invalidate " + remItems.size() + " items removed");
        Logger.d(TAG, "Invalidate " + countIntersection + " updated");
        Logger.d(TAG, "Invalidate " + Stream.of(listToAdd).withoutNulls().count() + " added");

        //update sets
        removeItems(remItems);
        // Removal runs before insertion, and insertItems receives the null-padded list with each
        // new item at its position in the incoming list.
        insertItems(listToAdd);

        Logger.d(TAG, "Invalidate finished");

        // In the example one item is added and one is removed, so the result is 0.
        return (int) (Stream.of(listToAdd).withoutNulls().count() - remItems.size());
    }

    /**
     * Builds a new vertical divider with the list divider drawable on every call.
     */
    public RecyclerView.ItemDecoration getDecorator(Context context){
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_list_divider_horizontal));
        return decoration;
    }
}
