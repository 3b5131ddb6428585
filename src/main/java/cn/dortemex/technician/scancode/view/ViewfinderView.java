/*
 * Recomputes the frame from the view size on every draw, then paints the mask, the scan line and
 * the border in that order.
 */
package cn.dortemex.technician.scancode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩，框线为白色，中间一条红色扫描线。
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 居中，宽为视图的 3/4，高为宽的一半（不超过视图高度的 3/4）
		int frameWidth = width * 3 / 4;
		// For a 1080x1920 view: frameWidth is 810, frameHeight is min(405, 1440) = 405, and the
		// frame is (135, 757, 945, 1162).
		int frameHeight = Math.min(frameWidth / 2, height * 3 / 4);
		frame.set((width - frameWidth) / 2, (height - frameHeight) / 2,
				(width + frameWidth) / 2, (height + frameHeight) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four bands above, left of, right of and below the frame cover the view without overlap,
		// so the mask never darkens the frame itself.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(Color.RED);
		int middle = frame.centerY();
		// A 2-pixel line inset 4 px from each side, drawn before the border so the border lies on
		// top of it.
		canvas.drawRect(frame.left + 4, middle - 1, frame.right - 4, middle + 1, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
	}
}
