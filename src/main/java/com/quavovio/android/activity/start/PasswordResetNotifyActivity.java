/*
 * Confirmation shown after a reset request. It reads the "type" extra to show either the email or
 * the phone info text. Both its own back button and the system back key open SignInActivity and
 * then finish this screen.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.R;

public class PasswordResetNotifyActivity extends AppCompatActivity {
    /**
     * Extra key. The reset screens send "EMAIL" or "PHONE" under it.
     */
    public static final String INTENT_ACTION_TYPE = "type";
    @BindView(R.id.info)
    TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_password_reset_notify_activity);
        ButterKnife.bind(this);
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        String type = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        // Any other type value leaves the info text empty.
        String txt = "";
        // For example, "EMAIL" selects password_reset_email_info and "PHONE" selects
        // password_reset_phone_info.
        if(type.equals("EMAIL")){
            txt = getResources().getString(R.string.password_reset_email_info);
        }else if(type.equals("PHONE")){
            txt = getResources().getString(R.string.password_reset_phone_info);
        }
        info.setText(txt);
    }

    public void backButtonClick(View view) {
        startActivity(new Intent(this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }
}
