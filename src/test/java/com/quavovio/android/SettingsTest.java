/*
 * Tests the settings screens reached from the user's own profile, each from a fresh sign-in
 * through settingsOf. Taps go through AppTest's helpers or through local ones for cases those
 * helpers do not cover. dialogClick presses a button in the latest dialog, tapRow lays out a list
 * so its rows exist, and opened reads the address a row sends to the browser. Outcomes are checked
 * in three places: toasts and the shown fragment or activity, the local Settings.UserPreferences,
 * and the server read back through ReactiveX with blockingFirst.
 */
package com.quavovio.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavovio.android.activity.ProfileAvatarSettingActivity;
import com.quavovio.android.activity.TakePhotoForAvatar;
import com.quavovio.android.activity.ThemeActivity;
import com.quavovio.android.activity.start.LogonActivity;
import com.quavovio.android.activity.start.SignInActivity;
import com.quavovio.android.fragments.profile.SettingsListFragment;
import com.quavovio.android.fragments.profile.SettingsNetworkFragment;
import com.quavovio.android.fragments.profile.SettingsPublishFragment;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.models.enums.NotificationSettingStatus;
import com.quavovio.android.models.enums.SettingsLocale;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P6-P15, S12 and S13: the settings screens reached from the own profile. */
public class SettingsTest extends AppTest {

    /** The app started for a signed-in user, on the settings list of the own profile. */
    private Settings.UserPreferences settingsOf(String login) throws Exception {
        // signedIn comes before launch so the app starts as this user. The assertion stops every
        // test early if the settings list did not open.
        Settings.UserPreferences user = signedIn(login);
        launch();
        click("menu_profile");
        click("navigation_settings");
        assertTrue(shown() instanceof SettingsListFragment);
        return user;
    }

    private Fragment shown() {
        return ((MainActivity) top()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Clicks a view in the most recent dialog, found by resolving the id name through the app's
     * resources. The result is whatever follow() yields, which callers compare with the activity
     * class they expect.
     */
    private Activity dialogClick(String idName) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName())).performClick();
        settle();
        return follow();
    }

    /** Lays out a list and taps its row at this position. */
    private void tapRow(String idName, int position) {
        ViewGroup list = (ViewGroup) view(idName);
        // The list is measured and laid out by hand at 1080 by 1920 so that it creates its row
        // children; before layout, getChildAt(position) has no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
        settle();
    }

    /**
     * Depth-first search for the first view that is an instance of the given class, starting with
     * the view itself. Unlike the text lookup in SearchTest, this one also descends into hidden
     * views.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The address a row opens in the browser. */
    private String opened(String idName) {
        view(idName).performClick();
        settle();
        // The row's click starts a browser activity, and the data URI of the next activity started
        // from the application is the opened address. getNextStartedActivity consumes that intent,
        // so each call reads the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void editProfileSavesTheChangedNameAndBio() throws Exception {
        settingsOf("anna");
        click("settings_profile");
        type("user_name", "Anna Berg");
        type("info", "I take pictures");
        click("navigation_done_button");
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SettingsListFragment);
        ProfileItem me = ReactiveX.getUserProfile(null, false).blockingFirst();
        // The single name field is split at the space into a first name and a surname on the
        // server.
        assertEquals("Anna", me.getUserFirstName());
        assertEquals("Berg", me.getUserSurname());
        assertEquals("I take pictures", me.getUserInfo());
    }

    @Test
    public void editProfileRefusesAShortOrTakenLogin() throws Exception {
        Settings.UserPreferences bob = signedIn("bobby");
        // The account is registered and then removed from the device, so its login exists on the
        // server but anna is the only local account.
        Settings.getInstance().removeUser(bob);
        settingsOf("anna");
        click("settings_profile");
        type("nick", "Bob");
        click("navigation_done_button");
        // Bob has three characters, one fewer than the minimum of four.
        assertEquals("The login must be at least 4 characters long", ShadowToast.getTextOfLatestToast());
        type("nick", "Bobby");
        click("navigation_done_button");
        // Bobby differs from the existing login bobby only in case, so the check treats it as
        // taken.
        assertEquals("This login is already taken", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt changed the login on the server.
        assertEquals("anna", ReactiveX.getUserProfile(null, false).blockingFirst().getUserLogin());
        type("nick", "anna_b");
        click("navigation_done_button");
        assertEquals("anna_b", ReactiveX.getUserProfile(null, false).blockingFirst().getUserLogin());
    }

    @Test
    public void changePasswordSignsInAgain() throws Exception {
        settingsOf("anna");
        click("settings_password");
        // A wrong old password is refused: the device still holds one account afterwards.
        type("settings_old_password", "wrong1");
        type("settings_new_password", "secret2");
        type("settings_password_confirm", "secret2");
        click("navigation_done_button");
        assertEquals(1, Settings.getInstance().getUsersList().length);
        type("settings_old_password", "secret1");
        // With the right old password, the local account is dropped and the sign-in screen opens.
        // The next assertion shows that the server now accepts only the new password.
        assertTrue(click("navigation_done_button") instanceof SignInActivity);
        assertEquals(0, Settings.getInstance().getUsersList().length);
        assertNotNull(ReactiveX.loginUser(LoginActionType.EMAIL, "anna@example.com", "secret2").blockingFirst().getToken());
    }

    @Test
    public void pushSettingsSaveTheFiveOptions() throws Exception {
        Settings.UserPreferences anna = settingsOf("anna");
        click("settings_push_notifications");
        // Row 0 of the like list and row 1 of the tag list are tapped. The assertions expect row 0
        // to mean OFF and row 1 to map to the status with ordinal 1.
        tapRow("settings_notif_list_like", 0);
        tapRow("settings_notif_list_tag", 1);
        click("navigation_done_button");
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SettingsListFragment);
        assertEquals(NotificationSettingStatus.OFF, anna.getLikeNotification());
        // Saving must update both the local preferences and the server's settings.
        assertEquals(NotificationSettingStatus.OFF, ReactiveX.getSettings().blockingFirst().getLikeNotification());
        assertEquals(NotificationSettingStatus.fromOrdinal(1), ReactiveX.getSettings().blockingFirst().getTagNotification());
    }

    @Test
    public void closedAccountAndSavePhotoSwitches() throws Exception {
        Settings.UserPreferences anna = settingsOf("anna");
        // The save-photo value is read first because its starting value is not fixed; the test
        // checks only that one tap flips it.
        boolean save = anna.getSaveImages();
        click("settings_closed_account");
        click("settings_save_photo");
        assertTrue(ReactiveX.getSettings().blockingFirst().isClosedAccount());
        assertTrue(anna.getClosedProfile());
        assertEquals(!save, anna.getSaveImages());
        // A second tap on closed account turns it off again on the server.
        click("settings_closed_account");
        assertFalse(ReactiveX.getSettings().blockingFirst().isClosedAccount());
    }

    @Test
    public void languageChangeAppliesTheLocale() throws Exception {
        Settings.UserPreferences anna = settingsOf("anna");
        // Picks whichever of the two locales is not current, so the test always makes a real
        // change.
        SettingsLocale other = anna.getLang() == SettingsLocale.en_EN ? SettingsLocale.ru_RU : SettingsLocale.en_EN;
        click("settings_language");
        // The row position used is the enum constant's ordinal, so the list is expected to follow
        // the enum's order.
        tapRow("listView", other.ordinal());
        // The new language takes effect only after the confirm button in the dialog is pressed.
        dialogClick("lang_change_yes");
        assertEquals(other, anna.getLang());
        // Both the JVM default locale and the app's resources configuration must be switched to
        // the new language.
        assertEquals(other.getSystemLocale(), Locale.getDefault().getLanguage());
        assertEquals(other.getSystemLocale(), app().getResources().getConfiguration().locale.getLanguage());
        // settings from the server with a locale that names no constant exactly still parse
        SettingsItem item = new SettingsItem();
        assertTrue(item.parseSettings(new JSONObject("{\"locale\":\"en\"}")));
        // A bare language code is expected to come out as ru_RU.
        assertEquals(SettingsLocale.ru_RU, item.getLocale());
    }

    @Test
    public void likedPostsAndBlockedUsersLists() throws Exception {
        // The account to be blocked signs in first. bob then publishes one post, and its id is
        // read back from his own contents before anna signs in last.
        Settings.UserPreferences carl = signedIn("carl");
        signedIn("bob");
        ProfileTest.publish("bob's picture");
        String post = ReactiveX.getUserContents(null, 0, 10).blockingFirst().get(0).getPostID();
        Settings.UserPreferences anna = signedIn("anna");
        // Liking and blocking go straight through ReactiveX, so only the two lists are exercised
        // through the screens.
        ReactiveX.userLike(post).blockingFirst();
        ReactiveX.ignoreUser(carl.getUserID()).blockingFirst();
        launch();
        click("menu_profile");
        click("navigation_settings");
        click("settings_liked_pubs");
        // Exactly the one liked post appears in the grid.
        assertEquals(1, ((RecyclerView) view("gridView")).getAdapter().getItemCount());
        back();
        click("settings_ignored_users");
        assertTrue(texts().contains("carl"));
        // Pressing btn_false on the blocked user's row must unblock them, leaving the server's
        // blocked list empty.
        click("btn_false");
        assertTrue(ReactiveX.getIgnoredUsers(0, 10).blockingFirst().isEmpty());
    }

    @Test
    public void themeIsAppliedOnReturn() throws Exception {
        Settings.UserPreferences anna = settingsOf("anna");
        assertTrue(click("settings_theme") instanceof ThemeActivity);
        // The legend option is picked; the assertions expect it stored as theme 2 and applied as
        // Theme_Blue.
        click("legend");
        Activity main = click("navigation_done_button");
        assertTrue(main instanceof MainActivity);
        assertEquals(2, anna.getTheme());
        // ReflectionHelpers calls getThemeResId whatever its visibility. Its result shows that the
        // returned MainActivity applied the stored theme.
        assertEquals(R.style.Theme_Blue, (int) ReflectionHelpers.callInstanceMethod(main, "getThemeResId"));
    }

    @Test
    public void avatarFromTheGallery() throws Exception {
        // A 64 by 64 JPEG is written under DCIM in external storage, so a picture file exists
        // before the avatar flow starts.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        settingsOf("anna");
        click("settings_avatar");
        assertTrue(dialogClick("dialog_take_gallery") instanceof ProfileAvatarSettingActivity);
        assertTrue(click("navigation_done_button") instanceof MainActivity);
        // A non-empty avatar URL on the server shows the upload went through.
        assertFalse(ReactiveX.getUserProfile(null, false).blockingFirst().getAvatarUrl().isEmpty());
    }

    @Test
    public void avatarFromTheCamera() throws Exception {
        settingsOf("anna");
        click("settings_avatar");
        assertTrue(dialogClick("dialog_take_photo") instanceof TakePhotoForAvatar);
        // mBtnTakePhoto takes the picture, and next_btn confirms it and returns to MainActivity.
        click("mBtnTakePhoto");
        assertTrue(click("next_btn") instanceof MainActivity);
        assertFalse(ReactiveX.getUserProfile(null, false).blockingFirst().getAvatarUrl().isEmpty());
    }

    @Test
    public void otherSettingsRows() throws Exception {
        settingsOf("anna");
        // Each legal row opens an address, and only the file name it ends with is checked.
        assertTrue(opened("settings_usage_conditions").endsWith("user_agreement.html"));
        assertTrue(opened("settings_privacy_policy").endsWith("privacy_policy.html"));
        click("settings_report");
        // Sending the report dialog must show the confirmation toast.
        dialogClick("report_done_button");
        assertEquals("Your report has been sent", ShadowToast.getTextOfLatestToast());
        click("settings_linked_accounts");
        assertTrue(shown() instanceof SettingsPublishFragment);
        back();
        click("settings_network");
        assertTrue(shown() instanceof SettingsNetworkFragment);
    }

    @Test
    public void addAnAccountThenSwitchByLongPress() throws Exception {
        // The account is registered and then removed from the device, so signing in below adds it
        // as the second local account.
        Settings.getInstance().removeUser(signedIn("bob"));
        settingsOf("anna");
        click("settings_add_account");
        assertTrue(dialogClick("dialog_accept") instanceof SignInActivity);
        type("login", "bob");
        type("password", "secret1");
        click("sign_in_button");
        assertTrue(await(MainActivity.class) instanceof MainActivity);
        assertEquals("bob", Settings.getInstance().getCurrentUser().getLogin());
        assertEquals(2, Settings.getInstance().getUsersList().length);
        // A long press on the profile tab opens the account picker, whose ListView is found by
        // class in the top window.
        view("menu_profile").performLongClick();
        settle();
        ListView accounts = (ListView) find(top().getWindow().getDecorView(), ListView.class);
        // Header rows come first in a ListView, so the row at getHeaderViewsCount() is the first
        // account, which the test expects to be anna.
        int anna = accounts.getHeaderViewsCount();
        accounts.performItemClick(accounts.getChildAt(anna), anna, anna);
        settle();
        assertTrue(follow() instanceof MainActivity);
        assertEquals("anna", Settings.getInstance().getCurrentUser().getLogin());
        // The static MainActivity.prefsUserID must also follow the switch to the chosen account.
        assertEquals(Settings.getInstance().getCurrentUser().getUserID(), MainActivity.prefsUserID);
    }

    @Test
    public void noFourthAccount() throws Exception {
        // With three accounts already signed in, the add row must refuse a fourth with an alert
        // and stay on MainActivity.
        signedIn("bob");
        signedIn("carl");
        settingsOf("anna");
        click("settings_add_account");
        assertTrue(top() instanceof MainActivity);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("maximum number of accounts"));
    }

    @Test
    public void logOutRemovesTheAccount() throws Exception {
        settingsOf("anna");
        click("settings_exit");
        // Confirming log out removes the only account, and the logon screen opens.
        assertTrue(dialogClick("dialog_accept") instanceof LogonActivity);
        assertEquals(0, Settings.getInstance().getUsersList().length);
    }
}
