/*
 * Draws and drives a two-state toggle view. The field on holds the logical state, and progress,
 * from 0 to 1, holds the drawn position. setOn updates both, either at once or through a 200 ms
 * animator that moves progress from wherever it is toward the new target, so a toggle during an
 * animation continues from the current spot. onDraw reads progress to blend the track colour and
 * place the knob, and clicks reach performClick, which flips the state with animation and then
 * notifies the listener.
 */
package com.quavovio.android.thirdparty.iosswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quavovio.android.R;

/**
 * An on/off switch: a rounded track, filled with the theme's accent colour when on, and a round
 * knob that slides to the side of the state. A click toggles it and tells the listener; setOn
 * changes it without telling anyone.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    /**
     * Track colour at progress 0; onDraw blends it toward onColor as progress grows.
     */
    private static final int OFF_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int onColor;
    /**
     * Gap between the knob and the track edge: 2 dp in pixels.
     */
    private final float knobInset;
    private final float defaultWidth;
    private final float defaultHeight;

    private boolean on = false;
    // 0 draws the off position, 1 the on position; values between are the animation.
    private float progress = 0f;
    /**
     * Kept so that a later setOn can cancel a running animation before it starts its own.
     */
    private ValueAnimator animator;
    private OnSwitchStateChangeListener onSwitchStateChangeListener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);

        TypedValue accent = new TypedValue();
        // With resolveRefs true, references are followed, so accent.data holds the colour value
        // itself.
        context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        onColor = accent.data;

        float density = getResources().getDisplayMetrics().density;
        knobInset = 2 * density;
        defaultWidth = 51 * density;
        defaultHeight = 31 * density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShSwitchView);
        // Initial state comes from the isOn XML attribute, default off. It goes through setOn
        // without animation, so progress starts at exactly 0 or 1 and no listener is called.
        setOn(typedArray.getBoolean(R.styleable.ShSwitchView_isOn, false));
        typedArray.recycle();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        onSwitchStateChangeListener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        // Set before any animation, so isOn reports the new state at once while the knob is still
        // moving.
        this.on = on;
        if (animator != null) {
            animator.cancel();
        }
        float target = on ? 1f : 0f;
        if (animated) {
            // Starts from the current progress, not from 0 or 1: toggling back at progress 0.4
            // animates 0.4 to 0 with no jump.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setOn(!on, true);
        if (onSwitchStateChangeListener != null) {
            // setOn has already flipped on, so the listener receives the new state.
            onSwitchStateChangeListener.onSwitchStateChange(on);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the 51 by 31 dp default under wrap_content, takes an exact size as
        // given and caps the default at an at-most limit.
        setMeasuredDimension(resolveSize((int) defaultWidth, widthMeasureSpec),
                resolveSize((int) defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Half the inner height, so the rounded ends make the track a pill and the knob fills its
        // height less the inset.
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);

        paint.setColor(ColorUtils.blendARGB(OFF_COLOR, onColor, progress));
        canvas.drawRoundRect(track, radius, radius, paint);

        paint.setColor(Color.WHITE);
        // The knob centre travels width - height. For an inner 102 by 62 px track, the radius is
        // 31 and the centre x goes from left+31 at progress 0 to left+71 at progress 1, so the
        // knob touches each end.
        canvas.drawCircle(track.left + radius + progress * (width - height), track.centerY(), radius - knobInset, paint);
    }
}
