/*
 * Keeps the frame square by handing the smaller of its two incoming measure specs to both
 * dimensions, then lets FrameLayout measure its children against those specs. Each measure pass
 * logs the specs before and after this choice. After every size change the frame measures itself
 * again at exactly the new width and height.
 */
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
        // The specs are logged as raw ints, so the mode bits appear in the high bits of each
        // number.
        Logger.d(TAG, String.format("Before: widthMeasureSpec: %d, heightMeasureSpec: %d", widthMeasureSpec, heightMeasureSpec));
        // The sizes are compared, without the mode bits. The spec with the smaller size is passed
        // for both dimensions, so the frame measures square.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            // Example: a width of 300 in AT_MOST mode and a height of 500 in EXACTLY mode give
            // both dimensions the width spec, AT_MOST 300. The mode travels with the size. When
            // the sizes are equal, neither branch runs and each spec keeps its own mode.
            heightMeasureSpec = widthMeasureSpec;
        } else if (MeasureSpec.getSize(heightMeasureSpec) < MeasureSpec.getSize(widthMeasureSpec)) {
            widthMeasureSpec = heightMeasureSpec;
        }

        Logger.d(TAG, String.format("After: widthMeasureSpec: %d, heightMeasureSpec: %d", widthMeasureSpec, heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");

        // The new size is passed as exact measure specs, so the measured size stays the laid-out one.
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
