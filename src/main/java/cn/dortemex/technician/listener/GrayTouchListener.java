/*
 * Turns a view's background light gray on press and fully transparent on release or cancel. It
 * returns false, so the view's click handling still runs.
 */
package cn.dortemex.technician.listener;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class GrayTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            v.setBackgroundColor(Color.parseColor("#DFDFDF"));
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return false;
    }

}
