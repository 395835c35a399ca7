/*
 * Shows one post as a feed row and turns taps on it into callbacks and server requests. bind fills
 * the avatar, user name, relative time, description, like and comment counts, tag marks and media
 * from the post's first content item, and unbind releases the image, the player and the hashtag
 * helper. Video rows are left muted and paused after binding. Every row click goes to one of three
 * weakly held listeners, so no event is delivered until a setter has supplied a live listener.
 * Likes, blocking, chat creation, reporting, deletion and user lookup run on the io scheduler and
 * deliver their results on the main thread. Click handlers read mPostItem, so they rely on bind
 * having run first.
 */
package com.quavovio.android.adapters.holders;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.dialogs.ConfirmDialogHelper;
import com.quavovio.android.dialogs.PostMenuHelper;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ObserverException;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.thirdparty.hashtaghelper.HashTagHelper;
import com.quavovio.android.utils.AnimationUtils;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.widget.ExoPlayerView;
import com.quavovio.android.widget.ExpandableTextView;
import com.quavovio.android.widget.FixedFrameLayout;
import com.quavovio.android.widget.TappableFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class PostListHolder extends HolderWrapper<PostItem> implements
        HashTagHelper.OnHashTagClickListener, TappableFrameLayout.FrameDoubleClickEvent, TappableFrameLayout.FrameClickEvent {
    private static final String TAG = "PostListHolder";

    /**
     * Post bound to this row. bind sets it and unbind clears it to null, and the like callback
     * compares against it to tell whether the row still shows the post it liked.
     */
    private PostItem mPostItem;
    /**
     * Listeners are held through WeakReference so the holder does not keep the listening screen
     * alive. Before a setter runs, get() returns null and each click helper drops the event.
     */
    private WeakReference<PostListClickListener> clickListener = new WeakReference<>(null);
    private WeakReference<UserClickListener> userClickListener = new WeakReference<>(null);
    private WeakReference<HashTagClickListener> hashTagClickListener = new WeakReference<>(null);
    private HashTagHelper mTextHashTagHelper;
    /**
     * Adapter position captured by performClick at the most recent click; unbind resets it to -1.
     */
    private int mPosition = -1;

    @BindView(R.id.post_user_avatar)
    ImageView uiAvatarView;
    @BindView(R.id.post_user_name)
    TextView uiUserNameView;
    @BindView(R.id.post_date)
    TextView uiCreateDateField;
    @BindView(R.id.post_description)
    ExpandableTextView uiDescriptionField;
    @BindView(R.id.post_description_layout)
    LinearLayout uiDescriptionExpand;
    @BindView(R.id.post_comment)
    TextView uiCommentField;
    @BindView(R.id.post_content_image)
    TagImageView uiContentImage;

    @BindView(R.id.content_frame_layout)
    FixedFrameLayout uiFrameLayout;
    @BindView(R.id.post_content_layout)
    TappableFrameLayout uiLikeLayout;

    @BindView(R.id.post_content_video)
    ExoPlayerView uiVideoView;
    @BindView(R.id.post_is_video)
    ImageView uiIsVideoIcon;
    @BindView(R.id.post_like_animated)
    ImageView uiLikeAnimated;
    @BindView(R.id.post_profile_layout)
    RelativeLayout uiProfileField;
    @BindView(R.id.post_expand_layout)
    LinearLayout uiExpandLayout;
    @BindView(R.id.post_like_button)
    ImageButton uiLikeButton;
    @BindView(R.id.post_comment_button)
    ImageButton uiCommentButton;
    @BindView(R.id.post_share_button)
    ImageButton uiShareButton;
    @BindView(R.id.post_expand_button_icon)
    ImageView uiExpandImage;
    @BindView(R.id.post_like_count)
    TextView uiLikeCountView;
    @BindView(R.id.post_menu)
    ImageButton uiPostMenu;
    @BindView(R.id.post_has_marks)
    ImageView uiIsHasMarks;
    @BindView(R.id.post_is_muted)
    ImageView uiIsMuted;
    @BindView(R.id.post_content_progressbar)
    ProgressBar uiProgressBar;
    @BindView(R.id.post_video_time)
    TextView uiVideoTime;

    /**
     * Both animators are reloaded on every bind by getVideoIconAnimator. fadeIn targets the video
     * time label and fadeOut targets the video icon.
     */
    private Animator fadeOut;
    private Animator fadeIn;

    // last reported player state, starts as idle (1)
    private int lastState = 1;

    /**
     * Binds the annotated views to this row and creates the hashtag helper in the hash_tag colour,
     * with this holder receiving tag clicks.
     */
    public PostListHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(getContext(), R.color.hash_tag), this);
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    public static PostListHolder getInstance(@NonNull ViewGroup parent) {
        return new PostListHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.post_list_item, parent, false));
    }

    public void setClickListener(PostListClickListener listener) {
        clickListener = new WeakReference<>(listener);
    }

    @Override
    public void bind(PostItem item) {
        // mPostItem must be set before the display helpers run, because displayDescription,
        // displayLike and displayComments read it rather than the argument.
        mPostItem = item;

        UserItem user = item.getPostUser();
        // Precondition: the post has at least one content item; an empty list makes get(0) throw
        // here.
        ContentItem content = item.getPostContents().get(0);
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            Glide.with(getContext()).load(new GlideUrl(user.getAvatarUrl()))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(uiAvatarView);
        } else {
            // Clearing the view drops any pending request and image from a previous post, so a
            // recycled row with no avatar URL does not show the previous user's avatar.
            Glide.clear(uiAvatarView);
        }
        uiUserNameView.setText(user.getUserLogin());
        uiCreateDateField.setText(MainConstants.getTimeAgo(item.getPostTime(), getContext()));
        displayDescription(user);
        displayLike();
        displayComments();
        displayTags(content);
        // Runs before displayContent so a video row starts with the icon opaque and the time label
        // transparent until playback becomes ready.
        getVideoIconAnimator();
        displayContent(content);
        uiLikeLayout.setOnFrameClickEvent(this);
        uiLikeLayout.setOnFrameDoubleClickEvent(this);
    }

    private void getVideoIconAnimator() {
        // Fresh animator instances per bind keep targets from a previously bound layout out of
        // this row.
        fadeIn = AnimatorInflater.loadAnimator(getContext(), R.animator.fade_in_animator);
        fadeOut = AnimatorInflater.loadAnimator(getContext(), R.animator.fade_out_animator);
        fadeIn.setTarget(uiVideoTime);
        fadeOut.setTarget(uiIsVideoIcon);
        uiVideoTime.setAlpha(0);
        uiIsVideoIcon.setAlpha(1);
    }

    /**
     * Fades the time label in while the icon fades out, both together; the state listener triggers
     * it.
     */
    private void playVideoIconAnimation() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeIn, fadeOut);
        set.start();
    }

    private void displayContent(ContentItem item) {
        Map<String, String> headers = new HashMap<>();
        // The content item may supply its own request headers; when putContentHeaders returns
        // false, the stored user token is sent as "auth" instead.
        if (!item.putContentHeaders(headers)) {
            headers.put("auth", MainActivity.prefsUserToken);
        }
        // Visibility is reset before branching because a recycled row may still hold the state of
        // a different media type.
        uiContentImage.setVisibility(VISIBLE);
        uiProgressBar.setVisibility(GONE);

        float frameRatio = item.getFrameRatio();
        // A positive ratio fixes the frame's shape before the media loads. Zero or a negative
        // value, such as an unknown size, falls back to resetFrameRatio.
        if (frameRatio > 0) {
            uiFrameLayout.setFrameRatio(frameRatio);
        } else {
            uiFrameLayout.resetFrameRatio();
        }
        Logger.d(TAG, String.format("Display content: url: %s, type %s, size %d, width: %d, height: %d",
                item.getContentUrl(), item.getContentType(), item.getContentSize(), item.getContentWidth(), item.getContentHeight()));
        ContentItem thumb = item.getPostThumbnail();
        // Only PICTURE takes the image path; every other content type is handled as video.
        if (item.getContentType() == PostContentType.PICTURE) {
            uiVideoView.setVisibility(GONE);
            uiContentImage.setVisibility(VISIBLE);
            uiIsMuted.setVisibility(GONE);
            uiIsVideoIcon.setVisibility(GONE);
            uiVideoTime.setVisibility(GONE);
            // Pausing here stops a player left running from a video post bound earlier to this
            // row.
            uiVideoView.pause();
            uiContentImage.setSize(item.getContentWidth(), item.getContentHeight());
            // The thumbnail URL is passed when present so the image view can show it first; the
            // progress bar is handed over for the image view to manage.
            uiContentImage.setImageUrl(item.getContentUrl(),
                    thumb != null ? thumb.getContentUrl() : null, headers, uiProgressBar);
        } else {
            uiIsMuted.setVisibility(VISIBLE);
            uiVideoView.setVisibility(VISIBLE);
            uiIsVideoIcon.setVisibility(VISIBLE);
            uiVideoTime.setVisibility(VISIBLE);
            uiProgressBar.setVisibility(VISIBLE);
            uiContentImage.setVisibility(GONE);

            // The screenshot becomes the player's still artwork. It is loaded with its own
            // headers, following the same fallback to the "auth" token. An empty URL resets the
            // artwork, and a null screenshot leaves whatever artwork is already set.
            ContentItem screenshot = item.getPostScreenshot();
            if (screenshot != null) {
                Map<String, String> rh = new HashMap<>();
                if (!screenshot.putContentHeaders(rh)) {
                    rh.put("auth", MainActivity.prefsUserToken);
                }
                if (!screenshot.getContentUrl().isEmpty())
                    Glide.with(getContext())
                            .load(new GlideUrl(screenshot.getContentUrl(), new GlideHeaders(rh)))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    uiVideoView.setDefaultArtwork(resource);
                                }
                            });

                else {
                    uiVideoView.resetDefaultArtwork();
                }
            }
            // Deselected matches the muted state set a few lines below, since the tap handler
            // selects the icon only when sound is on.
            uiIsMuted.setSelected(false);
            uiVideoView.setDataUri(Uri.parse(item.getContentUrl()), headers);
            // The cross-fade and hiding of the spinner happen only on a change into state 3. For
            // example, 2 then 3 fires once, while 3 then 3 does nothing.
            uiVideoView.setStateListener((playWhenReady, playbackState) -> {
                // 3: player is ready
                if (lastState != playbackState && playbackState == 3) {
                    playVideoIconAnimation();
                    uiProgressBar.setVisibility(GONE);
                }
                lastState = playbackState;
            });
            // Shows position minus duration; for example, position 2 and duration 10 pass -8 to
            // getFormattedTime.
            uiVideoView.setTimeListener((position, duration) -> uiVideoTime.setText(CameraHelper.getFormattedTime(position - duration)));
            uiVideoView.mute();
            uiVideoView.pause();
        }
    }

    /**
     * Releases image, player and hashtag bindings so a recycled row holds no media or spans from
     * the old post, then clears the bound post and position.
     */
    @Override
    public void unbind() {
        Glide.clear(uiAvatarView);
        uiContentImage.release();
        uiVideoView.stop();
        uiVideoView.releaseResources();
        mTextHashTagHelper.unbind();
        mPostItem = null;
        mPosition = -1;
    }

    /**
     * Prefixes the description with the login and ": ". For login "ann" and description "hi" the
     * text is "ann: hi", and the bold Roboto spans cover characters 0 to 3, which is the login
     * only.
     */
    private void displayDescription(UserItem user) {
        if (TextUtils.isEmpty(mPostItem.getPostDescription())) {
            uiDescriptionExpand.setVisibility(GONE);
            uiDescriptionExpand.setOnClickListener(null);
            // Detaching the helper keeps it from still processing the description field of a
            // previous post.
            mTextHashTagHelper.unbind();
        } else {
            uiDescriptionExpand.setVisibility(VISIBLE);
            String description = String.format("%s: %s", user.getUserLogin(), mPostItem.getPostDescription());
            // SPANNABLE is required because the spans below are applied by casting getText() to
            // Spannable.
            uiDescriptionField.setText(description, TextView.BufferType.SPANNABLE);
            // getLineCount is only meaningful after layout, so the check waits for the next global
            // layout and removes itself to run once. With 12 lines the field is capped at 5 and
            // the expand row shows; with 8 lines the cap is 10 and the expand row hides.
            uiDescriptionField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    uiDescriptionField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineCount = uiDescriptionField.getLineCount();
                    if (lineCount > 10) {
                        uiDescriptionField.setMaxLines(5);
                        uiExpandLayout.setVisibility(VISIBLE);
                    } else {
                        uiDescriptionField.setMaxLines(10);
                        uiExpandLayout.setVisibility(GONE);
                    }
                    // The expanded flag lives on the PostItem, so a row rebound to the same post
                    // restores its state.
                    if (!mPostItem.isDescriptionExpanded()) {
                        uiDescriptionField.collapse();
                    } else {
                        uiDescriptionField.expand();
                    }
                    Logger.d(TAG, "Description lines count " + Integer.toString(lineCount));
                }
            });

            uiExpandImage.setSelected(mPostItem.isDescriptionExpanded());
            // Unbinding before handle keeps the helper from staying attached to earlier text when
            // the row is rebound.
            mTextHashTagHelper.unbind();
            mTextHashTagHelper.handle(uiDescriptionField);
            Spannable spannavle = (Spannable) uiDescriptionField.getText();
            spannavle.setSpan(new TypefaceSpan("Roboto"), 0, user.getUserLogin().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannavle.setSpan(new StyleSpan(Typeface.BOLD), 0, user.getUserLogin().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Posts of type CHECK use image level 1 and the check string; all others use level 0 and the
     * like string. A count of zero or less shows empty text. For example, 3 likes on a CHECK post
     * produce the check string formatted with 3.
     */
    private void displayLike() {
        int likeCount = mPostItem.getPostLikeCount();
        String likeText;
        if (mPostItem.getPostActionType() == PostActionType.CHECK) {
            uiLikeButton.setImageLevel(1);
            uiLikeAnimated.setImageLevel(1);
            if (likeCount <= 0) {
                likeText = "";
            } else {
                likeText = getContext().getString(R.string.check, likeCount);
            }
        } else {
            uiLikeButton.setImageLevel(0);
            uiLikeAnimated.setImageLevel(0);
            if (likeCount <= 0) {
                likeText = "";
            } else {
                likeText = getContext().getString(R.string.like, likeCount);
            }
        }
        uiLikeButton.setSelected(mPostItem.isPostLiked());
        uiLikeCountView.setText(likeText);
    }

    private void displayComments() {
        // The comment button is disabled when the post does not allow comments, but the count text
        // stays clickable through onCommentsClick.
        uiCommentButton.setEnabled(mPostItem.isPostCommentable());
        int commentCount = mPostItem.getPostCommentCount();
        // Only an exact zero hides the count line.
        if (commentCount == 0) {
            uiCommentField.setVisibility(GONE);
        } else {
            uiCommentField.setVisibility(VISIBLE);
            uiCommentField.setText(getContext().getString(R.string.comment, commentCount));
        }
    }

    /**
     * With labels present, tapping a tag group resolves its index in the content labels and opens
     * the profile of that group's user. An index of -1 or one past the end is ignored. With no
     * labels, existing tags are removed and the marks icon is hidden.
     */
    private void displayTags(ContentItem item) {
        if (item.getContentLabels().size() > 0) {

            uiContentImage.setTagList(item.getContentLabels(), (iTagGroup, v, iTag) -> {
                int groupIndex = uiContentImage.getTagGroupIndex(iTagGroup);
                if (groupIndex < 0 || item.getContentLabels() == null || groupIndex >= item.getContentLabels().size())
                    return;

                // Each label is cast to TagGroupModel to read its user ID, so the labels list must
                // hold that type.
                String userID = ((TagGroupModel) item.getContentLabels().get(groupIndex)).getUserID();
                performProfileClick(new UserItem(userID));

            });
            uiIsHasMarks.setVisibility(VISIBLE);
        } else {
            uiContentImage.Remove();
            uiIsHasMarks.setVisibility(GONE);
        }
    }

    /**
     * Notifies the user listener with the post's author first, then reports PROFILE to the list
     * listener.
     */
    @OnClick({R.id.post_profile_layout})
    void onProfileClick(View view) {
        performProfileClick(mPostItem.getPostUser());
        performClick(PostListClickType.PROFILE);
    }

    @OnClick(R.id.post_menu)
    void onMenuClick(View view) {
        // Posts without content open no menu.
        if (mPostItem.getPostContents().size() <= 0)
            return;

        ContentItem item = mPostItem.getPostContents().get(0);
        UserItem postUser = mPostItem.getPostUser();

        // Save is offered only for pictures. Private options appear only when the current user
        // owns the post, and block appears only when they do not.
        PostMenuHelper.Builder(getContext())
                .setHasSaveOption(item.getContentType() == PostContentType.PICTURE)
                .setHasPrivateOptions(MainActivity.prefsUserID.equals(postUser.getUserID()))
                .setHasBlockOption(!MainActivity.prefsUserID.equals(postUser.getUserID()))
                .setEventListener(new PostMenuHelper.PostMenuEventListener() {
                    @Override
                    public void onBlockUser() {
                        // The server result is passed unchanged to the list listener as the extra
                        // value.
                        ReactiveX.ignoreUser(postUser.getUserID())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> performClick(PostListClickType.MENU_BLOCK, result),
                                        error -> Logger.enw(TAG, error, getContext()));
                    }

                    @Override
                    public void onSendMessage() {
                        // Creates a chat containing only the post's author; null is passed as the
                        // first argument.
                        ArrayList<String> users = new ArrayList<>();
                        users.add(mPostItem.getPostUser().getUserID());
                        ReactiveX.addChat(null, users)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> performClick(PostListClickType.MENU_MESSAGE, result),
                                        error -> Logger.enw(TAG, error, getContext()));
                    }

                    @Override
                    public void onComplain() {
                        // The confirmation toast appears only after the report succeeds; failures
                        // are only logged.
                        ReactiveX.reportPost(mPostItem.getPostID())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    performClick(PostListClickType.MENU_COMPLAIN, result);
                                    Toast.makeText(getContext(), R.string.info_report_successfully_sended, Toast.LENGTH_SHORT).show();
                                }, error -> Logger.enw(TAG, error, getContext()));
                    }

                    @Override
                    public void onDelete() {
                        // The delete request is sent only after the user confirms the dialog.
                        ConfirmDialogHelper.Builder(getContext())
                                .onConfirm(() -> ReactiveX.deletePost(mPostItem.getPostID())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> performClick(PostListClickType.MENU_DELETE, result),
                                                error -> Logger.enw(TAG, error, getContext()))).show();
                    }

                    @Override
                    public void onEdit() {
                        performClick(PostListClickType.MENU_EDIT);
                    }

                    @Override
                    public void onSave() {
                        // Saves the bitmap the image view currently holds, not a fresh download.
                        BitmapUtils.saveImage(getContext(), uiContentImage.getImageBitmap());
                        performClick(PostListClickType.MENU_SAVE);
                    }
                }).show();

        // Fires as soon as the menu is shown, before any option is chosen.
        performClick(PostListClickType.MENU);
    }

    @OnClick(R.id.post_share_button)
    void onShareClick(View view) {
        performClick(PostListClickType.SHARE);
    }

    @OnClick({R.id.post_comment, R.id.post_comment_button})
    void onCommentsClick(View view) {
        performClick(PostListClickType.COMMENTS);
    }

    @OnClick(R.id.post_like_button)
    void onLikeClick(View view) {
        // The button toggles: like() sends the request even when the post is already liked, and
        // the server reply decides the direction.
        AnimationUtils.pulseAnimation(uiLikeAnimated);
        like();
    }

    @OnClick({R.id.post_description_tag, R.id.post_expand_button_icon})
    void onDescriptionExpandClick(View view) {
        // Expansion is one-way; once expanded, further clicks are ignored and nothing collapses
        // the text again.
        if (uiDescriptionField.isExpanded())
            return;

        uiDescriptionField.toggle();
        uiExpandImage.setSelected(true);
        mPostItem.setDescriptionExpanded(true);
    }

    private void like() {
        // The post is captured so the reply updates the post that was tapped, even if the row has
        // been rebound meanwhile. A "LIKE" reply turns a count of 4 into 5 and marks it liked; any
        // other reply gives 3 and unliked. The views refresh only when the row still shows that
        // post.
        final PostItem post = mPostItem;
        ReactiveX.userLike(post.getPostID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.equals("LIKE")) {
                        post.setPostLikeCount(post.getPostLikeCount() + 1);
                        post.setPostLiked(true);
                    } else {
                        post.setPostLikeCount(post.getPostLikeCount() - 1);
                        post.setPostLiked(false);
                    }
                    if (mPostItem == post) {
                        displayLike();
                    }
                }, error -> Logger.enw(TAG, error, getContext()));

    }

    @OnClick(R.id.post_like_count)
    void onLikeCountClick(View view) {
        performClick(PostListClickType.LIKED);
    }

    /**
     * Extra values are passed through to the listener unchanged; an absent listener drops the
     * click. The position is the row's adapter position at the time of the click.
     */
    private void performClick(PostListClickType type, Object... extra) {
        if (clickListener.get() != null) {
            mPosition = getAdapterPosition();
            clickListener.get().onListItemClick(mPostItem, mPosition, type, extra);
        }
    }

    private void performProfileClick(UserItem user) {
        // A missing or collected user listener drops the profile event.
        if (userClickListener.get() != null) {
            userClickListener.get().onUserClick(user);
        }
    }

    private void performHashTagClick(String hashTag) {
        if (hashTagClickListener.get() != null) {
            hashTagClickListener.get().onHashTagClick(hashTag);
        }
    }

    /**
     * Forwards focus changes to the player only when it is visible, so picture rows ignore them.
     */
    public void changeFocus(int state) {
        if (uiVideoView.getVisibility() == VISIBLE) {
            uiVideoView.changeFocusState(state);
        }
    }

    public void setUserClickListener(UserClickListener listener) {
        userClickListener = new WeakReference<>(listener);
    }

    public void setHashTagClickListener(HashTagClickListener listener) {
        hashTagClickListener = new WeakReference<>(listener);
    }

    @Override
    public void onHashTagClicked(String type, String hashtag) {
        if (type.equals("#")) {
            performHashTagClick(hashtag);
        }
        if (type.equals("@")) {
            ReactiveX.findUser(hashtag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::performProfileClick, e -> {
                        if (e instanceof ObserverException) {
                            Logger.e(TAG, ((ObserverException) e).getFormattedMessage());
                        }
                        Toast.makeText(getContext(), R.string.warning_user_not_founded, Toast.LENGTH_SHORT).show();
                    });

        }
    }

    @Override
    public void onDoubleClick(View v) {
        // The pulse always plays, but the request is sent only when the post is not yet liked, so
        // a double tap never removes a like.
        AnimationUtils.pulseAnimation(uiLikeAnimated);
        if (mPostItem.isPostLiked())
            return;

        like();
    }

    @Override
    public void onClick(View v) {
        ContentItem item = mPostItem.getPostContents().get(0);
        if (item.getContentType() == PostContentType.VIDEO) {
            if (uiVideoView.isPlaying()) {
                if (uiVideoView.isVideoMuted())
                    uiVideoView.unmute();
                else
                    uiVideoView.mute();
            }
            uiIsMuted.setSelected(!uiVideoView.isVideoMuted());
        } else {
            if (item.getContentLabels().size() <= 0)
                return;

            uiContentImage.executeTagsAnimation();
            uiIsHasMarks.setVisibility(uiContentImage.isHiddenGroup() ? GONE : VISIBLE);
        }
    }
}
