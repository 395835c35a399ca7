/*
 * Sends the phone number from the intent and the typed code to the server. If the server accepts
 * the code, it opens RegistrationLoginActivity with the same number. A progress dialog covers the
 * request and is dismissed on every outcome.
 */
package com.quavovio.android.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.R;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegistrationPhoneConfirmActivity extends AppCompatActivity {
    private static final String TAG = RegistrationPhoneConfirmActivity.class.getSimpleName();

    @BindView(R.id.confirmation_code)
    EditText uiConfirmationCodeField;
    /**
     * Key read here and reused for the next screen; RegistrationPhoneActivity puts the number
     * under it.
     */
    public static final String INTENT_EXTRA_PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_phone_confirm_activity);
        ButterKnife.bind(this);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void next_btn(View view) {
        String confirmText = uiConfirmationCodeField.getText().toString();
        String phone = getIntent().getStringExtra(INTENT_EXTRA_PHONE);
        // An empty field returns silently, with no request and no message. Any non-empty text,
        // even a single space, is sent as is.
        if (confirmText.length() <= 0)
            return;

        final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.loading), "", true);
        ReactiveX.phoneRegistrationCheck(phone, confirmText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only true moves on; false keeps the user here to retry the code.
                    if (result) {
                        progress.dismiss();
                        // This screen is not finished, so Back from the next screen returns here.
                        startActivity(new Intent(this, RegistrationLoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra(INTENT_EXTRA_PHONE, phone));
                    } else {
                        progress.dismiss();
                        Toast.makeText(this, R.string.error_incorrect_confirm_code, Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    progress.dismiss();
                    Logger.enw(TAG, error, this);
                });
    }

    public void backButtonClick(View v) {
        finish();
    }
}
