/*
 * The view stacks two transforms. fitScale and centreX/centreY are recomputed in onSizeChanged to
 * fit and centre the photo; scale and trans are set from outside for zoom and pan. onDraw
 * translates by centre plus trans, then scales by fitScale * scale, and draws the photo and shapes
 * in photo pixels. onTouchEvent inverts that mapping with toX/toY. A finger-down starts
 * currentShape, moves stretch it, and lifting appends it to shapes; undo removes the last one.
 */
package cn.dortemex.technician.view.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Annotation canvas over a photo. The photo is fitted to the view, then zoomed by scale and moved
 * by trans; each finger drag adds a shape in the chosen colour and size. Shapes are kept in photo
 * coordinates, so save() draws them onto a copy of the photo at its own size.
 */
public class GraffitiView extends View {

    public enum Shape {
        /**
         * Triangle is the default; newShape draws a triangle for any value other than the two
         * hollow shapes.
         */
        HOLLOW_CIRCLE, HOLLOW_RECT, Triangle
    }

    public interface SaveListener2 {
        void onSaved(Bitmap bitmap);

        /**
         * save passes -1 as the code in both of its failure cases.
         */
        void onError(int i, String msg);
    }

    private final Bitmap bitmap;
    private final SaveListener2 saveListener;
    /**
     * Finished shapes in drawing order; undo removes the last.
     */
    private final List<DoodleShape> shapes = new ArrayList<DoodleShape>();
    /**
     * The shape being dragged. It joins shapes only on lift, so a cancelled gesture leaves no
     * trace.
     */
    private DoodleShape currentShape;
    private Shape shape = Shape.Triangle;
    private int color = Color.RED;
    /**
     * Stroke width in screen pixels; newShape converts it to photo pixels.
     */
    private int paintSize;
    /**
     * User zoom applied on top of fitScale; transX/transY are the pan in view pixels.
     */
    private float scale = 1f;
    private float transX = 0f;
    private float transY = 0f;
    /** 图片适应视图的缩放及居中偏移 */
    private float fitScale = 1f;
    private float centreX = 0f;
    private float centreY = 0f;

    public GraffitiView(Context context, Bitmap bitmap, SaveListener2 saveListener) {
        super(context);
        this.bitmap = bitmap;
        this.saveListener = saveListener;
        paintSize = (int) (4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a usable photo, the previous fit values stay as they were (1 and 0 at the
        // start).
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Example: a 1080x1920 view and a 2000x1000 photo give min(0.54, 1.92) = 0.54. Then
            // centreX = (1080 - 1080) / 2 = 0 and centreY = (1920 - 540) / 2 = 690.
            fitScale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            centreX = (w - bitmap.getWidth() * fitScale) / 2;
            centreY = (h - bitmap.getHeight() * fitScale) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore keep this transform from leaking into later drawing on the canvas.
        canvas.save();
        // Translating before scaling keeps centre and trans in unscaled view pixels, matching
        // toX/toY.
        canvas.translate(centreX + transX, centreY + transY);
        canvas.scale(fitScale * scale, fitScale * scale);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (DoodleShape doodleShape : shapes) {
            doodleShape.draw(canvas);
        }
        if (currentShape != null) {
            currentShape.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converted before the switch, so every case works in photo pixels.
        float x = toX(event.getX());
        float y = toY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentShape = newShape(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentShape != null) {
                    currentShape.move(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentShape != null) {
                    // Applies the lift point before storing, in case it differs from the last
                    // move.
                    currentShape.move(x, y);
                    shapes.add(currentShape);
                }
                currentShape = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentShape = null;
                break;
            default:
                break;
        }
        // Redraws after every event so the dragged shape follows the finger.
        invalidate();
        return true;
    }

    /** The stroke is paintSize on screen at the zoom the shape is drawn at. */
    private DoodleShape newShape(float x, float y) {
        // Example: paintSize 12 with fitScale 0.25 and scale 1 gives 48 photo pixels, which show
        // as 12 on screen. The width is fixed when the shape starts, so later zooming changes its
        // on-screen width. The minimum of 1 keeps the width above 0.
        int size = Math.max(1, Math.round(paintSize / (fitScale * scale)));
        switch (shape) {
            case HOLLOW_CIRCLE:
                return new CircleShape(x, y, size, color);
            case HOLLOW_RECT:
                return new RectShape(x, y, size, color);
            default:
                return new TriangleShape(x, y, size, color);
        }
    }

    public void setColor(int color) {
        // Affects only shapes started after this call.
        this.color = color;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // No range is enforced; toX/toY divide by fitScale * scale, so the value must be non-zero.
        this.scale = scale;
        invalidate();
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTrans(float transX, float transY) {
        this.transX = transX;
        this.transY = transY;
        invalidate();
    }

    /** 视图坐标转为图片坐标 */
    public float toX(float viewX) {
        // Continuing the fit example with trans 0 and scale 1: view y 960 maps to (960 - 690) /
        // 0.54 = 500, the photo's middle row.
        return (viewX - centreX - transX) / (fitScale * scale);
    }

    public float toY(float viewY) {
        return (viewY - centreY - transY) / (fitScale * scale);
    }

    /** 使图片上的点pivotX显示在视图的viewX处所需的transX */
    public float toTransX(float viewX, float pivotX) {
        // toX solved for transX. To zoom around the finger, get the photo point with toX first,
        // then after setScale pass it here and to setTrans so it stays under the finger.
        return viewX - centreX - pivotX * fitScale * scale;
    }

    public float toTransY(float viewY, float pivotY) {
        return viewY - centreY - pivotY * fitScale * scale;
    }

    public void undo() {
        if (!shapes.isEmpty()) {
            // Removes only finished shapes; a shape still being dragged is untouched.
            shapes.remove(shapes.size() - 1);
            invalidate();
        }
    }

    public boolean isModified() {
        // Counts only shapes; zoom and pan do not make the view modified.
        return !shapes.isEmpty();
    }

    /**
     * Draws the shapes onto a copy of the photo and hands it to the listener; without a photo,
     * or when the copy fails, the listener gets onError(-1, message).
     */
    public void save() {
        if (bitmap == null) {
            saveListener.onError(-1, "没有可保存的图片");
            return;
        }
        // A mutable ARGB_8888 copy at the photo's own size, so the shapes, already in photo
        // pixels, need no transform and the shown photo is left unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            saveListener.onError(-1, "图片保存失败");
            return;
        }
        Canvas canvas = new Canvas(result);
        for (DoodleShape doodleShape : shapes) {
            doodleShape.draw(canvas);
        }
        // The listener is called on the caller's thread before save returns.
        saveListener.onSaved(result);
    }

    /**
     * Hollow triangle in the box between the start point and the finger, apex at the top middle.
     */
    private static class TriangleShape extends DoodleShape {
        /**
         * One Path is reused and reset on each draw.
         */
        private final Path path = new Path();

        TriangleShape(float x, float y, int size, int color) {
            super(x, y, size, color);
        }

        @Override
        public void draw(Canvas canvas) {
            // Example: start (10,50) and end (70,10) give top 10 and bottom 50, an apex at (40,10)
            // and a base from (70,50) to (10,50), whatever the drag direction.
            float top = Math.min(startY, endY);
            float bottom = Math.max(startY, endY);
            path.reset();
            path.moveTo((startX + endX) / 2, top);
            path.lineTo(Math.max(startX, endX), bottom);
            path.lineTo(Math.min(startX, endX), bottom);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
