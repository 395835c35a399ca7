/*
 * Connects the six view fields of a comment row holder to the views in an inflated row and later
 * releases them. The constructor finds each view by its resource id and casts it to the field's
 * type. unbind clears the fields, and it may run only once per binding: a second call finds the
 * target already cleared and throws.
 */
package com.quavovio.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class PostCommentsAdapter$CommentViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind and is null afterwards, which is how a repeated unbind is
     * detected.
     */
    private PostCommentsAdapter.CommentViewHolder target;

    @UiThread
    public PostCommentsAdapter$CommentViewHolder_ViewBinding(PostCommentsAdapter.CommentViewHolder target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type fails here with an
        // error naming the quoted field.
        target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'uiAvatarView'", ImageView.class);
        target.uiUserNameView = Utils.findRequiredViewAsType(source, R.id.comment_username, "field 'uiUserNameView'", TextView.class);
        target.uiMessageView = Utils.findRequiredViewAsType(source, R.id.comment_message, "field 'uiMessageView'", TextView.class);
        target.uiCreateDateView = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'uiCreateDateView'", TextView.class);
        target.uiCommentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'uiCommentView'", LinearLayout.class);
        target.uiDeleteComment = Utils.findRequiredViewAsType(source, R.id.comment_delete, "field 'uiDeleteComment'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostCommentsAdapter.CommentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a later unbind call fails at the check
        // above instead of clearing the fields twice.
        this.target = null;

        target.uiAvatarView = null;
        target.uiUserNameView = null;
        target.uiMessageView = null;
        target.uiCreateDateView = null;
        target.uiCommentView = null;
        target.uiDeleteComment = null;
    }
}
