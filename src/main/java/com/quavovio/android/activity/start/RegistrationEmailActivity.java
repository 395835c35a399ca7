/*
 * First step of email sign-up. The user enters an address and must tick the policy checkbox;
 * next_btn then asks the server, through ReactiveX.emailRegistration, whether the address is
 * taken. A true result shows a warning, and false opens RegistrationLoginActivity with the address
 * in the "email" extra. A separate view switches to phone sign-up instead.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegistrationEmailActivity extends AppCompatActivity {

    private final static String TAG = RegistrationEmailActivity.class.getSimpleName();
    @BindView(R.id.email_address) EditText email_address;
    @BindView(R.id.checkBox) CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_email_activity);
        ButterKnife.bind(this);
        // These flags let the content draw behind the status bar while keeping the layout insets
        // stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Tapping the separate ckeck view flips the checkbox, so that area toggles it as well.
     */
    @OnClick({R.id.ckeck}) void checkboxClick() {
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * Checks run in order: the policy box, then the email format, then the server lookup. The
     * first check that fails shows its toast and stops.
     */
    public void next_btn(View view) {
        if (!checkBox.isChecked()) {
            Toast.makeText(this, getString(R.string.registration_policy_agree), Toast.LENGTH_SHORT).show();
            return;
        }
        String string = email_address.getText().toString();
        if (!isValidEmail(string)) {
            Toast.makeText(this, getString(R.string.enter_a_valid_email_address), Toast.LENGTH_SHORT).show();
            return;
        }
        ReactiveX.emailRegistration(string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // A true result from the lookup means the address is already registered.
                    if (b) {
                        Toast.makeText(this, R.string.email_is_already_registered, Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, RegistrationLoginActivity.class)
                                .putExtra("email", string)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }
                }, throwable -> Logger.enw(TAG, throwable, this));
    }

    @OnClick({R.id.phone}) public void signUpByPhone(View view) {
        startActivity(new Intent(this, RegistrationPhoneActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public void backButtonClick(View view) {
        finish();
    }

    private static boolean isValidEmail(String email) {
        // Empty input fails before the pattern is tried. An address with no dot after the @ sign
        // fails the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
