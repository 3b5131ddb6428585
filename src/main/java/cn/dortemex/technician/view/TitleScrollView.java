/*
 * Scroll view that tells one listener its vertical scroll offset while it is being touched, and
 * again while it keeps moving after the finger lifts. Every touch event reports the current
 * offset. On release, a handler polls getScrollY every 5 ms and repeats while the value changes,
 * so scrollPosition is shared by the touch path and the poll.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TitleScrollView extends ScrollView {
    public interface OnScrollListener {
        public void onScroll(int scrollY);

    }

    private OnScrollListener onScrollListener;

    private int scrollPosition;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int scrollY = getScrollY();
            // Stops once two reads match: after a release at 300, reads of 340 then 340 report 340
            // twice and post nothing more.
            if (scrollPosition != scrollY) {
                scrollPosition = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
                        5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollPosition);
            }
        }
    };

    public TitleScrollView(Context context) {
        this(context, null);
    }

    public TitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            scrollPosition = this.getScrollY();
            onScrollListener.onScroll(scrollPosition);
        }
        switch (ev.getAction()) {
            // Starts the polling that follows the motion once the finger is lifted.
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
                        5);
                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);


    }

}
