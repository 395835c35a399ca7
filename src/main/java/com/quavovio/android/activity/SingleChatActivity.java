/*
 * Shows a one-to-one chat screen and keeps it updated by polling. onCreate either takes an
 * existing chat from the "user" and "chatId" extras, or takes a notification, fetches that user's
 * profile and creates a new chat with them. Messages live in messagesList, which the adapter
 * shares: getMessageList refills it from a fresh page, and updateMessageList appends messages
 * after the current last one. A Handler re-runs one of these every few seconds. Pausing skips the
 * fetch but keeps the schedule, and the back handlers and onDestroy stop it. Sending a message
 * posts it and then triggers an incremental update.
 */
package com.quavovio.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.ChatMessagesListAdapter;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SingleChatActivity extends AppCompatActivity {
    private static final String TAG = "SingleChatActivity";
    public static final String INTENT_EXTRA_CHAT_USER = "CHAT_USER";
    public static final String INTENT_EXTRA_CHAT_ITEM = "CHAT_ITEM";

    /**
     * Chat id used by every send and fetch. It is set from the "chatId" extra or, in the
     * notification path, from addChat's result in startNewChat.
     */
    private String currentChatID;
    private ChatMessagesListAdapter chatMessageListAdapter;
    /**
     * This same list object is handed to the adapter and only ever cleared and refilled in place,
     * so the adapter, the poll and the send path all see one list; its last element's id anchors
     * incremental fetches.
     */
    private ArrayList<ChatMessageItem> messagesList;

    private String userID;
    private ProfileItem chatUser = new ProfileItem();
    private ProfileItem userProfile = new ProfileItem();
    /**
     * Given to the adapter before any profile is known, then filled by displayProfile with the
     * other user first and the own profile second.
     */
    private ArrayList<ProfileItem> chatUserList = new ArrayList<>();

    @BindView(R.id.chatMessagesList)
    ListView uiMessagesList;

    @BindView(R.id.chatMessageInput)
    EditText uiMessageInput;

    @BindView(R.id.chatHeaderName)
    TextView uiUserName;

    @BindView(R.id.chatHeaderAvatar)
    ImageView uiAvatarView;

    /**
     * Both stay null until startBackgroundDataRetrieve runs, which is why every stop path checks
     * for null first.
     */
    private Handler messageListUpdateHandler;
    private Runnable messageListUpdateRunnable;

    /**
     * Blocks a second send while one request is in flight; both the success and the error
     * callbacks reset it.
     */
    private boolean isPosting = false;
    private boolean isPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.single_chat_activity);

        ButterKnife.bind(this);
        messagesList = new ArrayList<>();
        chatMessageListAdapter = new ChatMessagesListAdapter(this, messagesList);
        chatMessageListAdapter.setChatUsers(chatUserList);
        uiMessagesList.setAdapter(chatMessageListAdapter);

        // With the "user" extra the chat already exists, so messages load at once and polling
        // starts immediately. The notification path has no chat id, so it must wait for the
        // profile and then create the chat. With neither extra, nothing loads and no poll starts.
        if (getIntent().hasExtra("user")) {
            chatUser = (ProfileItem) getIntent().getSerializableExtra("user");
            currentChatID = getIntent().getStringExtra("chatId");
            getMessageList(currentChatID, true);
            displayProfile();
            startBackgroundDataRetrieve();
        } else if (getIntent().hasExtra("notification")) {
            FirebaseNotificationItem notification = (FirebaseNotificationItem) getIntent().getSerializableExtra("notification");
            // userID is assigned only in this branch, and startNewChat makes it the chat's sole
            // invited member.
            userID = notification.getNotifID();
            ReactiveX.getUserProfile(userID, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        chatUser = user;
                        displayProfile();
                        startNewChat();
                    }, err -> {
                        Logger.e(TAG, err.getMessage());
                        Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
                    });
        }
    }

    @OnClick(R.id.chatHeaderBack)
    void onBackClick() {
        // Stops the pending poll so it does not fire after finish.
        if (messageListUpdateHandler != null) {
            messageListUpdateHandler.removeCallbacks(messageListUpdateRunnable);
        }

        finish();
    }

    @OnClick(R.id.chatHeaderLayout)
    void onHeaderClick() {
        Logger.d(TAG, String.format("Go to user profile %s", userID));
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("USER", (Serializable) chatUser.asProfileItem())
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (messageListUpdateHandler != null) {
            messageListUpdateHandler.removeCallbacks(messageListUpdateRunnable);
        }
        finish();
    }

    @OnClick(R.id.chatMessageSend)
    void onSendClick() {
        String message = uiMessageInput.getText().toString();
        // Only empty text is ignored; a message of just spaces has length above zero and is still
        // sent.
        if (message.length() <= 0) {
            return;
        }

        if (isPosting) {
            return;
        }

        isPosting = true;
        ReactiveX.sendMessage(currentChatID, message, "TEXT", null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The sent text is not added locally; it appears once the incremental fetch
                    // after the current last message returns it.
                    uiMessageInput.setText(null);
                    updateMessageList();
                    isPosting = false;
                }, err -> {
                    Logger.enw(TAG, err, this);
                    isPosting = false;
                });
    }

    private void displayProfile() {
        // The profile fetched with a null id becomes userProfile, the second entry in the
        // adapter's user list after chatUser.
        ReactiveX.getUserProfile(null, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    userProfile = user;
                    // Clearing first keeps repeated calls from adding the same two profiles again.
                    chatUserList.clear();
                    chatUserList.add(chatUser);
                    chatUserList.add(userProfile);
                    chatMessageListAdapter.setChatUsers(chatUserList);
                }, err -> {
                    Logger.e(TAG, "Get user profile failed", err);
                    err.printStackTrace();
                });

        if (!TextUtils.isEmpty(chatUser.getAvatarUrl())) {
            HashMap<String, String> headers = new HashMap<>();
            // When putAvatarHeaders returns false, the stored user token is sent under "auth"
            // instead.
            if (!chatUser.putAvatarHeaders(headers)) {
                headers.put("auth", MainActivity.prefsUserToken);
            }
            Glide.with(this)
                    .load(new GlideUrl(chatUser.getAvatarUrl(), new GlideHeaders(headers)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(uiAvatarView);
        }
        uiUserName.setText(chatUser.getUserLogin());
    }

    /**
     * Fetches a page starting at 0 with limit 200 and replaces the list's contents. The adapter is
     * refreshed only when the size changes: 12 messages before and 12 after gives no refresh, even
     * if their contents differ. When asked to, it scrolls to the last index, for example position
     * 11 for 12 messages.
     */
    private void getMessageList(String chatID, boolean scroll2End) {

        ReactiveX.getMessageList(chatID, 0, 200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    int previousSize = messagesList.size();
                    messagesList.clear();
                    messagesList.addAll(response);
                    if (previousSize != messagesList.size()) {
                        chatMessageListAdapter.setNewDataSet(messagesList);
                        if (scroll2End) {
                            uiMessagesList.smoothScrollToPosition(messagesList.size() - 1);
                        }
                    }
                }, err -> Logger.enw(TAG, err, this));
    }

    /**
     * Asks for up to 50 messages after the id of the last message held. It does nothing when the
     * list is empty or that id is null.
     */
    private void updateMessageList() {
        if (messagesList.isEmpty())
            return;

        final String fromID =
                messagesList.get(messagesList.size() - 1).getMessageID();
        if (fromID == null)
            return;

        ReactiveX.messageListById(currentChatID, fromID, 50, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isEmpty())
                        return;
                    // A batch is appended only if its anchor is still the last message.
                    if (messagesList.isEmpty()
                            || !fromID.equals(messagesList.get(messagesList.size() - 1).getMessageID()))
                        return;

                    messagesList.addAll(response);
                    chatMessageListAdapter.setNewDataSet(messagesList);
                }, err -> Logger.enw(TAG, err, null));

    }

    /**
     * Shows a spinner, creates a chat whose only listed user is userID, and dismisses the spinner
     * on both success and error. Polling starts only after the new chat id is known.
     */
    private void startNewChat() {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        ArrayList<String> users = new ArrayList<>();
        users.add(userID);
        ReactiveX.addChat(null, users)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatID -> {
                    currentChatID = chatID;
                    getMessageList(currentChatID, true);
                    pd.dismiss();
                    startBackgroundDataRetrieve();
                }, err -> {
                    pd.dismiss();
                    Logger.enw(TAG, err, this);
                });
    }

    private void startBackgroundDataRetrieve() {
        // Polls for new messages: first after 5 s, then every 3 s
        messageListUpdateHandler = new Handler();
        messageListUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears any other pending post of this runnable before rescheduling, so one run
                // stays queued.
                messageListUpdateHandler.removeCallbacks(messageListUpdateRunnable);
                Logger.d(TAG, "Update message list");
                // While paused it skips fetching but still reschedules, so updates resume within 3
                // s of onResume. An empty list gets a full reload without scrolling; otherwise
                // only newer messages are fetched.
                if (!isPaused) {
                    if (messagesList.isEmpty()) {
                        getMessageList(currentChatID, false);
                    } else {
                        updateMessageList();
                    }
                }
                messageListUpdateHandler.postDelayed(this, 3000);
            }
        };
        messageListUpdateHandler.postDelayed(messageListUpdateRunnable, 5000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by the poll runnable to skip network fetches while the screen is not in front.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        // Removes the scheduled poll so the handler stops re-posting into the destroyed activity.
        if (messageListUpdateHandler != null) {
            messageListUpdateHandler.removeCallbacks(messageListUpdateRunnable);
        }
        super.onDestroy();
    }
}
