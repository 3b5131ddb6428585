package cn.dortemex.technician.view.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.ralmefen.androids.views.FixedViewPager;

/**
 * Pager for zoomable pictures: a pointer index that a pinch leaves invalid makes ViewPager throw
 * IllegalArgumentException; that event is dropped instead.
 */
public class ViewPagerFixed extends FixedViewPager {
    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
