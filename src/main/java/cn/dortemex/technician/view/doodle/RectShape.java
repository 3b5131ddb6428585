package cn.dortemex.technician.view.doodle;

import android.graphics.Canvas;

/**
 * Hollow rectangle between the start point and the finger.
 */
public class RectShape extends DoodleShape {
    public RectShape(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY), paint);
    }
}
