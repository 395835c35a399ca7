/*
 * Applies the current account's stored theme number to an Activity and resolves color attributes
 * from an Activity's theme. The theme is read through Settings, and the Context overload of
 * getInstance creates the Settings singleton if it does not exist yet.
 */
package com.quavovio.android.utils;

import android.app.Activity;
import android.util.TypedValue;

import com.quavovio.android.R;

public class ThemeUtils {
    /**
     * These numbers are the values stored by UserPreferences.setTheme and read by getTheme.
     */
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_WHITE = 1;
    public static final int THEME_BLUE = 2;
    public static final int THEME_GREEN = 3;
    public static final int THEME_PINK = 4;
    public static final int THEME_BLACK = 5;

    /**
     * Does nothing when there is no current account; THEME_DEFAULT and any unknown number also
     * leave the activity's theme as it was.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        Settings curInstance = Settings.getInstance(activity);
        Settings.UserPreferences user = curInstance.getCurrentUser();
        if ( user == null ) {
            return;
        }

        switch ( user.getTheme() ) {
            case THEME_WHITE:
                activity.setTheme(R.style.Theme_White);
                break;
            case THEME_BLUE:
                activity.setTheme(R.style.Theme_Blue);
                break;
            case THEME_GREEN:
                activity.setTheme(R.style.Theme_Green);
                break;
            case THEME_PINK:
                activity.setTheme(R.style.Theme_Pink);
                break;
            case THEME_BLACK:
                activity.setTheme(R.style.Theme_Black);
                break;
            case THEME_DEFAULT:
            default:
                break;
        }
    }

    /**
     * Resolves the attribute against the activity's theme, following references, and returns the
     * raw data word; a null activity returns 0.
     */
    public static int getAttributeColor(Activity context, int attributeColor) {
        if (context == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeColor, typedValue, true);
        return typedValue.data;
    }
}
