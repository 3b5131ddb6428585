/*
 * Reports whether the soft keyboard appeared or went away by watching this layout's height change
 * while its width stays the same. The constructors read the display height, onMeasure keeps the
 * latest measure specs, and onSizeChanged compares the old and new heights, tells the listener set
 * through setOnSizeChangedListener, then measures again from the saved specs. The context passed
 * in must be an Activity.
 */
package cn.dortemex.technician.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * This custom layout is used to detect if there software keyboard is shown.
 */
public class SoftInputJustLayout extends RelativeLayout {
    private OnSizeChangedListener sizeChangeListener;
    private boolean keyboardShown = false;
    private int screenHeight;
    private int lastHeightSpec;
    private int lastWidthSpec;
    /**
	 * Layout Constructor
	 * @param context 上下文对象
	 */
	public SoftInputJustLayout(Context context) {
		super(context);
		initScreenHeight(context);
	}

	/**
	 * Layout Constructor
	 * @param context 上下文对象
	 * @param attrs The XML attributes.
	 */
	public SoftInputJustLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenHeight(context);
	}

	public SoftInputJustLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenHeight(context);
	}
	
	/**
	 * Casts the context to Activity, so creating this view from any other context throws
	 * ClassCastException.
	 */
	private void initScreenHeight(Context context) {
		// 1. 取得显示区域的高度，即屏幕高度
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Saved so that onSizeChanged can measure again after notifying the listener.
		lastWidthSpec = widthMeasureSpec;
		lastHeightSpec = heightMeasureSpec;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Determine if keyboard is visible
        if (sizeChangeListener != null && w == oldw && h != 0 && oldh != 0) {
            // Only reached with a listener set, an unchanged width and both heights non-zero, so
            // the first layout (old height 0) and width changes are ignored; a drop such as 1920
            // to 1100 means shown, and an equal or greater height means hidden.
            if (h >= oldh) {
                // 键盘隐藏
                keyboardShown = false;
            } else {
                // 键盘弹出操作
                keyboardShown = true;
            }
            sizeChangeListener.onSizeChange(keyboardShown);

            // Measures again with the saved specs, each shifted by the difference between the
            // current view size and the size passed in.
            measure(lastWidthSpec - w + getWidth(),
                    lastHeightSpec - h + getHeight());
        }
	}

	public void setOnSizeChangedListener(OnSizeChangedListener l) {
		sizeChangeListener = l;
	}

	public interface OnSizeChangedListener {
		void onSizeChange(boolean shown);
	}
}
