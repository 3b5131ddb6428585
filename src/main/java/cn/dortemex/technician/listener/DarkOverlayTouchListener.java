/*
 * Lays a translucent dark colour over a view on press and makes the background fully transparent
 * on release or cancel. It returns false, so clicks still run.
 */
package cn.dortemex.technician.listener;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class DarkOverlayTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.parseColor("#30171a25"));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return false;
    }
}
