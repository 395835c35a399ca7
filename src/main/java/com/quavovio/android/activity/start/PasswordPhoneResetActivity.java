/*
 * Handles a password reset by phone. next_btn sends the text of the login field to
 * ReactiveX.passwordSMSReset on an I/O thread. On success it opens PasswordResetNotifyActivity in
 * a new, cleared task with type "PHONE" and finishes this screen. On error it only logs. Clean
 * empties the input field.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PasswordPhoneResetActivity extends AppCompatActivity {
    private static final String TAG = PasswordPhoneResetActivity.class.getSimpleName();
    @BindView(R.id.login)
    EditText login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_phone_reset_activity);
        ButterKnife.bind(this);
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void backButtonClick(View view) {
        finish();
    }

    public void next_btn(View view) {
    // The text is sent as typed; no format check or progress dialog comes before the request.
    ReactiveX.passwordSMSReset(LoginActionType.PHONE, login.getText().toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        // "PHONE" is the value PasswordResetNotifyActivity tests to show the phone
                        // message. The task flags clear the stack, so back cannot return to these
                        // reset screens.
                        startActivity(new Intent(this, PasswordResetNotifyActivity.class).putExtra("type","PHONE")
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }, error -> {
                        // On failure the screen stays as it is, so the user can retry.
                        Logger.enw(TAG, error, this);
                    });
    }

    @OnClick(R.id.clean)
    void Clean() {
        // Setting null empties the field.
        login.setText(null);
    }
}
