/*
 * Lays out children like a RelativeLayout, but when a positive ratio is set it forces its own
 * height to the measured width times that ratio. The ratio comes from the first FixedFrameLayout
 * style attribute or from the setter, and the default of -1 leaves measuring to the parent's
 * specs. Changes made through the setter or reset take effect on the next measure pass, because
 * neither one requests layout.
 */
package com.quavovio.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavovio.android.R;

public class FixedFrameLayout extends RelativeLayout {
    /**
     * Any ratio that is not positive means no fixed height.
     */
    private static final float DEFAULT_FRAME_RATIO = -1;

    private float frameRatio;

    public FixedFrameLayout(final Context context) {
        this(context, null);
    }

    public FixedFrameLayout(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FixedFrameLayout(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FixedFrameLayout);
        frameRatio = typedArray.getFloat(0, DEFAULT_FRAME_RATIO);
        typedArray.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedFrameLayout(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);

        // Reads the same attribute as the three-argument constructor, for API 21 onward.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FixedFrameLayout);
        frameRatio = typedArray.getFloat(0, DEFAULT_FRAME_RATIO);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int fixedHeight = heightSize;

        if (frameRatio > 0) {
            // For example, width 1080 and ratio 0.5625 give 607.5, which rounds to 608. The width
            // spec's size is used whatever its mode, so an unspecified width still carries its
            // size into the height.
            fixedHeight = Math.round(widthSize * frameRatio);
        }

        int fixedWidthMeasureSpec = widthMeasureSpec;
        int fixedHeightMeasureSpec = heightMeasureSpec;
        if (frameRatio > 0) {
            fixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
            // EXACTLY makes RelativeLayout take this height regardless of the height it was
            // offered.
            fixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(fixedWidthMeasureSpec, fixedHeightMeasureSpec);
    }

    public void setFrameRatio(final float value) {
        // Zero or negative values are rejected; resetFrameRatio is the way to turn the ratio off.
        if (value <= 0) {
            throw new IllegalArgumentException("Ratio must not be less or equal 0");
        }

        frameRatio = value;
    }

    public void resetFrameRatio() {
        frameRatio = DEFAULT_FRAME_RATIO;
    }
}
