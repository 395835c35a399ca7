package com.quavovio.android;

import android.app.Activity;

import com.quavovio.android.activity.start.LogonActivity;
import com.quavovio.android.activity.start.SignInActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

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
}
