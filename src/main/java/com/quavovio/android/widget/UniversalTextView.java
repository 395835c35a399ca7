/*
 * Text view that applies a custom typeface named by an XML attribute and keeps the style, such as
 * bold or italic, that the superclass constructor already set up. The constructors that take
 * attributes read the font choice and replace the typeface. The Context-only constructor leaves
 * the default font.
 */
package com.quavovio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavovio.android.R;
import com.quavovio.android.utils.ICustomFont;

public class UniversalTextView extends AppCompatTextView implements ICustomFont {

    /**
     * Without attributes there is nothing to read, so no custom font is applied.
     */
    public UniversalTextView(Context context) {
        super(context);
    }

    public UniversalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomCustomFont(context, attrs);
    }

    public UniversalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomCustomFont(context, attrs);
    }

    @Override
    public void setCustomCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UniversalTextView, 0, 0);
        try {
            // The font is read from the first styleable attribute. REGULAR's ordinal is the
            // fallback.
            CustomFont font = CustomFont.fromId(a.getInt(0, CustomFont.REGULAR.ordinal()));
            Typeface customFont = font.asTypeface(context);
            if (customFont != null) {
                // The typeface the superclass constructor chose still carries any textStyle from
                // XML, so its style is passed along with the new font and is not lost.
                Typeface typeface = getTypeface();
                if (typeface != null) {
                    setTypeface(customFont, typeface.getStyle());
                } else {
                    // With no current typeface there is no style to keep, so the custom font is
                    // set as it is.
                    setTypeface(customFont);
                }
            }
        } finally {
            a.recycle();
        }
    }
}
