/*
 * A ViewPager that keeps the page transformer for itself and applies it in onPageScrolled.
 * setPageTransformer hands the parent null, so the parent never transforms pages and only this
 * class does.
 */
package cn.ralmefen.androids.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自行调用pageTransformer的ViewPager。
 */
public class FixedViewPager extends ViewPager {
    private ViewPager.PageTransformer pageTransformer;
    
    public FixedViewPager(Context context) {
        this(context, null);
    }
    
    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        
        // 如果使用者不需要设置pageTransformer，就不进行下面的位置计算，提高性能
        if (pageTransformer != null) {
            /**
             * Since we override pageTransformer logic implementation in parent class we need to do it ourselves.
             */
            final int scrollX = getScrollX();
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                
                // Decor children such as tab strips are not pages, so they get no transform.
                if (lp.isDecor) {
                    continue;
                }
                
                // Position is the child's left edge minus the scroll offset, in page widths.
                // Example: width 1000 px, scrollX 1000 and child left 2000 give 1.0, the next page
                // to the right; 0 is the centred page.
                final float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
                pageTransformer.transformPage(child, transformPos);
            }
        }
    }
    
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }
    
    @Override
    public void setPageTransformer(boolean reverse, PageTransformer transformer) {
        // The parent gets null, so it runs no transform of its own; the transformer is kept in the
        // field for onPageScrolled.
        super.setPageTransformer(reverse, null);
        pageTransformer = transformer;
    }
}
