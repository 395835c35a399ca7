/*
 * Screen with three actions: search opens SelectFriendsActivity on top of this screen, while back
 * and skip both open MainActivity and close this screen. Every navigation here turns off the
 * transition animation.
 */
package com.quavovio.android.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;

public class FindFriendsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_friends_activity);
        // Lets the layout draw behind the status bar while keeping the insets stable.
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * This activity stays on the back stack, so backing out of the search screen returns here.
     */
    public void onSearchClick(View view) {
        startActivity(new Intent(this, SelectFriendsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /**
     * Calling finish after starting MainActivity removes this screen, so back from the main screen
     * does not come back here.
     */
    public void onBackClick(View view) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }


    /**
     * Same path as the back handler: it goes to the main screen and drops this one from the stack.
     */
    public void onSkipClick(View view) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }
}
