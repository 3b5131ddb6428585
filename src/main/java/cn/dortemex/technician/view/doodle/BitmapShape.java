/*
 * DoodleShape that draws a bitmap centred on whatever canvas it gets. It ignores its points, so
 * dragging never changes it. draw passes no paint, so the size and colour arguments have no
 * visible effect.
 */
package cn.dortemex.technician.view.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The photo under the drawing, centred on the canvas; moving it does nothing.
 */
public class BitmapShape extends DoodleShape {
    private final Bitmap bitmap;

    public BitmapShape(Bitmap bitmap, int size, int color) {
        super(0, 0, size, color);
        this.bitmap = bitmap;
    }

    @Override
    public void move(float x, float y) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips a null or recycled bitmap, since drawing a recycled bitmap throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2f,
                    (canvas.getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }
}
