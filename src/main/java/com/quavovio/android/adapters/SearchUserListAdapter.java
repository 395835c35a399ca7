/*
 * Shows search result users in a ListView, each row with a login name and a circular avatar, and
 * reports row taps to an optional listener. The list is held by the reference it was given, and
 * setNewDataSet swaps that reference and refreshes. Rows reuse inflated views through a tagged
 * ViewHolder whose views are bound by ButterKnife. Avatars load through Glide with request headers
 * built for each row.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.UserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SearchUserListAdapter extends BaseAdapter {
    private ArrayList<UserItem> localItemsList;
    /**
     * May stay null, and taps are then ignored.
     */
    private SearchUserClickListener clickListener;

    public SearchUserListAdapter() {
        this.localItemsList = new ArrayList<>();
    }

    public SearchUserListAdapter(ArrayList<UserItem> items) {
        this.localItemsList = items;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next refresh.
     */
    public void setNewDataSet(ArrayList<UserItem> items) {
        this.localItemsList = items;
        notifyDataSetChanged();
    }

    public void setUserClickListener(SearchUserClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return localItemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return localItemsList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // create the cell and its view holder if it doesn't exist yet
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_user_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder)convertView.getTag();

        final UserItem currentUserItem = localItemsList.get(position);
        holder.uiUserName.setText(currentUserItem.getUserLogin());

        // Only a non-empty avatar URL starts a load. Otherwise Glide.clear cancels any request on
        // the reused ImageView, so the row does not keep the previous user's avatar.
        if(!currentUserItem.getAvatarUrl().equals(""))  {
            Map<String, String> headers = new HashMap<String, String>();
            // Headers from the item come first. If putAvatarHeaders returns false, the static user
            // token from MainActivity is sent as the auth header instead.
            if(!currentUserItem.putAvatarHeaders(headers)) headers.put("auth", MainActivity.prefsUserToken);
            // Shows ic_account_circle until the image arrives, then crops the image to a circle.
            Glide.with(parent.getContext()).load(new GlideUrl(currentUserItem.getAvatarUrl(), new GlideHeaders(headers)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(parent.getContext()))
                    .into(holder.uiAvatarView);
        } else Glide.clear(holder.uiAvatarView);

        // Captures the position and item of this bind, and reads the listener at click time, so a
        // listener set after binding still receives the tap.
        convertView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onSearchUserClick(position, currentUserItem);
        });

        return convertView;
    }

    // Cells creating and configurations with view holder logic
    class ViewHolder {
        @BindView(R.id.search_user_name)   TextView uiUserName;
        @BindView(R.id.search_user_avatar) ImageView uiAvatarView;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Callback for a tapped row, given its position and the UserItem shown in it.
     */
    public interface SearchUserClickListener {
        public abstract void onSearchUserClick(int position, UserItem item);
    }
}
