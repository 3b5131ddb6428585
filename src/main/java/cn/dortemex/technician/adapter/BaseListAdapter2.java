package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListAdapter for screens: holds the host Activity and the rows, and hands each row to
 * getItemView. Subclasses read the host as context or activity and the rows as items, list or
 * mlist; all name the same objects, and mlist (getMlist) is the one the adapter counts.
 */
public abstract class BaseListAdapter2<T> extends BaseListAdapter<T> {

    protected Activity context;
    protected Activity activity;
    protected List<T> list;
    protected List<T> mlist;

    public BaseListAdapter2(Activity activity) {
        this(activity, new ArrayList<T>());
    }

    public BaseListAdapter2(Activity activity, List<T> items) {
        super(activity, items);
        this.context = activity;
        this.activity = activity;
        this.list = items;
        this.mlist = items;
    }

    public List<T> getMlist() {
        return mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

}
