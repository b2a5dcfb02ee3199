/*
 * Feeds a RecyclerView's touches to a GestureDetector and reports taps and long presses on the row
 * under the finger, together with that row's adapter position. The listener never claims the
 * gesture, so scrolling and the rows' own widgets go on working.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ClickListener;

/**
 * Turns a tap on a row into onClick(row, position) and a long press into onLongClick. Touches
 * still reach the rows' own views.
 */
public class StampCamera_RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public StampCamera_RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the up of a tap,
                // and that is what triggers onClick below; the down alone returns false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Runs from the detector's timer while the finger is still held, so the row is
                // found from the press point.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Always false, so the RecyclerView never hands this listener the gesture, and
        // onTouchEvent below is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
