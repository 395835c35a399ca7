/*
 * Tests signing in from the logon screen with a password, Facebook or VK, choosing a login
 * afterwards, and resetting a forgotten password. Accounts are created on the server alone through
 * ReactiveX, so the app can reach them only through its sign-in screens. Codes and new passwords
 * are read back from StandInServer.lastMessageTo. The social flows answer the SDK activities with
 * prepared results and hand those results to the waiting activity by hand. Each test then waits
 * with await for the screen it expects and compares the local current user with the server
 * profile.
 */
package com.quavovio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.quavovio.android.activity.start.PasswordEmailResetActivity;
import com.quavovio.android.activity.start.PasswordResetNotifyActivity;
import com.quavovio.android.activity.start.RegistrationLoginActivity;
import com.quavovio.android.activity.start.SignInActivity;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.RegistrationBody;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Settings;
import com.quavovio.server.StandInServer;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs S2-S4, S7, S9 and S10: sign in with a password, Facebook or VK, choose a login afterwards,
 * and reset a forgotten password, each from the logon screen.
 */
public class SignInTest extends AppTest {

    /** An account on the server (not on this device) with password "secret1". */
    private void account(String login, String email) {
        // emailRegistration opens the registration and registrationData completes it, with
        // blockingFirst making each call finish before the next. The account is never stored on
        // the device.
        ReactiveX.emailRegistration(email).blockingFirst();
        RegistrationBody body = new RegistrationBody();
        body.setLogin(login);
        body.setEmail(email);
        body.setPassword("secret1");
        ReactiveX.registrationData(body).blockingFirst();
    }

    /** An account with this confirmed phone (10 digits; the server adds the 7) and password "secret1". */
    private void phoneAccount(String login, String phone) {
        ReactiveX.phoneRegistration(phone).blockingFirst();
        // The code is the server's last message to the full number with every non-digit removed.
        // For 9001234567 the recipient is 79001234567.
        String code = StandInServer.lastMessageTo("7" + phone).replaceAll("\\D", "");
        ReactiveX.phoneRegistrationCheck("7" + phone, code).blockingFirst();
        RegistrationBody body = new RegistrationBody();
        body.setLogin(login);
        body.setPhone("7" + phone);
        body.setPassword("secret1");
        ReactiveX.registrationData(body).blockingFirst();
    }

    private Activity signIn(String login, String password) throws Exception {
        // Reuses an open sign-in screen, which lets a test try again after a failed attempt;
        // otherwise it launches the app and goes from the logon screen to sign-in.
        if (!(top() instanceof SignInActivity)) {
            launch();
            click("logon_next_button");
        }
        type("login", login);
        type("password", password);
        return click("sign_in_button");
    }

    private String toast(String text) {
        // Waits with until for the latest toast to show this text, then returns that toast text.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    private ProfileItem serverProfile() {
        // Every use in these tests reads the signed-in user's own profile this way.
        return ReactiveX.getUserProfile(null, false).blockingFirst();
    }

    /** The password the server "sent" to this address or phone. */
    private String sentPassword(String recipient) {
        String text = StandInServer.lastMessageTo(recipient);
        // Returns everything after the first colon and space; a message ending in ": abc" gives
        // abc.
        return text.substring(text.indexOf(": ") + 2);
    }

    @Test
    public void signInWithLoginOpensTheFeed() throws Exception {
        account("bob", "bob@example.com");
        signIn("bob", "secret1");
        assertTrue(await(MainActivity.class) instanceof MainActivity);
        Settings.UserPreferences me = Settings.getInstance().getCurrentUser();
        assertEquals("bob", me.getLogin());
        assertEquals("bob@example.com", me.getEmail());
        // The local user id must equal the server's, so the stored session belongs to that
        // account.
        assertEquals(serverProfile().getUserID(), me.getUserID());
    }

    @Test
    public void eMailAndPhoneAreSentAsSuchAndAWrongPasswordIsShown() throws Exception {
        account("bob", "bob@example.com");
        phoneAccount("carl", "9001234567");
        // A mixed-case address must still find bob and be stored with type EMAIL.
        signIn("Bob@Example.com", "secret1");
        assertTrue(await(MainActivity.class) instanceof MainActivity);
        assertEquals("EMAIL", Settings.getInstance().getCurrentUser().getType());
        assertEquals("bob", Settings.getInstance().getCurrentUser().getLogin());

        Settings.getInstance().removeUser(Settings.getInstance().getCurrentUser());
        // With the user removed and stack cleared, no activity is open, so signIn launches the app
        // again.
        stack.clear();
        // Ten digits without the leading 7 must be taken as a phone number and stored with type
        // PHONE.
        signIn("9001234567", "secret1");
        assertTrue(await(MainActivity.class) instanceof MainActivity);
        assertEquals("PHONE", Settings.getInstance().getCurrentUser().getType());
        assertEquals("carl", Settings.getInstance().getCurrentUser().getLogin());

        Settings.getInstance().removeUser(Settings.getInstance().getCurrentUser());
        stack.clear();
        signIn("carl", "secret2");
        // toast waits for the message to appear before the comparison.
        assertEquals("Wrong login or password", toast("Wrong login or password"));
        assertTrue(top() instanceof SignInActivity);
        // A failed sign-in leaves no current user on the device.
        assertNull(Settings.getInstance().getCurrentUser());
    }

    @Test
    public void anAccountWithoutLoginIsAskedForOne() throws Exception {
        // An empty login leaves the server account without one.
        account("", "nologin@example.com");
        signIn("nologin@example.com", "secret1");
        // The sign-in succeeds and a user id is stored, but the app asks for a login before the
        // feed.
        assertTrue(await(RegistrationLoginActivity.class) instanceof RegistrationLoginActivity);
        assertNotNull(Settings.getInstance().getCurrentUser().getUserID());
    }

    /** Facebook's LoginButton, its activity answering with this token as the SDK's own does. */
    private Activity facebook(String token, String userId) throws Exception {
        Activity signIn = click("logon_next_button");
        view("login_button").performClick();
        Intent request = shadowOf(signIn).getNextStartedActivityForResult().intent;
        // Reflection reaches the SDK's LoginClient.Request constructor and
        // LoginClient.Result.createTokenResult. Together they build the same result the SDK's own
        // login activity returns.
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> newRequest = requestClass.getDeclaredConstructor(LoginBehavior.class, Set.class,
                DefaultAudience.class, String.class, String.class, String.class);
        newRequest.setAccessible(true);
        Set<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email", "user_friends"));
        Object loginRequest = newRequest.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, permissions,
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
        tokenResult.setAccessible(true);
        // The token expires one hour from now, 3600000 ms, and is issued with the same permission
        // set as the request.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, permissions,
                Collections.emptySet(), AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        // The result goes under the extra key the SDK reads back, and is delivered for the intent
        // the login button started.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, loginRequest, accessToken));
        shadowOf(signIn).receiveResult(request, Activity.RESULT_OK, data);
        // A new account is expected to land on the screen that asks for a login.
        return await(RegistrationLoginActivity.class);
    }

    @Test
    public void facebookSignInOfANewAccountAsksForALogin() throws Exception {
        launch();
        assertTrue(facebook("fb-token-1", "4711") instanceof RegistrationLoginActivity);
        Settings.UserPreferences me = Settings.getInstance().getCurrentUser();
        assertEquals("4711", me.getFacebookID());
        assertEquals(serverProfile().getUserID(), me.getUserID());
    }

    /** VKSdk.login opens VKServiceActivity; its sign-in page hands back the token data. */
    private Activity vk(String tokenData) throws Exception {
        click("logon_next_button");
        // The VK button must open VKServiceActivity, which would show the sign-in page.
        Activity service = click("vk_login_button");
        assertTrue(service instanceof VKServiceActivity);
        ((VKServiceActivity) service).onActivityResultPublic(VKServiceActivity.VKServiceType.Authorization.getOuterCode(),
                Activity.RESULT_OK, new Intent().putExtra("extra-token-data", tokenData));
        // After the service activity gets its answer, it is taken off stack and its result code
        // and intent are handed to the activity below it.
        stack.remove(service);
        shadowOf(top()).receiveResult(service.getIntent(), shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
        return await(RegistrationLoginActivity.class);
    }

    @Test
    public void vkSignInOfANewAccountAsksForALogin() throws Exception {
        launch();
        // The token data uses the key=value&... form; the email in it is expected to end up as the
        // server profile's full name.
        assertTrue(vk("access_token=vk-token-1&expires_in=0&user_id=815&email=vera@example.com") instanceof RegistrationLoginActivity);
        Settings.UserPreferences me = Settings.getInstance().getCurrentUser();
        assertEquals("815", me.getVKid());
        assertEquals(serverProfile().getUserID(), me.getUserID());
        assertEquals("vera@example.com", serverProfile().getUserFullName().trim());
    }

    @Test
    public void aLoginChosenAfterSocialSignInIsSaved() throws Exception {
        launch();
        facebook("fb-token-2", "4712");
        // The typed name Fred Fb is expected to be saved as fred_fb: lower-cased, with the space
        // turned into an underscore.
        type("nick_name", "Fred Fb");
        click("next_button");
        assertTrue(await(MainActivity.class) instanceof MainActivity);
        assertEquals("fred_fb", serverProfile().getUserLogin());
    }

    @Test
    public void passwordResetByEMailSendsANewPassword() throws Exception {
        account("dora", "dora@example.com");
        launch();
        click("logon_next_button");
        click("forgot_password");
        click("reset_by_email_button");
        type("reset_email_input", "dora@example.com");
        click("navigation_next_button");
        assertTrue(await(PasswordResetNotifyActivity.class) instanceof PasswordResetNotifyActivity);
        // The notice screen must show the e-mail variant of its text.
        assertTrue(texts().contains(app().getString(R.string.password_reset_email_info)));
        assertTrue(back() instanceof SignInActivity);
        // The new password is taken from the server's last message to the address.
        signIn("dora", sentPassword("dora@example.com"));
        assertTrue(await(MainActivity.class) instanceof MainActivity);
    }

    @Test
    public void passwordResetBySmsSendsANewPassword() throws Exception {
        phoneAccount("emil", "9007654321");
        launch();
        click("logon_next_button");
        click("forgot_password");
        click("reset_by_sms_button");
        // The phone is typed without the 7, while the message is looked up under 79007654321.
        type("login", "9007654321");
        click("next_button");
        assertTrue(await(PasswordResetNotifyActivity.class) instanceof PasswordResetNotifyActivity);
        assertTrue(texts().contains(app().getString(R.string.password_reset_phone_info)));
        assertTrue(back() instanceof SignInActivity);
        signIn("emil", sentPassword("79007654321"));
        assertTrue(await(MainActivity.class) instanceof MainActivity);
    }

    @Test
    public void aMalformedOrUnknownAddressGetsNoReset() throws Exception {
        launch();
        click("logon_next_button");
        click("forgot_password");
        click("reset_by_email_button");
        type("reset_email_input", "nobody@");
        click("navigation_next_button");
        // An address with nothing after the @ is refused with the invalid-address toast.
        assertEquals(app().getString(R.string.error_invalid_email_address), ShadowToast.getTextOfLatestToast());
        type("reset_email_input", "nobody@example.com");
        click("navigation_next_button");
        assertEquals("unknown user", toast("unknown user"));
        // An unknown address shows the server's error and stays on the reset screen.
        assertTrue(top() instanceof PasswordEmailResetActivity);
        // No message was sent to the unknown address.
        assertNull(StandInServer.lastMessageTo("nobody@example.com"));
    }
}
