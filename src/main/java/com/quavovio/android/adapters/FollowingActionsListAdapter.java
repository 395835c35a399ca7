/*
 * Shows one row per user who liked posts, with the user's login, a round avatar, up to ten post
 * thumbnails and how long ago the newest of those likes happened. setNewDataSet cleans and
 * replaces the rows, and getView binds a new or recycled row through its ViewHolder. Taps on a
 * thumbnail or on the profile area go to the listener set by setActionsClickListener. That
 * listener is read at tap time, so it can be set or changed after rows are bound.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.LikedPostItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.utils.MainConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowingActionsListAdapter extends BaseAdapter {

    class ViewHolder {
        @BindView(R.id.name)
        TextView uiUserName;
        @BindView(R.id.likedate)
        TextView uiLikedData;
        @BindView(R.id.avatar)
        ImageView uiAvatarView;
        @BindView(R.id.to_other_profile)
        RelativeLayout uiProfileLayout;

        /**
         * Slot ids for the ten thumbnails. Index i here pairs with index i in videoIconId, and
         * getView reads both arrays up to index 9.
         */
        final int[] imageViewId = new int[]{
                R.id.imageView1,
                R.id.imageView2,
                R.id.imageView3,
                R.id.imageView4,
                R.id.imageView5,
                R.id.imageView6,
                R.id.imageView7,
                R.id.imageView8,
                R.id.imageView9,
                R.id.imageView10
        };
        final int[] videoIconId = new int[]{
                R.id.ic_video1,
                R.id.ic_video2,
                R.id.ic_video3,
                R.id.ic_video4,
                R.id.ic_video5,
                R.id.ic_video6,
                R.id.ic_video7,
                R.id.ic_video8,
                R.id.ic_video9,
                R.id.ic_video10
        };

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private List<LikedPostItem> localItems;
    private FollowingActionsClickListener actionsClickListener;

    public interface FollowingActionsClickListener {
        void onPostClick(PostItem post);
        void onProfileClick(UserItem user);
    }

    public FollowingActionsListAdapter() {
        this(new ArrayList<>());
    }

    public FollowingActionsListAdapter(ArrayList<LikedPostItem> localItems) {
        this.localItems = localItems;
    }

    public void setNewDataSet(ArrayList<LikedPostItem> updatedItems) {
        // An empty list is ignored, so the current rows stay on screen rather than being cleared.
        if (updatedItems.isEmpty()) {
            return;
        }
        // Drops null entries and duplicates (by equals) and keeps only items with at least one
        // post not marked as ignored. The next line then strips duplicate and ignored posts inside
        // each kept item, on the caller's item objects, so every row has at least one post to
        // show.
        localItems = Stream.of(updatedItems).withoutNulls().distinct()
                .filter( likeItem -> Stream.of(likeItem.getLikedPosts()).anyMatch(likePost -> !likePost.isPostIgnored()))
                .toList();
        Stream.of(localItems).forEach( likeItem -> likeItem.setLikedPosts(Stream.of(likeItem.getLikedPosts()).distinct().filter(lp -> !lp.isPostIgnored()).toList()));
        notifyDataSetChanged();
    }

    public void setActionsClickListener(FollowingActionsClickListener linkCallback) {
        actionsClickListener = linkCallback;
    }

    @Override
    public int getCount() {
        return localItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Reuses the holder stored in the view tag when the list recycles a row, and otherwise
        // inflates and tags a new one.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.following_action_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LikedPostItem currentItem = localItems.get(position);
        final UserItem likedUser = currentItem.getLikedUser();
        final List<PostItem> likedPosts = currentItem.getLikedPosts();
        final int limit = 10;

        holder.uiUserName.setText(likedUser.getUserLogin());

        ArrayList<Long> likedTimes = new ArrayList<>();
        ImageView pictureView;
        ImageView videoIcon;

        // Resets all ten slots first, because a recycled row may still carry the thumbnails, video
        // icons, pending Glide loads and click handlers of its previous item. Without this, a row
        // with 2 posts reused from one with 5 would keep showing slots 3 to 5.
        for (int i = 0; i < limit; i++) {
            pictureView = (ImageView) convertView.findViewById(holder.imageViewId[i]);
            videoIcon = (ImageView) convertView.findViewById(holder.videoIconId[i]);
            pictureView.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            Glide.clear(pictureView);
            pictureView.setOnClickListener(null);
        }

        // Fills at most ten slots: with 14 posts, only the first 10 are shown and only their like
        // dates count. A post with no contents leaves its slot hidden, but its date is still
        // counted.
        for (int i = 0; i < Math.min(limit, likedPosts.size()); i++) {
            PostItem postItem = likedPosts.get(i);
            likedTimes.add(postItem.getPostLikeDate());
            if (postItem.getPostContents().size() > 0) {
                ContentItem contentItem = postItem.getPostContents().get(0);
                pictureView = (ImageView) convertView.findViewById(holder.imageViewId[i]);
                videoIcon = (ImageView) convertView.findViewById(holder.videoIconId[i]);
                pictureView.setVisibility(View.VISIBLE);
                String contentUrl;
                Map<String, String> headers = new HashMap<>();
                // Pictures load their own URL, while any other content type loads its screenshot
                // with the video icon shown over it. When the content supplies no headers of its
                // own, the stored user token is sent under "auth".
                if (contentItem.getContentType() == PostContentType.PICTURE) {
                    if (!contentItem.putContentHeaders(headers)) {
                        headers.put("auth", MainActivity.prefsUserToken);
                    }
                    contentUrl = contentItem.getContentUrl();
                    videoIcon.setVisibility(View.GONE);
                } else {
                    ContentItem screenshotItem = contentItem.getPostScreenshot();
                    if (!screenshotItem.putContentHeaders(headers)) {
                        headers.put("auth", MainActivity.prefsUserToken);
                    }
                    contentUrl = screenshotItem.getContentUrl();
                    videoIcon.setVisibility(View.VISIBLE);
                }
                // With an empty URL no load starts, and the slot is left visible after the earlier
                // clear.
                if (!TextUtils.isEmpty(contentUrl)) {
                    Glide.with(pictureView.getContext())
                            .load(new GlideUrl(contentUrl, new GlideHeaders(headers)))
                            .placeholder(ContextCompat.getDrawable(pictureView.getContext(), R.drawable.bg_image_background))
                            .into(pictureView);
                }

                // Copies the index into a final local for the lambda, which looks up the post in
                // the list captured for this bind.
                final int curPos = i;
                pictureView.setOnClickListener(view -> {
                    if (actionsClickListener != null) {
                        actionsClickListener.onPostClick(likedPosts.get(curPos));
                    }
                });
            }
        }

        // Takes the latest like date among the shown posts, turns it into relative text with
        // MainConstants.getTimeAgo and formats it into the likedate string. With no dates, the
        // text is emptied so a recycled row doesn't keep an old date.
        if (likedTimes.size() > 0) {
            Context ctx = holder.uiLikedData.getContext();
            String lastInfo = ctx.getResources().getString(R.string.likedate, MainConstants.getTimeAgo(Collections.max(likedTimes), ctx));
            holder.uiLikedData.setText(lastInfo);
        } else {
            holder.uiLikedData.setText("");
        }

        final Map<String, String> headers = new HashMap<>();
        // The avatar follows the same header rule as the thumbnails: the user token goes under
        // "auth" only when the avatar supplies no headers.
        if (!likedUser.getUserAvatar().putAvatarHeaders(headers)) {
            headers.put("auth", MainActivity.prefsUserToken);
        }
        if (!TextUtils.isEmpty(likedUser.getAvatarUrl())) {
            Glide.with(holder.uiAvatarView.getContext())
                    .load(new GlideUrl(likedUser.getAvatarUrl(), new GlideHeaders(headers)))
                    .bitmapTransform(new CropCircleTransformation(holder.uiAvatarView.getContext()))
                    .into(holder.uiAvatarView);
        } else {
            // Clearing the pending load and the drawable keeps a recycled row from showing the
            // previous user's avatar.
            Glide.clear(holder.uiAvatarView);
            holder.uiAvatarView.setImageDrawable(null);
        }
        // The listener captures the user of this bind, so a recycled row opens the profile it
        // currently shows.
        holder.uiProfileLayout.setOnClickListener(view -> {
            if (actionsClickListener != null) {
                actionsClickListener.onProfileClick(likedUser);
            }
        });

        return convertView;
    }
}
