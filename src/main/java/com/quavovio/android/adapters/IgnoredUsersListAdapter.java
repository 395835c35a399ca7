/*
 * Lists ignored users, each with a login, a round avatar and a button that lifts the ignore.
 * getView binds a row through its ViewHolder. The button sends an unignore request through
 * ReactiveX on an IO thread and, back on the main thread, removes that user from the list and
 * redraws. The removal acts on the list object passed to the constructor or setNewDataSet, so the
 * caller's list changes in place.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class IgnoredUsersListAdapter extends BaseAdapter {

    class ViewHolder {
        @BindView(R.id.user_name)
        TextView uiUserNameView;
        @BindView(R.id.avatar)
        ImageView uiAvatarView;
        @BindView(R.id.btn_false)
        ImageButton uiUnignoreButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static final String TAG = "IgnoredUsersListAdapter";

    /**
     * Holds the caller's list itself, since the constructor and setNewDataSet only assign it, and
     * removals after an unignore happen on that same object.
     */
    private ArrayList<UserItem> usersList;

    public IgnoredUsersListAdapter(ArrayList<UserItem> users) {
        usersList = users;
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setNewDataSet(ArrayList<UserItem> newUsersList) {
        usersList = newUsersList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        Context ctx = viewGroup.getContext();
        final ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ignored_user_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final UserItem currentUser = usersList.get(position);
        holder.uiUserNameView.setText(currentUser.getUserLogin());
        Map<String, String> headers = new HashMap<>();
        // When the user supplies no avatar headers of its own, the stored user token is sent under
        // "auth".
        if (!currentUser.putAvatarHeaders(headers)) {
            headers.put("auth", MainActivity.prefsUserToken);
        }

        if (!TextUtils.isEmpty(currentUser.getAvatarUrl())) {
            Glide.with(ctx)
                    .load(new GlideUrl(currentUser.getAvatarUrl(), new GlideHeaders(headers)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(ctx))
                    .into(holder.uiAvatarView);
        } else {
            // Without a URL the pending load is cancelled, so a recycled row doesn't receive the
            // previous user's avatar.
            Glide.clear(holder.uiAvatarView);
        }

        // Each bind sets a new listener that captures this position's user, so a reused row's
        // button acts on the user it currently shows. Removing by object rather than by index
        // still hits the right entry if the list shifted while the request was running.
        holder.uiUnignoreButton.setOnClickListener(v -> {
            ReactiveX.unignoreUser(currentUser.getUserID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCode -> {
                        // The response code is not checked, so any success removes the row of the
                        // user captured at bind time.
                        usersList.remove(currentUser);
                        notifyDataSetChanged();
                    }, throwable -> {
                        // Failures are only logged, and the row stays in the list.
                        Logger.enw(TAG, throwable, viewGroup.getContext());
                    });
        });
        view.setOnClickListener(v -> {
        });
        return view;
    }
}
