/*
 * Drives the notifications tab under Robolectric. Each test first creates users and seeds likes,
 * follows and follow requests through blocking ReactiveX calls made for whichever user is current
 * in Settings. It then launches MainActivity as one of them and checks both the views and the
 * server state. The order of signedIn, as and launch therefore decides whose data each screen
 * shows. Taps go through tap(), and pushes are fed straight into FirebaseNotificationService and
 * read back through the shadow NotificationManager and the menu badges.
 */
package com.quavovio.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.android.fragments.like.FollowerRequestFragment;
import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.models.ActionItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.models.enums.FirebaseNotificationType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.services.FirebaseNotificationService;
import com.quavovio.android.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs N1-N4: the notifications tab (my activity, people I follow, follow requests) and pushes. */
public class NotificationsTest extends AppTest {

    /**
     * Whatever fragment MainActivity currently holds in R.id.content; the casts assume the top
     * activity is MainActivity.
     */
    private Fragment current() {
        return ((MainActivity) top()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Switches the current user without a new sign-in, so later ReactiveX calls and screens act
     * for that user.
     */
    private void as(Settings.UserPreferences user) {
        Settings.getInstance().setCurrentUser(user);
    }

    /**
     * getChildAt indexes the list's child views, so index 0 is the first row shown.
     */
    private View row(String listIdName, int index) {
        return ((ViewGroup) view(listIdName)).getChildAt(index);
    }

    /**
     * settle lets the click's pending work finish, and follow moves on to any activity the click
     * started, so callers can inspect the resulting screen straight away.
     */
    private void tap(View v) throws Exception {
        v.performClick();
        settle();
        follow();
    }

    /**
     * Shadow of the app's NotificationManager, used to count and read the notifications the
     * service posted.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String operation) {
        // Every push carries the same id, chat and user extras; only the operation varies, and it
        // may be null.
        Intent data = new Intent().putExtra("operation", operation).putExtra("id", "7").putExtra("chat_id", "9")
                .putExtra("user_name", "bob").putExtra("user_id", "7").putExtra("body", "{\"message\":{\"id\":\"8\"}}");
        // Builds the service with the intent, creates it and calls startCommand directly, so no
        // Firebase delivery is involved.
        Robolectric.buildService(FirebaseNotificationService.class, data).create().startCommand(0, 1);
    }

    @Test
    public void myActivityIsMarkedViewedAndOpensThePostOrTheProfile() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        String post = FeedTest.post("my pic");
        Settings.UserPreferences anna = signedIn("anna");
        ReactiveX.userLike(post).blockingFirst();
        as(bob);
        launch();
        click("menu_favorites");
        // Index 3 of the screen's texts is expected to be the action line of anna's like.
        assertTrue(texts().toString(), texts().contains("anna") && texts().get(3).startsWith("liked your post"));
        assertEquals(View.VISIBLE, row("likeTabContentList", 0).findViewById(R.id.notification_viewed).getVisibility());

        // The unviewed marker is cleared only after delayed main-looper work runs, so the clock is
        // advanced five seconds first.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        for (ActionItem action : ReactiveX.getMyRelativeActions(0, 20).blockingFirst()) assertTrue(action.isViewed());
        assertEquals(View.GONE, row("likeTabContentList", 0).findViewById(R.id.notification_viewed).getVisibility());

        // The row's image opens the liked post, while tapping the row itself opens the liker's
        // profile.
        tap(row("likeTabContentList", 0).findViewById(R.id.notification_image));
        assertTrue(current() instanceof SinglePostFragment);
        assertEquals(post, current().getArguments().getString("postId"));
        back();
        tap(row("likeTabContentList", 0));
        assertTrue(current() instanceof UserProfileFragment);
        assertEquals(anna.getUserID(), current().getArguments().getString("USER_ID"));
    }

    @Test
    public void followingTabShowsLikesOfPeopleIFollow() throws Exception {
        signedIn("bob");
        String post = FeedTest.post("bob's pic");
        Settings.UserPreferences carl = signedIn("carl");
        ReactiveX.userLike(post).blockingFirst();
        signedIn("anna");
        // anna follows carl, so carl's like of bob's post appears under anna's Following tab even
        // though the post is not hers.
        ReactiveX.followUser(carl.getUserID()).blockingFirst();
        launch();
        click("menu_favorites");
        clickText("Following");
        assertTrue(texts().toString(), texts().contains("carl"));
        tap(view("imageView1"));
        assertTrue(current() instanceof SinglePostFragment);
        assertEquals(post, current().getArguments().getString("postId"));
    }

    @Test
    public void followRequestsAreApprovedOrRejected() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        SettingsItem settings = ReactiveX.getSettings().blockingFirst();
        // A closed account turns follows into requests, so anna's and carl's followUser calls
        // return "REQUEST".
        settings.setClosedAccount(true);
        ReactiveX.saveSetting(settings).blockingFirst();
        Settings.UserPreferences anna = signedIn("anna");
        assertEquals("REQUEST", ReactiveX.followUser(bob.getUserID()).blockingFirst());
        Settings.UserPreferences carl = signedIn("carl");
        assertEquals("REQUEST", ReactiveX.followUser(bob.getUserID()).blockingFirst());
        as(bob);
        launch();
        click("menu_favorites");
        assertEquals("2", ((TextView) view("request_count")).getText().toString());
        click("header");
        assertTrue(current() instanceof FollowerRequestFragment);
        assertTrue(texts().toString(), texts().contains("anna") && texts().contains("carl"));

        // Confirming removes anna's row, so index 0 then holds carl's request, and that one is
        // declined; the asserts show anna as the sole follower.
        tap(row("requests_list_view", 0).findViewById(R.id.request_confirm));
        tap(row("requests_list_view", 0).findViewById(R.id.request_decline));
        assertEquals(0, ((ListView) view("requests_list_view")).getAdapter().getCount());
        assertTrue(ReactiveX.getFollowingRequest(0, 10).blockingFirst().isEmpty());
        assertEquals(anna.getUserID(), ReactiveX.getUserFollowers(bob.getUserID(), 0, 10).blockingFirst().get(0).getUserID());
        assertEquals(1, ReactiveX.getUserFollowers(bob.getUserID(), 0, 10).blockingFirst().size());

        // a request sent meanwhile shows once the list is pulled down
        as(carl);
        assertEquals("REQUEST", ReactiveX.followUser(bob.getUserID()).blockingFirst());
        as(bob);
        // No pull gesture is simulated; instead the private mListener field of SwipeRefreshLayout
        // is read by reflection and onRefresh is invoked directly. This breaks if the support
        // library renames that field.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(view("requests_swipe_refresh"))).onRefresh();
        settle();
        assertTrue(texts().toString(), texts().contains("carl"));
    }

    @Test
    public void eachPushTypeShowsItsNotificationAndRaisesTheBadge() throws Exception {
        signedIn("anna");
        launch();
        for (FirebaseNotificationType type : FirebaseNotificationType.values())
            if (type != FirebaseNotificationType.UNDEFINED) push(type.toString());
        assertEquals(12, notifications().size());
        for (Notification n : notifications().getAllNotifications())
            assertFalse(n.extras.getString(Notification.EXTRA_TITLE).isEmpty());
        // The badges update asynchronously, so the test polls until the frame is shown before
        // reading the counts.
        until(() -> view("menu_chat_notification_frame").getVisibility() == View.VISIBLE);
        assertEquals("5", ((TextView) view("menu_chat_notification")).getText().toString());
        assertEquals("1", ((TextView) view("feed_chat_notification")).getText().toString());
    }

    /**
     * Searches the top window's touchable views for the first TextView whose text equals text
     * exactly and taps it. It fails with the screen's texts when none matches.
     */
    private void clickText(String text) throws Exception {
        for (View v : top().getWindow().getDecorView().getTouchables())
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        throw new AssertionError("no " + text + " in " + texts());
    }

    @Test
    public void pushOfAnUnknownTypeShowsNothing() throws Exception {
        signedIn("anna");
        launch();
        // Neither an unknown operation nor a missing one posts a notification or shows the badge
        // frame.
        push("party");
        push(null);
        settle();
        assertEquals(0, notifications().size());
        assertEquals(View.GONE, view("menu_chat_notification_frame").getVisibility());
    }

    @Test
    public void followBackFromAFollowActionFollowsAnOpenAccountAndAsksAClosedOne() throws Exception {
        Settings.UserPreferences anna = signedIn("anna");
        Settings.UserPreferences bob = signedIn("bob");
        SettingsItem settings = ReactiveX.getSettings().blockingFirst();
        settings.setClosedAccount(true);
        ReactiveX.saveSetting(settings).blockingFirst();
        ReactiveX.followUser(anna.getUserID()).blockingFirst();
        Settings.UserPreferences carl = signedIn("carl");
        ReactiveX.followUser(anna.getUserID()).blockingFirst();
        as(anna);
        launch();
        click("menu_favorites");
        // carl followed anna after bob did, and the list shows carl's action above bob's.
        assertTrue(texts().toString(), texts().indexOf("carl") < texts().indexOf("bob"));
        TextView carlsButton = row("likeTabContentList", 0).findViewById(R.id.notification_subscribe);
        TextView bobsButton = row("likeTabContentList", 1).findViewById(R.id.notification_subscribe);
        // carl's account is open, so following back succeeds at once and his button reads
        // "Unfollow". bob's account is closed, so his button keeps "Follow" and a request toast
        // appears instead.
        tap(carlsButton);
        tap(bobsButton);
        assertEquals("Unfollow", carlsButton.getText().toString());
        assertEquals("Follow", bobsButton.getText().toString());
        assertEquals("Follow request sent", ShadowToast.getTextOfLatestToast());
        ProfileItem me = ReactiveX.getUserProfile(null, false).blockingFirst();
        // The following count is 1 because only carl's follow-back took effect; bob holds the
        // pending request instead.
        assertEquals(1, me.getUserFollowingCount());
        as(bob);
        assertEquals(1, ReactiveX.getFollowingRequest(0, 10).blockingFirst().size());
    }
}
