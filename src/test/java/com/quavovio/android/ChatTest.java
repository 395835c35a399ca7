/*
 * Drives the chat screens end to end on Robolectric against the server the tests run in-process,
 * making network calls through ReactiveX as whichever registered user is current. Helpers register
 * users and create chats, post messages as another user and switch back to ann, poll the server
 * until uploads arrive, and simulate touches, pushes and camera results. The first tests follow
 * user jobs through the chat list, the simple chat and the full chat. The later ones pin down the
 * rules these jobs rest on: empty chats, unread counts, echoes, short voice holds and notification
 * taps.
 */
package com.quavovio.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.google.gson.GsonBuilder;
import com.quavovio.android.activity.ChatActivity;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.SendMessageBody;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.realm.RealmChatHelper;
import com.quavovio.android.services.FirebaseNotificationService;
import com.quavovio.android.utils.FileUtils;
import com.quavovio.android.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C4: ann (current) talks with bob, whose messages go through the app's calls as bob. */
public class ChatTest extends AppTest {
    /**
     * Preferences of each registered user, handed to setCurrentUser when a test acts as that user.
     */
    private Settings.UserPreferences bob, ann, carl;

    /** bob and ann registered, ann current; the chat of the two, made by ann. */
    private String chatOfBobAndAnn() {
        bob = signedIn("bob");
        ann = signedIn("ann");
        // signedIn leaves the last user current, so ann creates the chat with bob as the other
        // member. The returned string is the chat id used by the later calls.
        return ReactiveX.addChat(null, new ArrayList<>(Collections.singletonList(bob.getUserID()))).blockingFirst();
    }

    /** The user says the text in the chat; ann is current again afterwards. */
    private ChatMessageItem says(Settings.UserPreferences who, String chatId, String text) {
        // Switches the current user for this one send and then always back to ann, even when who
        // is ann.
        Settings.getInstance().setCurrentUser(who);
        SendMessageBody body = new SendMessageBody();
        body.setChatID(chatId);
        body.setContentType(PostContentType.TEXT);
        body.setDescription(text);
        ChatMessageItem message = ReactiveX.sendMessage(body).blockingFirst();
        Settings.getInstance().setCurrentUser(ann);
        return message;
    }

    /** carl registered too, with an empty chat with ann; ann is current. */
    private String emptyChatOfCarlAndAnn() {
        carl = signedIn("carl");
        // signedIn made carl current, so ann is restored before she creates the chat.
        Settings.getInstance().setCurrentUser(ann);
        return ReactiveX.addChat(null, new ArrayList<>(Collections.singletonList(carl.getUserID()))).blockingFirst();
    }

    private Activity openChatList() throws Exception {
        launch();
        return click("feedDirectChatButton");
    }

    private void acceptDialog(String idName) {
        // A dialog has its own window, so the button is looked up on the latest dialog rather than
        // through view().
        ShadowDialog.getLatestDialog().findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName())).performClick();
        settle();
    }

    /** The chat's messages on the server, once it holds at least n (the app's uploads take a while). */
    private List<ChatMessageItem> messages(String chat, int n) {
        // Fetches the first 50 messages and retries up to 20 times, each after a settle of roughly
        // half a second, so it waits about 10 s. It returns the list even when it still holds
        // fewer than n, and leaves the check to the caller.
        List<ChatMessageItem> list = ReactiveX.getMessageList(chat, 0, 50).blockingFirst();
        for (int i = 0; i < 20 && list.size() < n; i++) {
            settle();
            list = ReactiveX.getMessageList(chat, 0, 50).blockingFirst();
        }
        return list;
    }

    private View firstRow(String listIdName) {
        // getChildAt gives null while the list has no rows, so a caller's performClick would then
        // fail.
        return ((ViewGroup) view(listIdName)).getChildAt(0);
    }

    @Test
    public void chatListShowsTheChatAndDeletesIt() throws Exception {
        String chat = chatOfBobAndAnn();
        says(bob, chat, "hi ann");
        openChatList();
        assertTrue(texts().containsAll(Arrays.asList("bob", "hi ann")));

        click("chat_delete");
        acceptDialog("dialog_accept");
        assertFalse(texts().contains("hi ann"));
        // Deleting must clear the chat from the screen and from the server, which then holds no
        // chat for ann.
        assertTrue(ReactiveX.getChatList(0, 100).blockingFirst().isEmpty());
    }

    @Test
    public void startChatWithAFoundUserOpensTheChat() throws Exception {
        signedIn("bob");
        signedIn("ann");
        openChatList();
        click("direct_new_chat_button");
        // The search "bo" must put bob in the first row. Next then opens his chat, and exactly one
        // chat exists afterwards.
        type("search", "bo");
        firstRow("listView").performClick();
        Activity chat = click("navigation_next_button");
        assertTrue(chat instanceof SingleChatActivity);
        assertTrue(texts().contains("bob"));
        assertEquals(1, ReactiveX.getChatList(0, 100).blockingFirst().size());
    }

    @Test
    public void simpleChatReadsSendsPollsAndDeletes() throws Exception {
        String chat = chatOfBobAndAnn();
        says(bob, chat, "hi ann");
        openChatList();
        click("direct_new_chat_button");
        // Picks the first user offered without a search, and the chat that opens shows bob's
        // earlier message.
        firstRow("listView").performClick();
        click("navigation_next_button");
        assertTrue(texts().contains("hi ann"));

        type("chatMessageInput", "hello bob");
        click("chatMessageSend");
        // Waits for the server to hold the sent message before the screen is checked, because the
        // send finishes on other threads.
        messages(chat, 2);
        settle();
        assertTrue(texts().contains("hello bob"));

        says(bob, chat, "how are you");
        // Moving the main looper's clock 5 s ahead lets the screen's timed poll run and fetch
        // bob's new message.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertTrue(texts().contains("how are you"));

        ((ViewGroup) view("chatMessagesList")).getChildAt(1).performLongClick();
        // The rows are hi ann, hello bob and how are you, so the long-clicked second row is ann's
        // own message. Deleting it leaves two messages on the server.
        acceptDialog("menu_delete_post");
        assertFalse(texts().contains("hello bob"));
        assertEquals(2, ReactiveX.getMessageList(chat, 0, 50).blockingFirst().size());
    }

    /** ann opens her chat with bob from the chat list. */
    private ChatActivity openFullChat() throws Exception {
        openChatList();
        firstRow("chatList").performClick();
        settle();
        // follow starts the activity that the row asked for, and the cast fails if that is not the
        // full chat screen.
        return (ChatActivity) follow();
    }

    private void touchSend(int action, long heldFor, float x) {
        long down = SystemClock.uptimeMillis();
        // Sends one event at (x, 5) whose down time is now and whose event time is heldFor ms
        // later. ACTION_MOVE begins a hold and ACTION_UP ends it, and an x of 250 plays the touch
        // that slid away.
        view("chat_send_message").dispatchTouchEvent(MotionEvent.obtain(down, down + heldFor, action, x, 5, 0));
        settle();
    }

    /** The data map of bob's message as the push service delivers it. */
    private void push(String chat, ChatMessageItem message) {
        // The body holds the message's JSON under the key "message", built only from fields marked
        // @Expose. Both id extras carry bob's user id.
        Intent push = new Intent()
                .putExtra("operation", "message").putExtra("chat_id", chat).putExtra("id", message.getMessageUserID())
                .putExtra("user_name", "bob").putExtra("user_id", message.getMessageUserID())
                .putExtra("body", "{\"message\":" + new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(message) + "}");
        // Creates the notification service and runs one start command with the intent.
        Robolectric.buildService(FirebaseNotificationService.class, push).create().startCommand(0, 1);
        settle();
    }

    @Test
    public void fullChatShowsSendsReceivesPushAndDeletes() throws Exception {
        String chat = chatOfBobAndAnn();
        says(bob, chat, "hi ann");
        openFullChat();
        assertTrue(texts().contains("hi ann"));

        type("chat_message_input", "hello bob");
        touchSend(MotionEvent.ACTION_UP, 50, 5);
        messages(chat, 2);
        push(chat, says(bob, chat, "a push"));
        List<String> shown = texts();
        // The sent message must show once, even though it also comes back from the server, and all
        // three messages must appear in send order.
        assertEquals(1, Collections.frequency(shown, "hello bob"));
        assertTrue(shown.indexOf("hi ann") < shown.indexOf("hello bob") && shown.indexOf("hello bob") < shown.indexOf("a push"));

        ((ViewGroup) view("chatMessagesList")).getChildAt(1).performLongClick();
        acceptDialog("menu_delete_post");
        assertFalse(texts().contains("hello bob"));
        assertEquals(2, messages(chat, 2).size());
    }

    @Test
    public void fullChatSendsPictureVoiceAndVideoAndPlaysTheVoice() throws Exception {
        String chat = chatOfBobAndAnn();
        says(bob, chat, "hi ann");
        ChatActivity activity = openFullChat();
        // as on a device, the public Pictures folder lies in the external storage the FileProvider shares
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Registers one activity for both capture intents, so the app finds a camera to start.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);

        // the camera app writes the picture where it was asked to
        click("chat_attachment");
        click("chat_action_camera");
        // The same 64x48 blue frame is used as the picture and as the video's frame.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        File picture = captured(activity);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        returnCaptured(activity);
        // Waiting for the picture here keeps the server's order text, picture, voice, video that
        // is checked below.
        messages(chat, 2);

        // hold to record; the host has no microphone, so the test writes what it would have
        touchSend(MotionEvent.ACTION_MOVE, 300, 5);
        Thread.sleep(1000); // the recording's length is measured in wall-clock time
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The activity keeps the recording's file in a private field. Reflection reads it so that
        // four bytes can be written there as the recorded audio.
        Field record = ChatActivity.class.getDeclaredField("mVoiceRecord");
        record.setAccessible(true);
        Files.write(((File) record.get(activity)).toPath(), new byte[]{1, 2, 3, 4});
        // Releasing after 1800 ms, longer than the one second a voice message needs, sends the
        // recording as the third message.
        touchSend(MotionEvent.ACTION_UP, 1800, 5);
        messages(chat, 3);

        click("chat_attachment");
        click("chat_action_video");
        File video = captured(activity);
        Files.write(video.toPath(), new byte[]{5, 6, 7});
        // Registers a frame at time 1 for the video's path, so reading a frame from that file
        // succeeds.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        returnCaptured(activity);

        List<ChatMessageItem> sent = messages(chat, 4);
        assertEquals(Arrays.asList(PostContentType.TEXT, PostContentType.PICTURE, PostContentType.AUDIO, PostContentType.VIDEO),
                Stream.of(sent).map(m -> m.getMessageContent().getContentType()).toList());

        // play the voice message: downloaded through the audio cache, then the player starts
        long date = sent.get(2).getMessageDate();
        // The cached voice file sits at a path derived from the message's date, and a 1500 ms
        // duration is registered for that path. Every player also reports 1500 ms with no
        // preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getAudioOutput(new Date(date)).getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        View voice = null;
        // Scans the rows for the one whose voice bubble is shown; if several were, the last would
        // win.
        for (int i = 0; i < ((ViewGroup) view("chatMessagesList")).getChildCount(); i++) {
            View row = ((ViewGroup) view("chatMessagesList")).getChildAt(i);
            if (row.findViewById(R.id.message_voice_bubble).isShown()) voice = row.findViewById(R.id.message_voice_start);
        }
        voice.performClick();
        settle();
        // After the click the start button must be selected and the cached file must hold the four
        // recorded bytes. No toast may have been shown.
        assertTrue(voice.isSelected());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(FileUtils.getAudioOutput(new Date(date)).toPath()));
        assertNull(ShadowToast.getLatestToast());
    }

    private File captured(Activity activity) {
        // Peeks at the pending capture intent without consuming it, and returnCaptured consumes it
        // later.
        Uri uri = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri lies under the provider's external_files root, so removing that prefix
        // leaves a path relative to external storage. For example, /external_files/Pictures/a.jpg
        // maps to Pictures/a.jpg there.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files/".length()));
    }

    private void returnCaptured(Activity activity) {
        // Answers the capture with RESULT_OK and an empty data intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    // ---- the rules the jobs rest on

    @Test
    public void chatListLeavesOutEmptyChatsCountsUnreadAndDeletingDropsTheCache() throws Exception {
        String chat = chatOfBobAndAnn();
        emptyChatOfCarlAndAnn();
        says(bob, chat, "one");
        says(bob, chat, "two");
        openChatList();
        // The list must show "2" for bob's two unread messages and must leave out carl's chat,
        // which holds no message.
        assertTrue(texts().contains("2"));
        assertFalse(texts().contains("carl"));
        firstRow("chatList").performClick();
        settle();
        follow();
        back();
        // Opening and leaving the chat stores its two messages in the Realm cache, and deleting
        // the chat must empty it.
        assertEquals(2, RealmChatHelper.getInstance().getMessages(chat).size());

        click("chat_delete");
        acceptDialog("dialog_accept");
        assertTrue(RealmChatHelper.getInstance().getMessages(chat).isEmpty());
    }

    @Test
    public void readingAFullChatMarksOnlyTheOtherUsersMessagesReceived() throws Exception {
        String chat = chatOfBobAndAnn();
        says(bob, chat, "one");
        says(bob, chat, "two");
        says(ann, chat, "mine");
        openFullChat();
        // Reading is marked on other threads, so the test waits until ann's count drops to 0.
        until(() -> ReactiveX.getChatList(0, 100).blockingFirst().get(0).getChatNewMessageCount() == 0);
        assertEquals(0, ReactiveX.getChatList(0, 100).blockingFirst().get(0).getChatNewMessageCount());
        Settings.getInstance().setCurrentUser(bob);
        // Seen as bob, ann's "mine" is still unread, so his count is 1; only messages from the
        // other user were marked.
        assertEquals(1, ReactiveX.getChatList(0, 100).blockingFirst().get(0).getChatNewMessageCount());
    }

    @Test
    public void startChatNeedsAChosenUser() throws Exception {
        signedIn("bob");
        signedIn("ann");
        openChatList();
        click("direct_new_chat_button");
        click("navigation_next_button");
        // Pressing next with nobody chosen must stop at a toast and create no chat.
        assertEquals("Choose a user to chat with", ShadowToast.getTextOfLatestToast());
        assertTrue(ReactiveX.getChatList(0, 100).blockingFirst().isEmpty());
    }

    @Test
    public void fullChatShowsNeitherItsOwnEchoNorAnotherChatsPush() throws Exception {
        String chat = chatOfBobAndAnn();
        String other = emptyChatOfCarlAndAnn();
        says(bob, chat, "hi ann");
        openFullChat();
        type("chat_message_input", "hello bob");
        touchSend(MotionEvent.ACTION_UP, 50, 5);
        // One push echoes ann's own message, the second on the server, and must not add a copy.
        // The other push belongs to carl's chat and must not show here at all.
        push(chat, messages(chat, 2).get(1));
        push(other, says(carl, other, "elsewhere"));
        assertEquals(1, Collections.frequency(texts(), "hello bob"));
        assertFalse(texts().contains("elsewhere"));
    }

    @Test
    public void voiceHeldUnderASecondOrSlidAwayIsNotSent() throws Exception {
        String chat = chatOfBobAndAnn();
        says(bob, chat, "hi ann");
        openFullChat();
        touchSend(MotionEvent.ACTION_MOVE, 300, 5);
        // Released after 600 ms, under a second, the recording is refused with a toast.
        touchSend(MotionEvent.ACTION_UP, 600, 5);
        assertEquals("The voice message is too short", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        touchSend(MotionEvent.ACTION_MOVE, 300, 5);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Held long enough but released at x 250, the recording is dropped quietly: there is no
        // toast, and the server still holds only bob's message.
        touchSend(MotionEvent.ACTION_UP, 1800, 250);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, ReactiveX.getMessageList(chat, 0, 50).blockingFirst().size());

        // with text typed, the same hold sends the text and records nothing
        type("chat_message_input", "hello bob");
        touchSend(MotionEvent.ACTION_MOVE, 300, 5);
        touchSend(MotionEvent.ACTION_UP, 600, 5);
        assertNull(ShadowToast.getLatestToast());
        // messages waits until the typed text reaches the server.
        assertTrue(Stream.of(messages(chat, 2)).anyMatch(m -> "hello bob".equals(m.getMessageDescription())));
    }

    @Test
    public void chatPushNotificationOpensTheChatWithItsSender() throws Exception {
        String chat = chatOfBobAndAnn();
        launch();
        push(chat, says(bob, chat, "hi ann"));
        // Reads the notification posted under id 11 and starts the saved intent of its content
        // PendingIntent, as a tap would.
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        start(shadowOf(shown.contentIntent).getSavedIntent());
        // The tap must open the single chat showing bob and his message, and must not create
        // another chat.
        assertTrue(top() instanceof SingleChatActivity);
        assertTrue(texts().containsAll(Arrays.asList("bob", "hi ann")));
        assertEquals(1, ReactiveX.getChatList(0, 100).blockingFirst().size());
    }
}
