/*
 * Switches a view's background to the light orange drawable on press and back to the orange
 * drawable on release or cancel, replacing any earlier background. It returns false, so clicks
 * still run.
 */
package cn.dortemex.technician.listener;

import android.view.MotionEvent;
import android.view.View;

import cn.dortemex.technician.R;

public class OrangeTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            v.setBackgroundResource(R.drawable.shape_light_orange_bg);
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            v.setBackgroundResource(R.drawable.shape_orange_bg);
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            v.setBackgroundResource(R.drawable.shape_orange_bg);
        }
        return false;
    }
}
