/*
 * A ScrollView whose single child can be dragged past the top or bottom edge by half the finger's
 * travel, and which springs back when the finger lifts. onFinishInflate takes the first child, and
 * onLayout records that child's laid-out bounds in contentRect. dispatchTouchEvent moves the child
 * away from those bounds and back to them, using the edge flags and down position that it shares
 * across the touch phases. Every event is still passed on to ScrollView, so normal scrolling keeps
 * working.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
	// 记录原始的布局位置
	private Rect contentRect = new Rect();

	private View contentView;

	private float downY;

	/**
	 * atTop and atBottom are sampled at down and sampled again on each move while neither holds.
	 * pulled tells ACTION_UP whether the child was moved.
	 */
	private boolean atTop = false, atBottom = false, pulled = false;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// Only the first child is used. With no child, contentView stays null and all touches fall
		// through to ScrollView.
		if (getChildCount() > 0)
			contentView = getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (contentView != null) // 保存原始的布局参数
			contentRect.set(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null)
			return super.dispatchTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			atTop = isAtTop();
			atBottom = isAtBottom();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (atTop || atBottom) {
				int deltaY = (int) (ev.getY() - downY);
				// A pull starts only away from the edge: downward at the top, upward at the
				// bottom, or either way when both flags hold because the content fits.
				boolean needPull = (atTop && deltaY > 0)
						|| (atBottom && deltaY < 0) || (atBottom && atTop);

				if (needPull) {
					// 根据手指偏移量重新布置内容的位置
					int top = contentRect.top + (int) (deltaY * (float) 0.5);
					int bottom = contentRect.bottom
							+ (int) (deltaY * (float) 0.5);

					contentView.layout(contentRect.left, top,
							contentRect.right, bottom);

					pulled = true;
				}
			} else { // 未触发拉动，更新手指位置
				downY = ev.getY();
				atTop = isAtTop();
				atBottom = isAtBottom();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulled) { // 松开手指时，如果有拉动则开始回弹
				// The animation runs from the moved top to the saved top, while the layout call
				// below snaps the child back at once, so the child is drawn sliding home over 500
				// ms.
				TranslateAnimation anim = new TranslateAnimation(0, 0,
						contentView.getTop(), contentRect.top);
				anim.setDuration(500);
				contentView.startAnimation(anim);

				// 移动到原始位置
				contentView.layout(contentRect.left, contentRect.top,
						contentRect.right, contentRect.bottom);

				atTop = false;
				atBottom = false;

				pulled = false;
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		// Besides a scroll of zero, this also holds when the content's height is less than the
		// visible bottom edge, as with content shorter than the view.
		return getScrollY() == 0
				|| contentView.getHeight() < getHeight() + getScrollY();
	}

	private boolean isAtBottom() {
		// Content height 800, view height 500 and scrollY 300 give 800 <= 800, so the bottom
		// counts as reached.
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
}
