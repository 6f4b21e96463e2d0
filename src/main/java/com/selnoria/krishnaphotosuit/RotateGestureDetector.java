package com.selnoria.krishnaphotosuit;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports each turn of it to the listener.
 * getRotationDegreesDelta() is the previous angle less the current one, in degrees between -180
 * and 180, so a clockwise turn on screen gives a negative delta.
 */
public class RotateGestureDetector {
    private final SimpleOnRotateGestureListener listener;
    private float lastAngle = Float.NaN;
    private float rotationDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (action != MotionEvent.ACTION_MOVE || Float.isNaN(lastAngle)) {
            lastAngle = angle;
            return false;
        }
        rotationDelta = lastAngle - angle;
        if (rotationDelta > 180) rotationDelta -= 360;
        if (rotationDelta < -180) rotationDelta += 360;
        lastAngle = angle;
        return listener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return rotationDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
