/*
 * Animates a text view's height between a line-limited collapsed state and its full text height.
 * The line limit in effect when construction finishes is kept in maxLines; a negative value means
 * there is no line limit, and then expand and collapse refuse to run. Each animated change
 * measures both heights at the current width, drives the layout params height frame by frame with
 * a ValueAnimator, and restores WRAP_CONTENT at the end. The animating flag blocks a second
 * transition until the first one ends, and the listener hears of each transition as it starts.
 * setExpanded and setCollapsed switch state at once, without animation or listener calls.
 */
package com.quavovio.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.quavovio.android.R;
import com.quavovio.android.utils.Logger;

import java.lang.reflect.Field;

public class ExpandableTextView extends UniversalTextView {
    private static final String TAG = ExpandableTextView.class.getSimpleName();

    /**
     * Value of TextView's private max-mode field that this class treats as a line-count limit;
     * used only by the reflection path in getMaxLines.
     */
    private static final int MAXMODE_LINES = 1;
    /**
     * Milliseconds, used when the layout supplies no duration attribute.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 750;

    /**
     * Collapsed line limit, captured once in the constructor and never changed afterwards; -1
     * disables animated toggling.
     */
    private final int maxLines;
    private boolean expanded;
    private boolean animating;
    private long animationDuration;
    /**
     * Height measured under the line limit by the latest expand or collapse; collapse uses it as
     * its target.
     */
    private int collapsedHeight;
    private TimeInterpolator expandInterpolator;
    private TimeInterpolator collapseInterpolator;
    private OnExpandListener onExpandListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ExpandableTextView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ExpandableTextView,
                defStyle, 0);
        // Index 0 is the first attribute of the ExpandableTextView styleable, read as the duration
        // in milliseconds.
        animationDuration = typedArray.getInt(0, DEFAULT_ANIMATION_DURATION);
        typedArray.recycle();

        // Read after the superclass constructor so the limit set from layout attributes is
        // captured; later setMaxLines calls in expand and collapse do not change this field.
        maxLines = getMaxLines();

        expandInterpolator = new AccelerateDecelerateInterpolator();
        collapseInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public int getMaxLines() {
        // API 16 onward exposes the limit directly, while older releases need reflection on
        // TextView's private fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        } else {
            try {
                Field mMaxModeField = TextView.class.getDeclaredField("mMaxMode");
                mMaxModeField.setAccessible(true);
                final Field mMaximumField = TextView.class.getDeclaredField("mMaximum");
                mMaximumField.setAccessible(true);

                final int mMaxMode = (Integer) mMaxModeField.get(this);
                final int mMaximum = (Integer) mMaximumField.get(this);
                // Any mode other than a line limit yields -1, and so does any reflection failure
                // below; either result disables expand and collapse.
                return mMaxMode != MAXMODE_LINES ? -1 : mMaximum;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Returns false and does nothing while an animation runs or when there is no line limit.
     */
    public boolean toggle() {
        return expanded ? collapse() : expand();
    }

    public void setExpanded() {
        // Integer.MAX_VALUE removes the line limit; there is no animation and no listener call.
        setMaxLines(Integer.MAX_VALUE);
        expanded = true;
        requestLayout();
    }

    public boolean expand() {
        Logger.d(TAG, "expand");
        // expanded becomes true only when the animation ends, so a second call during the
        // animation is stopped by the animating flag instead.
        if (expanded || animating || maxLines < 0) {
            return false;
        }

        animating = true;
        if (onExpandListener != null) {
            onExpandListener.onExpand(this);
        }

        // Measuring with the current exact width and an unspecified height gives the text's
        // natural height; the first pass still has the line limit, and the second has none.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);

        collapsedHeight = getMeasuredHeight();

        setMaxLines(Integer.MAX_VALUE);
        measure(widthSpec, heightSpec);
        final int expandedHeight = getMeasuredHeight();

        // For example, 3 lines at 120 px and 10 lines at 400 px animate the height from 120 to 400
        // over the duration, fixing the layout height on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        valueAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (Integer) animation.getAnimatedValue();
            ExpandableTextView.this.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Switching back to WRAP_CONTENT lets later text or width changes resize the view
                // normally.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                expanded = true;
                animating = false;
            }
        });

        valueAnimator.setInterpolator(expandInterpolator);
        valueAnimator.setDuration(animationDuration).start();
        return true;
    }

    public void setCollapsed() {
        setMaxLines(maxLines);
        expanded = false;
        requestLayout();
    }

    public boolean collapse() {
        Logger.d(TAG, "collapse");
        if (!expanded || animating || maxLines < 0) {
            return false;
        }

        animating = true;
        if (onExpandListener != null) {
            onExpandListener.onCollapse(this);
        }

        // Animates from the current height down to the height measured here with the line limit.
        final int startHeight = getMeasuredHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The limit is applied only to measure the target height and is then lifted again, so all
        // lines stay laid out while the view shrinks and clips them.
        setMaxLines(maxLines);
        measure(widthSpec, heightSpec);
        collapsedHeight = getMeasuredHeight();
        setMaxLines(Integer.MAX_VALUE);
        measure(widthSpec, heightSpec);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, collapsedHeight);
        valueAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (Integer) animation.getAnimatedValue();
            ExpandableTextView.this.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The limit and the end ellipsis are applied only after the height reaches the
                // collapsed size.
                setMaxLines(maxLines);
                setEllipsize(TextUtils.TruncateAt.END);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                expanded = false;
                animating = false;
            }
        });

        valueAnimator.setInterpolator(collapseInterpolator);
        valueAnimator.setDuration(animationDuration).start();
        return true;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public OnExpandListener getOnExpandListener() {
        return this.onExpandListener;
    }

    /**
     * Sets both directions to the same interpolator.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        expandInterpolator = interpolator;
        collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    public TimeInterpolator getExpandInterpolator() {
        return expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    public TimeInterpolator getCollapseInterpolator() {
        return collapseInterpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Both callbacks run as an animated transition begins, before any measuring; setExpanded and
     * setCollapsed do not call them.
     */
    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }
}
