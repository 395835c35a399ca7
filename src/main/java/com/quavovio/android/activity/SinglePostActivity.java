/*
 * Shows one post, fetched by the id passed in the starting intent, and handles the actions a user
 * can take on it. Each onResume calls fetchPostData, which loads the post on an io thread and
 * hands it to displayContent on the main thread; onPause disposes that request. displayContent
 * fills every view from the shared postData, postUser and postContent fields and installs the tap,
 * double-tap and video listeners. Like and menu actions call the server through ReactiveX, update
 * the same fields and redraw only what changed, or refetch the whole post.
 */
package com.quavovio.android.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.dialogs.ConfirmDialogHelper;
import com.quavovio.android.dialogs.PostMenuHelper;
import com.quavovio.android.dialogs.ShareDialogHelper;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.fragments.home.PostLikedUsersFragment;
import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.fragments.search.SearchByTag;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.models.enums.UpdatePostLabelOperation;
import com.quavovio.android.network.ObserverException;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.thirdparty.hashtaghelper.HashTagHelper;
import com.quavovio.android.utils.AnimationUtils;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.utils.ThemeUtils;
import com.quavovio.android.widget.ExoPlayerView;
import com.quavovio.android.widget.FixedFrameLayout;
import com.quavovio.android.widget.TappableFrameLayout;
import com.quavovio.tag_library.TagViewGroup;
import com.quavovio.tag_library.views.ITagView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Implements the tag-group listener so the activity can pass itself to the image view together
 * with the content labels.
 */
public class SinglePostActivity extends AppCompatActivity implements TagViewGroup.OnTagGroupClickListener {

    /**
     * Intent extra key under which the caller supplies the post id that onCreate reads.
     */
    public static final String INTENT_PARAM_POST_ID = "postId";

    private static final String TAG = "SinglePostFragment";

    @BindView(R.id.post_profile_layout) RelativeLayout uiForceToProfile;

    @BindView(R.id.post_user_avatar) ImageView uiAvatarView;
    @BindView(R.id.post_user_name) TextView uiLoginView;
    @BindView(R.id.post_time) TextView uiDateView;
    @BindView(R.id.post_share_button) ImageButton uiShareButton;
    @BindView(R.id.post_like_icon) ImageView uiLikeIconView;
    @BindView(R.id.post_check_icon) ImageView uiCheckIconView;
    @BindView(R.id.post_like_animated) ImageView uiLikeHeartImageView;
    @BindView(R.id.post_content_layout) TappableFrameLayout uiLikeLayout;
    @BindView(R.id.post_like_count) TextView uiLikeCountView;
    @BindView(R.id.post_comment_button) ImageButton uiCommentButton;
    @BindView(R.id.post_comment) TextView uiCommentView;
    @BindView(R.id.post_description) TextView uiDescriptionView;

    @BindView(R.id.content_frame_layout) FixedFrameLayout uiFrameLayout;
    @BindView(R.id.post_content_image) TagImageView uiContentImageView;
    @BindView(R.id.post_content_progressbar) ProgressBar uiLoadingView;

    @BindView(R.id.post_is_video) ImageView uiIsVideoIcon;
    @BindView(R.id.post_content_video) ExoPlayerView uiContentVideoView;
    @BindView(R.id.post_is_muted) ImageView uiIsMutedIconView;
    @BindView(R.id.post_has_marked) ImageView uiIsMarkedIconView;
    @BindView(R.id.post_video_time) TextView uiVideoTime;

    /**
     * postID is read once in onCreate and used by every fetch; it stays null when the activity was
     * started without an intent.
     */
    private String postID;
    /**
     * The model fields start as empty objects, not null, so click handlers that run before the
     * first response read default values. A successful fetch replaces them.
     */
    private PostItem postData = new PostItem();
    private UserItem postUser = new UserItem();
    private ContentItem postContent = new ContentItem();
    /**
     * Subscription of the most recent fetch, kept so onPause can dispose it.
     */
    private Disposable postObserver;

    /**
     * True only when one of the content labels belongs to the signed-in user and that user is not
     * the post author. The menu reads it to decide whether to offer tag removal.
     */
    private boolean hasOwnTag = false;

    /**
     * Both animators are loaded again on every displayContent call and are started together once
     * the video reports the ready state.
     */
    private Animator fadeIn;
    private Animator fadeOut;
    // last player state reported by the video view (1 = idle)
    private int playbackState = 1;

    /**
     * The theme is set before setContentView so the inflated layout picks it up, and
     * ButterKnife.bind must follow setContentView so the bound views exist. No data is loaded
     * here; the first fetch happens in onResume.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.single_post_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            postID = intent.getStringExtra(INTENT_PARAM_POST_ID);
        }

    }

    /**
     * Disposing the request keeps a late response from redrawing views while the activity is in
     * the background.
     */
    @Override public void onPause() {
        super.onPause();
        cancelPostRequest();
        uiContentVideoView.pause();
    }

    /**
     * The post is fetched again each time the activity returns to the foreground, including after
     * the comment and edit screens opened from here.
     */
    @Override public void onResume() {
        super.onResume();
        fetchPostData();
        uiContentVideoView.start();
    }

    /**
     * Can be called any number of times: it does nothing before the first fetch or when the
     * subscription is already disposed.
     */
    private void cancelPostRequest() {
        if (postObserver != null && !postObserver.isDisposed()) {
            postObserver.dispose();
        }
    }

    /**
     * The network call runs on the io scheduler and the result is delivered on the main thread,
     * because displayContent touches views. A new call replaces the stored subscription. Errors
     * are only logged.
     */
    private void fetchPostData() {
        postObserver = ReactiveX.getPost(postID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(postData -> {
                    // The lambda parameter shadows the field, so this.postData is needed to store
                    // the response.
                    this.postData = postData;
                    postUser = this.postData.getPostUser();
                    // Only the first content item is shown. When the post has no contents,
                    // postContent keeps the value from the previous fetch, or the initial empty
                    // object.
                    if (this.postData.getPostContents().size() > 0)
                        this.postContent = this.postData.getPostContents().get(0);
                    displayContent();
                }, e -> Logger.enw(TAG, e, this));
    }

    /**
     * Rebuilds the whole screen from the current fields and re-registers every listener, so it can
     * be called again after each fetch.
     */
    private void displayContent() {
        if (postData == null) return;

        // The avatar request carries the headers the user model supplies. When putAvatarHeaders
        // returns false, an auth header with the stored user token is added instead.
        this.uiLoginView.setText(postUser.getUserLogin());

        if (!TextUtils.isEmpty(postUser.getAvatarUrl())) {
            Map<String, String> headers = new HashMap<>();
            if (!postUser.putAvatarHeaders(headers)) {
                headers.put("auth", MainActivity.prefsUserToken);
            }
            Glide.with(this).load(new GlideUrl(postUser.getAvatarUrl(), new GlideHeaders(headers)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(this.uiAvatarView);
        } else {
            // Without an avatar URL any pending load is cleared, so an image from an earlier fetch
            // does not stay in the view.
            Glide.clear(this.uiAvatarView);
        }

        displayLikeCount();

        // The post time is turned into a relative label by MainConstants.getTimeAgo.
        this.uiDateView.setText(MainConstants.getTimeAgo(postData.getPostTime(), this));

        // The comment button is enabled only for commentable posts. The count label is hidden at
        // zero; a count of 5, for example, formats R.string.comment with 5.
        this.uiCommentButton.setEnabled(postData.isPostCommentable());
        if (postData.getPostCommentCount() == 0) {
            this.uiCommentView.setVisibility(View.GONE);
        } else {
            this.uiCommentView.setVisibility(View.VISIBLE);
            int commentCount = postData.getPostCommentCount();
            String commentLabel = getResources().getString(R.string.comment, commentCount);
            this.uiCommentView.setText(commentLabel);
        }

        if (TextUtils.isEmpty(postData.getPostDescription())) {
            this.uiDescriptionView.setVisibility(View.GONE);
        } else {
            this.uiDescriptionView.setVisibility(View.VISIBLE);

            // The author login is prefixed to the description: login user1 and description "hi
            // #sun" give "user1: hi #sun".
            String description = String.format("%s: %s", postUser.getUserLogin(), postData.getPostDescription());
            // The text is stored as SPANNABLE so it can be cast to Spannable below and receive
            // spans.
            uiDescriptionView.setText(description, TextView.BufferType.SPANNABLE);

            // HashTagHelper colours the # and @ tokens in the description and calls back with the
            // token type and its text when one is tapped.
            HashTagHelper.Creator.create(ContextCompat
                    .getColor(this, R.color.hash_tag), (type, tag) -> {
                if (type.equals("#")) {
                    Bundle data = new Bundle();
                    data.putString("hash_tag", tag);
                    new SearchByTag().setArguments(data);
                }

                if (type.equals("@")) {
                    // A tapped @name is resolved with findUser. On failure, ObserverException
                    // messages are logged and a "user not found" toast is shown for every error
                    // type.
                    ReactiveX.findUser(tag)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(u -> {
                                Bundle data = new Bundle();
                                data.putString("USER_ID", u.getUserID());
                                new UserProfileFragment().setArguments(data);
                            }, e -> {
                                if (e instanceof ObserverException) {
                                    Logger.e(TAG, ((ObserverException) e).getFormattedMessage());
                                }
                                Toast.makeText(this, R.string.warning_user_not_founded, Toast.LENGTH_SHORT).show();
                            });
                }
            }).handle(uiDescriptionView);
            Spannable spannable = (Spannable) uiDescriptionView.getText();
            // Both spans run from 0 to the login length, so with "user1: hi #sun" only the first 5
            // characters, the login, are set bold in the Roboto family and the ": " separator is
            // not.
            spannable.setSpan(new TypefaceSpan("Roboto"), 0, postUser.getUserLogin().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, postUser.getUserLogin().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // apply marked label to the content if exists
        hasOwnTag = false;
        // When labels exist, the image view draws them with this activity as the click listener
        // and the marked icon is shown. Otherwise the tags are removed and the icon hidden.
        if (postContent.getContentLabels().size() > 0) {
            uiContentImageView.setTagList(postContent.getContentLabels(), this);
            uiIsMarkedIconView.setVisibility(View.VISIBLE);

            // The loop stops at the first label owned by the signed-in user. With user id 7, a
            // label by 7 and post author 9, hasOwnTag becomes true; if the author is also 7, it
            // stays false.
            for (TagGroupModel tag : postContent.getContentLabels()) {
                if (tag.getUserID().equals(MainActivity.prefsUserID)){
                    if (!MainActivity.prefsUserID.equals(postUser.getUserID()))
                        hasOwnTag = true;
                    break;
                }
            }
        } else {
            uiContentImageView.Remove();
            uiIsMarkedIconView.setVisibility(View.GONE);
        }

        // A positive ratio fixes the frame's aspect ratio; zero or a negative value restores the
        // default sizing.
        float ratio = postContent.getFrameRatio();
        if (ratio > 0.0f) {
            this.uiFrameLayout.setFrameRatio(ratio);
        } else {
            this.uiFrameLayout.resetFrameRatio();
        }

        // prepare fade animations for the video time label and the video icon
        fadeIn = AnimatorInflater.loadAnimator(this, R.animator.fade_in_animator);
        fadeIn.setTarget(uiVideoTime);
        fadeOut = AnimatorInflater.loadAnimator(this, R.animator.fade_out_animator);
        fadeOut.setTarget(uiIsVideoIcon);
        // Alphas are reset on every display so that, until the player is ready, the remaining-time
        // label is hidden and the video icon is fully visible. The animators then swap the two.
        uiVideoTime.setAlpha(0.0f);
        uiIsVideoIcon.setAlpha(1.0f);

        // Content requests use the same fallback as the avatar: the stored user token as auth,
        // unless the content model adds its own headers.
        Map<String, String> headers = new HashMap<>();
        if (!postContent.putContentHeaders(headers)) {
            headers.put("auth", MainActivity.prefsUserToken);
        }

        // The picture branch hides every video widget and hands the loading indicator to the image
        // view's loader.
        if (postContent.getContentType() == PostContentType.PICTURE) {
            this.uiContentVideoView.setVisibility(View.GONE);
            this.uiContentImageView.setVisibility(View.VISIBLE);
            this.uiIsMutedIconView.setVisibility(View.GONE);
            this.uiIsVideoIcon.setVisibility(View.GONE);
            this.uiVideoTime.setVisibility(View.GONE);

            this.uiContentImageView.setImageUrl(postContent.getContentUrl(), headers, uiLoadingView);
        } else {
            // For video the image view is set INVISIBLE rather than GONE, and the loading
            // indicator is hidden. The mute icon starts in the volume-off state, which the
            // single-tap handler then toggles.
            this.uiContentVideoView.setVisibility(View.VISIBLE);
            this.uiContentImageView.setVisibility(View.INVISIBLE);
            this.uiIsMutedIconView.setVisibility(View.VISIBLE);
            this.uiIsVideoIcon.setVisibility(View.VISIBLE);
            this.uiVideoTime.setVisibility(View.VISIBLE);

            this.uiLoadingView.setVisibility(View.GONE);
            this.uiIsMutedIconView.setImageResource(R.drawable.ic_volume_off);

            ContentItem screenshot = postContent.getPostScreenshot();
            if(screenshot != null) {
                Map<String,String> screenshotHeaders = new HashMap<>();
                if (!screenshot.putContentHeaders(screenshotHeaders)) {
                    screenshotHeaders.put("auth",
                            MainActivity.prefsUserToken);
                }
            }
            // The content URL is given to the player as a Uri together with the same request
            // headers.
            Uri videoUri = Uri.parse(postContent.getContentUrl());
            this.uiContentVideoView.setDataUri(videoUri, headers);

            // when the player becomes ready, run the animations
            // and start playback
            this.uiContentVideoView.setStateListener((ready, playbackState) -> {
                if (this.playbackState != playbackState) {
                    // 3 = ready
                    if (playbackState == 3) {
                        AnimatorSet animationSet = new AnimatorSet();
                        animationSet.playTogether(fadeIn, fadeOut);
                        animationSet.start();
                        this.uiContentVideoView.start();
                    }
                }
                this.playbackState = playbackState;
            });
            // The label shows the remaining time: total 30 with current 12 passes 18 to
            // CameraHelper.getFormattedTime.
            this.uiContentVideoView.setTimeListener((total, current) -> {
                uiVideoTime.setText(CameraHelper.getFormattedTime(total - current));
                Logger.d(TAG, "Total time " + total + ", current time " + current);
            });
        }

        // For a single tap, a playing video has priority: its sound is toggled and the icon
        // swapped. Otherwise, when labels exist, the tags are shown or hidden and the marked icon
        // follows the hidden state.
        this.uiLikeLayout.setOnFrameClickEvent(v -> {
            if (postContent.getContentType() == PostContentType.VIDEO &&
                    this.uiContentVideoView.isPlaying()) {
                if (this.uiContentVideoView.isVideoMuted()) {
                    uiIsMutedIconView.setImageResource(R.drawable.ic_volume_up);
                    this.uiContentVideoView.unmute();
                } else {
                    uiIsMutedIconView.setImageResource(R.drawable.ic_volume_off);
                    this.uiContentVideoView.mute();
                }
                uiIsMutedIconView.setVisibility(View.VISIBLE);
            } else if (postContent.getContentLabels().size() > 0) {
                uiContentImageView.executeTagsAnimation();
                if (uiContentImageView.isHiddenGroup())
                    uiIsMarkedIconView.setVisibility(View.GONE);
                else uiIsMarkedIconView.setVisibility(View.VISIBLE);
            }
        });

        // A double tap calls likeAction(true), which can only add a like, never remove one.
        this.uiLikeLayout.setOnFrameDoubleClickEvent(v -> likeAction(true));
    }

    /**
     * Redraws only the like area from postData, so likeAction can refresh it without a full
     * redisplay.
     */
    private void displayLikeCount() {
        this.uiLikeCountView.setText("");

        // Image level 0 is used for LIKE posts and level 1 for any other action type.
        this.uiLikeHeartImageView.setImageLevel(
                postData.getPostActionType() == PostActionType.LIKE ? 0 : 1);

        // Both icons mirror the liked flag, while the animated heart is always selected.
        this.uiCheckIconView.setSelected(postData.isPostLiked());
        this.uiLikeIconView.setSelected(postData.isPostLiked());
        this.uiLikeHeartImageView.setSelected(true);

        // The count label stays empty at zero. Three likes on a LIKE post format R.string.like
        // with 3; any other action type uses R.string.check and shows the check icon instead.
        int countOfUserLikes = postData.getPostLikeCount();
        String labelOfUserLikes = "";
        if (postData.getPostActionType() == PostActionType.LIKE) {
            uiLikeIconView.setVisibility(View.VISIBLE);
            uiCheckIconView.setVisibility(View.GONE);
            if (countOfUserLikes > 0) {
                labelOfUserLikes = getResources().getString(R.string.like, countOfUserLikes);
            }
        } else {
            uiLikeIconView.setVisibility(View.GONE);
            uiCheckIconView.setVisibility(View.VISIBLE);
            if (countOfUserLikes > 0) {
                labelOfUserLikes = getResources().getString(R.string.check, countOfUserLikes);
            }
        }
        this.uiLikeCountView.setText(labelOfUserLikes);
    }

    @OnClick({R.id.post_comment_button, R.id.post_comment})
    void onCommentClick() {
        // The whole post item is sent to the comments screen as an extra, with no transition
        // animation.
        startActivity(new Intent(this, PostCommentsActivity.class)
                .putExtra("POST_ITEM", postData)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @OnClick({R.id.post_like_icon, R.id.post_check_icon})
    void onLikeClick() {
        likeAction(false);
    }

    @OnClick(R.id.post_share_button)
    void onShareClick() {
        // A screenshot id is sent only for a video that has a screenshot; pictures, and videos
        // without one, pass null.
        ShareDialogHelper.Builder(this)
                .setParamContentType(postContent.getContentType())
                .setParamPostID(postData.getPostID())
                .setParamResourceID(postContent.getContentResourceID())
                .setParamScreenshotID(postContent.getContentType() == PostContentType.VIDEO
                        && postContent.getPostScreenshot() != null ?
                        postContent.getPostScreenshot().getContentResourceID() : null)
                .show();
    }

    @OnClick(R.id.post_like_count)
    void onLikeCountClick() {
        Bundle data = new Bundle();
        data.putString("postId", postData.getPostID());
        data.putBoolean("IS_CHECK_LIST",
                postData.getPostActionType() == PostActionType.CHECK);
        new PostLikedUsersFragment().setArguments(data);
    }

    @OnClick(R.id.back_button)
    void onBackClick() {
        // The back button behaves like the system back key.
        onBackPressed();
    }

    @Override public void onTagClick(TagViewGroup parent, ITagView view, int position) {

    }

    /**
     * The pulse plays on every call, even when the request is skipped. A double tap (likingAction
     * true) on an already liked post stops here; a tap on the icon always sends the toggle
     * request.
     */
    private void likeAction(boolean likingAction) {
        AnimationUtils.pulseAnimation(this.uiLikeHeartImageView);

        if (likingAction && postData.isPostLiked()) {
            return;
        }

        ReactiveX.userLike(postData.getPostID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeResult -> {
                    // The server reply decides the direction: "LIKE" adds one to the count and
                    // sets the flag, so 10 becomes 11. Any other reply subtracts one and clears
                    // the flag.
                    if (likeResult.equals("LIKE")) {
                        postData.setPostLikeCount(postData.getPostLikeCount() + 1);
                        postData.setPostLiked(true);
                    } else {
                        postData.setPostLikeCount(postData.getPostLikeCount() - 1);
                        postData.setPostLiked(false);
                    }
                    displayLikeCount();
                }, e -> Logger.enw(TAG, e, this));
    }

    @OnClick(R.id.post_profile_layout) void onViewProfile() {

    }

    @OnClick(R.id.post_menu_icon) void onMenuClick() {

        // Private options appear only when the signed-in user wrote the post. Saving is offered
        // only for pictures, and tag removal only when hasOwnTag is set.
        PostMenuHelper.Builder(this)
                .setHasPrivateOptions(MainActivity.prefsUserID.equals(
                        postData.getPostUser().getUserID()))
                .setHasSaveOption(postContent.getContentType() == PostContentType.PICTURE)
                .setHasRemoveTagOption(hasOwnTag)
                .setEventListener(new PostMenuHelper.PostMenuEventListener() {
                    // Creates a chat with the post author as the only member, then opens the chat
                    // screen with the returned chat id and the author's profile.
                    @Override public void onSendMessage() {
                        ArrayList<String> userIds = new ArrayList<>();
                        userIds.add(postUser.getUserID());
                        ReactiveX.addChat(null, userIds)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(chatId -> {
                                    FirebaseNotificationItem notification = new FirebaseNotificationItem();
                                    notification.setChatID(chatId);
                                    SinglePostActivity.this
                                            .startActivity(new Intent(SinglePostActivity.this, SingleChatActivity.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                                    .putExtra("chatId", chatId)
                                                    .putExtra("user",
                                                            (Serializable) postUser.asProfileItem()));
                                }, e -> Logger.enw(TAG, e, SinglePostActivity.this));
                    }

                    @Override public void onDelete() {
                        // Deletion runs only after the confirm dialog is accepted; on success the
                        // activity leaves through onBackPressed.
                        ConfirmDialogHelper.Builder(SinglePostActivity.this)
                                .setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
                                    @Override public void onAccept() {
                                        ReactiveX.deletePost(postData.getPostID()).subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(result -> {
                                                    onBackPressed();
                                                }, e -> Logger.enw(TAG, e, SinglePostActivity.this));
                                    }

                                    @Override public void onDecline() {

                                    }
                                }).show();
                    }

                    @Override public void onEdit() {
                        // The edit screen receives the current post item. The changes show up here
                        // through the refetch in onResume.
                        Intent editIntent = new Intent(SinglePostActivity.this, EditPostActivity.class)
                                .putExtra("EXTRA_POST", postData)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        SinglePostActivity.this.startActivity(editIntent);
                    }

                    @Override public void onTagRemove() {
                        // After the label is removed the post is fetched again, so the tags, the
                        // marked icon and hasOwnTag are rebuilt from the server data.
                        ReactiveX.updatePostLabel(postData.getPostID(), UpdatePostLabelOperation.REMOVE)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    // refresh content
                                    fetchPostData();
                                    Toast.makeText(SinglePostActivity.this, R.string.info_tag_removed,
                                            Toast.LENGTH_SHORT).show();
                                }, e -> Logger.enw(TAG, e, SinglePostActivity.this));
                    }

                    @Override public void onComplain() {
                        // Reports the post and confirms with a toast; failures are only logged.
                        ReactiveX.reportPost(postData.getPostID())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    Toast.makeText(SinglePostActivity.this, R.string.info_report_successfully_sended,
                                            Toast.LENGTH_SHORT).show();
                                }, e -> Logger.enw(TAG, e, SinglePostActivity.this));
                    }

                    @Override public void onSave() {
                        // Saves the bitmap currently held by the image view. The menu offers this
                        // only for pictures.
                        BitmapUtils.saveImage(SinglePostActivity.this, uiContentImageView.getImageBitmap());
                    }
                })
                .show();
    }
}
