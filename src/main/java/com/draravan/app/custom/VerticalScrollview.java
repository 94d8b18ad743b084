/*
 * Sums how far each gesture has travelled along each axis. Once the sideways total is larger, the
 * view stops intercepting and leaves the drag to the touched child.
 */
package com.draravan.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes over only vertical drags, so horizontally scrolling children (the token
 * fields) keep their sideways drags.
 */
public class VerticalScrollview extends ScrollView {

    private float xDistance, yDistance, lastX, lastY;

    public VerticalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts both totals from zero at the touch point.
                xDistance = 0;
                yDistance = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                xDistance += Math.abs(event.getX() - lastX);
                yDistance += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                // The running totals are compared, not the last step. For example, moves of (5,2)
                // and then (1,3) give 6 against 5, so the scroll view still stays out of the drag.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
