package com.quavovio.android.gallery.commons.modules;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Press effect for a tappable view: it shrinks while pressed and springs back on release. A
 * release inside the view (or a click) calls the delegate's onTouchActionUp.
 */
public class ReboundModule {

    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 150;

    private final ReboundModuleDelegate mDelegate;

    private ReboundModule(ReboundModuleDelegate delegate) {
        mDelegate = delegate;
    }

    public static ReboundModule getInstance(ReboundModuleDelegate delegate) {
        return new ReboundModule(delegate);
    }

    /**
     * Attaches the effect to the view; calling it again for a recycled view only replaces the
     * listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void init(View view) {
        view.setOnClickListener(v -> mDelegate.onTouchActionUp());
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().cancel();
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION)
                            .setInterpolator(null).start();
                    break;
                case MotionEvent.ACTION_UP:
                    release(v);
                    // A release outside the view is no tap.
                    if (event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                        v.performClick();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    release(v);
                    break;
            }
            return true;
        });
    }

    private void release(View v) {
        v.animate().cancel();
        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION * 2)
                .setInterpolator(new OvershootInterpolator(3f)).start();
    }
}
