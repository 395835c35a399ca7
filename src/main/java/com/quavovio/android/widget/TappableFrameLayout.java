/*
 * Tells single taps from double taps on a layout by holding each first tap for 250 ms. A second
 * tap inside that window fires the double-tap callback at once. Otherwise the delayed check fires
 * the single-tap callback. The flag oneClick and the counter clickId, shared by the click listener
 * and its posted runnables, make each tap window resolve to exactly one outcome.
 */
package com.quavovio.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TappableFrameLayout extends RelativeLayout {

    public interface FrameClickEvent {
        void onClick(View view);
    }

    public interface FrameDoubleClickEvent {
        void onDoubleClick(View view);
    }
    /**
     * True from a first tap until a second tap arrives or that tap's delayed check runs.
     */
    private boolean oneClick = false;
    /**
     * Bumped on every first tap so that a delayed check can tell whether a newer first tap has
     * superseded it.
     */
    private int clickId = 0;
    private FrameClickEvent onFrameClickEvent;
    private FrameDoubleClickEvent onFrameDoubleClickEvent;

    public TappableFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public TappableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TappableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TappableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnFrameClickEvent(FrameClickEvent onFrameClickEvent) {
        this.onFrameClickEvent = onFrameClickEvent;
    }

    public void setOnFrameDoubleClickEvent(FrameDoubleClickEvent onFrameDoubleClickEvent) {
        this.onFrameDoubleClickEvent = onFrameDoubleClickEvent;
    }

    private void init() {
        // The frame's single OnClickListener does the detection, so a later setOnClickListener
        // call on this view replaces it and turns off both callbacks.
        setOnClickListener(view -> {
            // A second tap inside the window. It clears the flag, so the pending check finds
            // oneClick false and does not also report a single tap.
            if (oneClick) {
                if (onFrameDoubleClickEvent != null) {
                    onFrameDoubleClickEvent.onDoubleClick(view);
                }
                oneClick = false;
                return;
            }
            oneClick = true;
            final int id = ++clickId;

            // Example: a tap at 0 ms takes id 1 and schedules a check for 250 ms. A tap at 100 ms
            // fires the double tap. A tap at 200 ms takes id 2 and schedules a check for 450 ms.
            // At 250 ms the check for id 1 sees clickId 2 and returns. At 450 ms the check for id
            // 2 fires the single tap.
            new Handler().postDelayed(() -> {
                if (id != clickId) {
                    return;
                }
                if (oneClick) {
                    if (onFrameClickEvent != null) {
                        onFrameClickEvent.onClick(view);
                    }
                }
                oneClick = false;
            }, 250);
        });
    }

}
