package com.quavovio.android.thirdparty.zoomy;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector logic requires implementing 6 methods for interfacing through a callback.
 * However, you may only need to listen on one or two types of gestures.
 * This class is an empty implementation of that interface,
 * allowing you to choose which gestures you would like to listen to.
 */
public class SimpleGestureListener implements GestureDetector.OnGestureListener {

    /**
     * Every boolean callback returns true, so the event is reported as consumed. Subclasses
     * override only the gestures they need, and any callback left alone keeps this consuming
     * default.
     */
    @Override
    public boolean onDown(MotionEvent e) { return true; }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return true; }
    @Override
    public void onLongPress(MotionEvent e) { }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return true; }
    @Override
    public void onShowPress(MotionEvent e) { }
    @Override
    public boolean onSingleTapUp(MotionEvent e) { return true; }
}
