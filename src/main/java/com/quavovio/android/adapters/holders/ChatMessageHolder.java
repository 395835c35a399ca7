/*
 * Renders one chat message in a list row as a text bubble, image or video thumbnail, or voice
 * note, and plays voice notes through the shared ChatMediaPlayerWrapper. bind resets every bubble,
 * shows the one that matches the content type, and loads images with Glide, masking them to the
 * bubble shape for the row's direction. For voice notes it downloads the audio through AudioCache
 * and then drives a small state machine (idle, paused, playing) from the play button and the
 * player's prepared, completion and update callbacks. Clicks on the avatar, content, hashtags,
 * mentions and long presses are forwarded to listeners that are held weakly, and unbind cancels
 * the download and detaches the player before the holder is reused.
 */
package com.quavovio.android.adapters.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.quavovio.android.R;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.models.ChatUser;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.AudioCache;
import com.quavovio.android.network.ObserverException;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.realm.ChatContentRealm;
import com.quavovio.android.realm.ChatMessageRealm;
import com.quavovio.android.thirdparty.hashtaghelper.HashTagHelper;
import com.quavovio.android.utils.ChatMediaPlayerWrapper;
import com.quavovio.android.utils.FileUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.widget.FixedFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;

public class ChatMessageHolder extends HolderWrapper<ChatMessageRealm>
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayerUpdateListener,
        HashTagHelper.OnHashTagClickListener {

    private static final String TAG = ChatMessageHolder.class.getSimpleName();

    /**
     * Direction values accepted by getInstance and used to pick the left or right layout and
     * bubble mask; any other value is treated as right.
     */
    public static final int HOLDER_LEFT_DIRECTION = 0;
    public static final int HOLDER_RIGHT_DIRECTION = 1;
    /**
     * Voice playback states; onPlayVoiceMessage toggles between them and onPlay turns them into
     * player calls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;


    @BindView(R.id.message_avatar)
    ImageView uiAvatar;

    @BindView(R.id.message_date)
    TextView uiMessageDate;

    @BindView(R.id.message_bubble)
    ConstraintLayout uiMessageBubble;
    @BindView(R.id.message_description)
    TextView uiMessage;

    @BindView(R.id.message_content_bubble)
    FixedFrameLayout uiContentBubble;
    @BindView(R.id.message_image)
    ImageView uiContentImage;
    @BindView(R.id.message_video_icon)
    ImageView uiVideoIcon;

    @BindView(R.id.message_voice_bubble)
    ConstraintLayout uiVoiceBubble;
    @BindView(R.id.message_voice_progress)
    ProgressBar uiVoiceProgress;
    @BindView(R.id.message_voice_time)
    TextView uiVoiceTime;
    @BindView(R.id.message_voice_start)
    ImageButton uiVoiceStart;

    @BindView(R.id.message_content_progress)
    ProgressBar uiContentLoading;
    @BindView(R.id.message_voice_loading)
    ProgressBar uiVoiceLoading;

    /**
     * Each listener starts as an empty weak reference, so get() returns null rather than the
     * reference itself being null, and every call site only needs to check get().
     */
    private WeakReference<UserClickListener> userClickListener = new WeakReference<>(null);
    private WeakReference<PostClickListener> postClickListener = new WeakReference<>(null);
    private WeakReference<ContentClickListener> contentClickListener = new WeakReference<>(null);
    private WeakReference<HashTagClickListener> hashTagClickListener = new WeakReference<>(null);
    private WeakReference<MessageLongClickListener> longClickListener = new WeakReference<>(null);

    private int direction = 1;

    /**
     * Kept after unbind, so the click handlers can still see the last bound message until the next
     * bind replaces it.
     */
    private ChatMessageRealm mMessageItem;
    private ChatUser mChatUser;

    /**
     * Non-null while an audio download is running or after it has succeeded; fetchVoiceMessage
     * uses it to avoid starting a second download.
     */
    private Disposable disposable = null;
    private File voiceCache = null;
    /**
     * Voice length in milliseconds, first taken from the message content, then from the downloaded
     * file and finally from the prepared MediaPlayer.
     */
    private long duration = 0;
    private int voiceState = STATE_IDLE;
    private HashTagHelper hashTagHelper;

    public ChatMessageHolder(View itemView, int direction) {
        super(itemView);
        this.direction = direction;
        ButterKnife.bind(this, itemView);
        hashTagHelper = HashTagHelper.Creator.create(
                ContextCompat.getColor(getContext(), R.color.hash_tag), this);
        // Returning false leaves the long press unconsumed, so other handling of it still runs
        // after the listener is told.
        getView().setOnLongClickListener(view -> {
            if (longClickListener.get() != null && mMessageItem != null) {
                longClickListener.get().onContentClick(mMessageItem);
            }
            return false;
        });
    }

    /**
     * Only HOLDER_LEFT_DIRECTION inflates the left layout; 1 and any unknown value inflate the
     * right one.
     */
    public static ChatMessageHolder getInstance(@NonNull ViewGroup parent, int direction) {
        switch (direction) {
            case HOLDER_LEFT_DIRECTION:
                return new ChatMessageHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.chat_message_left_item, parent, false), direction);
            case HOLDER_RIGHT_DIRECTION:
            default:
                return new ChatMessageHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.chat_message_right_item, parent, false), direction);
        }
    }

    private void performProfileClick(UserItem user) {
        if (userClickListener.get() != null && user != null) {
            userClickListener.get().onUserClick(user);
        }
    }

    private void performHashTagClick(String hashTag) {
        if (hashTagClickListener.get() != null) {
            hashTagClickListener.get().onHashTagClick(hashTag);
        }
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = new WeakReference<>(userClickListener);
    }

    public void setPostClickListener(PostClickListener postClickListener) {
        this.postClickListener = new WeakReference<>(postClickListener);
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = new WeakReference<>(contentClickListener);
    }

    public void setHashTagClickListener(HashTagClickListener hashTagClickListener) {
        this.hashTagClickListener = new WeakReference<>(hashTagClickListener);
    }

    public void setMessageLongClickListener(MessageLongClickListener messageLongClickListener) {
        this.longClickListener = new WeakReference<>(messageLongClickListener);
    }

    /**
     * The whole item view is reset before the matching bubble is shown, because a recycled holder
     * may still show the previous message's bubble, spinner or video icon.
     */
    @Override
    public void bind(ChatMessageRealm item) {
        Logger.d(TAG, String.format("Bind %s, %s", item, this));
        mMessageItem = item;

        ChatContentRealm content = item.getContent();

        // Detaches the hashtag helper from the text view left over from the previous message; the
        // text branch attaches it again.
        hashTagHelper.unbind();
        // The image still on screen is used as the Glide placeholder, so a recycled row keeps
        // showing a picture until the new one has loaded.
        Drawable drawable = uiContentImage.getDrawable();

        uiVideoIcon.setVisibility(View.GONE);
        uiContentBubble.setVisibility(View.GONE);
        uiMessageBubble.setVisibility(View.GONE);
        uiVoiceBubble.setVisibility(View.GONE);
        switch (content.getContentType()) {
            case VIDEO: {
                uiContentBubble.setVisibility(View.VISIBLE);
                uiVideoIcon.setVisibility(View.VISIBLE);
                uiContentLoading.setVisibility(item.isPending() ? View.VISIBLE : View.GONE);
                Glide.with(getContext())
                        .load(content.getScreenshot().getUrl())
                        .placeholder(drawable)
                        .bitmapTransform(getTransformationSet())
                        .into(uiContentImage);
                break;
            }
            case PICTURE: {
                uiContentBubble.setVisibility(View.VISIBLE);
                uiContentLoading.setVisibility(item.isPending() ? View.VISIBLE : View.GONE);
                Glide.with(getContext())
                        .load(content.getUrl())
                        .placeholder(drawable)
                        .bitmapTransform(getTransformationSet())
                        .into(uiContentImage);
                break;
            }
            // Resets the voice UI to zero progress and the stored duration, then starts the
            // download; the play button stays hidden while the message is still pending.
            case AUDIO: {
                uiVoiceLoading.setVisibility(item.isPending() ? View.VISIBLE : View.GONE);
                uiVoiceStart.setVisibility(item.isPending() ? View.INVISIBLE : View.VISIBLE);

                uiVoiceBubble.setVisibility(View.VISIBLE);
                uiVoiceStart.setSelected(false);

                duration = content.getDuration();
                uiVoiceTime.setText(CameraHelper.getFormattedTime(duration));

                uiVoiceProgress.setProgress(0);
                uiVoiceProgress.setSecondaryProgress(0);
                fetchVoiceMessage();
                break;
            }
            // Every content type other than video, picture and audio is shown as text with
            // clickable hashtags.
            default: {
                uiMessageBubble.setVisibility(View.VISIBLE);
                uiMessage.setText(item.getDescription());
                hashTagHelper.handle(uiMessage);
                break;
            }
        }
        // For any pending message, whatever its type, the item's placeholder is loaded blurred and
        // masked to the bubble into the content image, and the date line shows the sending label
        // instead of an age.
        if (item.isPending()) {
            uiMessageDate.setText(R.string.chat_message_sending);
            Glide.with(getContext())
                    .load(item.getPlaceholder())
                    .placeholder(R.drawable.bg_image_transparent)
                    .bitmapTransform(
                            new MultiTransformation<>(
                                    new CenterCrop(getContext()),
                                    new BlurTransformation(getContext()),
                                    new MaskTransformation(getContext(), direction == HOLDER_LEFT_DIRECTION ?
                                            R.drawable.bg_bubble_left : R.drawable.bg_bubble_right))
                    )
                    .into(uiContentImage);
        } else {
            uiMessageDate.setText(MainConstants.getTimeAgo(item.getDate(), getContext()));
        }
        // The avatar loads only if setUser has been called before bind.
        displayUser();
    }

    /**
     * Crops to fill the view first and then applies the bubble mask for this row's direction, so
     * the picture takes the shape of the left or right bubble.
     */
    @NonNull
    private MultiTransformation<Bitmap> getTransformationSet() {
        return new MultiTransformation<>(
                new CenterCrop(getContext()),
                new MaskTransformation(getContext(),
                        direction == HOLDER_LEFT_DIRECTION ?
                                R.drawable.bg_bubble_left : R.drawable.bg_bubble_right)
        );
    }

    private void displayUser() {
        if (mChatUser != null) {
            Glide.with(getContext())
                    .load(mChatUser.getAvatarUrl())
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(uiAvatar);
        }
    }


    /**
     * Cancels pending Glide loads and the audio download, and detaches from the shared player so a
     * recycled holder gets no progress callbacks for its old message. Leaves the text bubble
     * visible as the default layout.
     */
    @Override
    public void unbind() {
        Logger.d(TAG, String.format("Unbind %s", this));
        Glide.clear(uiAvatar);
        Glide.clear(uiContentImage);
        uiMessage.setText("");

        uiContentBubble.setVisibility(View.GONE);
        uiVoiceBubble.setVisibility(View.GONE);
        uiMessageBubble.setVisibility(View.VISIBLE);

        uiVideoIcon.setVisibility(View.GONE);
        uiVoiceProgress.setProgress(0);
        uiVoiceProgress.setSecondaryProgress(0);
        hashTagHelper.unbind();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        ChatMediaPlayerWrapper.getInstance().unbind(this);
        // Clearing disposable and voiceCache makes the next bind start a new download rather than
        // reuse this message's file.
        disposable = null;
        voiceCache = null;
        voiceState = STATE_IDLE;
    }


    @OnClick(R.id.message_avatar)
    void onAvatarClick(View view) {
        performProfileClick(mChatUser);
    }

    /**
     * Pending or unbound messages ignore clicks. A message with a post ID opens that post through
     * a new PostItem that carries only the ID; any other message passes its content to the content
     * listener.
     */
    @OnClick(R.id.message_content_bubble)
    void onContentClick() {
        Logger.d(TAG, "ContentClick " + mMessageItem);
        if (mMessageItem == null || mMessageItem.isPending()) {
            return;
        }
        if (!TextUtils.isEmpty(mMessageItem.getPostID())) {
            if (postClickListener.get() == null) {
                return;
            }
            PostItem postItem = new PostItem();
            postItem.setPostID(mMessageItem.getPostID());
            postClickListener.get().onPostClick(postItem);
            return;
        }
        if (contentClickListener.get() == null) {
            return;
        }
        ContentItem content = mMessageItem.getContent().asContent();
        contentClickListener.get().onContentClick(content);
    }

    /**
     * Each tap toggles the wanted state: idle or paused becomes playing, and playing becomes
     * paused. If the audio is not downloaded yet, the download callback applies this state once
     * the file arrives, so a tap during loading starts playback when loading ends.
     */
    @OnClick(R.id.message_voice_start)
    void onPlayVoiceMessage(View view) {
        switch (voiceState) {
            case STATE_IDLE:
            case STATE_PAUSED:
                voiceState = STATE_PLAYING;
                break;
            case STATE_PLAYING:
                voiceState = STATE_PAUSED;
                break;
            default:
                voiceState = STATE_IDLE;
        }

        if (voiceCache == null) {
            fetchVoiceMessage();
        } else {
            onPlay(voiceState);
        }
        updatePlayerStatus();
    }

    /**
     * The spinner is shown before the in-flight check, so a repeated call during a download still
     * shows loading. On success disposable is kept, which blocks further downloads for this
     * binding. On error it is cleared, so the next tap retries.
     */
    private void fetchVoiceMessage() {
        ChatContentRealm content = mMessageItem.getContent();
        uiVoiceStart.setVisibility(View.INVISIBLE);
        uiVoiceLoading.setVisibility(View.VISIBLE);
        if (disposable != null) {
            return;
        }
        disposable = AudioCache.getInstance().load(content.getUrl(),
                mMessageItem.getDate(),
                0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    voiceCache = file;
                    duration = FileUtils.getAudioDuration(file);
                    // Marks the buffer as full on the same 0 to 1000 scale that onUpdate uses for
                    // progress.
                    uiVoiceProgress.setSecondaryProgress(1000);
                    uiVoiceStart.setVisibility(View.VISIBLE);
                    uiVoiceLoading.setVisibility(View.GONE);
                    updatePlayerStatus();
                    // Right after bind the state is idle, so this does nothing; it only starts or
                    // pauses playback when the user tapped before the download finished.
                    onPlay(voiceState);
                }, exception -> {
                    Logger.e(ChatMessageHolder.TAG, exception);
                    uiVoiceStart.setVisibility(View.VISIBLE);
                    uiVoiceLoading.setVisibility(View.GONE);
                    disposable = null;
                });
    }

    /**
     * Playing stops whatever the shared player was playing, possibly another row, attaches this
     * holder for callbacks and starts this file; a false result from play means the file could not
     * be played. Paused only pauses the shared player, and idle does nothing.
     */
    private void onPlay(int voiceState) {
        switch (voiceState) {
            case STATE_PLAYING: {
                ChatMediaPlayerWrapper.getInstance().stop();
                ChatMediaPlayerWrapper.getInstance().attachHolder(this);
                if (!ChatMediaPlayerWrapper.getInstance().play(voiceCache)) {
                    Toast.makeText(getContext(), R.string.error_invalid_voice_record, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case STATE_PAUSED: {
                ChatMediaPlayerWrapper.getInstance().pause();
                break;
            }
            default:
                Logger.d(TAG, "OnPlay do nothing");
        }
    }

    public void setUser(ChatUser user) {
        this.mChatUser = user;
    }

    /**
     * The player's duration replaces the stored one, so the time label shows the real length of
     * the file.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        voiceState = STATE_PLAYING;
        duration = mp.getDuration();
        updatePlayerStatus();
    }

    /**
     * After the end the state is paused, so the next tap goes to playing, and onPlay stops and
     * plays the file again from the start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        voiceState = STATE_PAUSED;
        updatePlayerStatus();
    }

    public void onPause() {
        voiceState = STATE_PAUSED;
        updatePlayerStatus();
    }

    /**
     * Resets the bar and shows the full duration; onUpdate moves both forward only while the state
     * is playing.
     */
    private void updatePlayerStatus() {
        uiVoiceStart.setSelected(voiceState == STATE_PLAYING);
        uiVoiceProgress.setProgress(0);
        uiVoiceTime.setText(CameraHelper.getFormattedTime(duration));
    }

    /**
     * Progress is scaled to 0 to 1000; for example, 15000 ms into a 60000 ms file gives 250. Both
     * views are updated through post, so the changes run on the UI thread whichever thread calls
     * this.
     */
    @Override
    public void onUpdate(MediaPlayer mp) {
        if (voiceState != STATE_PLAYING) {
            return;
        }
        float progress = ((float) mp.getCurrentPosition() / (float) mp.getDuration()) * 1000;

        uiVoiceProgress.post(() -> uiVoiceProgress.setProgress((int) progress));
        uiVoiceTime.post(() -> uiVoiceTime.setText(
                CameraHelper.getFormattedTime(mp.getCurrentPosition())));
    }

    /**
     * A # tag goes straight to the hashtag listener. An @ mention is looked up on an IO thread and
     * opens the profile on the main thread, or shows a not-found toast on failure. Other symbols
     * are ignored.
     */
    @Override
    public void onHashTagClicked(String symbol, String text) {
        if (symbol.equals("#")) {
            performHashTagClick(text);
        }
        if (symbol.equals("@")) {
            ReactiveX.findUser(text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::performProfileClick,
                            throwable -> {
                                if (throwable instanceof ObserverException) {
                                    Logger.e(TAG, ((ObserverException) throwable).getFormattedMessage());
                                }
                                Toast.makeText(getContext(), R.string.warning_user_not_founded, Toast.LENGTH_SHORT).show();
                            });
        }
    }

}
