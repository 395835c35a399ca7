/*
 * Shows users in a ListView where tapping a row marks it as the single selected user with a
 * checkbox, and optionally tells a listener which position was tapped. The selection is stored as
 * a position, with -1 meaning none, and is read back through getItem, which returns null for every
 * out-of-range case. Each selection change rebinds all rows, so only the row whose position equals
 * the stored index is checked. Rows reuse a tagged ButterKnife ViewHolder and load a circular
 * avatar through Glide with headers built for each row.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class SelectUsersListAdapter extends BaseAdapter {
    private ArrayList<UserItem> localList;
    /**
     * Holds a position in localList, not a user. Replacing the data set keeps the number, so it
     * then points at whichever user sits at that index.
     */
    private int currentSelectedItem = -1;
    private UserClickListener clickListener;

    public SelectUsersListAdapter(ArrayList<UserItem> items, UserClickListener listener) {
        this.localList = items;
        this.clickListener = listener;
    }
    public SelectUsersListAdapter(ArrayList<UserItem> items) {
        this(items, null);
    }

    public void setNewDataSet(ArrayList<UserItem> items) {
        this.localList = items;
        notifyDataSetChanged();
    }
    public void setOnClickListener(UserClickListener listener) {
        this.clickListener = listener;
    }
    public void resetSelectedPosition() {
        this.currentSelectedItem = -1;
        notifyDataSetChanged();
    }
    public UserItem getSelectedUser() {
        // Returns null while nothing is selected, because getItem rejects -1.
        return getItem(currentSelectedItem);
    }

    @Override
    public int getCount() {
        return localList.size();
    }
    @Override
    public UserItem getItem(int position) {
        // Covers a null list, negative positions, an empty list and positions past the end. For
        // example, with three users, both 3 and -1 give null.
        if (localList == null || position < 0 || localList.size() <= 0 || position >= localList.size()) {
            return null;
        } else {
            return localList.get(position);
        }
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
            convertView = inflater.inflate(R.layout.selectable_user_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder)convertView.getTag();

        final UserItem currentTagItem = getItem(position);
        // Set on every bind, because a recycled row keeps the checkbox state of the row it held
        // before.
        holder.uiCheckBox.setChecked(position == currentSelectedItem);
        holder.uiUserName.setText(currentTagItem.getUserLogin());

        // Only a non-empty avatar URL starts a load. Otherwise the ImageView is cleared, so a
        // reused row does not keep an earlier user's avatar.
        if(!currentTagItem.getAvatarUrl().equals(""))  {
            Map<String, String> headers = new HashMap<String, String>();
            // Falls back to the static token from MainActivity as the auth header when the item
            // supplies no headers of its own.
            if(!currentTagItem.putAvatarHeaders(headers)) headers.put("auth", MainActivity.prefsUserToken);
            Glide.with(parent.getContext()).load(new GlideUrl(currentTagItem.getAvatarUrl(), new GlideHeaders(headers)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(parent.getContext()))
                    .into(holder.uiAvatarImageView);
        } else Glide.clear(holder.uiAvatarImageView);

        convertView.setOnClickListener(v -> {
            // The selection is stored and the rows refreshed before the listener runs, so
            // getSelectedUser already returns the tapped user inside the callback.
            currentSelectedItem = position;
            notifyDataSetChanged();
            if (clickListener != null) clickListener.onClick(position);
        });
        return convertView;
    }

    // =============================== Cells creating and configurations with view holder logic ================
    class ViewHolder {
        @BindView(R.id.select_user_name)        TextView uiUserName;
        @BindView(R.id.select_user_avatar)      ImageView uiAvatarImageView;
        @BindView(R.id.select_user_checkbox)    CheckBox uiCheckBox;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    // =============================== On user click listener ==================================================
    public interface UserClickListener {
        /**
         * Receives only the tapped position. The caller gets the user through getItem or
         * getSelectedUser.
         */
        public abstract void onClick(int position);
    }
}
