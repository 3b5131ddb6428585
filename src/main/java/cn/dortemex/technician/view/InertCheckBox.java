package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * CheckBox that ignores touches and focus, so a tap goes to the row it sits in; the row's click
 * handler sets its state.
 */
public class InertCheckBox extends CheckBox {
    public InertCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
