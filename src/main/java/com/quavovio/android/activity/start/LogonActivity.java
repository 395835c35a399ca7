/*
 * Entry screen for sign-in. When Settings already holds a current user, it forwards to
 * MainActivity at once and carries any notification data found in its launch intent. Otherwise it
 * shows a layout whose next button leads to SignInActivity. ButterKnife.bind connects that button
 * to onNextClick through LogonActivity_ViewBinding.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.utils.Settings;

import java.io.Serializable;

public class LogonActivity extends AppCompatActivity {
    private static final String TAG = LogonActivity.class.getSimpleName();
    private boolean testing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs before the layout is set, so a signed-in user is sent on before this
        // screen is built.
        if (Settings.getInstance().getCurrentUser() != null)
            doLogin();

        setContentView(R.layout.logon_activity);
        ButterKnife.bind(this);
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Builds the main-screen intent. Notification data is attached only when the launch intent has
     * an "operation" extra. Finishing removes the logon screen from the back stack.
     */
    public void doLogin() {
        Intent intent = getIntent();
        Intent mainIntent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (intent.hasExtra("operation")) {
            Bundle bundle = intent.getExtras();
            FirebaseNotificationItem notification = new FirebaseNotificationItem();

            // All extras of the launch intent go to the parser, not just the "operation" key.
            notification.parseBundle(bundle);
            // The cast to Serializable selects that putExtra overload, so MainActivity reads the
            // item back under the "notification" key.
            mainIntent.putExtra("notification", (Serializable) notification);
        }

        startActivity(mainIntent);
        finish();
    }

    @OnClick(R.id.logon_next_button)
    public void onNextClick() {
        // The logon screen stays underneath, so back from sign-in returns here.
        startActivity(new Intent(this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }
}
