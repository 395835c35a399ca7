/*
 * Colors words that start with '#' or '@' in one bound TextView and, when a click listener is
 * given, makes them tappable. handle binds the view, colors its current text and adds a
 * TextWatcher; on every non-empty change the watcher strips all CharacterStyle spans and rescans.
 * A tag runs from its marker up to the first character that is neither a letter, a digit nor one
 * of the extra allowed characters. Clickable spans call back into this helper, which splits the
 * marker from the word; getAllHashTags reads the tags back from the spans.
 */
package com.quavovio.android.thirdparty.hashtaghelper;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HashTagHelper implements ClickableForegroundColorSpan.OnSpanTextClickListener {

    public interface OnHashTagClickListener {
        /**
         * sChar is the tag's first character ('#' or '@'), and hashTag is the rest of the span
         * text without it.
         */
        void onHashTagClicked(String sChar, String hashTag);
    }

    /**
     * The listener is held by the helper itself, which lives as long as its TextView's spans, so
     * a listener made inline by the caller keeps receiving taps.
     */
    private WeakReference<TextView> mTextView = new WeakReference<>(null);
    private final OnHashTagClickListener mOnHashTagClickListener;
    private int mHashTagWordColor;
    /**
     * Characters allowed inside a tag besides letters and digits; the defaults '_' and '-' are
     * used only when no array is passed.
     */
    private final List<Character> mAdditionalHashTagChars;

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text holds no tags, so no rescan is needed.
            if (s.length() > 0) {
                eraseAndColorizeAllText(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static final class Creator {

        private Creator() {

        }

        public static HashTagHelper create(int hashTagWordColor, OnHashTagClickListener onHashTagClickListener) {
            // Passing null keeps the default extra characters '_' and '-'.
            return new HashTagHelper(hashTagWordColor, onHashTagClickListener, null);
        }

        public static HashTagHelper create(int hashTagWordColor, OnHashTagClickListener onHashTagClickListener, char... additionalHashTagChars) {
            return new HashTagHelper(hashTagWordColor, onHashTagClickListener, additionalHashTagChars);
        }

    }

    private HashTagHelper(int hashTagWordColor,
                          HashTagHelper.OnHashTagClickListener onHashTagClickListener,
                          char... additionalHashTagChars) {
        mHashTagWordColor = hashTagWordColor;
        mOnHashTagClickListener = onHashTagClickListener;
        mAdditionalHashTagChars = new ArrayList<>();
        mAdditionalHashTagChars.add('_');
        mAdditionalHashTagChars.add('-');
        // Any non-null array, even an empty one, replaces the defaults, so an empty array leaves
        // only letters and digits inside tags.
        if (additionalHashTagChars != null) {
            mAdditionalHashTagChars.clear();
            for (char hashTagChar : additionalHashTagChars) {
                mAdditionalHashTagChars.add(hashTagChar);
            }
        }
    }

    public void handle(TextView textView) {

        // One helper serves one view at a time; call unbind before handing it a different view.
        if (mTextView.get() != null) {
            throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
        }

        mTextView = new WeakReference<>(textView);
        mTextView.get().addTextChangedListener(mTextWatcher);
        // Re-setting the text with the SPANNABLE buffer type makes getText return a Spannable,
        // which every later cast to Spannable relies on.
        mTextView.get().setText(mTextView.get().getText(), TextView.BufferType.SPANNABLE);
        if (mOnHashTagClickListener != null) {
            // Clickable spans only receive taps through LinkMovementMethod; the transparent
            // highlight hides the selection background shown on tap.
            mTextView.get().setMovementMethod(LinkMovementMethod.getInstance());
            mTextView.get().setHighlightColor(Color.TRANSPARENT);
        }
        setColorsToAllHashTags(mTextView.get().getText());
    }

    public void unbind() {
        if (mTextView.get() != null) {
            mTextView.get().removeTextChangedListener(mTextWatcher);
        }
        mTextView = new WeakReference<>(null);
    }

    /**
     * Every CharacterStyle span is removed, not just the ones this helper added, so other styling
     * on the text is lost on each edit.
     */
    private void eraseAndColorizeAllText(CharSequence s) {
        if (mTextView.get() == null) {
            return;
        }
        Spannable spannableString = (Spannable) mTextView.get().getText();

        CharacterStyle[] spansToRemove = spannableString.getSpans(0, s.length(), CharacterStyle.class);

        for (CharacterStyle spanToRemove : spansToRemove) {
            spannableString.removeSpan(spanToRemove);
        }

        setColorsToAllHashTags(s);
    }

    /**
     * The loop stops before the last character, so a marker typed as the final character stays
     * uncolored. For "#a#b", findNextValidHashTagChar at 0 stops at the second '#' (index 2),
     * coloring [0,2); scanning resumes at 2, coloring [2,4). For "# x", the span is just the
     * marker [0,1).
     */
    private void setColorsToAllHashTags(CharSequence s) {
        int i = 0;
        while (i < (s.length() - 1)) {
            char c = s.charAt(i);
            int nextPosition = i + 1;
            if (c == '#') {
                nextPosition = findNextValidHashTagChar(s, i);
                setColorForHashTagToTheEnd(i, nextPosition);
            }
            if (c == '@') {
                nextPosition = findNextValidHashTagChar(s, i);
                setColorForHashTagToTheEnd(i, nextPosition);
            }
            i = nextPosition;
        }
    }

    // returns the index of the first char after pos that can't be part of a tag, or the text length
    private int findNextValidHashTagChar(CharSequence s, int pos) {
        int i = pos + 1;
        int p = -1;
        // Starts right after the marker, so the marker itself is never tested against the allowed
        // characters.
        for (i = pos + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || mAdditionalHashTagChars.contains(c)) {
                continue;
            } else {
                p = i;
                break;
            }
        }

        // When every remaining character is allowed, the tag runs to the end of the text.
        return p == -1 ? s.length() : p;
    }

    private void setColorForHashTagToTheEnd(int pos, int nextPos) {
        if (mTextView.get() == null) {
            return;
        }
        Spannable spannableString = (Spannable) mTextView.get().getText();
        // With exclusive edges, text typed at either end of a tag does not extend the span; the
        // watcher's full rescan recolors it instead.
        spannableString.setSpan(mOnHashTagClickListener != null ? new ClickableForegroundColorSpan(mHashTagWordColor, this) : new ForegroundColorSpan(mHashTagWordColor), pos, nextPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Every CharacterStyle span in the text is read back, so '@' mentions are returned too. The
     * LinkedHashSet drops duplicates and keeps the first occurrence in the order getSpans returns.
     * With includeHash false, each span start moves one character forward, which drops the marker.
     */
    public List<String> getAllHashTags(boolean includeHash) {
        if (mTextView.get() == null) {
            return new ArrayList<>();
        }
        String s = mTextView.get().getText().toString();
        Spannable spannableString = (Spannable) mTextView.get().getText();

        Set<String> hashTags = new LinkedHashSet<>();

        int length = s.length();
        CharacterStyle[] spans = spannableString.getSpans(0, length, CharacterStyle.class);
        for (CharacterStyle span : spans) {
            int start = includeHash ? spannableString.getSpanStart(span) : spannableString.getSpanStart(span) + 1;
            String hashTag = s.substring(start, spannableString.getSpanEnd(span));
            hashTags.add(hashTag);
        }

        return new ArrayList<>(hashTags);
    }

    public List<String> getAllHashTags() {
        return getAllHashTags(false);
    }

    @Override
    public void onHashTagClicked(String hashTag) {
        final String sChar = hashTag.substring(0, 1);
        final String words = hashTag.substring(1);

        if (mOnHashTagClickListener != null) {
            mOnHashTagClickListener.onHashTagClicked(sChar, words);
        }
    }
}
