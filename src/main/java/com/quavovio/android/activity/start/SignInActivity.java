/*
 * Signs a user in by password, Facebook or VK, then registers the device and routes to the next
 * screen. Each of the three paths sends a ReactiveX auth call on the io scheduler and handles the
 * response on the main thread. The handler finds or adds a Settings.UserPreferences entry, stores
 * the returned domain, token, expiry and Firebase token, makes that entry the current user, and
 * calls registerDevice. registerDevice sends the Firebase token, fetches the profile, copies it
 * into the current user, ends the Facebook and VK SDK sessions, and opens either
 * RegistrationLoginActivity or MainActivity. onCreate must run first, since it binds the views,
 * creates the Facebook CallbackManager and loads the settings that the handlers use.
 */
package com.quavovio.android.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.CommonUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.utils.Settings;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class SignInActivity extends AppCompatActivity {

    private static final String TAG = SignInActivity.class.getSimpleName();

    @BindView(R.id.login)
    EditText uiLoginField;
    @BindView(R.id.password)
    EditText uiPasswordField;
    @BindView(R.id.login_button)
    LoginButton uiFacebookLoginButton;

    //facebook login
    private CallbackManager callbackManager;
    /**
     * Assigned in onCreate and read only inside the login success handlers, which run after
     * onCreate.
     */
    private Settings settings;

    /**
     * Registered on the Facebook LoginButton in onCreate; callbackManager delivers login results
     * to it from onActivityResult.
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            // Exchanges the Facebook access token for this app's own session; on failure
            // Logger.enw reports the throwable with this activity as context, and no user is
            // saved.
            ReactiveX.authFB(accessToken.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginResponse -> {
                        // The stored user is looked up by Facebook user ID, so signing in again
                        // with the same Facebook account reuses its entry instead of adding
                        // another.
                        Settings.UserPreferences userPref = settings.findUser(accessToken.getUserId());
                        if (userPref == null)
                            userPref = settings.addUser(SignInActivity.this);
                        userPref.setDomain(loginResponse.getDomain())
                                .setToken(loginResponse.getToken())
                                .setTokenExpires(loginResponse.getExpires())
                                .setFirebaseToken(FirebaseInstanceId.getInstance().getToken());

                        userPref.setFacebookID(accessToken.getUserId());
                        // Must come before registerDevice, which reads settings.getCurrentUser()
                        // to store the fetched profile.
                        settings.setCurrentUser(userPref);

                        registerDevice();

                    }, throwable -> Logger.enw(TAG, throwable, SignInActivity.this));


        }

        @Override
        public void onCancel() {
        Logger.e(TAG, "Facebook cancelled ");
        }

        @Override
        public void onError(FacebookException e) {
            e.printStackTrace();
            Logger.e(TAG, "Facebook error " +e.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setContentView must come before ButterKnife.bind, because the binding looks the views up
        // in the window's decor view and throws if they are missing.
        setContentView(R.layout.sign_in_activity);
        // Lets the layout extend under the status bar while keeping the insets stable when the
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        ButterKnife.bind(this);

        // callbackManager must exist before registerCallback, and before onActivityResult forwards
        // Facebook results to it.
        callbackManager = CallbackManager.Factory.create();
        // Read permissions requested from Facebook when the button starts a login.
        List<String> permissionNeeds = Arrays.asList("public_profile", "email", "user_friends");
        uiFacebookLoginButton.setReadPermissions(permissionNeeds);
        uiFacebookLoginButton.registerCallback(callbackManager, facebookCallback);

        settings = Settings.getInstance(this);

    }

    @OnClick(R.id.need_help)
    void onNeedHelpClick() {
        Intent intent = new Intent(SignInActivity.this, RegistrationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @OnClick(R.id.forgot_password)
    void onForgotPasswordClick() {
        Intent intent = new Intent(SignInActivity.this, PasswordResetActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void startHome(View v) {
        String login = uiLoginField.getText().toString();
        String password = uiPasswordField.getText().toString();
        MainConstants.hideSoftKeyboard(this);

        // An empty login or password stops here with a toast and sends no request.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_input_your_data, Toast.LENGTH_SHORT).show();
            return;
        }

        // Picks how the server should read the login. A valid email gives EMAIL. A number such as
        // 79161234567 or 12.5 (digits with at most one dot-separated fraction) gives PHONE.
        // Anything else, such as jdoe, gives LOGIN. Email is tested first, so a string that passes
        // both checks is EMAIL.
        LoginActionType loginType;
        if (CommonUtils.isEmailValid(login)) {
            loginType = LoginActionType.EMAIL;
        } else if (login.matches("\\d+(?:\\.\\d+)?")) {
            loginType = LoginActionType.PHONE;
        } else {
            loginType = LoginActionType.LOGIN;
        }

        ReactiveX.loginUser(loginType, login, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResponse -> {
                    // Here the stored user is keyed by the login text as typed, unlike the social
                    // paths, which use the provider's user ID.
                    Settings.UserPreferences userPref = settings.findUser(login);

                    if (userPref == null)
                        userPref = settings.addUser(this);
                    userPref.setDomain(loginResponse.getDomain())
                            .setToken(loginResponse.getToken())
                            .setTokenExpires(loginResponse.getExpires())
                            .setType(loginType.toString())
                            .setLogin(login)
                            .setFirebaseToken(FirebaseInstanceId.getInstance().getToken());

                    // The login is also saved as email or phone when it was recognised as one;
                    // registerDevice later overwrites both with the server profile values.
                    if (loginType == LoginActionType.EMAIL)
                        userPref.setEmail(login);

                    if (loginType == LoginActionType.PHONE)
                        userPref.setPhone(login);

                    settings.setCurrentUser(userPref);

                    registerDevice();
                }, throwable -> {
                    Logger.enw(TAG, throwable, this);
                });
    }


    /**
     * Called after a successful sign-in has set the current user. addDevice registers the Firebase
     * token, and flatMap fetches the profile only once that succeeds. Both requests run on the io
     * scheduler, with the result handled on the main thread. A failure in either is logged and
     * leaves this screen open.
     */
    private void registerDevice() {
        String token = FirebaseInstanceId.getInstance().getToken();

        ReactiveX.addDevice(token, null)
                .flatMap(res -> ReactiveX.getUserProfile(null, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    Settings.UserPreferences user = settings.getCurrentUser();
                    user.setFirebaseToken(token);
                    user.setUserName(response.getUserFullName());
                    user.setLogin(response.getUserLogin());
                    user.setEmail(response.getUserEmail());
                    user.setPhone(response.getUserPhone());
                    user.setUserID(response.getUserID());

                    //logout facebook
                    if(AccessToken.getCurrentAccessToken() != null){
                        LoginManager.getInstance().logOut();
                    }
                    //logout VK
                    if (VKAccessToken.currentToken() != null) {
                        VKSdk.logout();
                    }

                    // A null, empty or "false" login in the profile sends the user to
                    // RegistrationLoginActivity and keeps this activity on the back stack; any
                    // other value opens MainActivity and finishes this one.
                    if (response.getUserLogin() == null
                            || response.getUserLogin().equals("")
                            || response.getUserLogin().equals("false")) {
                        Intent intent = new Intent(SignInActivity.this, RegistrationLoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SignInActivity.this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }


                }, throwable ->
                {
                    Logger.enw(TAG, throwable, this);
                });

    }

    //vk login

    public void authVK(View v){
        // Starts the VK login with the email and friends scopes; its result returns through
        // onActivityResult.
        VKSdk.login(this, "email", "friends");

    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // VKSdk.onActivityResult returns true when the result belongs to the VK login, and then
        // reports it to this callback. Only otherwise is the result passed to super, the Facebook
        // callbackManager and the request-code check below.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {

                // The VK user ID, email and access token go to the server, and the user entry is
                // keyed by the VK user ID.
                ReactiveX.authVK(token.userId, token.email, token.accessToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loginResponse -> {
                            Settings.UserPreferences userPref = settings.findUser(token.userId);
                            if (userPref == null)
                                userPref = settings.addUser(SignInActivity.this);
                            userPref.setDomain(loginResponse.getDomain())
                                    .setToken(loginResponse.getToken())
                                    .setTokenExpires(loginResponse.getExpires())
                                .setFirebaseToken(FirebaseInstanceId.getInstance().getToken());

                            userPref.setVKid(token.userId);
                            settings.setCurrentUser(userPref);

                            registerDevice();

                        }, throwable -> Logger.enw(TAG, throwable, SignInActivity.this));

            }

            @Override
            public void onError(VKError error) {
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);

            //facebook login
            callbackManager.onActivityResult(requestCode, resultCode, data);

        // A result with request code 704 and RESULT_OK opens MainActivity and closes this screen.
        if (requestCode == 704) {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(SignInActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                }
        }
        }

    }

}
