/*
 * Collects the login name during sign-up. A text watcher forces the field to lowercase and turns
 * spaces into underscores. next_btn checks the length and the allowed characters, then asks the
 * server whether the login is taken. If it is free, the screen forwards to
 * RegistrationPasswordActivity with the email or phone extra received from the previous screen;
 * when neither extra is present, it saves the login to the current user's profile and opens
 * MainActivity.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class RegistrationLoginActivity extends AppCompatActivity {

    final static private String TAG = RegistrationLoginActivity.class.getSimpleName();
    @BindView(R.id.nick_name) EditText uiLoginField;
    /**
     * Copied from the launching intent just before forwarding.
     */
    private String email, phone;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_login_activity);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ButterKnife.bind(this);
        uiLoginField.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                String name = s.toString();
                // This early return also ends the recursion: setText below fires this watcher
                // again, and the second pass finds the text already lowercase with no spaces.
                if (name.equals(name.toLowerCase()) && !name.contains(" ")) return;
                // The cursor position is read before setText, which moves the cursor, and is
                // restored afterwards. For example, "Ab c" becomes "ab_c".
                int cursorPosition = uiLoginField.getSelectionStart();
                String text = name.replace(" ", "_");
                uiLoginField.setText(text.toLowerCase());
                uiLoginField.setSelection(cursorPosition);
            }
        });
    }

    /**
     * Checks run in order: empty, shorter than 4 characters, then the pattern in isValid. Only
     * input that passes all three is sent to the server.
     */
    public void next_btn(View view) {
        String name = uiLoginField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.warning_enter_a_login), Toast.LENGTH_SHORT)
                    .show();
        }else if (name.length() < 4) {
            Toast.makeText(this, R.string.warn_login_too_short, Toast.LENGTH_SHORT)
                    .show();
        }else if (!isValid(name)) {
            Toast.makeText(this, R.string.warning_login_symbols_info, Toast.LENGTH_SHORT)
                    .show();
        } else {
            ReactiveX.loginRegistration(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> {
                        // A true result means the login is already registered.
                        if (b) Toast.makeText(this, getString(R.string.login_is_already_registered), Toast.LENGTH_SHORT).show();
                        else {
                            // The "email" extra is checked first, so when both extras are present
                            // the phone one is ignored.
                            if (getIntent().hasExtra("email")) {
                                email = getIntent().getStringExtra("email");
                                startActivity(new Intent(this, RegistrationPasswordActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        .putExtra("email", email)
                                        .putExtra("name", uiLoginField.getText().toString()));
                            } else if (getIntent().hasExtra("phone")) {
                                phone = getIntent().getStringExtra("phone");
                                startActivity(new Intent(this, RegistrationPasswordActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        .putExtra("phone", phone)
                                        .putExtra("name", uiLoginField.getText().toString()));
                            } else saveNikName();
                        }
                    }, throwable ->  Logger.enw(TAG, throwable, this));
        }
    }

    private boolean isValid(CharSequence string) {
        // Accepts 4 to 25 letters, digits, underscores or dots. For example, "abc_1" passes, while
        // "ab" and "abc-1" fail.
        return Pattern.compile("^[a-zA-Z0-9_.]{4,25}$").matcher(string).matches();
    }

    private void saveNikName() {
        // A new ProfileItem is cleared and then given only the current user's ID and the new
        // login.
        ProfileItem profileItem = new ProfileItem();
        profileItem.clear();
        profileItem.setUserID(Settings.getInstance(this).getCurrentUser().getUserID());
        profileItem.setUserLogin(uiLoginField.getText().toString());
        ReactiveX.updateUser(profileItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // The emitted value is not checked; any successful result opens MainActivity.
                    startActivity(new Intent(this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }, throwable -> Logger.enw(TAG, throwable, this));
    }

    public void backButtonClick(View view) {
        finish();
    }
}
