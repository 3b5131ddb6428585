package cn.dortemex.technician.view.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One drawing step: started at a point, stretched by move() while the finger drags, and drawn
 * again on every replay.
 */
public abstract class DoodleShape {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float startX;
    protected final float startY;
    protected float endX;
    protected float endY;

    public DoodleShape(float x, float y, int size, int color) {
        startX = endX = x;
        startY = endY = y;
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void move(float x, float y) {
        endX = x;
        endY = y;
    }

    public abstract void draw(Canvas canvas);
}
