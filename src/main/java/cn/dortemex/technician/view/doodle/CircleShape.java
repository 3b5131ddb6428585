package cn.dortemex.technician.view.doodle;

import android.graphics.Canvas;

/**
 * Hollow circle centred on the start point, reaching to the finger.
 */
public class CircleShape extends DoodleShape {
    public CircleShape(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(startX, startY, (float) Math.hypot(endX - startX, endY - startY), paint);
    }
}
