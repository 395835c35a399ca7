/*
 * Validates a password typed twice, sends the registration request, then logs in with the phone or
 * email extra from the launching intent. The login response fills a Settings user entry that is
 * made current. registerDevice later completes that entry with the push token and the server
 * profile. An avatar file held in the shared AvatarFileSession is uploaded by PostTOAWS before
 * registerDevice runs. One ProgressDialog, opened in next_btn, spans this whole chain and is
 * dismissed when any stage fails or the last one finishes.
 */
package com.quavovio.android.activity.start;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.models.AvatarFileSession;
import com.quavovio.android.models.RegistrationBody;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.utils.CommonUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;
import com.quavovio.android.widget.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

/**
 * Last registration step. It collects a password and an optional avatar, then registers and logs
 * in with the phone or email from the intent. It uploads the avatar if one was picked, then
 * registers the device and opens FindFriendsActivity, the last step before MainActivity.
 */
public class RegistrationPasswordActivity extends AppCompatActivity {
    private final static String TAG = RegistrationPasswordActivity.class.getSimpleName();

    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_confirm)
    EditText confirmPassword;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    /**
     * Set only in onActivityResult after a successful pick; next_btn also checks that the session
     * still has a file before it uploads.
     */
    Boolean hasPhoto = false;
    Settings settings;
    /**
     * Created in next_btn and dismissed by whichever later step ends the chain. PostTOAWS and
     * registerDevice are only reached from next_btn, so the dialog exists by then.
     */
    ProgressDialog progress;
    /**
     * Entry found or created after login. registerDevice reads it back through
     * settings.getCurrentUser, not through this field.
     */
    Settings.UserPreferences userPrefs;

    /**
     * Shared instance from which the picked avatar file is read, both for the preview and for the
     * upload; nothing in this class stores a file into it.
     */
    private AvatarFileSession mAvatarFileSession = AvatarFileSession.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_password_activity);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ButterKnife.bind(this);
        settings = Settings.getInstance(this);
        // Opens the avatar picker for a result under request code 704, the value onActivityResult
        // matches.
        avatar.setOnClickListener(v -> {
            startActivityForResult(new Intent(RegistrationPasswordActivity.this,
                            RegistrationAvatarActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION),
                    704);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks return here, so hasPhoto stays false unless a
        // pick succeeded.
        if (requestCode != 704 || resultCode != RESULT_OK)
            return;

        // Glide loads the file into the circular view asynchronously; the upload later rereads the
        // same file from the session.
        Glide.with(this).load(mAvatarFileSession.getFileToUpload()).into(avatar);
        hasPhoto = true;
    }

    public void next_btn(View view) {
        String password_text = password.getText().toString();
        String passwordConfirmation_text = confirmPassword.getText().toString();

        // Checks run in this order and stop at the first failure, so only one toast shows. For
        // example, "abc" typed twice passes the equality check, then fails the six-character
        // minimum.
        if (TextUtils.isEmpty(password_text)) {
            Toast.makeText(this, R.string.warn_input_password, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(passwordConfirmation_text)) {
            Toast.makeText(this, R.string.warn_input_password_confirmation, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password_text.equals(passwordConfirmation_text)) {
            Toast.makeText(this, R.string.warn_password_and_confirmation_not_equals, Toast.LENGTH_SHORT).show();
            return;
        }

        if (password_text.length() < 6) {
            Toast.makeText(this, R.string.warn_invalid_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // Each extra stays null when absent. The name extra becomes the account login and is also
        // the key used to look up a stored user.
        Intent intent = getIntent();
        String login = null;
        if (intent.hasExtra("name"))
            login = intent.getStringExtra("name");

        String email = null;
        if (intent.hasExtra("email"))
            email = intent.getStringExtra("email");

        String phone = null;
        if (intent.hasExtra("phone"))
            phone = intent.getStringExtra("phone");

        progress = ProgressDialog.show(this, getString(R.string.processing), "", true);

        RegistrationBody body = new RegistrationBody();
        body.setPassword(password_text);
        body.setLogin(login);
        body.setPhone(phone);
        body.setEmail(email);

        // Any non-empty phone wins, even when an email is also present; only an email gives EMAIL;
        // neither gives null, and the flatMap below then errors after registration has already
        // been sent.
        LoginActionType type = !TextUtils.isEmpty(phone) ? LoginActionType.PHONE : TextUtils.isEmpty(email) ? null : LoginActionType.EMAIL;

        // Effectively final copies for the lambdas, since phone, email and login are reassigned
        // above.
        String finalPhone = phone;
        String finalEmail = email;
        String finalLogin = login;
        // The registration response itself is ignored; once it succeeds, login runs with the
        // chosen identifier and the same password.
        ReactiveX.registrationData(body)
                .flatMap(loginResponse -> {
                    if (type == null) {
                        return Observable.error(new InvalidParameterException(getString(R.string.error_login_failed)));
                    } else {
                        return ReactiveX.loginUser(type, type != LoginActionType.PHONE ? finalEmail : finalPhone, password_text);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResponse -> {
                    // Reuses a stored entry for this login if findUser returns one, otherwise adds
                    // a new one.
                    userPrefs = settings.findUser(finalLogin);
                    if (userPrefs == null) {
                        userPrefs = settings.addUser(this);
                    }

                    // Token, expiry and domain come from the login response. The login set here is
                    // the intent's name extra, which registerDevice later overwrites with the
                    // server's value.
                    userPrefs.setToken(loginResponse.getToken()).setTokenExpires(loginResponse.getExpires())
                            .setDomain(loginResponse.getDomain()).setLogin(finalLogin);
                    if (type != null)
                        userPrefs.setType(type.toString());
                    // Must happen before registerDevice, which reads the current user to save the
                    // push token and profile.
                    settings.setCurrentUser(userPrefs);

                    // With an avatar, registerDevice runs only after the upload chain succeeds.
                    // Without one, or if the avatar file cannot be read, it runs at once.
                    if (hasPhoto && mAvatarFileSession.getFileToUpload() != null) {
                        try {
                            InputStream iStream = getContentResolver().openInputStream(Uri.fromFile(mAvatarFileSession.getFileToUpload()));

                            byte[] imageToUpload = CommonUtils.getBytes(iStream);
                            PostTOAWS(imageToUpload);
                        } catch (IOException e) {
                            e.printStackTrace();
                            registerDevice();
                        }
                    } else {
                        registerDevice();
                    }
                }, throwable -> {
                    // Registration or login errors end here, leaving the user on this screen with
                    // the dialog closed.
                    progress.dismiss();
                    Logger.enw(TAG, throwable, this);
                });
    }

    /**
     * Asks the server for upload credentials for the image bytes and puts the bytes to the URL
     * those credentials name. It then asks the server to set the returned resource ID as the
     * avatar. putContent is called inline inside flatMap on the io scheduler, before updateAvatar
     * is issued.
     */
    private void PostTOAWS(final byte[] imageToUpload) {
        ReactiveX
                .getAmazonToken(imageToUpload, PostContentType.PICTURE)
                .flatMap(s3Token -> {
                    AmazonCDN.putContent(s3Token.getAmzUrl(), s3Token.getAmzResID(), s3Token.getAmzAuth(),
                            imageToUpload, s3Token.getAmzDate(), s3Token.getAmzHost());

                    return ReactiveX.updateAvatar(s3Token.getAmzResID());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(amazonResponse -> {
                    // The session file is cleared only after the avatar update succeeds. On
                    // failure it stays and registerDevice is not reached.
                    mAvatarFileSession.removeCurrentFile();
                    registerDevice();
                }, throwable -> {
                    Logger.enw(TAG, throwable, this);
                    progress.dismiss();
                });
    }

    /**
     * Sends the Firebase token to the server, then fetches the user profile. It copies the token,
     * full name, login and user ID into the current Settings entry before opening
     * FindFriendsActivity.
     */
    private void registerDevice() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        // Application context captured for error logging in the failure handler.
        final Context context = getApplicationContext();
        ReactiveX.addDevice(token, null)
                .flatMap(o -> ReactiveX.getUserProfile(null, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Settings.UserPreferences prefs = settings.getCurrentUser();
                    prefs.setFirebaseToken(token);
                    prefs.setUserName(o.getUserFullName());
                    prefs.setLogin(o.getUserLogin());
                    prefs.setUserID(o.getUserID());
                    progress.dismiss();
                    startActivity(new Intent(this, FindFriendsActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    // Removes this screen from the back stack once FindFriendsActivity is started.
                    finish();
                }, throwable -> {
                    Logger.enw(TAG, throwable, context);
                    progress.dismiss();
                });

    }

    /**
     * Closes only this screen; any registration already sent stays in place.
     */
    public void backButtonClick(View v) {
        finish();
    }
}
