package com.selnoria.krishnaphotosuit;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus (the mean position) of the fingers on the view and reports each move to the
 * listener; getFocusDelta() is how far the focus moved since the previous event. A finger going
 * down or up starts from the new focus, so the image does not jump.
 */
public class MoveGestureDetector {
    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (lastFocus == null) {
                    lastFocus = focus(event, -1);
                    return false;
                }
                PointF focus = focus(event, -1);
                focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                lastFocus = focus;
                return listener.onMove(this);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastFocus = null;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                lastFocus = focus(event, event.getActionIndex());
                return false;
            default:
                lastFocus = focus(event, -1);
                return false;
        }
    }

    /** The mean position of the pointers, leaving out the one at index skip (-1: none). */
    private static PointF focus(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        return new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
