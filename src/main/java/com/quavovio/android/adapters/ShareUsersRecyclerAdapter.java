/*
 * Shows a grid of users, each with avatar and login, and tracks one selected position. A tap on a
 * cell stores its adapter position as the selection, tells the optional listener, and redraws
 * every cell so only the selected one shows its overlay. setSelected and resetSelectedUser change
 * the same field from outside. Avatars load through Glide with request headers, and a cell's load
 * is cleared when the cell is recycled or its user has no avatar URL.
 */
package com.quavovio.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavovio.android.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ShareUsersRecyclerAdapter extends RecyclerView.Adapter<ShareUsersRecyclerAdapter.ShareUsersGridHolder> {

    private ArrayList<UserItem> usersList = new ArrayList<>();
    private SelectedUserListener userChangeListener = null;
    /**
     * Index into usersList of the selected user, or -1 for none; replacing the list with
     * setNewDataSet keeps the index, so it then points at whatever user sits there.
     */
    private int currentSelectedUser = -1;

    public void setUserChangeListener(SelectedUserListener userChangeListener) {
        this.userChangeListener = userChangeListener;
    }

    protected ShareUsersRecyclerAdapter() {
    }

    public ShareUsersRecyclerAdapter(ArrayList<UserItem> usersList) {
        this.usersList = usersList;
    }

    public void setNewDataSet(@NonNull ArrayList<UserItem> usersList) {
        this.usersList = usersList;
        notifyDataSetChanged();
    }

    public void setSelected(int selected){
        currentSelectedUser = selected;
        notifyDataSetChanged();
    }

    public void resetSelectedUser(){
        currentSelectedUser = -1;
        notifyDataSetChanged();
    }

    public UserItem getSelectedItem(){
        // A negative selection yields null without touching the list.
        return currentSelectedUser < 0 ? null : getItem(currentSelectedUser);
    }

    public UserItem getItem(int position){
        // Negative positions, including RecyclerView.NO_POSITION (-1), give null instead of
        // reaching ArrayList.get.
        return position < 0 ? null : usersList.get(position);
    }

    @Override
    public ShareUsersGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_user_item, parent, false);
        return new ShareUsersGridHolder(view);
    }

    @Override
    public void onViewRecycled(ShareUsersGridHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending avatar load so a late result does not land in a holder reused for
        // another user.
        Glide.clear(holder.uiUserAvatarView);
    }

    @Override
    public void onBindViewHolder(ShareUsersGridHolder holder, int position) {

        UserItem item = getItem(position);

        holder.uiAvatarSelectedView.setVisibility(position == currentSelectedUser ? View.VISIBLE : View.GONE);
        holder.uiUserNameView.setText(item.getUserLogin());
        // An empty URL takes the else branch, which clears the avatar view instead of leaving a
        // previous user's image in a reused cell.
        if (!item.getAvatarUrl().equals("")) {
            Map<String, String> headers = new HashMap<>();

            // The map is filled by the item or, when it reports false, with the signed-in token
            // from MainActivity; the headers travel with the URL inside GlideUrl.
            if (!item.putAvatarHeaders(headers))
                headers.put("auth", MainActivity.prefsUserToken);


            GlideUrl glideUrl = new GlideUrl(item.getAvatarUrl(), new GlideHeaders(headers));
            Glide.with(holder.uiUserAvatarView.getContext())
                    .load(glideUrl)
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(holder.uiUserAvatarView.getContext()))
                    .into(holder.uiUserAvatarView);
        } else {
            Glide.clear(holder.uiUserAvatarView);
        }
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    class ShareUsersGridHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.share_user_name)
        TextView uiUserNameView;
        @BindView(R.id.share_user_avatar)
        ImageView uiUserAvatarView;
        @BindView(R.id.share_user_selected)
        CircleImageView uiAvatarSelectedView;

        ShareUsersGridHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener( view -> {
                // getAdapterPosition returns -1 while the holder is being removed; the selection
                // is then cleared and the listener receives -1 with a null user from getItem.
                int position = getAdapterPosition();
                currentSelectedUser = position;
                if(userChangeListener != null)
                    userChangeListener.onChange(position, getItem(position));
                // A full refresh is needed because the previously selected cell must hide its
                // overlay as well.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Called on each tap with the tapped position and the user at it.
     */
    public interface SelectedUserListener{
        void onChange(int position, UserItem selectedUser);
    }
}
