/*
 * A LinearLayout that shrinks and regrows its first child's height as the finger moves vertically,
 * between 0 and the child's natural measured height. onSizeChanged measures the child to get
 * maxHeight. onInterceptTouchEvent changes the child's layout height on each move and starts a
 * Scroller on release, and computeScroll steps the view's scroll position through that Scroller.
 * Touches are not consumed here; each event still goes to LinearLayout's interception.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.dortemex.technician.util.Logger;

public class ScaleScrollView extends LinearLayout {
	/**
	 * currentHeight is the child's current layout height and maxHeight is its unconstrained
	 * measured height. Both are set in onSizeChanged.
	 */
	int currentHeight, maxHeight;
	Scroller scroller;
	ViewGroup content;

	public ScaleScrollView(Context context) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public ScaleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		content = (ViewGroup) getChildAt(0);
		// Measuring with zero specs, which is UNSPECIFIED mode, gives the child's natural size.
		content.measure(0, 0);// 此处要强制设置宽高 否则获取不到
		currentHeight = content.getMeasuredHeight();
		maxHeight = content.getMeasuredHeight();
		Logger.logInfo("child=" + content.getMeasuredHeight() + "=====");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	float downX;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float currentX = ev.getX();
		float currentY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Logger.logInfo("ACTION_DOWN" + currentY);
			downX = currentX;
			lastY = currentY;

			break;
		case MotionEvent.ACTION_MOVE:

			float mdistanceX = downX - currentX;
			// The value is positive when the finger moved up since the last event: lastY 400 and
			// currentY 380 give 20.
			float mdistance = lastY - currentY;
			Logger.logInfo("mdistance=" + lastY + "====" + currentY + "==="
					+ mdistance);
			// The height changes only while the leftward travel from the down point stays under
			// the touch slop.
			if (mdistanceX < ViewConfiguration.getTouchSlop()) {
				if (mdistance > 0) {
					Logger.logInfo("上滑" + currentHeight + "+++++");
					if (currentHeight >= 0) {
						// Moving up shrinks the child, stopping at 0: a height of 300 and a 20 px
						// move give 280.
						currentHeight -= mdistance;
						if (currentHeight < 0) {
							currentHeight = 0;
						}
						content.getLayoutParams().height = currentHeight;
						Logger.logInfo("childheight="
								+ content.getLayoutParams().height);
						content.requestLayout();
					}
				} else {
					Logger.logInfo("下滑" + currentHeight + "++++");
					if (currentHeight <= maxHeight) {
						// Moving down makes mdistance negative, so subtracting it grows the child,
						// capped at maxHeight.
						currentHeight -= mdistance;
						if (currentHeight > maxHeight) {
							currentHeight = maxHeight;
						}
						content.getLayoutParams().height = currentHeight;
						Logger.logInfo("childheight="
								+ content.getLayoutParams().height);

						content.requestLayout();
					} else {
						content.getLayoutParams().height = maxHeight;
						content.requestLayout();
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			Logger.logInfo("getScrolly=" + getScrollY());
			if (getScrollY() > 0) {
				// maxHeight 400 and scrollY 100 give scrolldy 100, so the scroll animates from 100
				// back to 0.
				int scrolldy = maxHeight / 2 - getScrollY();
				if (scrolldy > 0) {
					Logger.logInfo("scrolldy=>0");
					scroller.startScroll(0, getScrollY(), 0, -scrolldy);
				} else {
					Logger.logInfo("scrolldy=<0");
					scroller.startScroll(0, getScrollY(), 0, maxHeight
							- scrolldy);
				}
			} else {
				Logger.logInfo("getScrollY=<0");
				int scrolldy = maxHeight + getScrollY();

			}

			// invalidate leads to a draw, which calls computeScroll to begin stepping the
			// Scroller.
			invalidate();
			break;

		default:
			break;
		}
		lastY = currentX;
		// lastY ends as the current Y, so the next move measures only the step since this event.
		lastY = currentY;
		return super.onInterceptTouchEvent(ev);
	}

	float lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		Logger.logInfo("compute");
		// computeScrollOffset is true while the animation runs. Each frame scrolls and posts
		// another invalidate until the animation ends.
		if (scroller.computeScrollOffset()) {
			Logger.logInfo("computescroll");
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
