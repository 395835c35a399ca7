/*
 * Shows pending follow requests in a ListView, one row per request with the requester's name,
 * round avatar, and accept and decline buttons. getView reuses rows through a tagged holder and
 * rebinds the name, the avatar and all three click handlers each time. The buttons send the answer
 * to the server, and on success that request is dropped from the list. Tapping the row asks the
 * hosting activity to show the requester's profile.
 */
package com.quavovio.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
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
import com.quavovio.android.models.FollowerItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowerRequestListAdapter extends BaseAdapter {
    private static final String TAG = FollowerRequestListAdapter.class.getSimpleName();

    /**
     * This must be a MainActivity at run time, because row clicks cast it to one.
     */
    private Activity activity;
    private ArrayList<FollowerItem> localList;

	public FollowerRequestListAdapter(FragmentActivity activity, ArrayList<FollowerItem> localList) {
		this.activity = activity;
		this.localList = localList;
	}
	
	/**
	 * Keeps the caller's list itself, so later removals after a confirm or decline also change
	 * that list.
	 */
	public void setNewDataSet(ArrayList<FollowerItem> localList) {
		this.localList = localList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return localList.size();
	}

	@Override
	public Object getItem(int location) {
		// Returns null for every position, so rows read from localList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Context context = parent.getContext();

		// A null convertView means a fresh row, and its holder is stored as the view's tag so
		// later reuse skips the view lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.follower_request_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FollowerItem follower = localList.get(position);

		holder.uiUserName.setText(follower.getUserLogin());

		if (!TextUtils.isEmpty(follower.getAvatarUrl())) {
			Map<String, String> avatarHeaders = new HashMap<>();

			if (!follower.putAvatarHeaders(avatarHeaders)) {
				avatarHeaders.put("auth", MainActivity.prefsUserToken);
			}

			Glide.with(context)
					.load(new GlideUrl(follower.getAvatarUrl(), new GlideHeaders(avatarHeaders)))
					.placeholder(R.drawable.ic_account_circle)
					.bitmapTransform(new CropCircleTransformation(context))
					.into(holder.uiUserAvatar);
		} else {
			// Clearing first cancels any load still headed for a reused row, so another follower's
			// avatar cannot replace the placeholder.
			Glide.clear(holder.uiUserAvatar);
			holder.uiUserAvatar.setImageResource(R.drawable.ic_account_circle);
		}

		holder.uiRequestConfirm.setOnClickListener(v -> {
			// The index is looked up at click time, not taken from position, because earlier
			// removals may have shifted this follower; -1 means the follower is already gone and
			// the click does nothing.
			int current = localList.indexOf(follower);
			if (current >= 0) {
				confirmFollowing(follower.getRequestID(), true, current);
			}
		});

		holder.uiRequestDecline.setOnClickListener(v -> {
			int current = localList.indexOf(follower);
			if (current >= 0) {
				confirmFollowing(follower.getRequestID(), false, current);
			}
		});
		
		convertView.setOnClickListener((View v) -> {
			((MainActivity) activity).displayProfile(follower);
		});
		
		return convertView;
	}
	
	/**
	 * On success, the follower that was at the given position is removed and the list refreshed. On failure, the
	 * error is only logged.
	 */
	private void confirmFollowing(String requestID, Boolean confirmed, int position) {
		// The item is read before the request starts, so the later removal targets this follower
		// even if the list shifts while the request is in flight.
		FollowerItem item = localList.get(position);
		ReactiveX.confirmFollowing(requestID, confirmed)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((response) -> {
					localList.remove(item);
					notifyDataSetChanged();
				}, (e) -> {
					Logger.enw(TAG, e, activity);
				});
	}

	class ViewHolder {
		@BindView(R.id.request_user_name) TextView uiUserName;
		@BindView(R.id.request_avatar) ImageView uiUserAvatar;
		@BindView(R.id.request_confirm) ImageButton uiRequestConfirm;
		@BindView(R.id.request_decline) ImageButton uiRequestDecline;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
