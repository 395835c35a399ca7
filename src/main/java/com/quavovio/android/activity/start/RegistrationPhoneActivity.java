/*
 * Collects a phone number and agreement to the policy, asks the server whether the number is
 * already registered, and if not opens the confirmation-code screen with it. A separate tap
 * switches to email sign-up instead.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class RegistrationPhoneActivity extends AppCompatActivity {
    private static final String TAG = RegistrationPhoneActivity.class.getSimpleName();

    @BindView(R.id.phone_number)
    EditText phone_number;
    @BindView(R.id.checkBox)
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_phone_activity);

        ButterKnife.bind(this);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Tapping the view bound to R.id.check flips the checkbox state.
     */
    @OnClick(R.id.check)
    void ckeckClick() {
        checkBox.setChecked(!checkBox.isChecked());
    }

    public void next_btn(View view) {
        String phone = phone_number.getText().toString();
        // Strips every non-digit, so "(555) 123-4567" becomes "5551234567", ten digits, which
        // passes the length check below.
        String justNumbers = phone.replaceAll("[^\\d]", "");

        // Agreement is checked before the number, so an unchecked box shows its toast even when
        // the number is also invalid.
        if (!checkBox.isChecked()) {
            Toast.makeText(this, getString(R.string.registration_policy_agree), Toast.LENGTH_SHORT).show();
            return;
        }
        if (justNumbers.length() != 10) {
            Toast.makeText(this, getString(R.string.enter_a_valid_phone_number), Toast.LENGTH_SHORT).show();
            return;
        }
        // The digits-only form is what gets sent and passed on, with formatting removed.
        ReactiveX.phoneRegistration(justNumbers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A true result means the number is already taken; only false moves on.
                    if (result) {
                        Toast.makeText(this, R.string.error_phone_is_registered, Toast.LENGTH_SHORT).show();
                    } else {
                        // The extra holds the digits with "7" put in front, so ten digits become
                        // an 11-character string, while the request above was sent without it.
                        startActivity(new Intent(this, RegistrationPhoneConfirmActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra(RegistrationPhoneConfirmActivity.INTENT_EXTRA_PHONE, "7" + justNumbers));
                    }
                }, error -> {
                    // Errors are passed to Logger.enw and the user stays on this screen.
                    Logger.enw(TAG, error, this);
                });
    }

    @OnClick(R.id.email)
    public void using_Email_signUp(View view){
        startActivity(new Intent(RegistrationPhoneActivity.this, RegistrationEmailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public void backButtonClick(View v) {
        finish();
    }
}
