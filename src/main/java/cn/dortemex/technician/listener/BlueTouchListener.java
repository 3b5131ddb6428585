/*
 * Gives a view a darker blue background on press and the resting blue on release or cancel. It
 * returns false, so click handling still runs.
 */
package cn.dortemex.technician.listener;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class BlueTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            v.setBackgroundColor(Color.parseColor("#1A54A1"));
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            v.setBackgroundColor(Color.parseColor("#2C74BA"));
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            v.setBackgroundColor(Color.parseColor("#2C74BA"));
        }
        return false;
    }
}
