/*
 * Walks the sign-up flows under Robolectric, starting from the logon screen's help link: e-mail,
 * phone with a texted code, and an avatar chosen from the gallery. It also covers the friends step
 * that reads the address book and the validation toasts of each step. Each flow moves screen by
 * screen with type, click and await. It then checks the local current user and the server's
 * profile. The phone code is read back from the server's last message to the number, and the
 * Contacts provider supplies the address book.
 */
package com.quavovio.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import com.quavovio.android.activity.start.FindFriendsActivity;
import com.quavovio.android.activity.start.RegistrationAvatarActivity;
import com.quavovio.android.activity.start.RegistrationEmailActivity;
import com.quavovio.android.activity.start.RegistrationLoginActivity;
import com.quavovio.android.activity.start.RegistrationPasswordActivity;
import com.quavovio.android.activity.start.RegistrationPhoneActivity;
import com.quavovio.android.activity.start.RegistrationPhoneConfirmActivity;
import com.quavovio.android.activity.start.SelectFriendsActivity;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Settings;
import com.quavovio.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs S5, S6, S8 and S11: sign up by e-mail or phone from the logon screen, with an avatar from the
 * gallery, and the friends screen.
 */
public class RegistrationTest extends AppTest {

    private String string(int id) {
        return app().getString(id);
    }

    /**
     * Some toasts appear only after a server reply, so this waits until the latest toast equals
     * text and returns it.
     */
    private String toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the logon screen, goes to help and clicks the view named way (for example "email" or
     * "phone"), returning the activity that opens.
     */
    private Activity signUp(String way) throws Exception {
        launch();
        click("logon_next_button");
        click("need_help");
        return click(way);
    }

    /**
     * Requires the login screen to be on top; it enters the login, then the password twice, and
     * returns once FindFriendsActivity appears.
     */
    private Activity choosePassword(String login, String password) throws Exception {
        type("nick_name", login);
        click("next_button");
        await(RegistrationPasswordActivity.class);
        type("password", password);
        type("password_confirm", password);
        click("next_button");
        return await(FindFriendsActivity.class);
    }

    private ProfileItem serverProfile() {
        // A null user id asks for the current user's own profile.
        return ReactiveX.getUserProfile(null, false).blockingFirst();
    }

    @Test
    public void signUpByEMail() throws Exception {
        signUp("email");
        type("email_address", "gina@example.com");
        // Without the ckeck view clicked, Next shows the policy toast, as
        // eMailStepChecksConsentFormatAndUse shows.
        click("ckeck");
        click("next_button");
        assertTrue(await(RegistrationLoginActivity.class) instanceof RegistrationLoginActivity);
        assertTrue(choosePassword("gina", "secret1") instanceof FindFriendsActivity);
        assertTrue(click("skip_button") instanceof MainActivity);
        Settings.UserPreferences me = Settings.getInstance().getCurrentUser();
        assertEquals("gina", me.getLogin());
        assertEquals("EMAIL", me.getType());
        assertEquals("gina@example.com", serverProfile().getUserEmail());
        assertEquals(me.getUserID(), serverProfile().getUserID());
    }

    @Test
    public void signUpByPhoneWithTheCodeSentThenFindFriends() throws Exception {
        // Registers Contacts as the contacts authority so the friends step reads its rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signUp("phone");
        type("phone_number", "(900) 111-2233");
        click("check");
        click("next_button");
        assertTrue(await(RegistrationPhoneConfirmActivity.class) instanceof RegistrationPhoneConfirmActivity);
        // "(900) 111-2233" reaches the confirm screen as "79001112233": the ten digits with a
        // leading 7.
        assertEquals("79001112233", top().getIntent().getStringExtra(RegistrationPhoneConfirmActivity.INTENT_EXTRA_PHONE));
        String sms = StandInServer.lastMessageTo("79001112233");
        // Only the digits of the texted message are typed as the code.
        type("confirmation_code", sms.replaceAll("\\D", ""));
        click("next_button");
        assertTrue(await(RegistrationLoginActivity.class) instanceof RegistrationLoginActivity);
        assertTrue(choosePassword("hans", "secret1") instanceof FindFriendsActivity);
        assertEquals("PHONE", Settings.getInstance().getCurrentUser().getType());
        assertEquals("79001112233", serverProfile().getUserPhone());
        assertEquals("hans", serverProfile().getUserLogin());
        // S11: the contacts with phone numbers are counted, and the next step is the feed
        assertTrue(click("search_contacts_button") instanceof SelectFriendsActivity);
        // The count of 2 is the two contacts flagged with a phone number, not the three numbers
        // they hold.
        assertTrue(texts().contains(app().getString(R.string.your_friends_in_quavovio, 2)));
        assertTrue(click("subscribe_for_all") instanceof MainActivity);
    }

    @Test
    public void signUpWithAnAvatarFromTheGallery() throws Exception {
        // A 300x200 JPEG is written to DCIM/Camera on external storage so the gallery screen has a
        // picture to preview.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.jpg"))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        signUp("email");
        type("email_address", "ida@example.com");
        click("ckeck");
        click("next_button");
        await(RegistrationLoginActivity.class);
        type("nick_name", "ida_m");
        click("next_button");
        Activity password = await(RegistrationPasswordActivity.class);
        Activity gallery = click("avatar");
        assertTrue(gallery instanceof RegistrationAvatarActivity);
        until(() -> ((android.widget.ImageView) view("mPreview")).getDrawable() != null);
        click("navigation_done_button");
        // Once the gallery screen finishes, its result code and intent are handed to the password
        // screen by hand, since the result is not otherwise delivered to that screen.
        until(gallery::isFinishing);
        shadowOf(password).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        follow();
        type("password", "secret1");
        type("password_confirm", "secret1");
        click("next_button");
        assertTrue(await(FindFriendsActivity.class) instanceof FindFriendsActivity);
        // The avatar counts as uploaded only if its URL downloads and decodes to a bitmap.
        String url = serverProfile().getUserAvatar().getUrl();
        try (InputStream in = new URL(url).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            assertNotNull(avatar);
        }
    }

    /** The device's address book: two contacts, one of them with two numbers, and one without. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Contacts 1 and 3 have phone numbers and contact 2 does not.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"1", "1"});
                contacts.addRow(new Object[]{"2", "0"});
                contacts.addRow(new Object[]{"3", "1"});
                return contacts;
            }
            // Other queries are treated as phone lookups and expect args[0] to hold the contact
            // id. The number is that id appended to "+7900000000", so contact 1 gives
            // "+79000000001", and contact 3 gets "+79000000009" as a second number.
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{"+7900000000" + args[0]});
            if (args[0].equals("3")) phones.addRow(new Object[]{"+79000000009"});
            return phones;
        }

        /**
         * Only query is used; the other provider methods return empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void eMailStepChecksConsentFormatAndUse() throws Exception {
        signedIn("kurt");
        // kurt is removed locally so the app starts signed out, while the account made by signedIn
        // keeps kurt's e-mail and login taken for the checks below.
        Settings.getInstance().removeUser(Settings.getInstance().getCurrentUser());
        signUp("email");
        type("email_address", "kurt@example.com");
        click("next_button");
        assertEquals(string(R.string.registration_policy_agree), ShadowToast.getTextOfLatestToast());
        click("ckeck");
        // "kurt@example" lacks a domain ending and is rejected as invalid before any server check.
        type("email_address", "kurt@example");
        click("next_button");
        assertEquals(string(R.string.enter_a_valid_email_address), ShadowToast.getTextOfLatestToast());
        type("email_address", "kurt@example.com");
        click("next_button");
        assertEquals(string(R.string.email_is_already_registered), toast(string(R.string.email_is_already_registered)));
        assertTrue(top() instanceof RegistrationEmailActivity);
    }

    @Test
    public void loginAndPasswordStepsCheckTheirRules() throws Exception {
        signedIn("kurt");
        Settings.getInstance().removeUser(Settings.getInstance().getCurrentUser());
        signUp("email");
        type("email_address", "lena@example.com");
        click("ckeck");
        click("next_button");
        await(RegistrationLoginActivity.class);
        // "len" is too short and "lena-m" has a disallowed symbol, and each is rejected with its
        // own toast.
        type("nick_name", "len");
        click("next_button");
        assertEquals(string(R.string.warn_login_too_short), ShadowToast.getTextOfLatestToast());
        type("nick_name", "lena-m");
        click("next_button");
        assertEquals(string(R.string.warning_login_symbols_info), ShadowToast.getTextOfLatestToast());
        type("nick_name", "KURT");
        // The field lowercases what is typed, so "KURT" becomes "kurt", which clashes with the
        // existing account.
        assertEquals("kurt", ((android.widget.EditText) view("nick_name")).getText().toString());
        click("next_button");
        assertEquals(string(R.string.login_is_already_registered), toast(string(R.string.login_is_already_registered)));
        type("nick_name", "lena");
        click("next_button");
        await(RegistrationPasswordActivity.class);
        // "abc12" and "abc13" differ, giving the mismatch toast; matching "abc12" is still
        // rejected as an invalid password.
        type("password", "abc12");
        type("password_confirm", "abc13");
        click("next_button");
        assertEquals(string(R.string.warn_password_and_confirmation_not_equals), ShadowToast.getTextOfLatestToast());
        type("password_confirm", "abc12");
        click("next_button");
        assertEquals(string(R.string.warn_invalid_password), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof RegistrationPasswordActivity);
    }

    @Test
    public void phoneStepsCheckLengthAndCode() throws Exception {
        signUp("phone");
        click("check");
        // Nine digits are rejected, while ten digits pass the length check.
        type("phone_number", "900 111 223");
        click("next_button");
        assertEquals(string(R.string.enter_a_valid_phone_number), ShadowToast.getTextOfLatestToast());
        type("phone_number", "9001112233");
        click("next_button");
        await(RegistrationPhoneConfirmActivity.class);
        String code = StandInServer.lastMessageTo("79001112233").replaceAll("\\D", "");
        // Types "0000" unless the real code is "0000", in which case "1111", so the entered code
        // is always wrong.
        type("confirmation_code", code.equals("0000") ? "1111" : "0000");
        click("next_button");
        assertEquals(string(R.string.error_incorrect_confirm_code), toast(string(R.string.error_incorrect_confirm_code)));
        assertTrue(top() instanceof RegistrationPhoneConfirmActivity);
    }
}
