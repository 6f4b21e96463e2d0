package com.selnoria.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo and the line the finger traces round the part to keep. The crop area is sized
 * to the bitmap, so touch coordinates are bitmap pixels. Each move adds a point to the static
 * points that CropView turns into the crop path. While the finger is down the magnifier shows the
 * bitmap under it, enlarged, near the finger.
 */
@SuppressLint("ViewConstructor")
public class CropOverlayView extends View {
    // The current trace: one point per move of the finger.
    public static List<Point> points = new ArrayList<>();
    // A trace whose end comes back within this many pixels of its start encloses the part to keep.
    private static final int CLOSED_DISTANCE = 50;
    // The side of the square of bitmap shown enlarged in the magnifier.
    private static final int MAGNIFIED_SIDE = 60;

    private final Bitmap bitmap;
    private final ImageView magnifierImageView;
    private final RelativeLayout magnifierLayout;
    private final Path trace = new Path();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context, Bitmap bitmap, ImageView magnifierImageView, RelativeLayout magnifierLayout) {
        super(context);
        this.bitmap = bitmap;
        this.magnifierImageView = magnifierImageView;
        this.magnifierLayout = magnifierLayout;
        points = new ArrayList<>();
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(5);
        tracePaint.setColor(Color.YELLOW);
    }

    /** True (keep the inside) when the trace came back close to its first point, false (keep the outside) when not. */
    public static boolean isTraceClosed() {
        if (points.size() < 2) {
            return false;
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        return Math.hypot(last.x - first.x, last.y - first.y) <= CLOSED_DISTANCE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(trace, tracePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                trace.reset();
                trace.moveTo(x, y);
                magnify(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new Point(x, y));
                trace.lineTo(x, y);
                magnify(x, y);
                break;
            default:
                magnifierLayout.setVisibility(View.INVISIBLE);
                break;
        }
        invalidate();
        return true;
    }

    private void magnify(int x, int y) {
        int side = Math.min(MAGNIFIED_SIDE, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        int left = Math.max(0, Math.min(x - side / 2, bitmap.getWidth() - side));
        int top = Math.max(0, Math.min(y - side / 2, bitmap.getHeight() - side));
        magnifierImageView.setImageBitmap(Bitmap.createBitmap(bitmap, left, top, side, side));
        // Above the finger, or below it near the top edge; the crop area's offset maps to the magnifier's parent.
        View cropArea = (View) getParent();
        float above = cropArea.getY() + y - magnifierLayout.getHeight() - side;
        magnifierLayout.setX(cropArea.getX() + x - magnifierLayout.getWidth() / 2f);
        magnifierLayout.setY(above >= 0 ? above : cropArea.getY() + y + side);
        magnifierLayout.setVisibility(View.VISIBLE);
    }
}
