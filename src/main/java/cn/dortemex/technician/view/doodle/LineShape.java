package cn.dortemex.technician.view.doodle;

import android.graphics.Canvas;

/**
 * Straight line from the start point to the finger.
 */
public class LineShape extends DoodleShape {
    public LineShape(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
}
