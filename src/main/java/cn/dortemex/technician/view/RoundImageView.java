/*
 * An ImageView drawn with rounded corners. draw paints a white rounded rectangle into an offscreen
 * layer. It then draws the normal image into a second layer composited with SRC_IN, so only pixels
 * inside the rounded shape remain. onLayout keeps rect at the view's full size, and radius sets
 * the corner size.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	/**
	 * 绘制区域
	 */
	private final RectF rect = new RectF();

	/**
	 * 圆角半径
	 */
	private float radius = 5;

	/**
	 * 遮罩画笔
	 */
	private final Paint maskPaint = new Paint();

	/**
	 * 背景画笔
	 */
	private final Paint bgPaint = new Paint();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}

	public RoundImageView(Context context) {
		super(context);

		initPaints();
	}

	private void initPaints() {
		// 设置遮罩画笔
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 设置背景画笔
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.WHITE);

		// The default of 5 is treated as dp and turned into pixels here, so it becomes 15 px at
		// density 3. setRectAdius takes pixels and does no conversion.
		radius *= getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置圆角半径（px为单位）
	 */
	public void setRectAdius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int w = getWidth();
		final int h = getHeight();
		rect.set(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(rect, bgPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(rect, radius, radius, bgPaint);
		// SRC_IN keeps the image only where the white rounded rectangle already has coverage,
		// which cuts off the corners.
		canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}
}
