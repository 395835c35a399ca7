/*
 * Runs one chat conversation screen: it loads the conversation's messages into a list and sends
 * text, voice, photo and video messages. The screen is opened either with a ready chat item or
 * with a notification whose chat is first looked up over the network, and only once chatItem is
 * set do loading, sending and header display work. Outgoing messages are added at once as pending
 * entries built by makePendingMessage. Any media is uploaded before the send request, and the
 * stored reply from the server then replaces the pending entry. Incoming messages arrive through a
 * local broadcast and take the same dispatchMessage path, while isPosting, the recording fields
 * and the action tab flag are shared across the touch, lifecycle and result callbacks.
 */
package com.quavovio.android.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.ChatMessagesRecyclerAdapter;
import com.quavovio.android.adapters.holders.ContentClickListener;
import com.quavovio.android.adapters.holders.HashTagClickListener;
import com.quavovio.android.adapters.holders.MessageLongClickListener;
import com.quavovio.android.adapters.holders.PostClickListener;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.models.ChatListItem;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.SendMessageBody;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.realm.ChatContentRealm;
import com.quavovio.android.realm.ChatMessageRealm;
import com.quavovio.android.realm.RealmChatHelper;
import com.quavovio.android.utils.AnimationUtils;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.ChatMediaPlayerWrapper;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;
import com.quavovio.android.utils.PermissionUtil;
import com.quavovio.android.utils.ThemeUtils;
import com.quavovio.android.widget.FixedFrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The activity is also the adapter's listener for posts, users, content, hashtags and message
 * long-clicks, so taps inside message rows come back to the handlers near the end of this class.
 */
public class ChatActivity extends AppCompatActivity implements PostClickListener, UserClickListener,
        ContentClickListener, HashTagClickListener, MessageLongClickListener {

    /**
     * Intent extra keys read by parseBundle. It checks the chat item key first, so when both
     * extras are present the notification extra is ignored.
     */
    public static final String INTENT_EXTRA_CHAT_ITEM = "CHAT_ITEM";
    public static final String INTENT_EXTRA_CHAT_NOTIFICATION = "CHAT_NOTIFICATION";

    private static final String TAG = "ChatActivity";
    /**
     * These request codes go to startActivityForResult. REQUEST_ACTION_CAMERA is also the code for
     * every runtime permission request made here, which is fine because activity results and
     * permission results arrive in separate callbacks.
     */
    private static final int REQUEST_ACTION_GALLERY = 0;
    private static final int REQUEST_ACTION_CAMERA = 1;
    private static final int REQUEST_ACTION_VIDEO = 2;

    @BindView(R.id.chatHeaderAvatar)
    ImageView uiAvatarView;
    @BindView(R.id.chatMessagesList)
    RecyclerView uiMessagesList;

    @BindView(R.id.chatHeaderName)
    TextView uiUserName;

    @BindView(R.id.chat_action_tab)
    FixedFrameLayout uiActionTab;
    @BindView(R.id.chat_gallery_list)
    RecyclerView uiGalleryList;

    @BindView(R.id.chat_message_input)
    EditText uiMessageInput;
    @BindView(R.id.chat_send_message)
    ImageButton uiSendMessageButton;

    @BindView(R.id.chat_recording_layout)
    LinearLayout uiRecordingLayout;
    @BindView(R.id.chat_input_layout)
    ConstraintLayout uiInputLayout;
    @BindView(R.id.chat_record_animated)
    FrameLayout uiRecordAnimated;
    @BindView(R.id.chat_record_time)
    TextView uiRecordTime;

    /**
     * Set when a send starts and cleared in both its success and error callbacks. While it is
     * true, sendMessage and sendPicture return at once, so a second send during an upload is
     * dropped.
     */
    private boolean isPosting = false;
    /**
     * Records whether the attachment tab is slid up. The attachment button, the back key and any
     * list scroll read it to decide whether to hide the tab.
     */
    private boolean actionTabExpanded = false;

    private CompositeDisposable compositeDisposable;
    private ChatMessagesRecyclerAdapter chatMessageListAdapter;

    /**
     * Null until parseBundle or fetchChat sets it. The send paths, dispatchMessage and
     * appendMessage check for null and do nothing before then.
     */
    private ChatListItem chatItem;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Guards startRecording and stopRecording against double calls, and tells onPause and the
     * touch handler whether a recording needs cancelling.
     */
    private boolean isRecording = false;
    private Handler timeHandler;
    private ChatMediaPlayerWrapper mediaPlayerWrapper;
    private MediaRecorder mediaRecorder;

    private String[] recordPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Output file of the current voice recording. cancelRecording deletes it and sets it back to
     * null.
     */
    private File mVoiceRecord;
    /**
     * Elapsed recording time in milliseconds. It is refreshed only by updateTimeThread, then used
     * for the too-short check and sent as the voice message duration.
     */
    private long mRecordedTime = 0;
    private long mStartRecordingTime = 0;
    private Uri intentExtraOutput = null;

    private PaginationClassHelper paginationHelper;

    /**
     * Timer task that keeps the on-screen recording time up to date while recording.
     */
    private Runnable updateTimeThread = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            // Because this runs every 500 ms, mRecordedTime can lag real time by up to half a
            // second. If ticks land at 0 and 500 ms and the button is released at 900 ms, the
            // value is 500 and the recording counts as too short.
            mRecordedTime = time - mStartRecordingTime;
            uiRecordTime.setText(CameraHelper.getFormattedTime(mRecordedTime));
            // Reposts itself. Only stopRecording removes it, which is what ends the loop.
            timeHandler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.chat_activity);

        // Must follow setContentView, because binding looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(this);

        compositeDisposable = new CompositeDisposable();
        timeHandler = new Handler();
        // Shared player. It is stopped on pause and before recording starts, and released in
        // onDestroy.
        mediaPlayerWrapper = ChatMediaPlayerWrapper.getInstance();

        chatMessageListAdapter = new ChatMessagesRecyclerAdapter();
        chatMessageListAdapter.setPostClickListener(this);
        chatMessageListAdapter.setUserClickListener(this);
        chatMessageListAdapter.setContentClickListener(this);
        chatMessageListAdapter.setHashTagClickListener(this);
        chatMessageListAdapter.setMessageLongClickListener(this);

        uiMessagesList.setAdapter(chatMessageListAdapter);

        // Watches the input text to switch the send button's drawable level. skipInitialValue
        // means no emission for the text already present when the subscription starts.
        compositeDisposable.add(RxTextView.textChanges(uiMessageInput)
                .skipInitialValue()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    // Trimmed length ignores surrounding whitespace, so "   " gives level 0 and "
                    // hi " gives level 1.
                    if (TextUtils.getTrimmedLength(charSequence) > 0) {
                        uiSendMessageButton.setImageLevel(1);
                    } else {
                        uiSendMessageButton.setImageLevel(0);
                    }
                }, throwable -> Logger.enw(TAG, throwable, null)));

        //Register to receive new messages
        IntentFilter intentFilter = new IntentFilter("com.quavovio.messaging.PUSH_MESSAGE");
        // Handles pushed messages. It casts the "notification" extra to ChatMessageItem and hands
        // it to dispatchMessage with no pending item, so the message is appended.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(TAG, "onReceive " + intent.getAction());
                ChatMessageItem messageItem = (ChatMessageItem) intent.getSerializableExtra("notification");
                Logger.d(TAG, "MessageItem " + messageItem);
                // Skips messages sent by the current user. The send callback already places those
                // in the list through dispatchMessage, so adding them here would show them twice.
                if (chatItem != null && messageItem.getMessageUserID() != null
                        && messageItem.getMessageUserID().equals(chatItem.getCurrentUser().getUserID())) {
                    return;
                }
                dispatchMessage(messageItem, null);
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach the
        // receiver. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        // Any scroll of the message list closes an open attachment tab.
        uiMessagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (actionTabExpanded) {
                    hideActionTab();
                }
            }
        });
        // Runs last because it uses the adapter and the bound views set up above.
        parseBundle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback. A recording in progress is cancelled, not sent, and
        // the input row is restored.
        if (mediaPlayerWrapper != null) {
            mediaPlayerWrapper.stop();
        }
        if (isRecording) {
            cancelRecording();
            hideRecorderProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the subscriptions held in compositeDisposable: the text watcher, message loads and
        // status updates.
        compositeDisposable.dispose();
        if (broadcastReceiver != null) {
            LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (mediaPlayerWrapper != null) {
            mediaPlayerWrapper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this code is handled here. Every permission request in this class uses it, so each
        // result is passed to PermissionUtil.
        if (requestCode == REQUEST_ACTION_CAMERA) {
            PermissionUtil.Builder(this).check(permissions, grantResults);
        }
    }

    /**
     * Drives both sending and voice recording from one button. A quick tap with text sends the
     * text. Holding with an empty input records audio, and releasing either sends the audio or
     * discards it.
     */
    @OnTouch(R.id.chat_send_message)
    boolean onSendTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Milliseconds since the finger went down. ACTION_MOVE recomputes it, and ACTION_UP logs
        // it.
        long time = event.getEventTime() - event.getDownTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, String.format("ACTION_DOWN: x=%s, y=%s", x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                time = event.getEventTime() - event.getDownTime();
                Logger.d(TAG, String.format("ACTION_MOVE: x=%s, y=%s, downTime=%s", x, y, time));
                // Recording starts on the first move event more than 200 ms after the press, while
                // not already recording and with a blank input. For example, a move at 150 ms does
                // nothing, and one at 250 ms asks for the microphone and storage permissions.
                if (!isRecording && time > 200
                        && TextUtils.getTrimmedLength(uiMessageInput.getText()) <= 0) {
                    PermissionUtil.Builder(this)
                            .setOnGrantedListener(permissions -> {
                                startRecording();
                                showRecorderProgress();
                            })
                            .setOnDeclinedListener(permissions ->
                                    ActivityCompat.requestPermissions(this, recordPermissions, REQUEST_ACTION_CAMERA))
                            .request(recordPermissions);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.d(TAG, String.format("ACTION_CANCEL: x=%s, y=%s", x, y));
                if (isRecording) {
                    cancelRecording();
                    hideRecorderProgress();
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.d(TAG, String.format("ACTION_UP: x=%s, y=%s, downTime=%s", x, y, time));
                // The text-send branch runs only for non-blank input while not recording. Blank
                // input with no recording falls through and does nothing.
                if (TextUtils.isEmpty(uiMessageInput.getText())
                        || TextUtils.getTrimmedLength(uiMessageInput.getText()) <= 0
                        || isRecording) {

                    if (isRecording) {
                        // x is relative to the button. A release within 200 px of its left edge
                        // after less than 1000 ms of recorded time shows the too-short warning.
                        if (mRecordedTime < 1000 && Math.abs(x) < 200) {
                            Toast.makeText(this, R.string.warn_voice_record_too_shot, Toast.LENGTH_SHORT).show();
                        }
                        // A release more than 200 px away cancels silently, for example 3000 ms of
                        // recording at x = -250. A release under 1000 ms cancels with the warning.
                        // Otherwise, for example 3000 ms at x = 50, the recording is stopped and
                        // sent as audio.
                        if (Math.abs(x) > 200 || mRecordedTime < 1000) {
                            cancelRecording();
                        } else {
                            stopRecording();
                            sendMessage(mVoiceRecord, PostContentType.AUDIO);
                        }
                        hideRecorderProgress();
                    }
                } else {
                    // Only this path consumes the event. Every other path returns false.
                    sendMessage(null, PostContentType.TEXT);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Fades the text input out and the recording row in, scales up the animated indicator, and
     * gives haptic feedback on the send button.
     */
    private void showRecorderProgress() {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                AnimationUtils.getFadeOutAnimation(uiInputLayout),
                AnimationUtils.getFadeInAnimation(uiRecordingLayout),
                AnimationUtils.getScaleInAnimation(uiRecordAnimated)
        );
        animator.start();
        uiSendMessageButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * Reverses showRecorderProgress, bringing the text input back.
     */
    private void hideRecorderProgress() {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                AnimationUtils.getFadeInAnimation(uiInputLayout),
                AnimationUtils.getFadeOutAnimation(uiRecordingLayout),
                AnimationUtils.getScaleOutAnimation(uiRecordAnimated)
        );
        animator.start();
        uiSendMessageButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    @OnClick(R.id.chat_back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.chat_header_info)
    void onHeaderClick() {
        // Tapping the header opens the other participant's profile. It does nothing until the chat
        // has loaded.
        if (chatItem == null || chatItem.getNonCurrentUser() == null) return;

        onUserClick(chatItem.getNonCurrentUser());
    }

    /**
     * Picks the entry path from the launching intent. A chat item can be used at once. A
     * notification carries only a chat ID, so the chat is fetched first. With neither extra,
     * chatItem stays null and the screen stays empty.
     */
    private void parseBundle() {
        Intent bundle = getIntent();
        if (bundle.hasExtra(INTENT_EXTRA_CHAT_ITEM)) {
            chatItem = (ChatListItem) bundle.getSerializableExtra(INTENT_EXTRA_CHAT_ITEM);
            Logger.d(TAG, "Serialised chat item " + chatItem);

            chatMessageListAdapter.setMessageUsers(chatItem.getChatUsers());
            fetchMessages();
            displayHeader();

        } else if (bundle.hasExtra(INTENT_EXTRA_CHAT_NOTIFICATION)) {
            FirebaseNotificationItem notificationItem = (FirebaseNotificationItem) bundle.getSerializableExtra(INTENT_EXTRA_CHAT_NOTIFICATION);
            Logger.d(TAG, "Firebase notification " + notificationItem);
            fetchChat(notificationItem.getChatID());

        } else {
            Logger.w(TAG, "Empty intent params");
        }
    }

    /**
     * Looks up the chat on the io scheduler. Once it arrives on the main thread, the same setup as
     * the chat item path runs: adapter users, messages and header.
     */
    private void fetchChat(String chatID) {
        ReactiveX.findChat(chatID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatListItem -> {
                    chatItem = chatListItem;

                    chatMessageListAdapter.setMessageUsers(chatItem.getChatUsers());
                    fetchMessages();
                    displayHeader();

                }, throwable -> Logger.enw(TAG, throwable, this));
    }

    private void fetchMessages() {
        // The first load always asks to scroll to the newest message.
        getMessageList(chatItem.getChatID(), true);
    }

    /**
     * Shows the other participant's login and their avatar, cropped to a circle, with a
     * placeholder icon while it loads.
     */
    private void displayHeader() {
        UserItem user = chatItem.getNonCurrentUser();
        uiUserName.setText(user.getUserLogin());
        Glide.with(this)
                .load(user.getAvatarUrl())
                .placeholder(R.drawable.ic_account_circle)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(uiAvatarView);
    }

    @OnClick(R.id.chat_message_attachment)
    void onAttachmentClick(View view) {
        // Toggles the attachment tab according to actionTabExpanded.
        if (actionTabExpanded) {
            hideActionTab();
        } else {
            showActionTab();
        }
    }

    @OnClick(R.id.chat_action_tab_footer)
    void onActionTabClick() {
        hideActionTab();
    }

    /**
     * Sends one message of the given type. A pending copy goes into the list first, then any media
     * is uploaded, then the send request runs. On success the pending copy is swapped for the
     * stored reply. file is ignored for text, which is read from the input field.
     */
    @SuppressLint("CheckResult")
    void sendMessage(File file, PostContentType contentType) {
        if (isPosting || chatItem == null) return;
        isPosting = true;
        Observable<ChatMessageItem> observable = null;
        SendMessageBody messageBody = new SendMessageBody();
        messageBody.setChatID(chatItem.getChatID());
        messageBody.setContentType(contentType);

        // Built before the switch so the success callback can find and replace this exact entry.
        ChatMessageRealm message = makePendingMessage(contentType);

        switch (contentType) {
            case AUDIO:
                // Audio has no preview to build, so its pending entry is shown before any work
                // starts.
                appendMessage(message);
                // Reads the recorded file, gets an upload token for audio, uploads the bytes, then
                // sends the message with the resulting resource ID.
                observable = ReactiveX.getFileData(file)
                        .flatMap(data -> ReactiveX.getAmazonToken(data, PostContentType.AUDIO))
                        .flatMap(amazonResponse -> {

                            messageBody.setResourceID(amazonResponse.getAmzResID());
                            // The duration is sent only if the timer ticked past zero.
                            if (mRecordedTime > 0) {
                                messageBody.setDuration(mRecordedTime);
                            }

                            AmazonCDN.putContent(
                                    amazonResponse.getAmzUrl(),
                                    amazonResponse.getAmzResID(),
                                    amazonResponse.getAmzAuth(),
                                    amazonResponse.getContent(),
                                    amazonResponse.getAmzDate(),
                                    amazonResponse.getAmzHost()
                            );
                            return ReactiveX.sendMessage(messageBody);
                        });
                break;
            case PICTURE:

                // The photo is decoded and scaled. A JPEG at quality 50 becomes the pending
                // entry's placeholder image, while a quality 95 copy is what gets uploaded.
                observable = BitmapUtils.decode(file)
                        .flatMap(bitmap -> BitmapUtils.scale(bitmap, 1024))
                        .flatMap(bitmap -> {
                            message.setPlaceholder(BitmapUtils.getBitmapBytes(bitmap, Bitmap.CompressFormat.JPEG, 50));
                            // This runs on the io scheduler. appendMessage posts its work to the
                            // list view, so the adapter still changes on the main thread.
                            appendMessage(message);
                            return ReactiveX.getBitmapData(bitmap, Bitmap.CompressFormat.JPEG, 95);
                        })
                        .flatMap(data -> ReactiveX.getAmazonToken(data, PostContentType.PICTURE))
                        .flatMap(amazonResponse -> {
                            messageBody.setResourceID(amazonResponse.getAmzResID());

                            AmazonCDN.putContent(
                                    amazonResponse.getAmzUrl(),
                                    amazonResponse.getAmzResID(),
                                    amazonResponse.getAmzAuth(),
                                    amazonResponse.getContent(),
                                    amazonResponse.getAmzDate(),
                                    amazonResponse.getAmzHost()
                            );
                            return ReactiveX.sendMessage(messageBody);
                        });
                break;
            case VIDEO:
                // Video makes two uploads. A frame thumbnail goes up as a picture and its ID
                // becomes the screenshot, then the video file goes up and its ID becomes the
                // resource.
                observable = BitmapUtils.thumbnail(file)
                        .flatMap(bitmap -> BitmapUtils.scale(bitmap, 1024))
                        .flatMap(bitmap -> {
                            message.setPlaceholder(BitmapUtils.getBitmapBytes(bitmap, Bitmap.CompressFormat.JPEG, 50));
                            appendMessage(message);
                            return BitmapUtils.getBitmapData(bitmap, Bitmap.CompressFormat.JPEG, 95);
                        })
                        .flatMap(data -> ReactiveX.getAmazonToken(data, PostContentType.PICTURE))
                        .flatMap(amazonResponse -> {
                            messageBody.setScreenshot(amazonResponse.getAmzResID());

                            AmazonCDN.putContent(
                                    amazonResponse.getAmzUrl(),
                                    amazonResponse.getAmzResID(),
                                    amazonResponse.getAmzAuth(),
                                    amazonResponse.getContent(),
                                    amazonResponse.getAmzDate(),
                                    amazonResponse.getAmzHost()
                            );

                            // The same video file is read only after the screenshot upload step
                            // has run.
                            return ReactiveX.getFileData(file);
                        })
                        .flatMap(data -> ReactiveX.getAmazonToken(data, PostContentType.VIDEO))
                        .flatMap(amazonResponse -> {
                            messageBody.setResourceID(amazonResponse.getAmzResID());

                            AmazonCDN.putContent(
                                    amazonResponse.getAmzUrl(),
                                    amazonResponse.getAmzResID(),
                                    amazonResponse.getAmzAuth(),
                                    amazonResponse.getContent(),
                                    amazonResponse.getAmzDate(),
                                    amazonResponse.getAmzHost()
                            );
                            return ReactiveX.sendMessage(messageBody);
                        });
                break;
            default:
                // Text comes straight from the input field. The touch handler calls this only when
                // the trimmed text is non-empty.
                String body = uiMessageInput.getText().toString();
                if (body.length() <= 0) return;

                message.setDescription(body);
                appendMessage(message);
                messageBody.setDescription(body);

                observable = ReactiveX.sendMessage(messageBody);
                break;
        }
        if (observable == null) {
            return;
        }
        // The whole chain runs on the io scheduler and its results are handled on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((chatMessageItem) -> {
                    // The input is cleared on any successful send, including media sends, so text
                    // typed during an upload is removed too.
                    uiMessageInput.setText(null);
                    dispatchMessage(chatMessageItem, message);
                    isPosting = false;
                }, throwable -> {
                    Logger.enw(TAG, throwable, this);
                    isPosting = false;
                });
    }

    /**
     * Same pipeline as the picture branch of sendMessage, but it decodes from a stream, such as a
     * gallery pick opened in onActivityResult.
     */
    @SuppressLint("CheckResult")
    void sendPicture(InputStream stream, PostContentType contentType) {
        if (isPosting || chatItem == null) return;
        isPosting = true;

        ChatMessageRealm message = makePendingMessage(contentType);
        SendMessageBody messageBody = new SendMessageBody();
        messageBody.setChatID(chatItem.getChatID());
        messageBody.setContentType(contentType);

        BitmapUtils.decode(stream)
                .flatMap(bitmap -> BitmapUtils.scale(bitmap, 1024))
                .flatMap(bitmap -> {
                    message.setPlaceholder(BitmapUtils.getBitmapBytes(bitmap, Bitmap.CompressFormat.JPEG, 50));
                    appendMessage(message);
                    return ReactiveX.getBitmapData(bitmap, Bitmap.CompressFormat.JPEG, 95);
                })
                .flatMap(data -> ReactiveX.getAmazonToken(data, PostContentType.PICTURE))
                .flatMap(amazonResponse -> {
                    messageBody.setResourceID(amazonResponse.getAmzResID());

                    AmazonCDN.putContent(
                            amazonResponse.getAmzUrl(),
                            amazonResponse.getAmzResID(),
                            amazonResponse.getAmzAuth(),
                            amazonResponse.getContent(),
                            amazonResponse.getAmzDate(),
                            amazonResponse.getAmzHost()
                    );
                    return ReactiveX.sendMessage(messageBody);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((chatMessageItem) -> {
                    uiMessageInput.setText(null);
                    dispatchMessage(chatMessageItem, message);
                    isPosting = false;
                }, throwable -> {
                    Logger.enw(TAG, throwable, this);
                    isPosting = false;
                });
    }

    @SuppressLint("CheckResult")
    private void getMessageList(String chatID, boolean scrollToEnd) {
        // Loads the first 200 messages of the chat through the cache call.
        Disposable disposable = ReactiveX.getMessageListCache(chatID,0,200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(5)
                .subscribe(chatMessageItems -> {
                    Logger.d(TAG, "Response message count " + chatMessageItems.size());

                    // The list is filled from the local store, not from the response. The response
                    // size only decides whether to scroll.
                    List<ChatMessageRealm> messages = RealmChatHelper.getInstance().getMessages(chatID, 0, 200);
                    Logger.d(TAG, "Result message count " + messages.size());

                    chatMessageListAdapter.setItems(messages);
                    // With 42 items after setItems, the list scrolls to index 41. An empty
                    // response never scrolls.
                    if (scrollToEnd && chatMessageItems.size() > 0) {
                        int itemCount = chatMessageListAdapter.getItemCount() - 1;
                        if (itemCount >= 0) {
                            uiMessagesList.smoothScrollToPosition(itemCount);
                        }
                    }
                    // Once the list is loaded, the IDs of other users' messages are reported.
                    updateMessageStatus();

                },throwable -> Logger.enw(TAG, throwable, this));

        compositeDisposable.add(disposable);
    }

    /**
     * Reports every message in the list that has an ID and was sent by someone else, resending all
     * of them each time. Pending entries built by makePendingMessage get no ID here, so they are
     * skipped until replaced.
     */
    private void updateMessageStatus() {
        String currentUserID = chatItem.getCurrentUser().getUserID();
        List<String> messageIDs = Stream.of(chatMessageListAdapter.getItems())
                .filter(message -> !TextUtils.isEmpty(message.getId()) && !currentUserID.equals(message.getUserID()))
                .map(ChatMessageRealm::getId)
                .toList();
        // With nothing to report, no request is made.
        if (messageIDs.isEmpty()) return;

        compositeDisposable.add(ReactiveX.changeMessageStatus(chatItem.getChatID(), messageIDs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> Logger.d(TAG, "Message status changed " + result),
                        throwable -> Logger.enw(TAG, throwable, this)));
    }

    @NonNull
    private ChatMessageRealm makePendingMessage(PostContentType contentType) {
        ChatMessageRealm message = new ChatMessageRealm();
        message.setChatID(chatItem.getChatID());
        message.setUserID(chatItem.getCurrentUser().getUserID());
        message.setPending(true);

        ChatContentRealm contentRealm = new ChatContentRealm();
        contentRealm.setContentType(contentType);
        message.setContent(contentRealm);

        // Video entries get an empty picture-type screenshot so the placeholder has a slot for the
        // thumbnail.
        if (contentType == PostContentType.VIDEO) {
            ChatContentRealm screenshot = new ChatContentRealm();
            screenshot.setContentType(PostContentType.PICTURE);
            contentRealm.setScreenshot(screenshot);
        }
        return message;
    }

    /**
     * Stores a server message and shows it. With no fakeItem it is appended. Otherwise it replaces
     * that pending entry in the adapter.
     */
    private void dispatchMessage(ChatMessageItem messageItem, ChatMessageRealm fakeItem) {
        if (messageItem == null || chatItem == null) return;

        // writeMessageAsync returns the stored form, and that form is what goes into the list.
        ChatMessageRealm realmMessage = RealmChatHelper.getInstance().writeMessageAsync(messageItem);
        if (fakeItem == null) {
            appendMessage(realmMessage);
        } else {
            chatMessageListAdapter.replaceItem(fakeItem, realmMessage);
        }
    }

    /**
     * Adds a message to the list on the main thread and keeps the view at the bottom if the user
     * was already near it.
     */
    private void appendMessage(ChatMessageRealm message) {
        if (message == null || chatItem == null) return;
        // Messages for any other chat are dropped here.
        if (!message.getChatID().equals(chatItem.getChatID())) return;
        uiMessagesList.post(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) uiMessagesList.getLayoutManager();
            int position = layoutManager.findLastVisibleItemPosition();
            // The check uses the count before adding. With 20 items, the limit is 17. A last
            // visible position of 18 scrolls to the new last index 20, while a position of 10
            // leaves the scroll as it is.
            int limit = chatMessageListAdapter.getItemCount() - 3;
            boolean scroll = position >= limit;
            chatMessageListAdapter.addItem(message);
            if (scroll) {
                uiMessagesList.smoothScrollToPosition(chatMessageListAdapter.getItemCount() - 1);
            }
            updateMessageStatus();
        });
    }

    /**
     * Stops any playback, then sets up a new output file and resets the timer fields. These fields
     * are reset only when no recording is running.
     */
    private void startRecording() {
        if (mediaPlayerWrapper != null) {
            mediaPlayerWrapper.stop();
        }
        if (isRecording) {
            return;
        }
        Logger.d(TAG, "Start recording");

        mVoiceRecord = CameraHelper.getOutputAudio();
        mRecordedTime = 0;
        mStartRecordingTime = System.currentTimeMillis();

        Logger.d(TAG, String.format("Output audio %s", mVoiceRecord));
        uiRecordTime.setText(CameraHelper.getFormattedTime(0));

        // MediaRecorder requires the audio source before the output format and the encoder after
        // it, all before prepare.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioEncodingBitRate(45056);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mediaRecorder.setOutputFile(mVoiceRecord.getAbsolutePath());
        // If prepare or start fails, the recorder is released and isRecording stays false, so stop
        // and cancel become no-ops.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "Media recorder prepare failed");
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        isRecording = true;
        // A delay of 0 makes the first tick show 0 at once. Later ticks repost every 500 ms.
        timeHandler.postDelayed(updateTimeThread, 0);
    }

    /**
     * Stops and releases the recorder and the timer. It returns at once when not recording, so a
     * second call is harmless.
     */
    private void stopRecording() {
        if (!isRecording) {
            return;
        }
        Logger.d(TAG, "Stop recording");
        // MediaRecorder.stop throws when no valid data was captured, for example when stopped
        // right after starting. Catching it lets the release below still run.
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        timeHandler.removeCallbacks(updateTimeThread);
        isRecording = false;
    }

    /**
     * Stops the recorder, then deletes the output file and forgets it, so the discarded audio is
     * never sent.
     */
    private void cancelRecording() {
        Logger.d(TAG, "Cancel recording");
        stopRecording();
        if (mVoiceRecord == null) return;
        if (mVoiceRecord.exists()) {
            mVoiceRecord.delete();
        }
        mVoiceRecord = null;
    }

    private void showActionTab() {
        AnimationUtils.slideUpAnimation(uiActionTab);
        actionTabExpanded = true;
    }

    private void hideActionTab() {
        AnimationUtils.slideDownAnimation(uiActionTab);
        actionTabExpanded = false;
    }

    /**
     * The back key closes the attachment tab first. Only when the tab is closed does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (actionTabExpanded) {
            hideActionTab();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPostClick(PostItem post) {
        // Opens the post in MainActivity by passing its ID under the "POST" extra.
        if (post == null) return;

        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("POST", post.getPostID()));
    }

    @Override
    public void onUserClick(UserItem user) {
        if (user == null) return;

        Logger.d(TAG, String.format("Go to user profile %s, %s", user.getUserLogin(), user.getUserID()));
        // Passes the user converted to a profile item, as a Serializable under "USER".
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("USER", (Serializable) user.asProfileItem()));
    }

    @Override
    public void onContentClick(ContentItem content) {
        if (content == null) return;

        // Opens the content in ContentViewActivity under the "content_item" extra.
        startActivity(new Intent(this, ContentViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("content_item", content));
    }

    @OnClick(R.id.chat_action_gallery)
    void onActionGallery() {
        // Asks any app that can return an image. The request is sent only if such an app exists,
        // and the tab closes either way.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhotoIntent.setType("image/*");
        if (pickPhotoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pickPhotoIntent, REQUEST_ACTION_GALLERY);
        }
        hideActionTab();
    }

    @OnClick(R.id.chat_action_photo)
    void onActionPhoto() {
        // When camera and storage are granted, the camera app is asked to save a photo into a new
        // file. When they are declined, the system permission request is made.
        PermissionUtil.Builder(this)
                .setOnDeclinedListener(this::requestPermission)
                .setOnGrantedListener(permissions -> {
                    // Capture photo
                    Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = CameraHelper.getOutputImage();

                    intentExtraOutput = Uri.fromFile(file);
                    Uri photoUri = FileProvider.getUriForFile(this, "com.quavovio.android.provider", file);

                    Logger.d(TAG, "ActionPhoto " + photoUri + ", " + intentExtraOutput);
                    captureImage.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    if (captureImage.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(captureImage, REQUEST_ACTION_CAMERA);
                    }
                })
                .request(cameraPermissions);

        hideActionTab();
    }

    @OnClick(R.id.chat_action_video)
    void onActionVideo() {
        // Same flow as onActionPhoto, but for a video file and the video result code.
        PermissionUtil.Builder(this)
                .setOnDeclinedListener(this::requestPermission)
                .setOnGrantedListener(permissions -> {
                    // Capture video
                    Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    File file = CameraHelper.getOutputVideo();

                    intentExtraOutput = Uri.fromFile(file);
                    Uri videoUri = FileProvider.getUriForFile(this, "com.quavovio.android.provider", file);

                    Logger.d(TAG, "ActionVideo " + videoUri + ", " + intentExtraOutput);
                    videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                    if (videoIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(videoIntent, REQUEST_ACTION_VIDEO);
                    }
                })
                .request(cameraPermissions);

        hideActionTab();
    }

    /**
     * Converts the declined permission list to an array and requests it under
     * REQUEST_ACTION_CAMERA.
     */
    private void requestPermission(List<String> permissions) {
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                REQUEST_ACTION_CAMERA);
    }

    /**
     * Looks up the DATA column for a content Uri. It returns the first row's value, or null when
     * the query gives no cursor or no rows, and closes the cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if(cursor==null) return null;

        String s = null;
        if(cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        Logger.d(TAG, "S " + s);
        cursor.close();

        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result clears the pending camera output and sends nothing.
        if (resultCode != RESULT_OK) {
            intentExtraOutput = null;
            return;
        }
        switch (requestCode) {
            case REQUEST_ACTION_GALLERY:
                Uri selectedImage = data.getData();
                Logger.d(TAG, "PhotoUri " + selectedImage);
                if (selectedImage == null) {
                    Toast.makeText(this, R.string.error_cant_open_file, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The gallery result is read as a stream through the content resolver. If it can't
                // be opened, a toast is shown instead of sending.
                InputStream inputStream;
                try {
                    inputStream = getContentResolver().openInputStream(selectedImage);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.error_cant_open_file, Toast.LENGTH_SHORT).show();
                    return;
                }
                sendPicture(inputStream, PostContentType.PICTURE);
                break;
            case REQUEST_ACTION_CAMERA:
                if (intentExtraOutput == null) {
                    return;
                }
                // Camera results are read from the file path kept in intentExtraOutput, not from
                // the returned intent.
                sendMessage(new File(intentExtraOutput.getPath()), PostContentType.PICTURE);
                break;
            case REQUEST_ACTION_VIDEO:
                if (intentExtraOutput == null) {
                    return;
                }
                sendMessage(new File(intentExtraOutput.getPath()), PostContentType.VIDEO);
                break;
        }
        intentExtraOutput = null;
    }

    @Override
    public void onHashTagClick(String text) {
        // Opens MainActivity with the tapped hashtag text under "HASH_TAG".
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("HASH_TAG", text));
    }

    @Override
    public void onContentClick(ChatMessageRealm messageRealm) {
        if (messageRealm == null) {
            return;
        }
        final Dialog modal = new Dialog(this);
        modal.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modal.setContentView(R.layout.chat_menu_dialog);
        modal.show();

        TextView deleteAction = (TextView) modal.findViewById(R.id.menu_delete_post);
        deleteAction.setOnClickListener(view -> {
            // The dialog is dismissed on both success and error. On error, the list and the store
            // are left as they are.
            Disposable disposable = ReactiveX.deleteMessage(messageRealm.getChatID(), messageRealm.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        modal.dismiss();
                        chatMessageListAdapter.removeItem(messageRealm);
                        RealmChatHelper.getInstance().removeMessageAsync(messageRealm);
                    }, throwable -> {
                        modal.dismiss();
                        Logger.enw(TAG, throwable, this);
                    });
        });
    }
}
