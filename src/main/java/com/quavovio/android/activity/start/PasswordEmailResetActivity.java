/*
 * Handles a password reset by email. The next button or the keyboard's done action checks the
 * address with CommonUtils.isEmailValid, shows a progress dialog and calls
 * ReactiveX.passwordEmailReset on an I/O thread. On success it opens PasswordResetNotifyActivity
 * in a fresh task with the EMAIL type and finishes. On error it dismisses the dialog and logs the
 * error. onDestroy clears the pending subscriptions and dismisses any dialog still showing, so a
 * late result does not reach a destroyed screen.
 */
package com.quavovio.android.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.CommonUtils;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class PasswordEmailResetActivity extends AppCompatActivity {
    private static final String TAG = PasswordEmailResetActivity.class.getSimpleName();

    @BindView(R.id.reset_email_input)
    EditText uiEmailInput;

    /**
     * Holds each pending reset request so that onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The most recently shown dialog, kept so onDestroy can dismiss it if the activity dies
     * mid-request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_email_reset_activity);
        ButterKnife.bind(this);
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Support keyboard ACTION button (tick sign) handling
        uiEmailInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                onNextClick(uiEmailInput);
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.navigation_next_button)
    public void onNextClick(View view) {
        String email = uiEmailInput.getText().toString();
        // An invalid address only shows a toast; no request is sent and no dialog appears.
        if (!CommonUtils.isEmailValid(email)) {
            Toast.makeText(this, R.string.error_invalid_email_address, Toast.LENGTH_SHORT).show();
        } else {
            // The final true makes the dialog indeterminate. The title is empty, and only the
            // processing message is shown.
            ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.info_processing), true);
            progressDialog = pd;

            // subscribeOn moves the network call to the I/O pool, and observeOn brings the result
            // back to the main thread so the dialog and navigation code can touch the UI.
            disposables.add(ReactiveX.passwordEmailReset(LoginActionType.EMAIL, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        pd.dismiss();
                        // NEW_TASK with CLEAR_TASK empties the current task, so the reset screens
                        // cannot be reached with back. The notify screen compares the type extra
                        // against "EMAIL" to choose its message.
                        startActivity(new Intent(this, PasswordResetNotifyActivity.class)
                                .putExtra(PasswordResetNotifyActivity.INTENT_ACTION_TYPE, LoginActionType.EMAIL.toString())
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }, error -> {
                        pd.dismiss();
                        // The dialog is dismissed but the screen stays open, so the user can
                        // correct the address and retry.
                        Logger.enw(TAG, error, this);
                    }));
        }
    }

    @OnClick(R.id.reset_input_clear)
    void onClearInput() {
        // Setting null empties the field.
        uiEmailInput.setText(null);
    }
}
