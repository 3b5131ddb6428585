/*
 * Passes the y of every touch-down, in this view's own pixels, to the listener registered with
 * setDownYListener, and scrolls like a plain ScrollView.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports where each touch goes down, before any child takes the event.
 */
public class HomeScrollView extends ScrollView {
    private DownYListener downYListener;

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownYListener(DownYListener listener) {
        downYListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && downYListener != null) {
            // The float y is cut to an int. Reporting never consumes the event, so
            // super.dispatchTouchEvent still runs for every event, including the down.
            downYListener.getdownY((int) event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    public interface DownYListener {
        void getdownY(int downY);
    }
}
