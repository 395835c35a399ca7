/*
 * Backs a list view of comments. It keeps its own list of comment items, which is deduplicated and
 * sorted each time a new set is supplied. Each row comes from a layout whose views are cached in a
 * holder stored as the row's tag, and shows the user name, a message with hashtags, a relative
 * date and a round avatar loaded with request headers. Row clicks go to optional listeners that
 * are read when the tap happens. Confirming the delete button calls the network delete, and on
 * success the item is removed and the rows are refreshed.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.dialogs.ConfirmDialogHelper;
import com.quavovio.android.models.CommentItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.thirdparty.hashtaghelper.HashTagHelper;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

@SuppressWarnings("WeakerAccess")
public class PostCommentsAdapter extends BaseAdapter {

    private static final String TAG = PostCommentsAdapter.class.getSimpleName();

    /**
     * Starts as an empty list from the instance initializer; setNewDataSet replaces it whole, and
     * a confirmed delete removes from it.
     */
    private List<CommentItem> itemsList;
    private CommentClickListener commentClickListener;
    private CommentHashTagClickListener commentHashTagClickListener;
    private CommentHeaderClick commentHeaderClick;
    /**
     * When true, every row shows the delete button, not just the current user's own comments.
     */
    private boolean canDeleteAllComments;

    @SuppressWarnings("ConstantConditions")
    public void setNewDataSet(ArrayList<CommentItem> loadedList) {
        // distinct uses CommentItem equality and sorted with no comparator uses natural ordering,
        // so CommentItem must be Comparable. Example: [b, a, b] becomes [a, b].
        itemsList = Stream.of(loadedList)
                .distinct()
                .sorted()
                .toList();
        notifyDataSetChanged();
    }

    {
        // The instance initializer runs before either constructor body, so the one-argument
        // constructor's setNewDataSet overwrites this empty list.
        itemsList = new ArrayList<>();
    }

    public PostCommentsAdapter() {

    }

    public PostCommentsAdapter(ArrayList<CommentItem> loadedList) {
        setNewDataSet(loadedList);
    }

    public int indexOf(CommentItem item) {
        if(itemsList == null){
            return -1;
        }
        return itemsList.indexOf(item);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public CommentItem getItem(int position) {

        // A negative or too-large position gives null instead of throwing.
        if(itemsList == null || position < 0 || position >= itemsList.size()) {
            return null;
        }

        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a comment when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        Context context = parent.getContext();

        // A recycled row reuses the holder kept in its tag. A new row is inflated without being
        // attached to the parent, because the list adds it itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // item and commentUser are final because the click and delete callbacks below capture
        // them.
        final CommentItem item = getItem(position);
        final UserItem commentUser = item.getCommentUser();

        holder.uiUserNameView.setText(commentUser.getUserLogin());
        // The text is set as a spannable buffer so the hashtag helper can style it afterwards.
        holder.uiMessageView.setText(item.getCommentText(), TextView.BufferType.SPANNABLE);
        // A new helper is made on every bind. The listener field is read at tap time, so a
        // listener set later still receives the taps.
        HashTagHelper.Creator.create(ContextCompat.getColor(context, R.color.hash_tag), (hashTag, hashTagType) -> {
            if(commentHashTagClickListener != null) {
                commentHashTagClickListener.onHashTagClick(hashTag, hashTagType);
            }
        }).handle(holder.uiMessageView);

        holder.uiCreateDateView.setText(MainConstants.getTimeAgo(item.getCommentDate(), context));

        // With an empty avatar URL, any load still bound to this recycled image view is cleared,
        // so the previous row's avatar is not left in place.
        if (!commentUser.getAvatarUrl().isEmpty()) {
            Map<String, String> headers = new HashMap<>();
            boolean tempHeaderResult = commentUser.putAvatarHeaders(headers);

            // The headers travel with the GlideUrl into the image request. When putAvatarHeaders
            // returns false, the auth entry takes the token held in MainActivity.
            if(!tempHeaderResult) {
                headers.put("auth", MainActivity.prefsUserToken);
            }

            Glide.with(context)
                    .load(new GlideUrl(commentUser.getAvatarUrl(), new GlideHeaders(headers)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.uiAvatarView);
        } else {
            Glide.clear(holder.uiAvatarView);
        }

        // Listeners are replaced on every bind, so a recycled row's clicks refer to the comment
        // bound now and not to an earlier one.
        holder.uiAvatarView.setOnClickListener(v -> {
            if(commentHeaderClick != null) {
                commentHeaderClick.onHeaderClick(commentUser);
            }
        });

        holder.uiUserNameView.setOnClickListener(v -> {
            if(commentHeaderClick != null) {
                commentHeaderClick.onHeaderClick(commentUser);
            }
        });

        holder.uiCommentView.setOnClickListener(v -> {
            if (commentClickListener != null) {
                commentClickListener.onCommentClick(item);
            }
        });

        // The message view forwards to the same comment-click listener as the row container.
        holder.uiMessageView.setOnClickListener(v -> {
            if(commentClickListener != null) {
                commentClickListener.onCommentClick(item);
            }
        });

        // Decided at bind time. Example: if the author's id equals prefsUserID the button is
        // visible; otherwise it shows only when canDeleteAllComments is true.
        final boolean canDeleteComment = item.getCommentUser().getUserID().equals(MainActivity.prefsUserID) || canDeleteAllComments;

        holder.uiDeleteComment.setVisibility(canDeleteComment ? View.VISIBLE : View.GONE);
        holder.uiDeleteComment.setOnClickListener(v -> ConfirmDialogHelper.Builder(context)
                .setTitle(context.getString(R.string.dialog_delete_comment))
                .setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
                    @Override
                    public void onAccept() {
                        // The request runs on the io scheduler and its result is handled on the
                        // main thread, where changing itemsList and notifying the list is allowed.
                        // On error the list is left unchanged and the error is only logged.
                        ReactiveX.deleteComment(item.getPostID(), item.getCommentID())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(responseItem -> {
                                    Toast.makeText(context, R.string.info_comment_deleted, Toast.LENGTH_SHORT).show();
                                    // remove uses equals, so it drops the first comment equal to
                                    // the deleted one.
                                    itemsList.remove(item);
                                    PostCommentsAdapter.this.notifyDataSetChanged();
                                }, error -> Logger.enw(TAG, error, context));
                    }
                }).show());

        return convertView;
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public void setCommentHashTagClickListener(CommentHashTagClickListener commentHashTagClickListener) {
        this.commentHashTagClickListener = commentHashTagClickListener;
    }

    public void setCommentHeaderClick(CommentHeaderClick commentHeaderClick) {
        this.commentHeaderClick = commentHeaderClick;
    }

    /**
     * Takes effect on the next bind; rows already shown change only after notifyDataSetChanged.
     */
    public void setCanDeleteAllComments(boolean canDeleteAllComments) {
        this.canDeleteAllComments = canDeleteAllComments;
    }

    public interface CommentClickListener {
        void onCommentClick(CommentItem selectedItem);
    }

    public interface CommentHashTagClickListener {
        void onHashTagClick(String hashTag, String hashTagType);
    }

    public interface CommentHeaderClick {
        void onHeaderClick(UserItem userItem);
    }

    /**
     * The fields stay non-private so the binding class can assign them when ButterKnife.bind runs
     * in the constructor.
     */
    class CommentViewHolder {
        @BindView(R.id.comment_avatar)
        ImageView uiAvatarView;

        @BindView(R.id.comment_username)
        TextView uiUserNameView;

        @BindView(R.id.comment_message)
        TextView uiMessageView;

        @BindView(R.id.comment_date)
        TextView uiCreateDateView;

        @BindView(R.id.comment_view)
        LinearLayout uiCommentView;

        @BindView(R.id.comment_delete)
        ImageButton uiDeleteComment;

        CommentViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
