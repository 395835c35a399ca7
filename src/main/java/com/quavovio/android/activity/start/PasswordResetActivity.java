/*
 * Chooser for how to reset a password. One handler opens the email reset screen, the other opens
 * the phone reset screen, both without animation and with this screen left underneath. Back simply
 * closes it.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavovio.android.R;

public class PasswordResetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset_activity);
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Leaves this screen on the stack, so backing out of the email reset screen returns here.
     */
    public void toUserOrEmail(View view) {
        startActivity(new Intent(this, PasswordEmailResetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public void toCMC(View view) {
        startActivity(new Intent(this, PasswordPhoneResetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /**
     * Only closes this screen; whatever started it shows again.
     */
    public void onBackClick(View view) {
        finish();
    }
}
