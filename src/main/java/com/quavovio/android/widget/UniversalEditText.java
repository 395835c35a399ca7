/*
 * Edit text that applies a custom typeface chosen by an XML attribute of its own styleable, once
 * during construction. It has no Context-only constructor. When the chosen font gives no typeface,
 * the field keeps the typeface it already had.
 */
package com.quavovio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.quavovio.android.R;
import com.quavovio.android.utils.ICustomFont;

public class UniversalEditText extends AppCompatEditText implements ICustomFont {

    public UniversalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomCustomFont(context, attrs);
    }

    public UniversalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomCustomFont(context, attrs);
    }

    @Override
    public void setCustomCustomFont(Context context, AttributeSet attrs) {
        // Passing 0 for both defaults means the constructor's defStyleAttr plays no part in
        // picking the font.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UniversalEditText, 0, 0);
        try {

            // The font comes from the first styleable attribute, with REGULAR's ordinal as the
            // fallback when the XML omits it.
            CustomFont font = CustomFont.fromId(a.getInt(0, CustomFont.REGULAR.ordinal()));
            Typeface customFont = font.asTypeface(context);
            if (customFont != null) {
                setTypeface(customFont);
            }
        } finally {
            // Recycled in finally so that an exception from the font lookup does not leak the
            // array.
            a.recycle();
        }
    }
}
