/*
 * onInterceptTouchEvent records the down point and the row under it, and closes any other open
 * row. It takes over the gesture once a horizontal move passes the touch slop and is larger than
 * the vertical move. onTouchEvent then scrolls that row's content between 0 and rightViewWidth,
 * and on release snaps it fully open or shut. openRow is the single row left open between
 * gestures.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left by getRightViewWidth() to uncover a menu laid out past their
 * right edge. A row released more than half open stays open; touching another row closes it.
 */
public class SwipeListView extends ListView {
    private final int rightViewWidth;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchedRow;
    private View openRow;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80dp in pixels, e.g. 240px at density 3.
        rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // Away from any row, pointToPosition gives INVALID_POSITION (-1). The resulting
                // index is negative, so getChildAt returns null and no swipe can start.
                touchedRow = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                if (openRow != null && openRow != touchedRow) {
                    // The other open row snaps shut at touch-down, before the new gesture is
                    // classified.
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Example with slop 24: dx 30 and dy 10 start a swipe; dx 30 and dy 40 leave the
                // vertical scroll to the ListView.
                if (touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        // Lets the ListView still intercept for its own vertical scrolling.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swiping) {
            // Touches that are not swipes get normal ListView handling.
            return super.onTouchEvent(event);
        }
        // An open row starts at rightViewWidth, and moving the finger right reduces the scroll.
        // Example with width 240, a closed row and the finger 100px left of the down point: 0 -
        // (-100) = 100, clamped to 0..240.
        int start = touchedRow == openRow ? rightViewWidth : 0;
        int scroll = Math.max(0, Math.min(rightViewWidth, start - (int) (event.getX() - downX)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(scroll, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Must be strictly past half: with 240, a scroll of 121 opens the row and 120
                // closes it.
                boolean open = scroll > rightViewWidth / 2;
                touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
                // A row that is swiped shut no longer counts as open.
                openRow = open ? touchedRow : null;
                swiping = false;
                break;
            default:
                break;
        }
        return true;
    }
}
