/*
 * Connects SinglePostActivity to its layout. The constructor looks up each required view under a
 * source view and stores it in the activity's fields. For the clickable views it also attaches a
 * listener that calls one of the activity's handler methods, and keeps the view in a field of this
 * object so unbind can detach that listener later. Lookups throw as soon as an id is missing or
 * has the wrong view type, so the constructor must run after the layout is in place. unbind
 * reverses everything and can run only once, after which the activity's view fields are null.
 */
package com.quavovio.android.activity;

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

public class SinglePostActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private SinglePostActivity target;

  /**
   * Each view that gets a click listener has its own field here, because unbind must reach the
   * view again to remove the listener. Views bound only to an activity field need no entry.
   */
  private View view2131296814;

  private View view2131296796;

  private View view2131296797;

  private View view2131296819;

  private View view2131296818;

  private View view2131296815;

  private View view2131296795;

  private View view2131296744;

  private View view2131296817;

  @UiThread
  public SinglePostActivity_ViewBinding(SinglePostActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the window.
    // The activity's content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SinglePostActivity_ViewBinding(final SinglePostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field and
    // method in that error. castView then checks that the view really is a TextView before it is
    // assigned.
    view = Utils.findRequiredView(source, R.id.post_like_count, "field 'uiLikeCountView' and method 'onLikeCountClick'");
    target.uiLikeCountView = Utils.castView(view, R.id.post_like_count, "field 'uiLikeCountView'", TextView.class);
    view2131296814 = view;
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // released on the main thread, so a burst of taps calls onLikeCountClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeCountClick();
      }
    });
    target.uiLoginView = Utils.findRequiredViewAsType(source, R.id.post_user_name, "field 'uiLoginView'", TextView.class);
    // The comment text and the comment button (bound next) both route to onCommentClick, so
    // tapping either runs the same handler.
    view = Utils.findRequiredView(source, R.id.post_comment, "field 'uiCommentView' and method 'onCommentClick'");
    target.uiCommentView = Utils.castView(view, R.id.post_comment, "field 'uiCommentView'", TextView.class);
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    target.uiDateView = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'uiDateView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_comment_button, "field 'uiCommentButton' and method 'onCommentClick'");
    target.uiCommentButton = Utils.castView(view, R.id.post_comment_button, "field 'uiCommentButton'", ImageButton.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_share_button, "field 'uiShareButton' and method 'onShareClick'");
    target.uiShareButton = Utils.castView(view, R.id.post_share_button, "field 'uiShareButton'", ImageButton.class);
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.uiDescriptionView = Utils.findRequiredViewAsType(source, R.id.post_description, "field 'uiDescriptionView'", TextView.class);
    // The whole profile row is clickable as a RelativeLayout and forwards to onViewProfile.
    view = Utils.findRequiredView(source, R.id.post_profile_layout, "field 'uiForceToProfile' and method 'onViewProfile'");
    target.uiForceToProfile = Utils.castView(view, R.id.post_profile_layout, "field 'uiForceToProfile'", RelativeLayout.class);
    view2131296818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewProfile();
      }
    });
    // These lookups bind fields only: no listener is attached, so the views get no field in this
    // object and unbind just nulls the activity's references to them.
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
    view2131296815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The check icon shares onLikeClick with the like icon above, so either icon triggers the same
    // handler.
    view = Utils.findRequiredView(source, R.id.post_check_icon, "field 'uiCheckIconView' and method 'onLikeClick'");
    target.uiCheckIconView = Utils.castView(view, R.id.post_check_icon, "field 'uiCheckIconView'", ImageView.class);
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The back and menu views bind to methods only. The activity keeps no field for them, which is
    // why the description names only the method.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_menu, "method 'onMenuClick'");
    view2131296817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Reads target and then clears it before anything else, so a repeated call throws
    // IllegalStateException instead of working on null fields.
    SinglePostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's references to its view tree.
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

    // Each anonymous listener holds the captured target. Removing the listeners breaks the path
    // from the views back to the activity.
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296817.setOnClickListener(null);
    view2131296817 = null;
  }
}
