package cn.dortemex.technician.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for message and logistics texts; it adds nothing to TextView.
 */
public class NsTextView extends TextView {
    public NsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
