/*
 * Turns GestureDetector callbacks into a smaller listener interface. Scroll deltas are passed on
 * as they come, and flings become one of four swipe codes. onFling drops missing events and slow
 * flings, then getSlope picks the direction from the angle between the start and end points. With
 * no listener set, scrolls are still consumed but flings are not.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener  {
    /**
     * Swipe codes run counterclockwise from up. 0 stays free as getSlope's "no swipe" result.
     */
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 3;
    public static final int SWIPE_LEFT = 2;
    public static final int SWIPE_RIGHT = 4;
    /**
     * Each axis is checked by its absolute velocity, which GestureDetector reports in pixels per
     * second.
     */
    public static final int VELOCITY_TO_PERFORM_SWIPE = 100;
    private static final String TAG = SimpleGestureListener.class.getSimpleName();
    public Listener mListener;

    public SimpleGestureListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(mListener == null) return true;
        // Each branch needs an exactly zero delta on the other axis. A diagonal scroll such as (3,
        // 4) therefore reaches only the generic onScroll below.
        if(distanceX == 0 && Math.abs(distanceY) > 1) { // Vertical
            mListener.onScrollVertical(distanceY);
        } if(distanceY == 0 && Math.abs(distanceX) > 1) { // Horizontal
            mListener.onScrollHorizontal(distanceX);
        }
        mListener.onScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(mListener == null) return false;
        if (e1 == null || e2 == null) return false;
        // Either speed gates a fling. A direction of 0 counts as no swipe.
        if(getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY()) == 0) return false;
        if(Math.abs(velocityX) > VELOCITY_TO_PERFORM_SWIPE || Math.abs(velocityY) > VELOCITY_TO_PERFORM_SWIPE) {
            mListener.onFling(getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY()));
        } else return false;
        return true;
    }

    /**
     * Y is flipped so up is positive: (100,500) to (100,200) gives atan2(300, 0) = 90°, SWIPE_UP.
     * Exactly ±45° is right, 135° is up, -135° is down, 180° is left.
     */
    private int getSlope(float x1, float y1, float x2, float y2) {
        double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle > 45 && angle <= 135) return SWIPE_UP;
        if (angle >= 135 && angle <= 180 || angle < -135 && angle >= -180) return SWIPE_LEFT;
        if (angle < -45 && angle >= -135) return SWIPE_DOWN;
        if (angle >= -45 && angle <= 45) return SWIPE_RIGHT;
        // Reached only for a NaN angle, since atan2 in degrees stays within ±180 and the branches
        // above cover that whole range.
        return 0;
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets a view that returns the detector's result receive the rest
        // of the gesture, so scroll and fling can fire.
        return true;
    }

    public interface Listener {
        void onFling(int direction);
        void onScrollVertical(float y);
        void onScrollHorizontal(float x);
        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

}
