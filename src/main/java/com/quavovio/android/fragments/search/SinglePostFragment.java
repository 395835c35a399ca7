/*
 * Shows a single post, looked up by the id passed in the fragment arguments, and handles every
 * action on it. Each time the fragment resumes, fetchPostData asks ReactiveX.getPost on an io
 * thread. On the main thread it stores the post, its user and its first content item in fields,
 * then displayContent rebinds every view from those fields. onPause disposes the pending request
 * and pauses the video. The like, comment, share, menu, tag and mention handlers read the same
 * fields, then either call ReactiveX and redraw or move to another screen through
 * MainActivity.replaceFragment or an activity intent.
 */
package com.quavovio.android.fragments.search;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.EditPostActivity;
import com.quavovio.android.activity.PostCommentsActivity;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.dialogs.ConfirmDialogHelper;
import com.quavovio.android.dialogs.PostMenuHelper;
import com.quavovio.android.dialogs.ShareDialogHelper;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.home.PostLikedUsersFragment;
import com.quavovio.android.fragments.profile.UserProfileFragment;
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
import com.quavovio.android.widget.ExoPlayerView;
import com.quavovio.android.widget.FixedFrameLayout;
import com.quavovio.android.widget.TappableFrameLayout;
import com.quavovio.tag_library.TagViewGroup;
import com.quavovio.tag_library.views.ITagView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SinglePostFragment extends CompatFragment {
    /**
     * Argument key read in onCreateView; the same key carries the post id to
     * PostLikedUsersFragment in onLikeCountClick.
     */
    public static final String INTENT_PARAM_POST_ID = "postId";
    /**
     * Used as the logging tag and also returned as this fragment's id by getFragmentID.
     */
    private static final String TAG = "SinglePostFragment";

    @BindView(R.id.post_user_avatar)
    ImageView uiAvatarView;
    @BindView(R.id.post_user_name)
    TextView uiLoginView;
    @BindView(R.id.post_share_button)
    ImageButton uiShareButton;
    @BindView(R.id.post_comment_button)
    ImageButton uiCommentButton;

    @BindView(R.id.post_like_animated)
    ImageView uiLikeHeartImageView;
    @BindView(R.id.post_like_icon)
    ImageView uiLikeIconView;
    @BindView(R.id.post_check_icon)
    ImageView uiCheckIconView;
    @BindView(R.id.post_like_count)
    TextView uiLikeCountView;
    @BindView(R.id.post_time)
    TextView uiDateView;
    @BindView(R.id.post_comment)
    TextView uiCommentView;
    @BindView(R.id.post_description)
    TextView uiDescriptionView;

    @BindView(R.id.post_is_muted)
    ImageView uiIsMutedIconView;
    @BindView(R.id.post_has_marked)
    ImageView uiIsMarkedIconView;
    @BindView(R.id.post_is_video)
    ImageView uiIsVideoIcon;
    @BindView(R.id.post_video_time)
    TextView uiVideoTime;

    @BindView(R.id.post_content_progressbar)
    ProgressBar uiLoadingView;
    @BindView(R.id.post_content_image)
    TagImageView uiContentImageView;
    @BindView(R.id.post_content_video)
    ExoPlayerView uiContentVideoView;

    @BindView(R.id.content_frame_layout)
    FixedFrameLayout uiFrameLayout;
    @BindView(R.id.post_profile_layout)
    RelativeLayout uiForceToProfile;
    @BindView(R.id.post_content_layout)
    TappableFrameLayout uiLikeLayout;

    /**
     * Reloaded on every displayContent call. fadeIn targets the remaining-time label and fadeOut
     * targets the video icon, and both play together once the player first reports the ready
     * state.
     */
    private Animator fadeIn, fadeOut;
    /**
     * These start as empty instances rather than null and are replaced on each successful fetch.
     */
    private PostItem postData = new PostItem();
    private UserItem postUser = new UserItem();
    private ContentItem postContent = new ContentItem();

    /**
     * Holds an empty string when the fragment was created without arguments, and that empty id is
     * then passed to getPost as is.
     */
    private String postID;
    /**
     * The latest getPost subscription, kept so that onPause can dispose it through
     * cancelPostRequest.
     */
    private Disposable postObserver;
    /**
     * Collects the asynchronous user lookups started by taps on @ mentions, so that onDestroyView
     * can drop them all at once.
     */
    private final CompositeDisposable mentionObservers = new CompositeDisposable();

    /**
     * Recomputed on each bind. It enables the remove-tag option in the post menu.
     */
    private boolean hasOwnTag = false;
    // 1 = idle player state
    private int playbackState = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.single_post_fragment, container, false);

        ButterKnife.bind(this, layout);

        // Only the id is read here; the post itself is not requested until onResume.
        postID = getArguments() != null ? getArguments().getString(INTENT_PARAM_POST_ID) : "";

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Disposing pending mention lookups before the view goes away keeps their callbacks from
        // calling replaceFragment after the fragment has left the screen.
        mentionObservers.clear();
        super.onDestroyView();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the fetch keeps a late response from rebinding views while the fragment is
        // paused.
        cancelPostRequest();
        uiContentVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post is requested again on every resume, including the return from activities
        // started here, so comment counts, likes and edits are re-read and every view is rebound.
        fetchPostData();
        uiContentVideoView.start();
    }

    private void cancelPostRequest() {
        if (postObserver != null && !postObserver.isDisposed())
            postObserver.dispose();
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread, so the success lambda can
     * touch views directly. Errors are only logged through Logger.enw.
     */
    private void fetchPostData() {
        postObserver = ReactiveX.getPost(postID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(postData -> {
                    this.postData = postData;
                    postUser = this.postData.getPostUser();
                    // Only the first content item is ever shown. If a fetched post has no
                    // contents, postContent keeps the value it had before.
                    if (this.postData.getPostContents().size() > 0)
                        postContent = this.postData.getPostContents().get(0);

                    displayContent();
                }, e -> Logger.enw(TAG, e, getContext()));
    }

    private void displayContent() {
        if (postData == null)
            return;

        uiLoginView.setText(postUser.getUserLogin());
        // An empty avatar URL clears any image Glide had loaded into the view. Otherwise, when
        // putAvatarHeaders returns false, the user token is sent under the "auth" header instead.
        if (!TextUtils.isEmpty(postUser.getAvatarUrl())) {
            Map<String, String> headers = new HashMap<>();
            if (!postUser.putAvatarHeaders(headers))
                headers.put("auth", MainActivity.prefsUserToken);

            Glide.with(getActivity()).load(new GlideUrl(postUser.getAvatarUrl(), new GlideHeaders(headers))).placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(getActivity())).into(uiAvatarView);
        } else {
            Glide.clear(uiAvatarView);
        }

        displayLikeCount();
        uiDateView.setText(MainConstants.getTimeAgo(postData.getPostTime(), getContext()));
        uiCommentButton.setEnabled(postData.isPostCommentable());
        // A count of zero hides the line. Otherwise the count is formatted into the
        // R.string.comment text.
        if (postData.getPostCommentCount() == 0) {
            uiCommentView.setVisibility(View.GONE);
        } else {
            uiCommentView.setVisibility(View.VISIBLE);
            int commentCount = postData.getPostCommentCount();
            String commentStr = getResources().getString(R.string.comment, commentCount);
            uiCommentView.setText(commentStr);
        }

        if (TextUtils.isEmpty(postData.getPostDescription())) {
            uiDescriptionView.setVisibility(View.GONE);
        } else {
            uiDescriptionView.setVisibility(View.VISIBLE);
            // The login is placed first, followed by ": ", so that it occupies characters 0 to its
            // length. The spans set after handle depend on this. For example, login "ann" with
            // description "hi #x" becomes "ann: hi #x", and characters 0–3 are styled.
            String description = String.format("%s: %s", postUser.getUserLogin(), postData.getPostDescription());
            // The SPANNABLE buffer type is what makes the later cast of getText() to Spannable
            // valid.
            uiDescriptionView.setText(description, TextView.BufferType.SPANNABLE);
            // The callback receives the marker character and the tagged text. "#" opens
            // SearchByTag with the text as "hash_tag", and "@" first resolves the user by name
            // before opening that user's profile.
            HashTagHelper.Creator.create(ContextCompat.getColor(getContext(), R.color.hash_tag), (hashTag, text) -> {
                if (hashTag.equals("#")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hash_tag", text);
                    CompatFragment fragment = new SearchByTag();
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).replaceFragment(fragment);
                }
                if (hashTag.equals("@")) {
                    // The lookup is kept in mentionObservers so it can be disposed with the view.
                    // On failure, an ObserverException's formatted message is logged, and any
                    // error shows the user-not-found toast.
                    mentionObservers.add(ReactiveX.findUser(text)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(u -> {
                                Bundle bundle = new Bundle();
                                bundle.putString("USER_ID", u.getUserID());
                                CompatFragment fragment = new UserProfileFragment();
                                fragment.setArguments(bundle);
                                ((MainActivity) getActivity()).replaceFragment(fragment);
                            }, e -> {
                                if (e instanceof ObserverException)
                                    Logger.e(TAG, ((ObserverException) e).getFormattedMessage());
                                Toast.makeText(getActivity(), R.string.warning_user_not_founded, Toast.LENGTH_SHORT).show();
                            }));
                }
            }).handle(uiDescriptionView);

            // The Roboto typeface and bold style are applied only to the login prefix, not to the
            // description after it.
            Spannable str = (Spannable) uiDescriptionView.getText();
            str.setSpan(new TypefaceSpan("Roboto"), 0, postUser.getUserLogin().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, postUser.getUserLogin().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Reset before every scan so that a previous post's result cannot carry over.
        hasOwnTag = false;
        if (postContent.getContentLabels().size() > 0) {
            uiContentImageView.setTagList(postContent.getContentLabels(), mTagGroupClickListener);
            uiIsMarkedIconView.setVisibility(View.VISIBLE);

            // The scan stops at the first label carrying the current user's id. Labels on the
            // current user's own post never count.
            for (TagGroupModel mTagGroup : postContent.getContentLabels()) {
                if (mTagGroup.getUserID().equals(MainActivity.prefsUserID) && !MainActivity.prefsUserID.equals(postUser.getUserID())) {
                    hasOwnTag = true;
                    break;
                }
            }
        } else {
            // With no labels, any tags from an earlier bind are removed and the marked icon is
            // hidden.
            uiContentImageView.Remove();
            uiIsMarkedIconView.setVisibility(View.GONE);
        }

        // A positive ratio fixes the frame shape. Zero or negative falls back to the layout's
        // default.
        float frameRatio = postContent.getFrameRatio();
        if (frameRatio > 0)
            uiFrameLayout.setFrameRatio(frameRatio);
        else
            uiFrameLayout.resetFrameRatio();
        uiContentImageView.setSize(postContent.getContentWidth(), postContent.getContentHeight());

        // VIDEOS
        fadeIn = AnimatorInflater.loadAnimator(getContext(), R.animator.fade_in_animator);
        fadeIn.setTarget(uiVideoTime);
        fadeOut = AnimatorInflater.loadAnimator(getContext(), R.animator.fade_out_animator);
        fadeOut.setTarget(uiIsVideoIcon);
        uiVideoTime.setAlpha(0f);
        uiIsVideoIcon.setAlpha(1f);

        // Content headers use the same fallback as the avatar: the user token goes under "auth"
        // when putContentHeaders returns false.
        Map<String, String> headers = new HashMap<>();
        if (!postContent.putContentHeaders(headers))
            headers.put("auth", MainActivity.prefsUserToken);

        // Only PICTURE is handled as an image. Every other content type takes the video branch.
        if (postContent.getContentType() == PostContentType.PICTURE) {
            uiContentVideoView.setVisibility(View.GONE);
            uiContentImageView.setVisibility(View.VISIBLE);
            uiIsMutedIconView.setVisibility(View.GONE);
            uiIsVideoIcon.setVisibility(View.GONE);
            uiVideoTime.setVisibility(View.GONE);

            uiContentImageView.setImageUrl(postContent.getContentUrl(), headers, uiLoadingView);
        } else {
            uiContentVideoView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the image view's place in the layout, whereas GONE would remove it.
            uiContentImageView.setVisibility(View.INVISIBLE);
            uiIsMutedIconView.setVisibility(View.VISIBLE);
            uiIsVideoIcon.setVisibility(View.VISIBLE);
            uiVideoTime.setVisibility(View.VISIBLE);
            // The progress bar stays visible until the state listener sees the ready state.
            uiLoadingView.setVisibility(View.VISIBLE);

            // The mute icon is reset to volume-off on each bind. The frame tap handler toggles it
            // afterwards.
            uiIsMutedIconView.setImageResource(R.drawable.ic_volume_off);

            // With no screenshot, the player's artwork is left as it is. With an empty screenshot
            // URL it is reset; otherwise the bitmap becomes the default artwork once it loads.
            ContentItem screenShot = postContent.getPostScreenshot();
            if (screenShot != null) {
                Map<String, String> screenShotHeaders = new HashMap<>();
                if (!screenShot.putContentHeaders(screenShotHeaders))
                    screenShotHeaders.put("auth", MainActivity.prefsUserToken);

                if (!screenShot.getContentUrl().isEmpty()) {
                    Glide.with(getContext())
                            .load(new GlideUrl(screenShot.getContentUrl(), new GlideHeaders(screenShotHeaders)))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    uiContentVideoView.setDefaultArtwork(resource);
                                }
                            });
                } else
                    uiContentVideoView.resetDefaultArtwork();
            }

            uiContentVideoView.setDataUri(Uri.parse(postContent.getContentUrl()), headers);
            // The check against playbackState makes the ready branch fire once per transition. A
            // change from 2 to 3 plays the fade and starts playback, while a repeated 3 does
            // nothing. The state is stored after every callback.
            uiContentVideoView.setStateListener((playWhenReady, state) -> {
                if (playbackState != state) {
                    // 3 = ready player state
                    if (state == 3) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(fadeIn, fadeOut);
                        animatorSet.start();

                        uiLoadingView.setVisibility(View.GONE);
                        uiContentVideoView.start();
                    }
                }
                playbackState = state;
            });

            uiContentVideoView.setTimeListener((duration, position) -> {
                // Shows the remaining time rather than the elapsed time. For example, a duration
                // of 10000 at position 4000 displays the formatted value of 6000.
                uiVideoTime.setText(CameraHelper.getFormattedTime(duration - position));
                Logger.d(TAG, "Total time " + duration + ", current time " + position);
            });
        }

        // A single tap on a playing video toggles the mute state and shows the matching icon.
        // Otherwise, if the content has labels, the tap toggles the tag overlay and keeps the
        // marked icon in step with whether the group is hidden.
        uiLikeLayout.setOnFrameClickEvent(view -> {
            if (postContent.getContentType() == PostContentType.VIDEO && uiContentVideoView.isPlaying()) {
                if (uiContentVideoView.isVideoMuted()) {
                    uiIsMutedIconView.setImageResource(R.drawable.ic_volume_up);
                    uiContentVideoView.unmute();
                } else {
                    uiIsMutedIconView.setImageResource(R.drawable.ic_volume_off);
                    uiContentVideoView.mute();
                }

                uiIsMutedIconView.setVisibility(View.VISIBLE);
            } else if (postContent.getContentLabels().size() > 0) {
                uiContentImageView.executeTagsAnimation();
                uiIsMarkedIconView.setVisibility(uiContentImageView.isHiddenGroup() ? View.GONE : View.VISIBLE);
            }
        });
        // A double tap goes through likeAction with true, which never removes an existing like.
        uiLikeLayout.setOnFrameDoubleClickEvent(v -> likeAction(true));
    }

    /**
     * Maps the tapped group back to its label by index. This relies on the groups matching the
     * order of the list given to setTagList in displayContent. The profile of the tagged user is
     * then opened.
     */
    private TagViewGroup.OnTagGroupClickListener mTagGroupClickListener = new TagViewGroup.OnTagGroupClickListener() {
        @Override
        public void onTagClick(TagViewGroup obj, ITagView view, int position) {
            int tagGroupID = uiContentImageView.getTagGroupIndex(obj);

            TagGroupModel tagGroup = postContent.getContentLabels().get(tagGroupID);
            Bundle bundle = new Bundle();
            bundle.putString("USER_ID", tagGroup.getUserID());
            CompatFragment fragment = new UserProfileFragment();
            fragment.setArguments(bundle);
            ((MainActivity) getActivity()).replaceFragment(fragment);
        }
    };

    /**
     * Level 0 selects the like heart and level 1 the check-mark heart. The count text reads
     * R.string.like or R.string.check and stays empty when the count is zero or below.
     */
    private void displayLikeCount() {
        uiLikeCountView.setText("");

        uiLikeHeartImageView.setImageLevel(postData.getPostActionType() == PostActionType.LIKE ? 0 : 1);
        uiCheckIconView.setSelected(postData.isPostLiked());
        uiLikeIconView.setSelected(postData.isPostLiked());
        uiLikeHeartImageView.setSelected(true);
        int postLikeCount = postData.getPostLikeCount();
        String mResults;
        if (postData.getPostActionType() == PostActionType.LIKE) {
            uiLikeIconView.setVisibility(View.VISIBLE);
            uiCheckIconView.setVisibility(View.GONE);
            mResults = postLikeCount > 0 ? getResources().getString(R.string.like, postLikeCount) : "";
        } else {
            uiLikeIconView.setVisibility(View.GONE);
            uiCheckIconView.setVisibility(View.VISIBLE);
            mResults = postLikeCount > 0 ? getResources().getString(R.string.check, postLikeCount) : "";
        }
        uiLikeCountView.setText(mResults);
    }

    @OnClick(R.id.post_profile_layout)
    void onViewProfile() {
        ((MainActivity) getActivity()).displayProfile(postData.getPostUser());
    }

    @OnClick({R.id.post_comment, R.id.post_comment_button})
    void onCommentClick() {
        Intent activity = new Intent(getActivity(), PostCommentsActivity.class)
                .putExtra("POST_ITEM", postData)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(activity);
    }

    @OnClick({R.id.post_like_layout, R.id.post_like_icon})
    void onLikeClick() {
        likeAction(false);
    }

    /**
     * The pulse always plays. A double tap on an already liked post stops there, so only a single
     * click can toggle the like.
     */
    private void likeAction(boolean isDoubleClick) {
        AnimationUtils.pulseAnimation(uiLikeHeartImageView);
        if (isDoubleClick)
            if (postData.isPostLiked())
                return;

        // The server's reply decides the direction. "LIKE" adds one and marks the post liked; any
        // other reply subtracts one and clears it. For example, a count of 5 becomes 6 on "LIKE".
        ReactiveX.userLike(postData.getPostID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s.equals("LIKE")) {
                        postData.setPostLikeCount(postData.getPostLikeCount() + 1);
                        postData.setPostLiked(true);
                    } else {
                        postData.setPostLikeCount(postData.getPostLikeCount() - 1);
                        postData.setPostLiked(false);
                    }

                    displayLikeCount();
                }, e -> Logger.enw(TAG, e, getContext()));
    }

    /**
     * A screenshot id is sent only for VIDEO content that has a screenshot; in every other case it
     * is null.
     */
    @OnClick({R.id.post_share_button})
    void onShareClick() {
        ShareDialogHelper.Builder(getActivity())
                .setParamContentType(postContent.getContentType())
                .setParamPostID(postData.getPostID())
                .setParamResourceID(postContent.getContentResourceID())
                .setParamScreenshotID(postContent.getContentType() == PostContentType.VIDEO && postContent.getPostScreenshot() != null
                        ? postContent.getPostScreenshot().getContentResourceID() : null)
                .show();
    }

    @OnClick({R.id.post_like_count})
    void onLikeCountClick() {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_PARAM_POST_ID, postData.getPostID());
        // Tells the list screen whether it is showing checks rather than likes, based on the
        // post's action type.
        bundle.putBoolean("IS_CHECK_LIST", postData.getPostActionType() == PostActionType.CHECK);

        CompatFragment fragment = new PostLikedUsersFragment();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).replaceFragment(fragment);
    }

    @OnClick(R.id.activity_back_btn)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.post_menu_button)
    void onMenuClick() {
        // Private options appear only when the current user owns the post. Saving is offered only
        // for pictures, and tag removal only when hasOwnTag was set during the last bind.
        PostMenuHelper.Builder(getActivity())
                .setHasPrivateOptions(MainActivity.prefsUserID.equals(postData.getPostUser().getUserID()))
                .setHasSaveOption(postContent.getContentType() == PostContentType.PICTURE)
                .setHasRemoveTagOption(hasOwnTag)
                .setEventListener(new PostMenuHelper.PostMenuEventListener() {
                    @Override
                    public void onSendMessage() {
                        // Creates a chat with the post's author, then opens SingleChatActivity
                        // with the returned chat id and the author's profile.
                        ArrayList<String> users = new ArrayList<>();
                        users.add(postUser.getUserID());
                        ReactiveX.addChat(null, users)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(chatId -> {
                                    new FirebaseNotificationItem().setChatID(chatId);
                                    getActivity().startActivity(new Intent(getActivity(), SingleChatActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                            .putExtra("chatId", chatId)
                                            .putExtra("user", (Serializable) postUser.asProfileItem()));
                                }, e -> Logger.enw(TAG, e, getContext()));
                    }

                    @Override
                    public void onTagRemove() {
                        // On success the post is fetched again, so the labels and hasOwnTag are
                        // rebuilt without the removed tag.
                        ReactiveX.updatePostLabel(postData.getPostID(), UpdatePostLabelOperation.REMOVE)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(r -> {
                                    fetchPostData();
                                    Toast.makeText(getContext(), R.string.info_tag_removed, Toast.LENGTH_SHORT).show();
                                }, e -> Logger.enw(TAG, e, getContext()));
                    }

                    @Override
                    public void onComplain() {
                        ReactiveX.reportPost(postData.getPostID())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(r -> {
                                    Toast.makeText(getContext(), R.string.info_report_successfully_sended, Toast.LENGTH_SHORT).show();
                                }, e -> Logger.enw(TAG, e, getContext()));
                    }

                    @Override
                    public void onDelete() {
                        // Deletion runs only after the user confirms. On success this screen is
                        // closed with a back press.
                        ConfirmDialogHelper.Builder(getContext()).setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
                            @Override
                            public void onAccept() {
                                ReactiveX.deletePost(postData.getPostID())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(r -> getActivity().onBackPressed(),
                                                e -> Logger.enw(TAG, e, getContext()));
                            }

                            @Override
                            public void onDecline() {
                            }
                        }).show();
                    }

                    @Override
                    public void onEdit() {
                        // The post is passed whole to EditPostActivity. The refetch in onResume
                        // shows any changes when this screen returns.
                        Intent intent = new Intent(getContext(), EditPostActivity.class)
                                .putExtra("EXTRA_POST", postData).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onSave() {
                        // Saves the bitmap the image view currently holds. This option is offered
                        // only for picture content.
                        BitmapUtils.saveImage(getActivity(), uiContentImageView.getImageBitmap());
                    }
                })
                .show();
    }
}
