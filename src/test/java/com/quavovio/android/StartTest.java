/*
 * Checks where the app's entry points lead: the launcher activity with and without a stored user,
 * and MainActivity opened from a chat push. Each test reads the class of the resulting Activity.
 * It takes that Activity either from the AppTest helpers' return value or from the starts that
 * Robolectric's shadow recorded.
 */
package com.quavovio.android;

import android.app.Activity;
import android.content.Intent;

import com.quavovio.android.activity.start.LogonActivity;
import com.quavovio.android.activity.start.SignInActivity;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.enums.FirebaseNotificationType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsLogonAndNextOpensSignIn() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LogonActivity);
        assertTrue(click("logon_next_button") instanceof SignInActivity);
    }

    @Test
    public void storedUserGoesStraightToTheFeed() throws Exception {
        signedIn("anna");
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void aChatPushWithNoStoredUserOpensOnlySignIn() throws Exception {
        FirebaseNotificationItem push = new FirebaseNotificationItem();
        push.setNotifOperation(FirebaseNotificationType.MESSAGE);
        // The cast selects the putExtra(String, Serializable) overload, so the push item travels
        // as a Serializable extra.
        Intent intent = new Intent(app(), MainActivity.class).putExtra(MainActivity.INTENT_PARAM_NOTIFICATION, (Serializable) push);
        // setup() takes MainActivity through create, start, resume and visible, so it has handled
        // the push extra before the checks below.
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first getNextStartedActivity pops SignInActivity off the shadow's queue of started
        // intents. The second one returning null shows that no other activity was started
        // alongside it.
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
