/*
 * A plain View with the two usual constructors, adding no drawing, measuring or behaviour of its
 * own.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }

}
