/*
 * Feeds a list view with city names, one text row per City, and lets the caller swap the contents
 * through changeData, which redraws the list.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<City> cities;
    private Context context;

    public CityAdapter(Context context, List<City> cities) {
        this.cities = cities;
        this.context = context;
    }

    /**
     * With no list held, this adopts the argument. Otherwise it clears the held list and copies
     * the new entries into it, which changes the same list object the constructor received, so any
     * other holder of that list sees the new contents.
     */
    public void changeData(List<City> cities){
        if(this.cities == null)
            this.cities = cities;
        else {
            this.cities.clear();
            this.cities.addAll(cities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before data arrives.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public City getItem(int i) {
        return cities == null ? null : cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CityViewHolder holder;
        if (view == null) {
            // Inflating with the parent and false gives the row the parent's layout parameters
            // without attaching it; the list view attaches it itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview, viewGroup, false);
            holder = new CityViewHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_item_result_listview_name);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }
        holder.name.setText(cities.get(position).getName());
        return view;
    }

    public static class CityViewHolder {
        TextView name;
    }
}
