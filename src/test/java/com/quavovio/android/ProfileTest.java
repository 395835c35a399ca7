/*
 * Exercises profile screens under Robolectric: the user's own profile with counts, bio, grid or
 * list posts and the tagged-photos tab; the followers and following lists; follow buttons on open
 * and closed accounts; and the profile menu. Tests seed data with blocking ReactiveX calls and
 * with publish(), which uploads an image and posts it the same way the app's background loader
 * does. They then launch MainActivity and check both the views and the server's answers. use()
 * switches the acting user between seeding steps.
 */
package com.quavovio.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.fragments.home.UserFollowersFragment;
import com.quavovio.android.fragments.home.UserFollowingFragment;
import com.quavovio.android.fragments.profile.PhotosWithMeFragment;
import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.MediaSize;
import com.quavovio.android.models.PostQueueModel;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.network.RestApiV2;
import com.quavovio.android.network.RestWrapper;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.utils.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs P1-P5: own and other profiles, follow lists, photos with me, the profile menu. */
public class ProfileTest extends AppTest {

    /** A picture post of the current user, as BackgroundLoaderService publishes it, tagging taggedIds. */
    static void publish(String text, String... taggedIds) throws Exception {
        // An 8x8 bitmap compressed to JPEG at quality 90 serves as the post's picture. The same
        // bytes are used both to request the upload token and as the upload body.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        AmazonResponse token = ReactiveX.getAmazonToken(jpeg.toByteArray(), PostContentType.PICTURE).blockingFirst();
        // The content is put to the CDN with the token's URL, resource id, auth, date and host
        // before the post is created, since the post refers to that upload through
        // setContentResponse.
        AmazonCDN.putContent(token.getAmzUrl(), token.getAmzResID(), token.getAmzAuth(), jpeg.toByteArray(),
                token.getAmzDate(), token.getAmzHost());
        PostQueueModel model = new PostQueueModel();
        model.setDescription(text);
        model.setContentResponse(token);
        model.setContentDimensions(new MediaSize(8, 8));
        // One TagGroupModel per tagged id, each carrying only the user id; no ids gives an empty
        // tag list.
        ArrayList<TagGroupModel> tags = new ArrayList<>();
        for (String id : taggedIds) {
            TagGroupModel tag = new TagGroupModel();
            tag.setUserID(id);
            tags.add(tag);
        }
        model.setTagsList(tags);
        // The latch opens on onSuccess, whatever its flag. A failure leaves it closed, so await
        // returns false after ten seconds and the assertion fails.
        CountDownLatch done = new CountDownLatch(1);
        RestApiV2.getInstance().addPost(null, model, new RestWrapper.RestApiBooleanHandler() {
            @Override public void onSuccess(String method, boolean success) { done.countDown(); }
            @Override public void onFailure(String method, Throwable e, String message) { }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private Fragment shown() {
        return ((MainActivity) top()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Measuring and laying out the list at 1080x1920 makes the RecyclerView create its item views,
     * so getChildAt and clicks on row views can find them.
     */
    private RecyclerView list(String idName) {
        RecyclerView list = (RecyclerView) view(idName);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Resolves the id name in the app package and clicks that view in the most recent dialog.
     */
    private void dialogClick(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName())).performClick();
        settle();
    }

    private void use(Settings.UserPreferences user) {
        Settings.getInstance().setCurrentUser(user);
    }

    @Test
    public void ownProfileShowsCountsBioPostsAsGridOrListAndTaggedTab() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        Settings.UserPreferences anna = signedIn("anna");
        publish("first");
        publish("second sunny day");
        ProfileItem bio = new ProfileItem();
        // The ProfileItem is cleared before only the bio is set, and then sent through updateUser.
        bio.clear();
        bio.setUserInfo("I take pictures");
        ReactiveX.updateUser(bio).blockingFirst();
        use(bob);
        ReactiveX.followUser(anna.getUserID()).blockingFirst();
        // bob's post tags anna, so it belongs to her tagged tab but not to her post count, which
        // stays at 2.
        publish("with anna", anna.getUserID());
        use(anna);
        launch();
        click("menu_profile");
        assertTrue(shown() instanceof UserProfileFragment);
        assertTrue(texts().contains("I take pictures"));
        assertEquals("2", ((android.widget.TextView) view("profile_post_count")).getText().toString());
        assertEquals("1", ((android.widget.TextView) view("profile_followers_count")).getText().toString());
        click("profile_list_view");
        assertTrue(texts().toString().contains("anna: second sunny day"));
        click("profile_tags_view");
        assertTrue(shown() instanceof PhotosWithMeFragment);
        // The tagged tab's grid holds exactly bob's one post.
        assertEquals(1, list("gridView").getAdapter().getItemCount());
    }

    @Test
    public void followersListOpensAnotherProfileToFollowAndUnfollow() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        Settings.UserPreferences anna = signedIn("anna");
        use(bob);
        ReactiveX.followUser(anna.getUserID()).blockingFirst();
        use(anna);

        launch();
        click("menu_profile");
        click("profile_followers");
        assertTrue(shown() instanceof UserFollowersFragment);
        RecyclerView followers = list("followers_list");
        // The first follower row is bob, the only follower.
        followers.getChildAt(0).performClick();
        settle();
        assertTrue(texts().contains("bob"));
        // The same profile_button first follows bob and, now labelled "Unfollow", unfollows him on
        // the second click.
        click("profile_button");
        assertTrue(ReactiveX.getUserProfile(bob.getUserID(), false).blockingFirst().isUserFollowed());
        assertTrue(texts().contains("Unfollow"));
        click("profile_button");
        assertFalse(ReactiveX.getUserProfile(bob.getUserID(), false).blockingFirst().isUserFollowed());
    }

    @Test
    public void closedAccountGetsAFollowRequest() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        // A fresh SettingsItem with only the closed flag set is saved for bob.
        SettingsItem closed = new SettingsItem();
        closed.setClosedAccount(true);
        ReactiveX.saveSetting(closed).blockingFirst();
        signedIn("anna");
        launch();
        ((MainActivity) top()).displayProfile(ReactiveX.findUser("bob").blockingFirst());
        settle();
        click("profile_button");
        assertEquals("Follow request sent", ShadowToast.getTextOfLatestToast());
        // After a request the button still reads "Follow", and bob sees one pending request.
        assertTrue(texts().contains("Follow"));
        use(bob);
        assertEquals(1, ReactiveX.getFollowingRequest(0, 10).blockingFirst().size());
    }

    @Test
    public void followingListTogglesFollow() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        signedIn("anna");
        ReactiveX.followUser(bob.getUserID()).blockingFirst();
        launch();
        click("menu_profile");
        click("profile_following");
        assertTrue(shown() instanceof UserFollowingFragment);
        // Called only for its layout side effect, so the row's user_subscribe view exists before
        // it is clicked.
        list("followings_list");
        click("user_subscribe");
        assertFalse(ReactiveX.getUserProfile(bob.getUserID(), false).blockingFirst().isUserFollowed());
        click("user_subscribe");
        assertTrue(ReactiveX.getUserProfile(bob.getUserID(), false).blockingFirst().isUserFollowed());
    }

    @Test
    public void profileMenuBlocksOrMessagesTheUser() throws Exception {
        Settings.UserPreferences bob = signedIn("bob");
        signedIn("anna");
        launch();
        ((MainActivity) top()).displayProfile(ReactiveX.findUser("bob").blockingFirst());
        settle();
        // The settings button opens a dialog whose entries are clicked through dialogClick.
        click("navigation_settings");
        dialogClick("menu_send_message");
        assertTrue(follow() instanceof SingleChatActivity);
        back();
        click("navigation_settings");
        dialogClick("menu_block_user");
        assertEquals("bob is blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(bob.getUserID(), ReactiveX.getIgnoredUsers(0, 10).blockingFirst().get(0).getUserID());
    }
}
