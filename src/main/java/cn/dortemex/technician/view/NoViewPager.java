package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.ralmefen.androids.views.FixedViewPager;

/**
 * ViewPager that cannot be swiped; pages change only through setCurrentItem (e.g. its tab strip).
 */
public class NoViewPager extends FixedViewPager {
    public NoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
