/*
 * Backs a ListView of users, each row showing login, avatar and a follow toggle. getView reuses
 * rows through a holder kept in the view tag, loads avatars through Glide with headers, and hides
 * the toggle on the signed-in user's own row. The toggle sends a follow or unfollow request on an
 * IO thread and updates the item and button on the main thread once the request succeeds. Tapping
 * a row tells the optional listener and then opens that user's profile through the hosting
 * MainActivity.
 */
package com.quavovio.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UsersListAdapter extends BaseAdapter {
    private static final String TAG = "UsersListAdapter";

    /**
     * Must be a MainActivity at runtime, since a row click casts it to open a profile.
     */
    private Activity activity;

    private UserItemClickListener userItemClickListener;

    public void setUserItemClickListener(UserItemClickListener userItemClickListener) {
        this.userItemClickListener = userItemClickListener;
    }

    class ViewHolder {
        @BindView(R.id.followersNameView)
        TextView uiUserNameView;
        @BindView(R.id.followersAvatarView)
        ImageView uiAvatarView;
        @BindView(R.id.followersSubscribeButton)
        Button uiSubscribeButton;

        @BindString(R.string.unsubscribe)
        String txtUnsubscribeTitle;
        @BindString(R.string.subscribe)
        String txtSubscribeTitle;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private ArrayList<UserItem> usersList;

    public UsersListAdapter(Activity context) {
        this.activity = context;
        usersList = new ArrayList<>();
    }

    public UsersListAdapter(Activity context, ArrayList<UserItem> arrayOfUsers) {
        this.activity = context;
        usersList = arrayOfUsers;
    }

    public void setNewDataSet(ArrayList<UserItem> arrayOfUsers) {
        usersList = arrayOfUsers;
        notifyDataSetChanged();
    }

    // The number of views in the list
    @Override
    public int getCount() {
        return usersList.size();
    }

    // The data represented by the view at the specified position
    @Override
    public UserItem getItem(int position) {
        // Returns null for a null list or an out-of-range position, while getView reads usersList
        // directly.
        return position < 0 || usersList == null || position >= usersList.size() ? null : usersList.get(position);
    }

    // The row id of the item at the specified position
    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow positions rather than users.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;

        // A null convertView means a fresh row: it is inflated and its holder is kept in the tag.
        // Otherwise the stored holder is reused, so view lookups run once per row view.
        if (convertView == null) {

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.followers_item_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserItem item = usersList.get(position);

        // The toggle is hidden on the row whose user ID equals the stored signed-in user ID.
        holder.uiSubscribeButton.setVisibility(item.getUserID().equals(MainActivity.prefsUserID) ? View.GONE : View.VISIBLE);
        holder.uiSubscribeButton.setSelected(item.isUserFollowed());
        holder.uiSubscribeButton.setText(item.isUserFollowed() ? holder.txtUnsubscribeTitle : holder.txtSubscribeTitle);
        holder.uiUserNameView.setText(item.getUserLogin());

        // TextUtils.isEmpty treats a null URL as empty too, so such rows clear the avatar.
        if (!TextUtils.isEmpty(item.getAvatarUrl())) {

            Map<String, String> headers = new HashMap<>();

            // The map is filled by the item or, when it reports false, with the signed-in token;
            // the headers travel with the URL inside GlideUrl.
            if (!item.putAvatarHeaders(headers))
                headers.put("auth", MainActivity.prefsUserToken);


            GlideUrl glideUrl = new GlideUrl(item.getAvatarUrl(), new GlideHeaders(headers));
            Glide.with(context)
                    .load(glideUrl)
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.uiAvatarView);
        } else {
            Glide.clear(holder.uiAvatarView);
        }
        // Listeners are replaced on each getView, so a reused row acts on the item now shown; the
        // lambdas capture this bind's item and holder.
        holder.uiSubscribeButton.setOnClickListener(view -> {
            if (item.isUserFollowed()) {
                // The request runs on the IO scheduler and its result arrives on the main thread,
                // where the button may be changed.
                ReactiveX.unfollowUser(item.getUserID())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // The followed flag is set only after the server call succeeds.
                                    // On error the flag is unchanged and the failure is only
                                    // logged.
                                    item.setUserFollowed(false);
                                    holder.uiSubscribeButton.setText(holder.txtSubscribeTitle);
                                    holder.uiSubscribeButton.setSelected(item.isUserFollowed());
                                    // notifyDataSetChanged redraws every row, so getView reapplies
                                    // the same state from the item.
                                    notifyDataSetChanged();
                                },
                                throwable -> Logger.enw(TAG, throwable, context)
                        );
            } else {
                // Same flow as the unfollow branch, with the followed flag set to true on success.
                ReactiveX.followUser(item.getUserID())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    item.setUserFollowed(true);
                                    holder.uiSubscribeButton.setText(holder.txtUnsubscribeTitle);
                                    holder.uiSubscribeButton.setSelected(item.isUserFollowed());
                                    notifyDataSetChanged();
                                },
                                throwable -> Logger.enw(TAG, throwable, context)
                        );
            }
        });
        // The optional listener runs first, and the profile then opens whether a listener is set
        // or not.
        convertView.setOnClickListener(view -> {
            if(userItemClickListener != null)
                userItemClickListener.onUserClick(item);
            ((MainActivity) activity).displayProfile(item);
        });

        return convertView;
    }

    public interface UserItemClickListener{
        void onUserClick(UserItem item);
    }
}
