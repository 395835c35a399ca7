package com.quavovio.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavovio.android.utils.Logger;

public class NestedSquaredFrameLayout extends FrameLayout {

    private static final String TAG = "NestedSquareFrame";

    public NestedSquaredFrameLayout(Context context) {
        super(context);
    }

    public NestedSquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedSquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NestedSquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d(TAG, String.format("Before: widthMeasureSpec: %d, heightMeasureSpec: %d", widthMeasureSpec, heightMeasureSpec));
        // The comparison is on the whole packed spec, mode bits included, not only the size.
        // Whichever spec is smaller is passed for both dimensions, so the frame measures square.
        if (widthMeasureSpec < heightMeasureSpec) {
            heightMeasureSpec = widthMeasureSpec;
        } else if (heightMeasureSpec < widthMeasureSpec) {
            widthMeasureSpec = heightMeasureSpec;
        }

        Logger.d(TAG, String.format("After: widthMeasureSpec: %d, heightMeasureSpec: %d", widthMeasureSpec, heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call comes first so the view's size fields hold the new values before it is
        // measured again.
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");

        // The raw pixel sizes are passed as measure specs, carrying no mode bits of their own.
        measure(w, h);
    }
}
