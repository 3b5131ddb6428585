/*
 * Base for list adapters backed by a caller-supplied List: count and items come straight from that
 * list, each item's id is its position, and subclasses supply getView.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {

    protected Context context;
    protected List<E> items;

    public BaseListAdapter(Context context, List<E> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
