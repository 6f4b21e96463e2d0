/* Stand-in for the CircleButton library (not served here): a round image button. Its content
 * (android:src, a colour for a swatch) is clipped to a circle inside the padding, so a background
 * such as a ring shows round it. */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Path circle = new Path();

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f - getPaddingLeft(), Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
