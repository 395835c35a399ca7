/*
 * Connects a PostListHolder to the views inside its inflated layout. The constructor looks up each
 * required view by id, casts it to the field's type and assigns it to the holder. For nine of
 * those views it also installs a debouncing click listener that forwards the tap to a handler
 * method on the holder. The views that carry listeners are kept in this object's own fields so
 * unbind can detach the listeners later. The constructor must run once per holder before any field
 * is read, and unbind may run only once afterwards, because a second call throws.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.widget.ExoPlayerView;
import com.quavovio.android.widget.ExpandableTextView;
import com.quavovio.android.widget.FixedFrameLayout;
import com.quavovio.android.widget.TappableFrameLayout;

public class PostListHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private PostListHolder target;

  /**
   * Each view field below keeps a view that received a click listener, only so unbind can remove
   * that listener. Views bound without a handler are not kept here.
   */
  private View view2131296818;

  private View view2131296817;

  private View view2131296804;

  private View view2131296813;

  private View view2131296814;

  private View view2131296819;

  private View view2131296796;

  private View view2131296797;

  private View view2131296803;

  /**
   * Views are bound in layout order. A missing id makes findRequiredView throw with the quoted
   * field and method names in its message, and a view of the wrong class makes castView throw. So
   * a layout change that drops or retypes any of these ids fails when the holder is created,
   * rather than later as a null field.
   */
  @UiThread
  public PostListHolder_ViewBinding(final PostListHolder target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener, since the same instance has to
    // be cast for the field, saved for unbind and given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.post_profile_layout, "field 'uiProfileField' and method 'onProfileClick'");
    target.uiProfileField = Utils.castView(view, R.id.post_profile_layout, "field 'uiProfileField'", RelativeLayout.class);
    view2131296818 = view;
    // After one click, DebouncingOnClickListener ignores further clicks on any debounced view
    // until a runnable posted by that click has run. A quick double tap therefore reaches
    // onProfileClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileClick(v);
      }
    });
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.post_user_avatar, "field 'uiAvatarView'", ImageView.class);
    target.uiUserNameView = Utils.findRequiredViewAsType(source, R.id.post_user_name, "field 'uiUserNameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_menu, "field 'uiPostMenu' and method 'onMenuClick'");
    target.uiPostMenu = Utils.castView(view, R.id.post_menu, "field 'uiPostMenu'", ImageButton.class);
    view2131296817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick(v);
      }
    });
    // The views from here through uiProgressBar get a field only; this binding attaches no
    // listener to them.
    target.uiContentImage = Utils.findRequiredViewAsType(source, R.id.post_content_image, "field 'uiContentImage'", TagImageView.class);
    target.uiIsHasMarks = Utils.findRequiredViewAsType(source, R.id.post_has_marks, "field 'uiIsHasMarks'", ImageView.class);
    target.uiIsVideoIcon = Utils.findRequiredViewAsType(source, R.id.post_is_video, "field 'uiIsVideoIcon'", ImageView.class);
    target.uiVideoTime = Utils.findRequiredViewAsType(source, R.id.post_video_time, "field 'uiVideoTime'", TextView.class);
    target.uiIsMuted = Utils.findRequiredViewAsType(source, R.id.post_is_muted, "field 'uiIsMuted'", ImageView.class);
    target.uiVideoView = Utils.findRequiredViewAsType(source, R.id.post_content_video, "field 'uiVideoView'", ExoPlayerView.class);
    target.uiLikeLayout = Utils.findRequiredViewAsType(source, R.id.post_content_layout, "field 'uiLikeLayout'", TappableFrameLayout.class);
    target.uiFrameLayout = Utils.findRequiredViewAsType(source, R.id.content_frame_layout, "field 'uiFrameLayout'", FixedFrameLayout.class);
    target.uiLikeAnimated = Utils.findRequiredViewAsType(source, R.id.post_like_animated, "field 'uiLikeAnimated'", ImageView.class);
    target.uiProgressBar = Utils.findRequiredViewAsType(source, R.id.post_content_progressbar, "field 'uiProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.post_like_button, "field 'uiLikeButton' and method 'onLikeClick'");
    target.uiLikeButton = Utils.castView(view, R.id.post_like_button, "field 'uiLikeButton'", ImageButton.class);
    view2131296813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_like_count, "field 'uiLikeCountView' and method 'onLikeCountClick'");
    target.uiLikeCountView = Utils.castView(view, R.id.post_like_count, "field 'uiLikeCountView'", TextView.class);
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeCountClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_share_button, "field 'uiShareButton' and method 'onShareClick'");
    target.uiShareButton = Utils.castView(view, R.id.post_share_button, "field 'uiShareButton'", ImageButton.class);
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick(v);
      }
    });
    // The comment button here and the comment text further down both route to onCommentsClick, so
    // that handler may receive either view as v. The same holds for the description text and the
    // description layout, which both call onDescriptionExpandClick.
    view = Utils.findRequiredView(source, R.id.post_comment_button, "field 'uiCommentButton' and method 'onCommentsClick'");
    target.uiCommentButton = Utils.castView(view, R.id.post_comment_button, "field 'uiCommentButton'", ImageButton.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_description, "field 'uiDescriptionField' and method 'onDescriptionExpandClick'");
    target.uiDescriptionField = Utils.castView(view, R.id.post_description, "field 'uiDescriptionField'", ExpandableTextView.class);
    view2131296803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDescriptionExpandClick(v);
      }
    });
    target.uiCreateDateField = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'uiCreateDateField'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_comment, "field 'uiCommentField' and method 'onCommentsClick'");
    target.uiCommentField = Utils.castView(view, R.id.post_comment, "field 'uiCommentField'", TextView.class);
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_description_layout, "field 'uiDescriptionExpand' and method 'onDescriptionExpandClick'");
    target.uiDescriptionExpand = Utils.castView(view, R.id.post_description_layout, "field 'uiDescriptionExpand'", LinearLayout.class);
    view2131296804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDescriptionExpandClick(v);
      }
    });
    target.uiExpandLayout = Utils.findRequiredViewAsType(source, R.id.post_expand_layout, "field 'uiExpandLayout'", LinearLayout.class);
    target.uiExpandImage = Utils.findRequiredViewAsType(source, R.id.post_expand_button_icon, "field 'uiExpandImage'", ImageView.class);
  }

  /**
   * Clears target first so that a second call sees null and throws. It then nulls every bound
   * field on the holder and removes each listener the constructor installed, so the views no
   * longer refer to the anonymous listeners that reference the holder.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiProfileField = null;
    target.uiAvatarView = null;
    target.uiUserNameView = null;
    target.uiPostMenu = null;
    target.uiContentImage = null;
    target.uiIsHasMarks = null;
    target.uiIsVideoIcon = null;
    target.uiVideoTime = null;
    target.uiIsMuted = null;
    target.uiVideoView = null;
    target.uiLikeLayout = null;
    target.uiFrameLayout = null;
    target.uiLikeAnimated = null;
    target.uiProgressBar = null;
    target.uiLikeButton = null;
    target.uiLikeCountView = null;
    target.uiShareButton = null;
    target.uiCommentButton = null;
    target.uiDescriptionField = null;
    target.uiCreateDateField = null;
    target.uiCommentField = null;
    target.uiDescriptionExpand = null;
    target.uiExpandLayout = null;
    target.uiExpandImage = null;

    // Listeners are removed through the saved views because the holder's own fields were already
    // nulled above.
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296817.setOnClickListener(null);
    view2131296817 = null;
    view2131296813.setOnClickListener(null);
    view2131296813 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296803.setOnClickListener(null);
    view2131296803 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296804.setOnClickListener(null);
    view2131296804 = null;
  }
}
