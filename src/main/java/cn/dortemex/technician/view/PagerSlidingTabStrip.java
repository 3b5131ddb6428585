/*
 * Tab strip tied to a ViewPager. setViewPager needs a pager that already has its adapter: it
 * registers on that adapter and builds one equal-weight TextView per page. Page-scroll callbacks
 * store currentPosition and currentOffset and redraw the sliding indicator in onDraw. Page
 * selection recolours the tabs and scrolls the strip so the selected tab sits in the middle. Any
 * adapter change rebuilds every tab.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;

/**
 * 与ViewPager联动的标签栏：标签文字取自适配器的getPageTitle，点击标签切换页面，选中标签下方画指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Child i is the tab for page i; updateTabs and onDraw both rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * 3dp in pixels, e.g. 6px at density 2.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * The left page of the current scroll, and the fraction (0 up to but not including 1) moved
     * toward the next page; onDraw reads both.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the strip's width, so weighted tabs spread out when
        // they all fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.head_colors));
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // pager.getAdapter() must be non-null at this point.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag only the indicator moves; the tab colours change on selection.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Clearing the offset puts the line fully under the selected tab.
                currentOffset = 0f;
                updateTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Builds the first set of tabs right away.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Rebuilds from nothing: the old tabs and their click listeners are dropped.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT width with weight 1 shares any spare width equally among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Syncs with the pager after a rebuild; currentOffset keeps its last value.
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(
                    i == pager.getCurrentItem() ? R.color.seltextColor : R.color.unseltextColor));
        }
        View selected = tabsContainer.getChildAt(pager.getCurrentItem());
        if (selected != null) {
            // Centres the tab. For a 400px strip and a 100px tab whose left edge is 500: 500 -
            // (400 - 100) / 2 = 350. For early tabs the result would be negative, so it is clamped
            // to 0.
            smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when the index is out of range (for example, with no tabs), so
        // nothing is drawn.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // While paging, the line slides between the two tabs by the scrolled fraction.
        if (next != null && currentOffset > 0f) {
            // Example: current tab spans 0..100, next spans 100..220, offset 0.5, so the line
            // spans 50..160.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Fills a band indicatorHeight tall along the strip's bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
