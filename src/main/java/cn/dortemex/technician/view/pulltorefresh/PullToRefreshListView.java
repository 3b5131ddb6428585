/*
 * Puts the two labels into a ListView as its first header and last footer, so they scroll with the
 * items. The list counts as ready for a pull when its top or bottom edge is fully in view.
 */
package cn.dortemex.technician.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh list. The pull-down label is the list's first header, so item positions handed
 * to click listeners start at 1 for the first adapter item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Wrapped so a hidden label takes no height, and added as not selectable (false) so it is
        // never clicked as an item.
        listView.addHeaderView(wrapLabel(headerLabel), null, false);
        listView.addFooterView(wrapLabel(footerLabel), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        // No child means an empty or not yet laid out list, which counts as ready; otherwise
        // position 0 must be visible with its top not above the padding.
        return first == null || (listView.getFirstVisiblePosition() == 0
                && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // getCount includes the header and footer, so the last position is the footer row and the
        // list is at its end only when that row is fully shown.
        return last == null || (listView.getLastVisiblePosition() == listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
