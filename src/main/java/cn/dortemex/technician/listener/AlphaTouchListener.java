/*
 * Makes a touched view 40% opaque on press and fully opaque again on release or cancel. It returns
 * false, so the event is not consumed and click and long-click handling still run.
 */
package cn.dortemex.technician.listener;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AlphaTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            ViewHelper.setAlpha(v, 0.4f);
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            ViewHelper.setAlpha(v,1.0f);
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            ViewHelper.setAlpha(v,1.0f);
        }
        return false;
    }
}
