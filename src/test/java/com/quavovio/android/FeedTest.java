/*
 * Robolectric tests that drive the main screen, the home feed and the actions on a post. Each test
 * signs users in, seeds data through ReactiveX and RestApiV2 calls, and launches MainActivity or
 * another screen. It then taps views found by resource-id name and checks both what the screen
 * shows and what the server now returns. The static post helpers upload a generated JPEG and
 * publish it through addPost, so other test classes can reuse them. Private helpers find dialog
 * views, clickable '#' and '@' spans and feed rows by name, and waitFor turns an inherited polling
 * wait into an assertion.
 */
package com.quavovio.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.android.activity.ContentViewActivity;
import com.quavovio.android.activity.PostCommentsActivity;
import com.quavovio.android.fragments.home.MainFeedFragment;
import com.quavovio.android.fragments.like.FollowerRequestFragment;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.enums.FirebaseNotificationType;
import com.quavovio.android.widget.ExoPlayerView;
import com.quavovio.tag_library.TagViewGroup;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.fragments.home.PostLikedUsersFragment;
import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.fragments.search.SearchBoardFragment;
import com.quavovio.android.fragments.search.SearchByTag;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.gallery.ImagePickerActivity;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.broadcast.ChatNotificationBroadcast;
import com.quavovio.android.broadcast.LikeNotificationBroadcast;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.UpdatePostBody;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.MediaSize;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.PostQueueModel;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.network.RestApiV2;
import com.quavovio.android.network.RestWrapper;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.utils.Settings;
import com.quavovio.android.utils.Settings.UserPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1-F13: the main tabs, the home feed and what is done with a post. */
public class FeedTest extends AppTest {

    /** A post of the current user, published as BackgroundLoaderService does; returns its id. */
    static String post(String text, PostContentType type, String taggedUserId) throws Exception {
        // Builds the queue model field by field, then publishes it with addPost. The content is a
        // 40x40 JPEG and its declared dimensions match. The Amazon responses from each upload go
        // into the model so the post can point at the stored files.
        PostQueueModel model = new PostQueueModel();
        model.setContentType(type);
        model.setDescription(text);
        model.setFileData(jpeg());
        model.setContentDimensions(new MediaSize(40, 40));
        model.setContentResponse(upload(model.getFileData(), type));
        // Video posts also need a screenshot, uploaded as a separate picture with its own 40x40
        // size; picture posts skip this.
        if (type == PostContentType.VIDEO) {
            model.setScreenshotResponse(upload(jpeg(), PostContentType.PICTURE));
            model.setScreenshotDimensions(new MediaSize(40, 40));
        }
        ArrayList<TagGroupModel> tags = new ArrayList<>();
        // A null taggedUserId leaves the tag list empty; otherwise one tag for that user is placed
        // at the centre of the image, at 0.5 and 0.5.
        if (taggedUserId != null) {
            TagGroupModel tag = new TagGroupModel();
            tag.setUserID(taggedUserId);
            tag.setPercentX(0.5f);
            tag.setPercentY(0.5f);
            TagGroupModel.Tag name = new TagGroupModel.Tag();
            name.setName("tagged");
            tag.setUser(name);
            tags.add(tag);
        }
        model.setTagsList(tags);
        // The handler counts down only on success, so a failed or silent addPost leaves the latch
        // at one and the assertion fails after ten seconds.
        CountDownLatch done = new CountDownLatch(1);
        RestApiV2.getInstance().addPost(null, model, new RestWrapper.RestApiBooleanHandler() {
            @Override public void onSuccess(String message, boolean success) { done.countDown(); }
            @Override public void onFailure(String code, Throwable exception, String message) { }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Fetches a page of one item, starting at 0, of the current user's contents and takes its
        // id as the new post's. The call therefore relies on the newest post coming first.
        return ReactiveX.getUserContents(Settings.getInstance().getCurrentUser().getUserID(), 0, 1).blockingFirst().get(0).getPostID();
    }

    static String post(String text) throws Exception {
        return post(text, PostContentType.PICTURE, null);
    }

    /**
     * Produces the bytes uploaded as picture content and as video screenshots: a 40x40 bitmap
     * filled with one colour, JPEG-compressed at quality 90.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Two steps in this order: ask for an upload token for the bytes and type, then put the bytes
     * to the returned URL with its resource id, auth, date and host. The same response is returned
     * so the caller can store it in the model.
     */
    private static AmazonResponse upload(byte[] data, PostContentType type) {
        AmazonResponse r = ReactiveX.getAmazonToken(data, type).blockingFirst();
        AmazonCDN.putContent(r.getAmzUrl(), r.getAmzResID(), r.getAmzAuth(), data, r.getAmzDate(), r.getAmzHost());
        return r;
    }

    /**
     * Switches the current user in Settings without signing in again, so later server calls act on
     * that user's behalf.
     */
    private void as(UserPreferences user) {
        Settings.getInstance().setCurrentUser(user);
    }

    /**
     * until polls the condition; checking it once more afterwards makes a timeout fail the test
     * instead of passing on silently.
     */
    private void waitFor(BooleanSupplier condition) {
        until(condition);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the fragment now shown in the R.id.content container; the cast means the top activity
     * must be a MainActivity.
     */
    private Fragment fragment() {
        return ((MainActivity) top()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Views in the newest dialog are looked up by a resource-id name resolved at run time, so
     * "menu_delete_post" becomes its R.id value.
     */
    private View dialogView(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
    }

    /**
     * Clicks the named dialog view, lets pending work run, and returns the activity that follow
     * reports, which may be a newly started one.
     */
    private Activity dialogClick(String idName) throws Exception {
        dialogView(idName).performClick();
        settle();
        return follow();
    }

    /** Taps the '#' or '@' link with this text in the view. */
    private Activity tapLink(View view, String link) throws Exception {
        TextView textView = (TextView) view;
        Spanned text = (Spanned) textView.getText();
        // Scans every ClickableSpan and compares the text it covers with the link, marker
        // included, so "#beach" matches but "beach" does not.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                // The span's own onClick is called instead of a touch, so the test does not depend
                // on where the link sits on screen.
                span.onClick(textView);
                settle();
                return follow();
            }
        }
        throw new AssertionError("no link " + link + " in " + text);
    }

    /**
     * Reads the post straight from the server, so assertions see the stored state rather than what
     * the screen shows.
     */
    private PostItem serverPost(String id) {
        return ReactiveX.getPost(id).blockingFirst();
    }

    /**
     * Back steps through the tab history in reverse: from favourites to search, then to home. The
     * upload tab opens the picker as its own activity instead of switching tabs.
     */
    @Test
    public void tabsSwitchAndBackRestoresThePreviousTab() throws Exception {
        signedIn("anna");
        launch();
        assertTrue(view("menu_home").isSelected());
        click("menu_search");
        assertTrue(fragment() instanceof SearchBoardFragment);
        click("menu_favorites");
        assertTrue(view("menu_favorites").isSelected());
        back();
        assertTrue(view("menu_search").isSelected());
        assertTrue(fragment() instanceof SearchBoardFragment);
        back();
        assertTrue(view("menu_home").isSelected());
        assertTrue(click("menu_upload") instanceof ImagePickerActivity);
    }

    /**
     * Bob publishes 21 posts, and anna follows him and adds one of her own, 22 in all. The first
     * page shows 20, and scrolling to position 19 must load the other two. A refresh started
     * through the fragment's listener must then bring bob's newer post and stop the spinner.
     */
    @Test
    public void feedPagesFollowedAndOwnPostsAndRefreshes() throws Exception {
        UserPreferences bob = signedIn("bob");
        for (int i = 1; i <= 21; i++) post("bob " + i);
        UserPreferences anna = signedIn("anna");
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        post("anna 1");
        launch();
        RecyclerView list = (RecyclerView) view("feedContentList");
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(texts().contains("anna: anna 1"));
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        as(bob);
        post("bob new");
        as(anna);
        ((SwipeRefreshLayout.OnRefreshListener) fragment()).onRefresh();
        waitFor(() -> texts().contains("bob: bob new"));
        assertFalse(((SwipeRefreshLayout) view("feedRefresh")).isRefreshing());
    }

    /**
     * Two clicks on the content layout in a row count as a double tap. The first double tap likes
     * the post. The second must leave the count at one, unlike the like button, which toggles.
     */
    @Test
    public void likeButtonAndDoubleTapLikeAndUnlike() throws Exception {
        signedIn("anna");
        String id = post("mine");
        launch();
        click("post_like_button");
        assertTrue(view("post_like_button").isSelected());
        assertEquals("1 likes", ((TextView) view("post_like_count")).getText().toString());
        click("post_like_button");
        assertFalse(view("post_like_button").isSelected());
        // The like count is read back from the server here and below, not from the text view.
        assertEquals(0, serverPost(id).getPostLikeCount());
        view("post_content_layout").performClick();
        view("post_content_layout").performClick();
        settle();
        assertEquals(1, serverPost(id).getPostLikeCount());
        view("post_content_layout").performClick();
        view("post_content_layout").performClick();
        settle();
        assertEquals("a double tap never unlikes", 1, serverPost(id).getPostLikeCount());
    }

    /**
     * Anna likes bob's post, so bob sees one like, and tapping the count opens the list of who
     * liked, with anna on it.
     */
    @Test
    public void likeCountOpensWhoLiked() throws Exception {
        UserPreferences bob = signedIn("bob");
        String id = post("pic");
        signedIn("anna");
        ReactiveX.userLike(id).blockingFirst();
        as(bob);
        launch();
        click("post_like_count");
        assertTrue(fragment() instanceof PostLikedUsersFragment);
        assertTrue(texts().contains("anna"));
    }

    /**
     * Anna comments on her own post with a mention. Tapping the mention must open bob's profile
     * through a MainActivity whose USER extra holds his profile. After back, deleting the comment
     * asks for confirmation and shows a toast, and the comment is gone both on screen and on the
     * server.
     */
    @Test
    public void commentsAddDeleteOwnAndMentionOpensProfile() throws Exception {
        signedIn("bob");
        UserPreferences anna = signedIn("anna");
        String id = post("pic");
        launch();
        assertTrue(click("post_comment_button") instanceof PostCommentsActivity);
        type("commentInputField", "hi @bob");
        click("commentSendButton");
        waitFor(() -> texts().contains("hi @bob"));
        assertEquals(1, ReactiveX.getPostComments(id, 0, 20).blockingFirst().size());
        Activity main = tapLink(view("comment_message"), "@bob");
        assertTrue(main instanceof MainActivity);
        assertEquals("bob", ((ProfileItem) main.getIntent().getSerializableExtra("USER")).getUserLogin());
        back();
        click("comment_delete");
        dialogClick("dialog_accept");
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(texts().contains("hi @bob"));
        assertEquals(0, ReactiveX.getPostComments(id, 0, 20).blockingFirst().size());
    }

    /**
     * Anna follows bob, so the share dialog's grid must list exactly one user. Picking him and
     * sending must put a message into bob's first chat whose post id is the shared post's.
     */
    @Test
    public void shareSendsThePostToAFollower() throws Exception {
        UserPreferences bob = signedIn("bob");
        UserPreferences anna = signedIn("anna");
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        String id = post("pic");
        launch();
        click("post_share_button");
        RecyclerView grid = (RecyclerView) view("share_dialog_users_grid");
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        type("share_dialog_message_field", "look");
        click("share_dialog_send_button");
        waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        as(bob);
        // Read as bob: the first chat of his list is taken to be the one the share created.
        String chat = ReactiveX.getChatList(0, 10).blockingFirst().get(0).getChatID();
        List<ChatMessageItem> messages = ReactiveX.getMessageList(chat, 0, 10).blockingFirst();
        assertEquals(id, messages.get(0).getMessagePostID());
    }

    /**
     * On someone else's post the menu hides delete and offers message, report and block. Blocking
     * bob must take his post out of the feed.
     */
    @Test
    public void menuOfAnotherUsersPostMessagesReportsAndBlocks() throws Exception {
        UserPreferences bob = signedIn("bob");
        post("bob's");
        signedIn("anna");
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        launch();
        click("post_menu");
        assertEquals(View.GONE, dialogView("menu_delete_post").getVisibility());
        assertTrue(dialogClick("menu_send_message") instanceof SingleChatActivity);
        back();
        click("post_menu");
        dialogClick("menu_complain_post");
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        click("post_menu");
        dialogClick("menu_block_user");
        waitFor(() -> !texts().contains("bob: bob's"));
    }

    /**
     * The image must be loaded before saving, and saving counts as one insert into the content
     * resolver. The allow_comments switch is clicked once, so the edit must turn comments off.
     */
    @Test
    public void menuOfOwnPostSavesEditsAndDeletes() throws Exception {
        signedIn("anna");
        String id = post("old text");
        launch();
        TagImageView image = (TagImageView) view("post_content_image");
        waitFor(() -> image.getImageBitmap() != null);
        click("post_menu");
        dialogClick("menu_save_image");
        assertEquals(1, shadowOf(app().getContentResolver()).getInsertStatements().size());
        click("post_menu");
        dialogClick("menu_edit_image");
        type("edit_post_description", "new text");
        click("allow_comments");
        click("navigation_done_button");
        assertEquals("new text", serverPost(id).getPostDescription());
        assertFalse(serverPost(id).isPostCommentable());
        click("post_menu");
        dialogClick("menu_delete_post");
        dialogClick("dialog_accept");
        waitFor(() -> !texts().contains("anna: old text"));
        // After the delete the tape has no posts left, since anna's was the only one.
        assertTrue(ReactiveX.getTapePosts(0, 10).blockingFirst().isEmpty());
    }

    /**
     * Bob tags anna in his post, and anna opens it by id. The menu then offers removing her own
     * tag, which must leave the content's labels empty on the server.
     */
    @Test
    public void singlePostShowsTagsAndTagOpensProfileAndRemovesMyTag() throws Exception {
        UserPreferences anna = signedIn("anna");
        UserPreferences bob = signedIn("bob");
        String id = post("with anna", PostContentType.PICTURE, anna.getUserID());
        as(anna);
        launch();
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_POST, id));
        assertTrue(fragment() instanceof SinglePostFragment);
        assertTrue(texts().contains("bob: with anna"));
        assertEquals(View.VISIBLE, view("post_has_marked").getVisibility());
        click("post_menu");
        dialogClick("menu_remove_tag");
        assertEquals("Tag removed", ShadowToast.getTextOfLatestToast());
        assertTrue(serverPost(id).getPostContents().get(0).getContentLabels().isEmpty());
    }

    /**
     * The hashtag link opens the tag search with the tag passed without its '#'; the mention opens
     * the user's profile.
     */
    @Test
    public void hashtagAndMentionInTheFeedOpenSearchAndProfile() throws Exception {
        signedIn("bob");
        signedIn("anna");
        post("sunny #beach with @bob");
        launch();
        tapLink(view("post_description"), "#beach");
        assertTrue(fragment() instanceof SearchByTag);
        assertEquals("beach", fragment().getArguments().getString("hash_tag"));
        back();
        tapLink(view("post_description"), "@bob");
        assertTrue(fragment() instanceof UserProfileFragment);
    }

    /**
     * Bob likes anna's post and sends her a chat message before she launches the app. Both chat
     * badges, in the feed and in the menu, must become visible and show 1.
     */
    @Test
    public void badgesShowUnreadChatsAndNewActions() throws Exception {
        UserPreferences anna = signedIn("anna");
        String id = post("pic");
        signedIn("bob");
        ReactiveX.userLike(id).blockingFirst();
        ArrayList<String> members = new ArrayList<>();
        members.add(anna.getUserID());
        String chat = ReactiveX.addChat(null, members).blockingFirst();
        ReactiveX.sendMessage(chat, "hi", null, null, null).blockingFirst();
        as(anna);
        launch();
        waitFor(() -> view("feed_chat_notification_frame").getVisibility() == View.VISIBLE
                && view("menu_chat_notification_frame").getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) view("feed_chat_notification")).getText().toString());
        assertEquals("1", ((TextView) view("menu_chat_notification")).getText().toString());
    }

    /**
     * Each extra on a MainActivity intent leads to its own screen: own profile, another user's
     * profile, a post, a hashtag search, or a notification. A LIKE notification opens the post it
     * names, and back returns to the feed. A following request opens the request list.
     */
    @Test
    public void deepLinksOpenProfileUserPostHashtagAndNotification() throws Exception {
        UserPreferences bob = signedIn("bob");
        String id = post("bob's #tag");
        signedIn("anna");
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_PROFILE, true));
        assertTrue(fragment() instanceof UserProfileFragment);
        ProfileItem user = ReactiveX.getUserProfile(bob.getUserID(), false).blockingFirst();
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_USER, (java.io.Serializable) user));
        assertTrue(texts().contains("bob"));
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_POST, id));
        assertTrue(texts().contains("bob: bob's #tag"));
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_HASHTAG, "tag"));
        assertTrue(fragment() instanceof SearchByTag);
        FirebaseNotificationItem like = new FirebaseNotificationItem();
        like.setNotifOperation(FirebaseNotificationType.LIKE);
        like.setNotifID(id);
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_NOTIFICATION, (java.io.Serializable) like));
        assertTrue(fragment() instanceof SinglePostFragment);
        back();
        assertTrue(fragment() instanceof MainFeedFragment);
        FirebaseNotificationItem request = new FirebaseNotificationItem();
        request.setNotifOperation(FirebaseNotificationType.REQUEST_FOLLOWING);
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_NOTIFICATION, (java.io.Serializable) request));
        assertTrue(fragment() instanceof FollowerRequestFragment);
    }

    /**
     * The media player reports 61000 ms, that is 1:01, so the time left must start with "1:0"
     * whether it shows 1:01 or 1:00 by then. Video starts muted. A tap on the content, followed by
     * 300 ms of main-looper idling, must unmute it, and leaving the tab must pause playback.
     */
    @Test
    public void videoPostPlaysInFocusWithTimeLeftAndMuteToggle() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        signedIn("anna");
        post("clip", PostContentType.VIDEO, null);
        launch();
        ExoPlayerView player = (ExoPlayerView) view("post_content_video");
        waitFor(player::isPlaying);
        assertTrue("time left", ((TextView) view("post_video_time")).getText().toString().startsWith("1:0"));
        assertTrue(player.isVideoMuted());
        view("post_content_layout").performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(player.isVideoMuted());
        assertTrue(view("post_is_muted").isSelected());
        click("menu_search");
        assertFalse(player.isPlaying());
    }

    /**
     * The full-screen viewer gets the content item of a picture post; it must show it in the image
     * view and hide the video view.
     */
    @Test
    public void contentViewShowsThePictureFullScreen() throws Exception {
        signedIn("anna");
        String id = post("pic");
        ContentItem content = serverPost(id).getPostContents().get(0);
        start(new Intent(app(), ContentViewActivity.class).putExtra(ContentViewActivity.INTENT_EXTRA_CONTENT_ITEM, content));
        ImageView image = (ImageView) view("content_image_view");
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, view("content_video_view").getVisibility());
    }


    /**
     * A tag is tapped with a down and an up 50 ms apart at (1, 1) inside the tag view. The profile
     * opened must be for the tagged user's id.
     */
    @Test
    public void tagTapOnSinglePostOpensTheTaggedProfile() throws Exception {
        UserPreferences anna = signedIn("anna");
        signedIn("bob");
        String id = post("with anna", PostContentType.PICTURE, anna.getUserID());
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_POST, id));
        // The tag view sits somewhere inside the image view, so it is found by type rather than by
        // id.
        TagViewGroup tag = find((ViewGroup) view("post_content_image"), TagViewGroup.class);
        long t = SystemClock.uptimeMillis();
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertTrue(fragment() instanceof UserProfileFragment);
        assertEquals(anna.getUserID(), fragment().getArguments().getString("USER_ID"));
    }

    /**
     * Searches depth-first in child order and returns the first view of the class, or null when
     * there is none. A matching subtree is searched a second time to return its result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T find(ViewGroup group, Class<T> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (cls.isInstance(child)) return (T) child;
            if (child instanceof ViewGroup && find((ViewGroup) child, cls) != null) return find((ViewGroup) child, cls);
        }
        return null;
    }


    // Rules the jobs rest on

    private View row(int position, String idName) {
        // Scrolls to the row and lets layout run first, because findViewByPosition gives null for
        // a row that is not laid out.
        RecyclerView list = (RecyclerView) view("feedContentList");
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position)
                .findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
    }

    /**
     * The id name is the assertion message, so a failure names the menu row that was wrong.
     */
    private void assertRows(int visibility, String... idNames) {
        for (String idName : idNames) assertEquals(idName, visibility, dialogView(idName).getVisibility());
    }

    /**
     * Anna posted the video before bob posted his picture, so his picture is expected at row 0 and
     * her clip at row 1. Another user's post shows message, report, block and save. The own video
     * shows only edit and delete. Neither shows remove tag, since no one is tagged.
     */
    @Test
    public void menuRowsFollowOwnershipAndContentType() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UserPreferences anna = signedIn("anna");
        post("own clip", PostContentType.VIDEO, null);
        UserPreferences bob = signedIn("bob");
        post("bob's picture");
        as(anna);
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        launch();
        row(0, "post_menu").performClick();
        settle();
        assertRows(View.VISIBLE, "menu_send_message", "menu_complain_post", "menu_block_user", "menu_save_image");
        assertRows(View.GONE, "menu_edit_image", "menu_delete_post", "menu_remove_tag");
        row(1, "post_menu").performClick();
        settle();
        assertRows(View.VISIBLE, "menu_edit_image", "menu_delete_post");
        assertRows(View.GONE, "menu_send_message", "menu_complain_post", "menu_block_user", "menu_save_image", "menu_remove_tag");
    }

    /**
     * Bob's "closed" post is newer, so it is row 0 and has comments off: its button is disabled
     * and a click stays on MainActivity. Row 1, "open", has bob's comment and then anna's. Anna
     * may delete only her own, the second. Bob, as post owner, may delete anna's too.
     */
    @Test
    public void commentsOffAndDeleteOnlyOwnUnlessPostOwner() throws Exception {
        UserPreferences bob = signedIn("bob");
        String open = post("open");
        ReactiveX.addPostComment(open, "bob's").blockingFirst();
        UpdatePostBody closed = new UpdatePostBody();
        closed.setPostID(post("closed"));
        closed.setDescription("closed");
        closed.setCommentable(false);
        ReactiveX.updatePost(closed).blockingFirst();
        UserPreferences anna = signedIn("anna");
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        ReactiveX.addPostComment(open, "anna's").blockingFirst();
        launch();
        assertFalse(row(0, "post_comment_button").isEnabled());
        row(0, "post_comment_button").performClick();
        settle();
        assertTrue(follow() instanceof MainActivity);
        row(1, "post_comment_button").performClick();
        settle();
        follow();
        ListView comments = (ListView) view("commentListView");
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.comment_delete).getVisibility());
        assertEquals(View.VISIBLE, comments.getChildAt(1).findViewById(R.id.comment_delete).getVisibility());
        back();
        as(bob);
        start(new Intent(app(), PostCommentsActivity.class).putExtra("POST_ITEM", serverPost(open)));
        ListView all = (ListView) view("commentListView");
        waitFor(() -> all.getChildCount() == 2);
        assertEquals(View.VISIBLE, all.getChildAt(1).findViewById(R.id.comment_delete).getVisibility());
    }

    /**
     * 150 is above the cap, so both badges must read "99", and 0 must hide both frames.
     */
    @Test
    public void badgesCapAt99AndHideAtZero() throws Exception {
        signedIn("anna");
        launch();
        LikeNotificationBroadcast.getInstance().set(150);
        ChatNotificationBroadcast.getInstance().set(150);
        waitFor(() -> "99".equals(((TextView) view("menu_chat_notification")).getText().toString())
                && "99".equals(((TextView) view("feed_chat_notification")).getText().toString()));
        LikeNotificationBroadcast.getInstance().set(0);
        ChatNotificationBroadcast.getInstance().set(0);
        waitFor(() -> view("menu_chat_notification_frame").getVisibility() == View.GONE
                && view("feed_chat_notification_frame").getVisibility() == View.GONE);
        // paused and resumed, as under another screen, the feed's badge still counts
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(top());
        instrumentation.callActivityOnResume(top());
        settle();
        ChatNotificationBroadcast.getInstance().set(5);
        waitFor(() -> "5".equals(((TextView) view("feed_chat_notification")).getText().toString()));
    }

    /**
     * Anna and bob follow each other. A mention of a login that does not exist gives a toast, and
     * tapping a like count of zero stays on the feed. The share grid must list bob once and never
     * anna herself. After a forced collection on a newly started screen, a mention must still open
     * the profile.
     */
    @Test
    public void unknownMentionZeroLikesAndShareTargets() throws Exception {
        UserPreferences bob = signedIn("bob");
        UserPreferences anna = signedIn("anna");
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        as(bob);
        ReactiveX.followUser(anna.getUserID()).blockingFirst();
        as(anna);
        String id = post("hi @nobody and @bob");
        launch();
        tapLink(view("post_description"), "@nobody");
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        click("post_like_count");
        assertTrue(fragment() instanceof MainFeedFragment);
        click("post_share_button");
        RecyclerView grid = (RecyclerView) view("share_dialog_users_grid");
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Settling after the count first turns positive lets later results arrive before the exact
        // count is checked.
        settle();
        assertEquals("bob once, never myself", 1, grid.getAdapter().getItemCount());
        start(new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_POST, id));
        System.gc();
        tapLink(view("post_description"), "@bob");
        assertTrue("a mention still works after a collection", fragment() instanceof UserProfileFragment);
    }
}
