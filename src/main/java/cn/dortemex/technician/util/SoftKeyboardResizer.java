/*
 * Watches layout passes of the content view's first child. While the soft keyboard covers part of
 * the screen, the child is sized to the visible window area; afterwards it goes back to
 * MATCH_PARENT.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式窗口下 adjustResize 不生效时，软键盘弹出后把内容区高度改为可见区域高度。
 */
public class SoftKeyboardResizer {

	public static void assistActivity(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// The content view must already be set, since this takes the first child of
		// android.R.id.content.
		final View child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int lastHeight;

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				child.getWindowVisibleDisplayFrame(visible);
				int height = visible.bottom;
				// Only a changed, non-zero bottom triggers work, because requestLayout starts
				// another layout pass that would otherwise resize the child again.
				if (height != lastHeight && height > 0) {
					ViewGroup.LayoutParams params = child.getLayoutParams();
					int full = child.getRootView().getHeight();
					// 可见区域比整屏少四分之一以上时认为软键盘弹出
					params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
					child.requestLayout();
					lastHeight = height;
				}
			}
		});
	}
}
