package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class BlankGridView extends GridView {

	OnTouchInvalidPositionListener touchInvalidListener;

	public interface OnTouchInvalidPositionListener {
		/**
		 * 
		 * @param motionEvent
		 *            {@link MotionEvent#getActionMasked()}
		 * @return true if the listener has consumed the event, false otherwise.
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public BlankGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlankGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		touchInvalidListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchInvalidListener == null) {
			return super.onTouchEvent(event);
		}
		if (!isEnabled()) {
			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.
			return isClickable() || isLongClickable();
		}

		final int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
		if (motionPosition == GridView.INVALID_POSITION) {
			super.onTouchEvent(event);
			return touchInvalidListener.onTouchInvalidPosition(event.getActionMasked());
		}

		return super.onTouchEvent(event);
	}
}
