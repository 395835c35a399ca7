/*
 * Lets a new user choose phone or email registration. ButterKnife links the two choice views to
 * handlers that open the phone or email registration screen without animation, leaving this screen
 * on the stack. The back button closes it.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;

public class RegistrationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_actvity);
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Binding must follow setContentView, because the bound views only exist once the layout
        // is inflated.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.phone)
    public void phoneNumber(View view) {
        // This screen stays underneath, so back from phone registration returns to the choice.
        startActivity(new Intent(this, RegistrationPhoneActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @OnClick(R.id.email)
    public void emailAddress(View view) {
        // Same as the phone path, but opens the email registration screen.
        startActivity(new Intent(this, RegistrationEmailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public void backButtonClick(View view) {
        finish();
    }
}
