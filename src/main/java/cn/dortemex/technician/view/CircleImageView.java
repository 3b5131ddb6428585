package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image: a RoundImageView whose corner radius is half its shorter side.
 */
public class CircleImageView extends RoundImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRectAdius(Math.min(w, h) / 2f);
    }
}
