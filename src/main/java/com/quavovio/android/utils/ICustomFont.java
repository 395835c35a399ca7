/*
 * Maps four font styles to font file paths and turns a style into a Typeface, either loaded from
 * the app's assets through a Context or read straight from a file path; an integer id is resolved
 * to a style by its declaration order.
 */
package com.quavovio.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public interface ICustomFont {
    void setCustomCustomFont(Context context, AttributeSet attrs);

    enum CustomFont {
        REGULAR ("font/Roboto-Regular.ttf"),
        THIN    ("font/Roboto-Thin.ttf"),
        BOLD    ("font/Roboto-Bold.ttf"),
        LIGHT   ("font/Roboto-Light.ttf");

        private String filename;

        CustomFont(String filename) { this.filename = filename; }

        /**
         * Returns null when no Context is given; otherwise each call creates a new Typeface from
         * the asset path.
         */
        public Typeface asTypeface(Context c) {
            if (c == null) return null;

            return Typeface.createFromAsset(c.getAssets(), filename);
        }

        /**
         * Treats the path as a file-system path, not an asset path.
         */
        public Typeface asTypeface() {
            return Typeface.createFromFile(filename);
        }

        /**
         * Matches by declaration order, so 0 is REGULAR and 3 is LIGHT; any other id throws, and
         * reordering the constants changes the mapping.
         */
        public static CustomFont fromId(int id) {
            for (CustomFont type : values()) {
                if (type.ordinal() == id) return type;
            }

            throw new IllegalArgumentException("No text style found.");
        }
    }
}
