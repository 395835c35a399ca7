/*
 * Button that reads a font choice from its XML attributes and applies the matching custom typeface
 * when it is created. Both constructors need an AttributeSet. Each reads the attributes once and
 * then applies the font, keeping the default typeface if no custom font resolves.
 */
package com.quavovio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.quavovio.android.R;
import com.quavovio.android.utils.ICustomFont;

public class UniversalButton extends AppCompatButton implements ICustomFont {

    public UniversalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomCustomFont(context, attrs);
    }

    public UniversalButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomCustomFont(context, attrs);
    }

    @Override
    public void setCustomCustomFont(Context context, AttributeSet attrs) {
        // Both default-style arguments are 0, so only the attributes in the inflated XML and the
        // theme are read, not the defStyleAttr passed to the constructor.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UniversalButton, 0, 0);
        try {
            // Index 0 is the first attribute of the styleable. When the attribute is absent,
            // REGULAR's ordinal is the default.
            CustomFont font = CustomFont.fromId(a.getInt(0, CustomFont.REGULAR.ordinal()));
            Typeface customFont = font.asTypeface(context);
            // A null typeface leaves the button's existing font in place.
            if (customFont != null) {
                setTypeface(customFont);
            }
        } finally {
            // Recycling in finally returns the TypedArray even when font lookup throws.
            a.recycle();
        }
    }
}
