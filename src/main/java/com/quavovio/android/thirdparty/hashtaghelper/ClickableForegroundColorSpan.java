/*
 * A ClickableSpan that paints its range in one fixed colour and, on a tap, looks up its own start
 * and end in the TextView's text to report the covered string.
 */
package com.quavovio.android.thirdparty.hashtaghelper;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours its text and, on a tap, hands the whole spanned text, '#' or '@' included, to the
 * listener.
 */
public class ClickableForegroundColorSpan extends ClickableSpan {

    public interface OnSpanTextClickListener {
        void onHashTagClicked(String hashTag);
    }

    private final int mColor;
    private final OnSpanTextClickListener mOnSpanTextClickListener;

    public ClickableForegroundColorSpan(int color, OnSpanTextClickListener listener) {
        mColor = color;
        mOnSpanTextClickListener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
    }

    @Override
    public void onClick(View widget) {
        // Assumes the widget is a TextView whose text is Spanned; otherwise one of the casts
        // throws a ClassCastException.
        Spanned text = (Spanned) ((TextView) widget).getText();
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);
        mOnSpanTextClickListener.onHashTagClicked(text.subSequence(start, end).toString());
    }
}
