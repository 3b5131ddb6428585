/*
 * Flips a view about a vertical axis through a fixed pivot over 800 ms, pushing it away from the
 * camera at mid-flight and pulling it back at the end. Each frame reports its interpolated time to
 * an optional listener. It then builds the view's matrix from a Camera that initialize creates, so
 * initialize must run before any frame is applied, as the animation framework does.
 */
package cn.dortemex.technician.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private Camera camera;

    private final float pivotX;
    private final float pivotY;

    private final boolean reverse;

    private InterpolatedTimeListener listener;

    public  FlipAnimation(float pivotX, float pivotY,
                         boolean reverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        this.setDuration(800);
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    public interface InterpolatedTimeListener {
        public void interpolatedTime(float interpolatedTime);
    }

    public void setInterpolatedTimeListener(final InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if(listener != null) {
            listener.interpolatedTime(interpolatedTime);
        }
        // With reverse set, the angle runs from 0 to 180 degrees; otherwise it runs from 360 down
        // to 180. Past half time, 180 is subtracted so the second half turns from edge-on back to
        // face-on instead of showing the view mirrored. For example, reverse at 0.75 gives 135 -
        // 180 = -45.
        float fromDegree = 0.0f, toDegree = 0.0f;
        if(reverse) {
            fromDegree = 0;
            toDegree = 180;
        } else if (!reverse){
            fromDegree = 360;
            toDegree = 180;
        }

        float degrees = fromDegree
                + (toDegree - fromDegree)
                * interpolatedTime;

        final boolean wrap = interpolatedTime > 0.5f;

        if (wrap) {
            degrees -= 180;
        }

        // Depth rises linearly to 155 at half time and falls back to 0 at both ends.
        float depth = 310.0f * (0.5f - Math.abs(interpolatedTime - 0.5f));

        final float centerX = pivotX;
        final float centerY = pivotY;

        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.translate(0.0f, 0.0f, depth);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after it makes the turn
        // happen about pivotX, pivotY.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }


}
