/*
 * Shows a RecyclerView list of users through the shared base adapter and hides administrators.
 * filter takes the base filter's result and drops null entries and users with ADMIN status. Each
 * bind hands the holder its user and the current click listener, which is held weakly. Recycling
 * unbinds the holder.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quavovio.android.R;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.adapters.holders.UserListHolder;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.UserStatus;

import java.lang.ref.WeakReference;
import java.util.List;

public class UsersRecyclerAdapter extends RecycleBaseAdapter<UserItem, UserListHolder> {

    /**
     * get() yields null when no listener is set or it has been collected, and holders then receive
     * null.
     */
    private WeakReference<UserClickListener> clickListener = new WeakReference<>(null); //null for default

    @Override
    public List<UserItem> filter(List<UserItem> list){
      return Stream.of(super.filter(list))
              .withoutNulls()
              .filter(item -> item.getUserStatus() != UserStatus.ADMIN)
              .toList();
    }

    @Override
    public UserListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserListHolder.getInstance(parent);
    }

    @Override
    public void onBindViewHolder(UserListHolder holder, int position) {
        holder.bind(getItem(position));
        holder.setClickListener(clickListener.get());
    }

    @Override
    public void onViewRecycled(UserListHolder holder) {
        holder.unbind();
    }

    public void setUserClickListener(UserClickListener clickListener) {
        this.clickListener = new WeakReference<>(clickListener);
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
