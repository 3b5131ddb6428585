/*
 * Records a free-hand stroke by adding one line segment per finger move to a single Path, then
 * draws that whole path with the shared paint.
 */
package cn.dortemex.technician.view.doodle;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Free-hand line through every point the finger passed.
 */
public class PathAction extends DoodleShape {
    private final Path path = new Path();

    public PathAction(float x, float y, int size, int color) {
        super(x, y, size, color);
        // The path begins at the down point, so the first move draws from there.
        path.moveTo(x, y);
    }

    @Override
    public void move(float x, float y) {
        super.move(x, y);
        path.lineTo(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
