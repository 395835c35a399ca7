package com.quavovio.android;

import android.app.Activity;

import org.junit.Test;

import java.io.File;

/**
 * The app's start for a person (README): `mvn test -Dtest=AppStart -Dsteps="click:logon_next_button;type:id=text;back"`.
 * Starts the stand-in server and the launcher activity, follows each activity started, and after
 * each step prints the screen's texts and saves it under target/screens/. Left out of the test run.
 */
public class AppStart extends AppTest {
    @Test
    public void run() throws Exception {
        Activity activity = launch();
        int n = 0;
        show(activity, n++);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] s = step.trim().split(":", 2);
            if (s[0].equals("back")) activity = back();
            else if (s[0].equals("click")) activity = click(s[1]);
            else if (s[0].equals("type")) type(s[1].substring(0, s[1].indexOf('=')), s[1].substring(s[1].indexOf('=') + 1));
            activity = follow();
            System.out.println("step: " + step);
            show(activity, n++);
        }
    }

    private void show(Activity activity, int n) throws Exception {
        String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + ": " + texts());
        System.out.println("   saved " + screenshot(new File("target/screens/" + name + ".png")));
    }
}
