package com.quavovio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovio.android.models.LoginResponse;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.RegistrationBody;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server in-process, the app started from its launcher, and
 * the steps a user takes (click or type by id name, back), each screen's texts and picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = SignedApplication.class)
public abstract class AppTest {
    /** Activities started so far, the newest last. */
    protected final List<Activity> stack = new ArrayList<>();

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A user registered on the stand-in server through the app's own calls (e-mail, login, data),
     * signed in with password "secret1" and made the current account, as the registration screens
     * leave it.
     */
    protected Settings.UserPreferences signedIn(String login) {
        String email = login + "@example.com";
        ReactiveX.emailRegistration(email).blockingFirst();
        ReactiveX.loginRegistration(login).blockingFirst();
        RegistrationBody body = new RegistrationBody();
        body.setLogin(login);
        body.setEmail(email);
        body.setPassword("secret1");
        ReactiveX.registrationData(body).blockingFirst();
        LoginResponse response = ReactiveX.loginUser(LoginActionType.EMAIL, email, "secret1").blockingFirst();
        Settings settings = Settings.getInstance();
        Settings.UserPreferences prefs = settings.addUser(app());
        prefs.setToken(response.getToken()).setTokenExpires(response.getExpires()).setDomain(response.getDomain())
                .setLogin(login).setEmail(email).setType(LoginActionType.EMAIL.toString());
        settings.setCurrentUser(prefs);
        ProfileItem me = ReactiveX.getUserProfile(null, false).blockingFirst();
        prefs.setUserID(me.getUserID()).setUserName(me.getUserFullName());
        return prefs;
    }

    /** Runs the main looper while the app's background work (HTTP, RxJava) comes back. */
    protected void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Settles until the condition holds, for about 10 s at most: the server answers on other threads. */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) settle();
    }

    /** The newest screen once it is one of this class, or what it is after about 10 s. */
    protected Activity await(Class<?> screen) throws Exception {
        until(() -> {
            try {
                return screen.isInstance(follow());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return top();
    }

    /** Starts the launcher activity that the manifest names, as Android would. */
    protected Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        stack.add(activity);
        settle();
        return follow();
    }

    /** The newest activity, after starting those that the app asked for. */
    protected Activity follow() throws Exception {
        Activity top = top();
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName()))
            return start(next);
        while (top != null && top.isFinishing()) {
            stack.remove(top);
            top = top();
        }
        return top;
    }

    protected Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    protected View view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View v = top().getWindow().getDecorView().findViewById(id);
        if (v == null)
            throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    protected Activity click(String idName) throws Exception {
        view(idName).performClick();
        settle();
        return follow();
    }

    protected void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle();
    }

    protected Activity back() throws Exception {
        top().onBackPressed();
        settle();
        return follow();
    }

    /** The texts shown on the newest screen. */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Saves the newest screen as a PNG. */
    protected File screenshot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
