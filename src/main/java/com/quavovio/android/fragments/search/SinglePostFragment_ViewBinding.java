/*
 * Connects a SinglePostFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up each view by id in the given root, casts it to the fragment field's
 * declared type and stores it there. For views that respond to taps, it also installs a debounced
 * click listener that forwards to one of the fragment's handler methods. It keeps its own
 * reference to each clickable view so that unbind can remove those listeners again. unbind must
 * run at most once after construction: it clears the fragment fields and the listeners, and a
 * second call fails.
 */
package com.quavovio.android.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.widget.ExoPlayerView;
import com.quavovio.android.widget.FixedFrameLayout;
import com.quavovio.android.widget.TappableFrameLayout;

/**
 * The target field and the nine stored view fields are the only state, and all of them are
 * released together in unbind.
 */
public class SinglePostFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so unbind also uses it to tell whether the bindings
   * were already cleared.
   */
  private SinglePostFragment target;

  /**
   * Like the other View fields below, this holds a clickable view only so that unbind can detach
   * its listener.
   */
  private View postLikeCountView;

  private View postCommentView;

  private View postCommentButtonView;

  private View postShareButtonView;

  private View postProfileLayoutView;

  private View postLikeIconView;

  private View postCheckIconView;

  private View navigationBackButtonView;

  private View postMenuView;

  @UiThread
  public SinglePostFragment_ViewBinding(final SinglePostFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and handler that need this id, and it appears in the error
    // raised when the lookup fails.
    view = Utils.findRequiredView(source, R.id.post_like_count, "field 'uiLikeCountView' and method 'onLikeCountClick'");
    target.uiLikeCountView = Utils.castView(view, R.id.post_like_count, "field 'uiLikeCountView'", TextView.class);
    postLikeCountView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been let
    // through, so a quick double tap runs onLikeCountClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeCountClick();
      }
    });
    // This view and the other findRequiredViewAsType lookups only fill display fields and get no
    // listener, so they need no stored reference.
    target.uiLoginView = Utils.findRequiredViewAsType(source, R.id.post_user_name, "field 'uiLoginView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_comment, "field 'uiCommentView' and method 'onCommentClick'");
    target.uiCommentView = Utils.castView(view, R.id.post_comment, "field 'uiCommentView'", TextView.class);
    postCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    target.uiDateView = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'uiDateView'", TextView.class);
    // The comment button and the comment text view above both lead to onCommentClick, so a change
    // to that handler affects both taps.
    view = Utils.findRequiredView(source, R.id.post_comment_button, "field 'uiCommentButton' and method 'onCommentClick'");
    target.uiCommentButton = Utils.castView(view, R.id.post_comment_button, "field 'uiCommentButton'", ImageButton.class);
    postCommentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_share_button, "field 'uiShareButton' and method 'onShareClick'");
    target.uiShareButton = Utils.castView(view, R.id.post_share_button, "field 'uiShareButton'", ImageButton.class);
    postShareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.uiDescriptionView = Utils.findRequiredViewAsType(source, R.id.post_description, "field 'uiDescriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_profile_layout, "field 'uiForceToProfile' and method 'onViewProfile'");
    target.uiForceToProfile = Utils.castView(view, R.id.post_profile_layout, "field 'uiForceToProfile'", RelativeLayout.class);
    postProfileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewProfile();
      }
    });
    // These lookups fill the fragment's media, status icon, like overlay, avatar and progress
    // fields. Each one fails in the same way as the lookups above if its id is missing or the view
    // has the wrong class.
    target.uiContentImageView = Utils.findRequiredViewAsType(source, R.id.post_content_image, "field 'uiContentImageView'", TagImageView.class);
    target.uiIsMarkedIconView = Utils.findRequiredViewAsType(source, R.id.post_has_marked, "field 'uiIsMarkedIconView'", ImageView.class);
    target.uiIsMutedIconView = Utils.findRequiredViewAsType(source, R.id.post_is_muted, "field 'uiIsMutedIconView'", ImageView.class);
    target.uiIsVideoIcon = Utils.findRequiredViewAsType(source, R.id.post_is_video, "field 'uiIsVideoIcon'", ImageView.class);
    target.uiVideoTime = Utils.findRequiredViewAsType(source, R.id.post_video_time, "field 'uiVideoTime'", TextView.class);
    target.uiContentVideoView = Utils.findRequiredViewAsType(source, R.id.post_content_video, "field 'uiContentVideoView'", ExoPlayerView.class);
    target.uiLikeLayout = Utils.findRequiredViewAsType(source, R.id.post_content_layout, "field 'uiLikeLayout'", TappableFrameLayout.class);
    target.uiFrameLayout = Utils.findRequiredViewAsType(source, R.id.content_frame_layout, "field 'uiFrameLayout'", FixedFrameLayout.class);
    target.uiLikeHeartImageView = Utils.findRequiredViewAsType(source, R.id.post_like_animated, "field 'uiLikeHeartImageView'", ImageView.class);
    target.uiAvatarView = Utils.findRequiredViewAsType(source, R.id.post_user_avatar, "field 'uiAvatarView'", ImageView.class);
    target.uiLoadingView = Utils.findRequiredViewAsType(source, R.id.post_content_progressbar, "field 'uiLoadingView'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.post_like_icon, "field 'uiLikeIconView' and method 'onLikeClick'");
    target.uiLikeIconView = Utils.castView(view, R.id.post_like_icon, "field 'uiLikeIconView'", ImageView.class);
    postLikeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The check icon reuses onLikeClick, the same handler as the like icon just above.
    view = Utils.findRequiredView(source, R.id.post_check_icon, "field 'uiCheckIconView' and method 'onLikeClick'");
    target.uiCheckIconView = Utils.castView(view, R.id.post_check_icon, "field 'uiCheckIconView'", ImageView.class);
    postCheckIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The back button and the menu button only get click handlers, with no fragment field, so
    // their views are kept here alone.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    navigationBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_menu, "method 'onMenuClick'");
    postMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePostFragment target = this.target;
    // A second call to unbind, or one after this point has already cleared target, throws instead
    // of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the rest of the cleanup, so even if a later step throws, another
    // call still counts as already cleared.
    this.target = null;

    // Nulling the fragment's view fields lets the view tree be released while the fragment object
    // lives on. After this, the fragment must not touch these fields until it is bound again.
    target.uiLikeCountView = null;
    target.uiLoginView = null;
    target.uiCommentView = null;
    target.uiDateView = null;
    target.uiCommentButton = null;
    target.uiShareButton = null;
    target.uiDescriptionView = null;
    target.uiForceToProfile = null;
    target.uiContentImageView = null;
    target.uiIsMarkedIconView = null;
    target.uiIsMutedIconView = null;
    target.uiIsVideoIcon = null;
    target.uiVideoTime = null;
    target.uiContentVideoView = null;
    target.uiLikeLayout = null;
    target.uiFrameLayout = null;
    target.uiLikeHeartImageView = null;
    target.uiAvatarView = null;
    target.uiLoadingView = null;
    target.uiLikeIconView = null;
    target.uiCheckIconView = null;

    // Each anonymous listener holds the fragment through the captured target, so removing it keeps
    // the views from referencing the fragment after unbinding.
    postLikeCountView.setOnClickListener(null);
    postLikeCountView = null;
    postCommentView.setOnClickListener(null);
    postCommentView = null;
    postCommentButtonView.setOnClickListener(null);
    postCommentButtonView = null;
    postShareButtonView.setOnClickListener(null);
    postShareButtonView = null;
    postProfileLayoutView.setOnClickListener(null);
    postProfileLayoutView = null;
    postLikeIconView.setOnClickListener(null);
    postLikeIconView = null;
    postCheckIconView.setOnClickListener(null);
    postCheckIconView = null;
    navigationBackButtonView.setOnClickListener(null);
    navigationBackButtonView = null;
    postMenuView.setOnClickListener(null);
    postMenuView = null;
  }
}
