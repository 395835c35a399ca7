/*
 * Lets the user pick one of five colour themes for the app and save it for the current user.
 * onCreate reads the stored theme code from Settings, turns on the matching switch and paints the
 * navigation bar and status bar in that theme's colour. Tapping a theme row turns its switch on,
 * turns the other four off, recolours the bars and records the new code in the theme field.
 * Nothing is saved until Done, which stores the code on the current user and returns to
 * MainActivity. Both back routes leave without saving. The codes are 0 or 1 gold, 2 blue, 3 green,
 * 4 pink and 5 black.
 */
package com.quavovio.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;
import com.quavovio.android.utils.Settings;

public class ThemeActivity extends AppCompatActivity {

    @BindView(R.id.white)                ShSwitchView uiGoldSwitch;
    @BindView(R.id.black)                ShSwitchView uiBlackSwitch;
    @BindView(R.id.blue)                 ShSwitchView uiBlueSwitch;
    @BindView(R.id.pink)                 ShSwitchView uiPinkSwitch;
    @BindView(R.id.green)                ShSwitchView uiGreenSwitch;



    @BindView(R.id.navigation_bar)        RelativeLayout uiNavigationBar;
    @BindView(R.id.navigation_bar_title)  TextView       uiNavigationTitle;
    @BindView(R.id.navigation_done_button) TextView uiNavigationDone;
    @BindView(R.id.navigation_back_button) ImageButton  uiNavigationBack;

    @BindView(R.id.equilibrium) LinearLayout uiGoldTheme;
    @BindView(R.id.luxurios)    LinearLayout uiBlackTheme;
    @BindView(R.id.legend)      LinearLayout uiBlueTheme;
    @BindView(R.id.tenderness)  LinearLayout uiPinkTheme;
    @BindView(R.id.cyaba)       LinearLayout uiGreenTheme;

    /**
     * Theme code currently shown on screen. It starts as the stored value and is changed by each
     * row tap; onDoneClick writes it back.
     */
    int theme;

    /**
     * User whose preferences are read in onCreate and written in onDoneClick.
     */
    Settings.UserPreferences currentUser;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        // Binding must run before any ui field is touched below, or those fields are still null.
        ButterKnife.bind(this);
        currentUser=Settings.getInstance(this).getCurrentUser();

        theme = currentUser.getTheme();
        // The switches only show state. Disabling them means the user can change them only through
        // the row click listeners, which keep exactly one switch on.
        uiGoldSwitch.setEnabled(false);
        uiBlackSwitch.setEnabled(false);
        uiBlueSwitch.setEnabled(false);
        uiGreenSwitch.setEnabled(false);
        uiPinkSwitch.setEnabled(false);

        // Code 0 falls through to gold, so 0 and 1 look the same. A stored value outside 0 to 5
        // leaves every switch off and the bars in their layout colours.
        switch (theme){
            case 0:
            case 1:
                uiGoldSwitch.setOn(true);
                setGoldenTheme();
                break;
            case 2:
                uiBlueSwitch.setOn(true);
                setBlueTheme();
                break;
            case 3:
                uiGreenSwitch.setOn(true);
                setGreenTheme();
                break;
            case 4:
                uiPinkSwitch.setOn(true);
                setPinkTheme();
                break;
            case 5:
                uiBlackSwitch.setOn(true);
                setBlackTheme();
                break;
        }

        // Each row listener follows the same order: switch states first, then the bar colours,
        // then the code. For example, tapping the black row sets theme to 5, which Done will save.
        uiGoldTheme.setOnClickListener(view ->{
            uiGoldSwitch.setOn(true,true);
            uiBlackSwitch.setOn(false,true);
            uiBlueSwitch.setOn(false,true);
            uiPinkSwitch.setOn(false,true);
            uiGreenSwitch.setOn(false,true);
            setGoldenTheme();
            theme=1;
            setTheme();
        });
        uiBlackTheme.setOnClickListener(view ->{
            uiBlackSwitch.setOn(true,true);
            uiGoldSwitch.setOn(false,true);
            uiBlueSwitch.setOn(false,true);
            uiPinkSwitch.setOn(false,true);
            uiGreenSwitch.setOn(false,true);
            setBlackTheme();
            theme=5;
            setTheme();
        });
        uiBlueTheme.setOnClickListener(view ->{
            uiBlueSwitch.setOn(true,true);
            uiGoldSwitch.setOn(false,true);
            uiBlackSwitch.setOn(false,true);
            uiPinkSwitch.setOn(false,true);
            uiGreenSwitch.setOn(false,true);
            setBlueTheme();
            theme=2;

        });
        uiPinkTheme.setOnClickListener(view ->{
            uiPinkSwitch.setOn(true,true);
            uiGoldSwitch.setOn(false,true);
            uiBlackSwitch.setOn(false,true);
            uiBlueSwitch.setOn(false,true);
            uiGreenSwitch.setOn(false,true);
            setPinkTheme();
            theme=4;
        });
        uiGreenTheme.setOnClickListener(view ->{
            uiGreenSwitch.setOn(true,true);
            uiGoldSwitch.setOn(false,true);
            uiBlackSwitch.setOn(false,true);
            uiBlueSwitch.setOn(false,true);
            uiPinkSwitch.setOn(false,true);
            setGreenTheme();
            theme=3;
        });

    }
    /**
     * Maps the code to a style resource with the same grouping as onCreate, where 0 and 1 give
     * Theme_White. Other codes apply no style. It then gives each theme row the bottom-border
     * secondary background.
     */
    private void setTheme(){
        switch (theme) {
            case 0:
            case 1:
                setTheme(R.style.Theme_White);
                break;
            case 5:
                setTheme(R.style.Theme_Black);
                break;
            case 2:
                setTheme(R.style.Theme_Blue);
                break;
            case 3:
                setTheme(R.style.Theme_Green);
                break;
            case 4:
                setTheme(R.style.Theme_Pink);
                break;
        }
        Drawable drawableActionBarBackground = ContextCompat.getDrawable(this, R.drawable.bg_action_bar_background);
        Drawable drawableDefaultBackground = ContextCompat.getDrawable(this, R.drawable.selector_default_background);
        Drawable drawableDefaultSecondaryBackground = ContextCompat.getDrawable(this, R.drawable.selector_secondary_background);
        Drawable drawableDefaultSecondaryBorderBackground = ContextCompat.getDrawable(this, R.drawable.bg_view_bottom_border_secondary);

        int textColor = ContextCompat.getColor(this, R.color.selector_text_color);
        int navigationIconColor = ContextCompat.getColor(this, R.color.selector_navigation_icon_color);

                uiGoldTheme.setBackground(drawableDefaultSecondaryBorderBackground);

            uiBlackTheme.setBackground(drawableDefaultSecondaryBorderBackground);

            uiBlueTheme.setBackground(drawableDefaultSecondaryBorderBackground);

            uiPinkTheme.setBackground(drawableDefaultSecondaryBorderBackground);

            uiGreenTheme.setBackground(drawableDefaultSecondaryBorderBackground);
    }
    /**
     * Gold look: white back icon, title and Done text on a golden bar, with the status bar set to
     * the same golden colour. The other four set*Theme methods differ only in the bar colour.
     */
    private void setGoldenTheme(){
        int textColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        int actionBarBackgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.golden);


        uiNavigationBack.setColorFilter(textColor);
        uiNavigationTitle.setTextColor(textColor);
        uiNavigationDone.setTextColor(textColor);
        uiNavigationBar.setBackgroundColor(actionBarBackgroundColor);
            changeStatusBarColor(actionBarBackgroundColor);
    }

    private void setBlackTheme(){
        int textColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        int actionBarBackgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.black);

        uiNavigationBack.setColorFilter(textColor);
        uiNavigationTitle.setTextColor(textColor);
        uiNavigationDone.setTextColor(textColor);
        changeStatusBarColor(actionBarBackgroundColor);
        uiNavigationBar.setBackgroundColor(actionBarBackgroundColor);
    }

    private void setBlueTheme(){
        int textColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        int actionBarBackgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.actionbar_color_bl);


        uiNavigationBack.setColorFilter(textColor);
        uiNavigationTitle.setTextColor(textColor);
        uiNavigationDone.setTextColor(textColor);
        changeStatusBarColor(actionBarBackgroundColor);
        uiNavigationBar.setBackgroundColor(actionBarBackgroundColor);
    }

    private void setPinkTheme(){
        int textColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        int actionBarBackgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.actionbar_color_pi);


        uiNavigationBack.setColorFilter(textColor);
        uiNavigationTitle.setTextColor(textColor);
        uiNavigationDone.setTextColor(textColor);
        changeStatusBarColor(actionBarBackgroundColor);
        uiNavigationBar.setBackgroundColor(actionBarBackgroundColor);
    }

    public void setGreenTheme(){
        int textColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        int actionBarBackgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.green);


        uiNavigationBack.setColorFilter(textColor);
        uiNavigationTitle.setTextColor(textColor);
        uiNavigationDone.setTextColor(textColor);
        changeStatusBarColor(actionBarBackgroundColor);
        uiNavigationBar.setBackgroundColor(actionBarBackgroundColor);
    }

    /**
     * Closes the screen without saving, so the theme chosen in onCreate stays stored.
     */
    @OnClick(R.id.navigation_back_button)
    void onBackButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
/**
 * Saves the code shown on screen, which is the last tapped row or the loaded value if nothing was
 * tapped. CLEAR_TOP removes any activities above an existing MainActivity in the task, and the
 * no-animation flag together with overridePendingTransition(0,0) makes the switch happen without a
 * visible transition.
 */
@OnClick(R.id.navigation_done_button)
    void onDoneClick(){
    currentUser.setTheme(theme);
    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    overridePendingTransition(0,0);

}


    /**
     * Status bar colouring only exists from Lollipop on, so older versions keep their default bar.
     * The system-bar-backgrounds flag must be set for setStatusBarColor to take effect.
     */
    public void changeStatusBarColor(int color){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
